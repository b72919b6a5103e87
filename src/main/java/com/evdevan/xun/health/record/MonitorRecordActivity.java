package com.evdevan.xun.health.record;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.MonitorRecord;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.health.ring.Data;
import com.evdevan.xun.health.ring.HeartRateReading;
import com.evdevan.xun.health.ring.OxygenReading;
import com.evdevan.xun.health.ring.HealthRingViewModel;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The health monitor's records (heart rate, blood oxygen, sight, brain), one row per record.
 */
public class MonitorRecordActivity extends NormalAppCompatActivity {
    /** MonitorRecord rows, newest first. */
    private final List<MonitorRecord> records = new ArrayList<>();
    private MonitorRecordDayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonitorRecordDayAdapter(this, records);
        listView.setAdapter(adapter);
        setContentView(listView);
        loadRecords();
    }

    /** Today's measures of the focused watch, as the health ring gets them (hcxl/healthyData). */
    private void loadRecords() {
        HealthRingViewModel model = new ViewModelProvider(this).get(HealthRingViewModel.class);
        model.launch(model.getHealthyData(getMyApp().getCurUser().getFocusWatch().getEid(), TimeUtil.getDay())).observe(this, day -> {
            if (day.getCode() == null || day.getCode() != 1) return;
            for (HeartRateReading d : day.getHeartRate().getData()) records.add(new MonitorRecord(d.getDataTime(), 0, Integer.parseInt(d.getHeartRate())));
            for (OxygenReading d : day.getOxygen().getData()) records.add(new MonitorRecord(d.getDataTime(), 1, Integer.parseInt(d.getOxygen())));
            for (Data d : day.getVisualFatigue().getData()) records.add(new MonitorRecord(d.getDataTime(), 2, d.getLevel()));
            for (Data d : day.getBrainFatigue().getData()) records.add(new MonitorRecord(d.getDataTime(), 3, d.getLevel()));
            Collections.sort(records, (a, b) -> Long.compare(Long.parseLong(b.getTime()), Long.parseLong(a.getTime())));
            adapter.notifyDataSetChanged();
        });
    }
}
