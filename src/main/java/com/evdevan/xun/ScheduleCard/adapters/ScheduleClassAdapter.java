package com.evdevan.xun.ScheduleCard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.beans.ScheduleClassBean;
import com.welderex.wear.ItemClickListener2;

import java.util.List;

/**
 * The class names of the schedule card. In edit mode the names the user added carry a delete
 * mark; tapping it reports the position to the delete listener.
 */
public class ScheduleClassAdapter extends RecyclerView.Adapter<ScheduleClassAdapter.ClassHolder> {
    private final Context context;
    private final List<ScheduleClassBean> classList;
    private ItemClickListener2 mDelectListener;
    private boolean editMode;

    public ScheduleClassAdapter(Context context, List<ScheduleClassBean> classList) {
        this.context = context;
        this.classList = classList;
    }

    public void setmDelectListener(ItemClickListener2 listener) {
        this.mDelectListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @NonNull
    @Override
    public ClassHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClassHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClassHolder holder, int position) {
        ScheduleClassBean bean = classList.get(position);
        holder.name.setText(bean.getmClassName());
        holder.delete.setVisibility(editMode && bean.ismCustom() ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> {
            if (mDelectListener != null) {
                mDelectListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return classList == null ? 0 : classList.size();
    }

    static class ClassHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView delete;

        ClassHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_class_name);
            delete = itemView.findViewById(R.id.iv_class_delete);
        }
    }
}
