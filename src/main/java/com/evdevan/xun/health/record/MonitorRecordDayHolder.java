/*
 * Looks up the icon and the three text views of one record row once, when the holder is created,
 * so MonitorRecordDayAdapter can fill them on each bind without searching again.
 */
package com.evdevan.xun.health.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class MonitorRecordDayHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are package-private because the adapter in this package reads and writes them
     * directly.
     */
    ImageView iconView;
    TextView typeView;
    TextView statusView;
    TextView timeView;

    public MonitorRecordDayHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        typeView = (TextView) itemView.findViewById(com.bralalor.client.R.id.tv_type);
        statusView = (TextView) itemView.findViewById(com.bralalor.client.R.id.tv_status);
        timeView = (TextView) itemView.findViewById(com.bralalor.client.R.id.tv_time);
    }
}
