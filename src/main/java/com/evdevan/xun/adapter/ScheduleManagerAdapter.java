/*
 * Lists schedule strings where the first five rows are fixed and the rest are user entries. Fixed
 * rows get a neutral style, no remove icon and no listeners. Later rows get a highlight style, a
 * remove icon shown only when editMode is 1, and click, long-click and remove actions that report
 * the row position to the OnItemActionListener. setEditMode only stores the flag, so rows already
 * on screen change only after the caller refreshes the list.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralalor.client.R;

import java.util.List;

public class ScheduleManagerAdapter extends RecyclerView.Adapter<ScheduleManagerAdapter.MainHolder> {
    private List items;
    Context context;
    private OnItemActionListener listener;
    /**
     * 1 shows the remove icon on user rows and any other value hides it; it starts at 0.
     */
    private int editMode;

    public interface OnItemActionListener{
        void onClick(int position);
        void onRemove(int position);
        void onItemLongClick(int position);

    }


    public ScheduleManagerAdapter(Context context, List items, OnItemActionListener listener) {
        this.context=context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = View.inflate(context, R.layout.item_schedule, null);
        return new MainHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainHolder holder, int position) {
        String text = (String) items.get(position);
        // Positions 0 to 4 are the fixed rows; both listeners are cleared because a recycled
        // holder may still carry ones set for a user row.
        if(position < 5){
            holder.tvSchedule.setText(text);
            holder.tvSchedule.setTextColor(context.getResources().getColor(R.color.txt_balance_color));
            holder.tvSchedule.setBackground(context.getDrawable(R.drawable.shape_f5f6f7_r8));
            holder.ivRemove.setVisibility(View.GONE);
            holder.tvSchedule.setOnClickListener(null);
            holder.tvSchedule.setOnLongClickListener(null);
            return;
        }else {
            holder.tvSchedule.setText(text);
            holder.tvSchedule.setTextColor(context.getResources().getColor(R.color.color_f47067));
            holder.tvSchedule.setBackground(context.getDrawable(R.drawable.shape_feeae8_r8));
            holder.ivRemove.setVisibility(editMode == 1 ? View.VISIBLE : View.GONE);
        }

        holder.tvSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are attached only for positions 5 and up, so binding never leads to
                // this early return.
                if(position < 5){

                    return;
                }
                holder.tvSchedule.setFocusable(true);

                listener.onClick(position);
            }
        });
        holder.tvSchedule.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(position < 5){

                    return false;
                }
                // Returning false leaves the long press unconsumed, so the view's default handling
                // still runs after the callback.
                listener.onItemLongClick(position);
                return false;
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; the adapter does not change items itself.
                listener.onRemove(position);
            }
        });
    }

    public void setEditMode(int editMode){
       this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MainHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_schedule)
        TextView tvSchedule;
        @BindView(R.id.iv_remove)
        ImageView ivRemove;

        public MainHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
