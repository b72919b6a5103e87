/*
 * Shows thing names as selectable chips, and the caller decides what a select or delete tap does.
 * Default entries hide the close icon. The selected entry gets white text on a filled background.
 * An entry named "+" shows only the add icon on a blank chip. Taps on a name go to the select
 * listener, and taps on the close icon go to the delete listener; each receives the holder's
 * current adapter position. Either listener may be absent, and then taps are ignored.
 */
package com.evdevan.xun.CalendarTable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.welderex.wear.MessageCallback;
import com.evdevan.xun.CalendarTable.beans.ThingSelectorBean;

import java.util.ArrayList;

/**
 * List of thing names.
 */
public class ThingSelectorAdapter extends RecyclerView.Adapter<ThingSelectorAdapter.ThingSelectorHolder> {
    /**
     * Raw list of ThingSelectorBean owned by the caller; it must not be null.
     */
    private ArrayList things;
    private Context context;
    private MessageCallback selectListener;
    private MessageCallback deleteListener;

    public ThingSelectorAdapter(Context context, ArrayList things) {
        this.context = context;
        this.things = things;
    }

    @Override
    public void onBindViewHolder(final ThingSelectorHolder holder, final int position) {
        ThingSelectorBean bean = (ThingSelectorBean) things.get(position);
        // Default entries cannot be deleted, so their close icon is removed from the layout.
        if (bean.isDefault()){
            holder.closeIcon.setVisibility(View.GONE);
        }else{
            holder.closeIcon.setVisibility(View.VISIBLE);
        }
        // Colour and background are set in both branches, so a recycled chip never keeps the
        // previous item's selected look.
        if (bean.isSelector()){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.nameText.setBackground(context.getResources().getDrawable(com.bralalor.client.R.drawable.bg_grade_class_item));
        }else {
            holder.nameText.setTextColor(context.getResources().getColor(com.bralalor.client.R.color.bottom_grade_checked));
            holder.nameText.setBackground(context.getResources().getDrawable(com.bralalor.client.R.drawable.bg_grade_class_item_normal));
        }
        // the "+" entry shows only the add icon
        if ("+".equals(bean.getmThingName())){
            // The name view stays visible with empty text, so the chip keeps its background and
            // tap area. Tapping "+" therefore still reaches selectListener like any other entry.
            holder.nameText.setText("");
            holder.nameText.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.VISIBLE);
        }else {
            holder.nameText.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the add icon's space, so chips keep the same size.
            holder.addIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setText(bean.getmThingName());
        }
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectListener == null) return;
                // The position is read at tap time, so it follows items moved by inserts or
                // removals. It can be RecyclerView.NO_POSITION (-1) while a layout update is
                // pending, and the listener receives that value.
                selectListener.onCallback(holder.getAdapterPosition());
            }
        });
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener == null) return;
                deleteListener.onCallback(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ThingSelectorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.bralalor.client.R.layout.calendar_thing_item, parent,false);
        return new ThingSelectorHolder(view);
    }

    public void setDeleteListener(MessageCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setSelectListener(MessageCallback selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return things.size();
    }

    public class ThingSelectorHolder extends RecyclerView.ViewHolder{
        private TextView nameText;
        private ImageView closeIcon;
        private ImageView addIcon;
        public ThingSelectorHolder(View itemView) {
            super(itemView);
            // nameText is the tap target for selection, and closeIcon is the tap target for
            // deletion.
            nameText = itemView.findViewById(com.bralalor.client.R.id.tv_thing_2);
            closeIcon = itemView.findViewById(R.id.iv_close);
            addIcon = itemView.findViewById(com.bralalor.client.R.id.iv_add);
        }
    }
}
