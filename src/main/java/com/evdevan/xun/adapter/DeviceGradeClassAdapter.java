package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

import java.util.List;

/**
 * The grid of grades (or classes) a child's watch can be set to: one label per cell; the screen marks
 * the selected cell itself through the holder's container and label.
 */
public class DeviceGradeClassAdapter extends RecyclerView.Adapter<DeviceGradeClassAdapter.GradeClassViewHolder> {

    public interface GradeItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List labels;
    private GradeItemClickListener listener;

    public DeviceGradeClassAdapter(Context context, List labels) {
        this.context = context;
        this.labels = labels;
    }

    public void setOnItemClickListener(GradeItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GradeClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GradeClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grade_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final GradeClassViewHolder holder, int position) {
        holder.label.setText(String.valueOf(labels.get(position)));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public static class GradeClassViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final TextView label;

        GradeClassViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_grade_class);
            label = (TextView) itemView.findViewById(R.id.tv_grade_class);
        }
    }
}
