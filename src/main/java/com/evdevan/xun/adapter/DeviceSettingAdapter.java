package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.welderex.wear.PrefKeys;

import java.util.List;
import java.util.Map;

/**
 * The time periods of a watch setting (silence, collision reminder, app time limits): each row is a map
 * with the time range, the repeat days, the switch icon and text (PrefKeys). A tap edits the row, a
 * long press deletes it, a tap on the switch turns it on or off.
 */
public class DeviceSettingAdapter extends RecyclerView.Adapter<DeviceSettingAdapter.SettingViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemOnoffListener {
        void onItemOnoff(View view, int position);
    }

    /* The same listeners under the shorter names some screens use. */
    public interface ItemClickListener extends OnItemClickListener {
    }

    public interface ItemLongClickListener extends OnItemLongClickListener {
    }

    public interface ItemOnoffListener extends OnItemOnoffListener {
    }

    private final Context context;
    private final List items;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemOnoffListener onoffListener;

    public DeviceSettingAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickLitener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickLitener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnItemOnoffLitener(OnItemOnoffListener listener) {
        this.onoffListener = listener;
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SettingViewHolder holder, int position) {
        Map item = (Map) items.get(position);
        holder.timeRange.setText((CharSequence) item.get(PrefKeys.KEY_TIME_RANGE));
        holder.repeatDays.setText((CharSequence) item.get(PrefKeys.KEY_REPEAT_DAYS));
        holder.switchText.setText((CharSequence) item.get(PrefKeys.KEY_SWITCH_TEXT));
        Object icon = item.get(PrefKeys.KEY_SWITCH_ICON);
        if (icon instanceof Integer) {
            holder.switchIcon.setImageResource((Integer) icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });
        holder.switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onoffListener != null) {
                    onoffListener.onItemOnoff(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        final TextView timeRange;
        final TextView repeatDays;
        final View switchLayout;
        final ImageView switchIcon;
        final TextView switchText;

        SettingViewHolder(View itemView) {
            super(itemView);
            timeRange = (TextView) itemView.findViewById(R.id.tv_time_range);
            repeatDays = (TextView) itemView.findViewById(R.id.tv_repeat_days);
            switchLayout = itemView.findViewById(R.id.ll_switch);
            switchIcon = (ImageView) itemView.findViewById(R.id.iv_switch);
            switchText = (TextView) itemView.findViewById(R.id.tv_switch);
        }
    }
}
