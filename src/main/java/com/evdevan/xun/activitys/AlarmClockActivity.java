package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.beans.AlarmTime;
import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.PrefKeys;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * The focus watch's alarm clocks (started from WatchManagerActivity and OthersSettingActivity): a row opens
 * AlarmClockAddActivity to edit it, the button to add one; its answer (1 edited, 2 new, PrefKeys.ALARM_TIME)
 * updates the list. Stand-in for the watch cloud's alarm list, whose messages no code of the tree names: the list
 * is kept with the app under "<watch eid>alarm_clock".
 */
public class AlarmClockActivity extends NormalActivity {
    private final ArrayList<AlarmTime> alarms = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private WatchData watch;
    private int editing = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watch = myApp.getCurUser().getFocusWatch();
        Object saved = JSONValue.parse(myApp.getStringValue(watch.getEid() + "alarm_clock", "[]"));
        if (saved instanceof JSONArray) {
            for (Object o : (JSONArray) saved) {
                JSONObject a = (JSONObject) o;
                alarms.add(new AlarmTime((String) a.get("hour"), (String) a.get("min"), (String) a.get("days"), "1",
                        (String) a.get("timeStampId"), (String) a.get("select"), (String) a.get("bell")));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText(R.string.add_alarm_clock);
        add.setOnClickListener(v -> {
            editing = -1;
            startActivityForResult(new Intent(this, AlarmClockAddActivity.class), 2);
        });
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editing = position;
                startActivityForResult(new Intent(AlarmClockActivity.this, AlarmClockAddActivity.class)
                        .putExtra(PrefKeys.ALARM_TIME, alarms.get(position)), 1);
            }
        });
        root.addView(add);
        root.addView(list);
        setContentView(root);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || (resultCode != 1 && resultCode != 2)) return;
        AlarmTime alarm = (AlarmTime) data.getSerializableExtra(PrefKeys.ALARM_TIME);
        if (resultCode == 1 && editing >= 0 && editing < alarms.size()) alarms.set(editing, alarm);
        else alarms.add(alarm);
        JSONArray array = new JSONArray();
        for (AlarmTime a : alarms) {
            JSONObject json = new JSONObject();
            json.put("hour", a.hour);
            json.put("min", a.min);
            json.put("days", a.days);
            json.put("select", a.select);
            json.put("bell", a.bell);
            json.put("timeStampId", a.timeStampId);
            array.add(json);
        }
        myApp.setValue(watch.getEid() + "alarm_clock", array.toJSONString());
        refresh();
    }

    /** One row per alarm: its time and its repeat (select 1 once, 2 Monday to Friday, 3 every day, 4 custom days). */
    private void refresh() {
        int[] repeats = {R.string.device_alarm_reset_1, R.string.device_alarm_reset_2, R.string.device_alarm_reset_3,
                R.string.device_lesson_custom};
        adapter.clear();
        for (AlarmTime a : alarms) {
            int select = "1".equals(a.select) ? 0 : "2".equals(a.select) ? 1 : "3".equals(a.select) ? 2 : 3;
            adapter.add(a.hour + ":" + a.min + "  " + getString(repeats[select]));
        }
        adapter.notifyDataSetChanged();
    }
}
