/*
 * Looks up the weekday and duration text views once, when the row is created, so binding only sets
 * text without searching the view tree.
 */
package com.evdevan.xun.securityarea.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class LeaveSchoolTimeSummaryViewHolder extends RecyclerView.ViewHolder {
    TextView weekdayView;
    TextView durationView;

    public LeaveSchoolTimeSummaryViewHolder(View itemView) {
        super(itemView);
        weekdayView = itemView.findViewById(R.id.tv_weekday);
        durationView = itemView.findViewById(R.id.tv_dura);
    }

}
