/*
 * Holds the class name, weekday and time text views of one timetable row, found once at creation.
 * The fields are public so TimeTableAdapter sets them directly.
 */
package com.evdevan.xun.securityarea.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class TimeTableViewHolder extends RecyclerView.ViewHolder {
    public TextView classNameView;
    public TextView weekdayView;
    public TextView timeView;

    public TimeTableViewHolder(View itemView) {
        super(itemView);
        classNameView = itemView.findViewById(R.id.tv_class_name);
        weekdayView = itemView.findViewById(R.id.tv_weekday);
        timeView = itemView.findViewById(R.id.tv_time);
    }
}
