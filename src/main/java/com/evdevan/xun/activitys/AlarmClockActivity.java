package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * The focus watch's alarm clocks (started from WatchManagerActivity and OthersSettingActivity): a row opens
 * AlarmClockAddActivity to edit it, the button to add one, a long press deletes one; its answer (1 edited, 2 new,
 * PrefKeys.ALARM_TIME) updates the list. The list is the watch's setting "AlarmList" in the cloud, as "SleepList"
 * and "SilenceList" are: a JSON array of {hour, min, days, onoff, selectid, bell, timeid} (the keys the old add
 * screen handed on), read on opening and set whole on each change; when the watch reports an alarm set or deleted
 * (NetService's 175 and 176 notices) it is read again.
 */
public class AlarmClockActivity extends NormalActivity {
    private final ArrayList<AlarmTime> alarms = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private WatchData watch;
    private int editing = -1;
    private final BroadcastReceiver watchReport = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readAlarms();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watch = myApp.getCurUser().getFocusWatch();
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
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            DialogUtil.CustomNormalDialog(this, getString(R.string.device_alarm_delete_title),
                    getString(R.string.device_alarm_delete_message), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, getString(R.string.cancel), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            alarms.remove(position);
                            sendAlarms();
                        }
                    }, getString(R.string.confirm)).show();
            return true;
        });
        root.addView(add);
        root.addView(list);
        setContentView(root);
        IntentFilter reports = new IntentFilter("action.watch.alarm.setting.check");
        reports.addAction("action.watch.alarm.delete.check");
        registerReceiver(watchReport, reports);
        readAlarms();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(watchReport);
        super.onDestroy();
    }

    private void readAlarms() {
        if (myApp.getNetService() == null) return;
        myApp.getNetService().getMapValue(watch.getEid(), "AlarmList", (req, rsp) -> {
            if (CloudBridgeUtil.getCloudMsgRC(rsp) != 1) return;
            Object saved = JSONValue.parse(String.valueOf(((JSONObject) rsp.get("PL")).get("AlarmList")));
            alarms.clear();
            if (saved instanceof JSONArray) {
                for (Object o : (JSONArray) saved) {
                    JSONObject a = (JSONObject) o;
                    alarms.add(new AlarmTime((String) a.get("hour"), (String) a.get("min"), (String) a.get("days"),
                            (String) a.get("onoff"), (String) a.get("timeid"), (String) a.get("selectid"), (String) a.get("bell")));
                }
            }
            refresh();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || (resultCode != 1 && resultCode != 2)) return;
        AlarmTime alarm = (AlarmTime) data.getSerializableExtra(PrefKeys.ALARM_TIME);
        if (resultCode == 1 && editing >= 0 && editing < alarms.size()) alarms.set(editing, alarm);
        else alarms.add(alarm);
        sendAlarms();
    }

    /** Sets the whole list on the watch; the screen shows it once the cloud has taken it, else reads it back. */
    private void sendAlarms() {
        JSONArray array = new JSONArray();
        for (AlarmTime a : alarms) {
            JSONObject json = new JSONObject();
            json.put("hour", a.hour);
            json.put("min", a.min);
            json.put("days", a.days);
            json.put("onoff", a.onoff);
            json.put("selectid", a.select);
            json.put("bell", a.bell);
            json.put("timeid", a.timeStampId);
            array.add(json);
        }
        if (myApp.getNetService() == null) return;
        myApp.getNetService().setMapValue(watch.getEid(), watch.getFamilyId(), "AlarmList", array.toJSONString(), (req, rsp) -> {
            if (CloudBridgeUtil.getCloudMsgRC(rsp) == 1) {
                refresh();
            } else {
                ToastUtil2.showToast(this, getString(R.string.set_error) + CloudBridgeUtil.getCloudMsgRC(rsp));
                readAlarms();
            }
        });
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
