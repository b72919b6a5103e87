/*
 * Holds the single date TextView of one content row in a report list, found once when the holder
 * is created.
 */
package com.evdevan.xun.sportsV3.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class SportReportListContentItemHolder extends RecyclerView.ViewHolder {

    public TextView dateView;

    public SportReportListContentItemHolder(View itemView) {
        super(itemView);

        dateView = itemView.findViewById(R.id.tv_date);
    }
}
