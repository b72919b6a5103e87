/*
 * Holds one dated group whose nested RecyclerView lists that group's records through a
 * MonitorRecordDayAdapter. The nested list shows nothing until setupAdapter runs. The adapter is
 * given this holder's own records list, so that list decides the rows it draws.
 */
package com.evdevan.xun.health.record;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

import java.util.ArrayList;
import java.util.List;

public class MonitorRecordHolder extends RecyclerView.ViewHolder {
    TextView dateView;
    RecyclerView listView;

    /**
     * This list starts empty and non-null, so the nested adapter reports zero rows until entries
     * are added.
     */
    List records = new ArrayList();
    MonitorRecordDayAdapter dayAdapter;

    public MonitorRecordHolder(View itemView) {
        super(itemView);

        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        listView = (RecyclerView) itemView.findViewById(R.id.rv_monitor_list);
    }

    /**
     * Each call builds a new vertical layout manager and a new adapter over the same records list.
     */
    public void setupAdapter(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);

        dayAdapter = new MonitorRecordDayAdapter(context, records);
        listView.setAdapter(dayAdapter);
    }
}
