package com.evdevan.xun.health.record;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.activitys.NormalAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The health monitor's records (heart rate, blood oxygen, sight, brain), one row per record.
 */
public class MonitorRecordActivity extends NormalAppCompatActivity {
    /** MonitorRecord rows, newest first. */
    private final List records = new ArrayList();
    private MonitorRecordDayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonitorRecordDayAdapter(this, records);
        listView.setAdapter(adapter);
        setContentView(listView);
    }
}
