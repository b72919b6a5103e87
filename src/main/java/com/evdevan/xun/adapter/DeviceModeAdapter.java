package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

/**
 * The modes of a watch setting (e.g. auto answer): row i shows the title and description the map holds
 * under i; the selected row carries a check mark.
 */
public class DeviceModeAdapter extends RecyclerView.Adapter<DeviceModeAdapter.ModeViewHolder> {

    public interface ModeItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ArrayMap modeTexts;
    private int selected = -1;
    private ModeItemClickListener listener;

    public DeviceModeAdapter(Context context, ArrayMap modeTexts) {
        this.context = context;
        this.modeTexts = modeTexts;
    }

    public void setOnItemClickLitener(ModeItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        this.selected = position;
    }

    @NonNull
    @Override
    public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ModeViewHolder holder, int position) {
        String[] texts = (String[]) modeTexts.get(position);
        holder.title.setText(texts[0]);
        holder.desc.setText(texts[1]);
        holder.check.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modeTexts.size();
    }

    static class ModeViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final ImageView check;

        ModeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_mode_title);
            desc = (TextView) itemView.findViewById(R.id.tv_mode_desc);
            check = (ImageView) itemView.findViewById(R.id.iv_mode_check);
        }
    }
}
