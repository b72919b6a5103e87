package com.evdevan.mapadapter.indoor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor names of an indoor map as a vertical list (top floor first); the selected floor is
 * drawn bold, the floor the watch is located on in blue. A tap tells the floor click listener.
 */
public class IndoorFloorListAdapter extends RecyclerView.Adapter<IndoorFloorListAdapter.FloorHolder> {

    public interface OnFloorClickListener {
        void onFloorClick(int position);
    }

    private final Context context;
    private final List<String> floors = new ArrayList<>();
    private OnFloorClickListener listener;
    private int selectedPosition = -1;
    private int locatedPosition = -1;

    public IndoorFloorListAdapter(Context context) {
        this.context = context;
    }

    public void setOnFloorClickListener(OnFloorClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setLocatedPosition(int position) {
        locatedPosition = position;
        notifyDataSetChanged();
    }

    /** The list position of the floor named floorName, or -1. */
    public int getFloorPosition(String floorName) {
        return floors.indexOf(floorName);
    }

    @NonNull
    @Override
    public FloorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FloorHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FloorHolder holder, int position) {
        holder.name.setText(floors.get(position));
        holder.name.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        holder.name.setTextColor(position == locatedPosition ? Color.BLUE : Color.DKGRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFloorClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return floors.size();
    }

    static class FloorHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FloorHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
