package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.adapters.ScheduleTimeAdapter;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardBean;
import com.evdevan.xun.ScheduleCard.beans.ScheduleTimeBean;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.SelectTimeUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.IsolateData;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Sets the lesson times of a schedule card (its timelist, "HH:mm-HH:mm" per lesson). Extras:
 * "schedule_card_info" and "schedule_setting_first". Saving uploads the card; edit mode returns it
 * as result 1, first setup goes on to the card screen.
 */
public class ScheduleTimeSetActivity extends NormalActivity implements View.OnClickListener {
    private static final int MAX_LESSONS = 10;
    /** ScheduleTimeBean rows ("HHmm" times), the add/delete row (type 2) last. */
    private final ArrayList timeList = new ArrayList();
    private ScheduleTimeAdapter adapter;
    private ScheduleCardBean cardBean;
    private String cardInfo;
    private boolean firstSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.transparent));
        setContentView(R.layout.activity_schedule_time_set);
        cardInfo = getIntent().getStringExtra("schedule_card_info");
        firstSetup = getIntent().getBooleanExtra("schedule_setting_first", false);
        cardBean = ScheduleApi.parseCardBean(cardInfo);
        initTimes();
        ImageView backView = findViewById(R.id.iv_back);
        TextView saveView = findViewById(R.id.iv_save_info);
        RecyclerView timeView = findViewById(R.id.time_show_view);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        saveView.setText(firstSetup ? R.string.security_zone_next : R.string.save_edit);
        timeView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScheduleTimeAdapter(this, timeList);
        timeView.setAdapter(adapter);
        adapter.setmAddListener(v -> addLesson());
        adapter.setmDeleteListener(v -> deleteLesson());
        adapter.setmTimeClickListener(new ScheduleTimeAdapter.TimeClickListener() {
            @Override
            public void onStartTimeClick(View view, int pos) {
                pickTime(pos, true);
            }

            @Override
            public void onEndTimeClick(View view, int pos) {
                pickTime(pos, false);
            }
        });
    }

    /** The card's lessons, or 8 lessons of 45 minutes from 08:00 with 10-minute breaks when it has none. */
    private void initTimes() {
        List<String> times = cardBean.getTimelist();
        if (times != null) {
            for (String time : times) {
                String digits = time.replaceAll("[^0-9]", "");
                if (digits.length() >= 8) {
                    timeList.add(lesson(timeList.size(), digits.substring(0, 4), digits.substring(4, 8)));
                }
            }
        }
        if (timeList.isEmpty()) {
            for (int i = 0; i < 8; i++) {
                timeList.add(nextLesson());
            }
        }
        timeList.add(new ScheduleTimeBean("", "", "", 2));
    }

    private ScheduleTimeBean lesson(int index, String start, String end) {
        return new ScheduleTimeBean(ScheduleApi.formatCourseNumber(this, index, false), start, end, 1);
    }

    private static String hhmm(int minutes) {
        minutes = Math.min(minutes, 23 * 60 + 59);
        return String.format(java.util.Locale.US, "%02d%02d", minutes / 60, minutes % 60);
    }

    /** A lesson after the last one of timeList (rows only): 10 minutes after its end, 45 minutes long. */
    private ScheduleTimeBean nextLesson() {
        int start = 8 * 60;
        if (!timeList.isEmpty()) {
            String end = ((ScheduleTimeBean) timeList.get(timeList.size() - 1)).getmScheduleEndTime();
            start = Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(2)) + 10;
        }
        return lesson(timeList.size(), hhmm(start), hhmm(start + 45));
    }

    private void addLesson() {
        int count = timeList.size() - 1;
        if (count >= MAX_LESSONS) {
            ToastUtil2.showToast(this, getString(R.string.schedule_week_max_class_limit), Toast.LENGTH_SHORT);
            return;
        }
        Object operation = timeList.remove(count);
        timeList.add(nextLesson());
        timeList.add(operation);
        adapter.notifyDataSetChanged();
    }

    /** Removes the last lesson; one lesson always stays. */
    private void deleteLesson() {
        if (timeList.size() > 2) {
            timeList.remove(timeList.size() - 2);
            adapter.notifyDataSetChanged();
        }
    }

    private void pickTime(final int pos, final boolean start) {
        final ScheduleTimeBean bean = (ScheduleTimeBean) timeList.get(pos);
        String current = start ? bean.getmScheduleStartTime() : bean.getmScheduleEndTime();
        List hours = new ArrayList<>();
        List minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hours.add(hhmm(i * 60).substring(0, 2));
            }
            minutes.add(hhmm(i).substring(2));
        }
        ArrayList units = new ArrayList();
        units.add("时");
        units.add("分");
        ArrayList values = new ArrayList();
        values.add(current.substring(0, 2));
        values.add(current.substring(2));
        new PickViewSelectDialog(this, getString(start ? R.string.schedule_start_time : R.string.schedule_end_time), "",
                new IsolateData(hours, minutes), units, values, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String hour, String minute, String third) {
                String time = hour + (minute.length() < 2 ? "0" + minute : minute);
                String newStart = start ? time : bean.getmScheduleStartTime();
                String newEnd = start ? bean.getmScheduleEndTime() : time;
                if (SelectTimeUtils.CheckClassTimeToPass(newStart, newEnd)) {
                    timeList.set(pos, new ScheduleTimeBean(bean.getmScheduleTimeNum(), newStart, newEnd, 1));
                } else {
                    ToastUtil2.showToast(ScheduleTimeSetActivity.this, getString(R.string.schedule_class_time_error_0), Toast.LENGTH_SHORT);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void saveTimes() {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < timeList.size() - 1; i++) {
            ScheduleTimeBean bean = (ScheduleTimeBean) timeList.get(i);
            times.add(ScheduleApi.formatCourseTime(bean.getmScheduleStartTime()) + "-"
                    + ScheduleApi.formatCourseTime(bean.getmScheduleEndTime()));
        }
        cardBean.setTimelist(times);
        if (!firstSetup) {
            cardBean.setOptype(1);
        }
        cardInfo = ScheduleApi.toCardJson(cardBean);
        ScheduleApi.updateScheduleCard(getMyApp(), cardInfo, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                if (CloudBridgeUtil.getCloudMsgRC(respMsg) != 1) {
                    return;
                }
                ToastUtil2.showToast(ScheduleTimeSetActivity.this, getString(R.string.phone_set_success), Toast.LENGTH_SHORT);
                if (getMyApp().getCurUser().getFocusWatch() != null) {
                    ScheduleApi.saveScheduleCardCache(getMyApp(), getMyApp().getCurUser().getFocusWatch().getEid(), cardInfo);
                }
            }
        });
        Intent intent = new Intent();
        intent.putExtra("schedule_card_info", cardInfo);
        if (firstSetup) {
            intent.setClass(this, ScheduleCardActivity.class);
            intent.putExtra("schedule_setting_first", true);
            startActivity(intent);
        } else {
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_save_info) {
            saveTimes();
        }
    }
}
