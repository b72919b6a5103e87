package com.evdevan.xun.motion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.views.CustomerPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Body data of the child for the sport plan. Extra "body_type": "body_height" (cm) or
 * "body_weight" (kg, with one decimal). Next keeps the value for the watch (key eid + body type)
 * and goes on from height to weight; "body_come_to_set" = true then continues to the plan settings.
 */
public class MotionHealthBodyActivity extends NormalAppCompatActivity {
    public TextView mTvTitle0;
    public TextView mTvTitle1;
    public TextView mTvTitle;
    public TextView mTvUnitCm;
    public TextView mTvUnitPoint;
    public TextView mTvUnitKG;
    public CustomerPickerView mPickerView0;
    public CustomerPickerView mPickerView1;

    private String bodyType;
    private boolean comeToSet;
    private WatchData watch;
    private String whole;
    private String tenth = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_health_body);
        ButterKnife.bind(this);
        watch = getMyApp().getCurUser().getFocusWatch();
        bodyType = getIntent().getStringExtra("body_type");
        comeToSet = getIntent().getBooleanExtra("body_come_to_set", false);
        boolean height = !"body_weight".equals(bodyType);
        mTvTitle.setText(R.string.bmi_title);
        mTvUnitCm.setVisibility(height ? View.VISIBLE : View.GONE);
        mTvUnitPoint.setVisibility(height ? View.GONE : View.VISIBLE);
        mTvUnitKG.setVisibility(height ? View.GONE : View.VISIBLE);
        mPickerView1.setVisibility(height ? View.GONE : View.VISIBLE);

        String saved = getMyApp().getStringValue(watch.getEid() + bodyType, height ? "140" : "35.0");
        String[] parts = saved.split("\\.");
        whole = parts[0];
        if (parts.length > 1) {
            tenth = parts[1];
        }
        mPickerView0.setData(range(height ? 50 : 10, height ? 220 : 150));
        mPickerView0.setSelected(whole);
        mPickerView0.setOnSelectListener(text -> whole = text);
        mPickerView1.setData(range(0, 9));
        mPickerView1.setSelected(tenth);
        mPickerView1.setOnSelectListener(text -> tenth = text);
    }

    private static List<String> range(int from, int to) {
        List<String> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(String.valueOf(i));
        }
        return values;
    }

    public void onClickToBack() {
        finish();
    }

    public void onCkeckToNext() {
        boolean height = !"body_weight".equals(bodyType);
        getMyApp().setValue(watch.getEid() + bodyType, height ? whole : whole + "." + tenth);
        Intent next = null;
        if (height) {
            next = new Intent(this, MotionHealthBodyActivity.class)
                    .putExtra("body_type", "body_weight")
                    .putExtra("body_come_to_set", comeToSet);
        } else if (comeToSet) {
            next = new Intent().setClassName(this, "com.evdevan.xun.motion.activity.MotionScheduleSettingActivity");
        }
        if (next != null) {
            startActivity(next);
        }
        finish();
    }
}
