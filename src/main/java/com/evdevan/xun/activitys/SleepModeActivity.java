/*
 * Lets the user pick a sleep start time and end time and hands the result back to the calling
 * activity. loadTimes takes the SleepTime passed in the intent, or a new one if none was passed,
 * and then the views are bound. Each row opens a time picker whose hour and minute callbacks write
 * straight into sleepTime and refresh that row's text. Confirm returns the edited SleepTime with
 * result code 1; back closes without setting a result.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.AppConstants;
import com.evdevan.xun.beans.SleepTime;
import com.evdevan.xun.utils.TimePickerUtils;
import com.evdevan.xun.views.CustomerPickerView;

/**
 * 睡眠模式设置界面
 */
@SuppressLint("NewApi")
public class SleepModeActivity extends NormalActivity implements View.OnClickListener {

    private View startTimeView, endTimeView;
    private TextView startTimeDetail, endTimeDetail;
    private ImageView startSelectIcon, endSelectIcon;
    private TextView startTimeTitle, endTimeTitle;
    private ImageButton backButton, confirmButton;
    /**
     * sleepTime is the working copy the pickers edit; savedTime is a newly constructed SleepTime
     * used only for comparison in isTimeUnchanged.
     */
    private SleepTime sleepTime, savedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_mode);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.setting_watch_sleep);
        loadTimes();
        initViews();
        bindListeners();
        refreshTimeText();
    }

    //读取传进来的时间
    private void loadTimes() {
        // Both start as new objects, so sleepTime is usable even when the intent carries no extra.
        sleepTime = new SleepTime();
        savedTime = new SleepTime();
        Intent intent = getIntent();
        if (intent.getSerializableExtra(AppConstants.EXTRA_SLEEP_TIME) != null) {
        	sleepTime = (SleepTime) intent.getSerializableExtra(AppConstants.EXTRA_SLEEP_TIME);
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        // View.setBackground requires API 16, which matches the NewApi suppression on the class.
        backButton.setBackground(getResources().getDrawable(R.drawable.btn_cancel_selector));

        confirmButton = (ImageButton) findViewById(R.id.iv_title_menu);
        confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_confirm_selector));
        confirmButton.setVisibility(View.VISIBLE);

        startTimeView = findViewById(R.id.sleep_start_time_view);
        endTimeView = findViewById(R.id.sleep_end_time_view);
        startTimeDetail = (TextView) findViewById(R.id.sleep_startime_title_detail);
        endTimeDetail = (TextView) findViewById(R.id.sleep_endtime_title_detail);

        startSelectIcon = (ImageView) findViewById(R.id.iv_select_start);
        endSelectIcon   = (ImageView) findViewById(R.id.iv_select_end);

        startTimeTitle = (TextView) findViewById(R.id.sleep_startime_title);
        endTimeTitle = (TextView) findViewById(R.id.sleep_endtime_title);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    private void refreshTimeText() {
        // Hour and minute are joined with a colon exactly as stored, so "8" and "5" display as 8:5
        // unless the strings already carry leading zeros.
        startTimeDetail.setText(sleepTime.starthour + ":" + sleepTime.startmin);
        endTimeDetail.setText(sleepTime.endhour + ":" + sleepTime.endmin);
    }

    @Override
    public void onClick(View v) {

        if (backButton == v) {
            // 点击关闭
            finish();
        } else if (confirmButton == v) {
            // 点击确认，返回设置的时间
            if (isTimeUnchanged()) {
                finish();
            }
            Intent intent = new Intent();
            // The caller receives result code 1 with the SleepTime under EXTRA_SLEEP_TIME in
            // onActivityResult.
            intent.putExtra(AppConstants.EXTRA_SLEEP_TIME, sleepTime);
            setResult(1, intent);
            finish();
        } else if (startTimeView == v){
            // 点击开始时间
            setPickerHighlight(1);
            // Flag 1 marks the start picker. The hour and minute arrive through separate
            // listeners, each updating only its own field and then redrawing the row.
            TimePickerUtils.showTimePicker(this, sleepTime.starthour, sleepTime.startmin, 1, new CustomerPickerView.OnValueSelectListener() {
                @Override
                public void onSelect(String hour) {
                    sleepTime.starthour = hour;
                    startTimeDetail.setText(sleepTime.starthour + ":" + sleepTime.startmin);
                }
            }, new CustomerPickerView.OnValueSelectListener() {
                @Override
                public void onSelect(String minute) {
                    sleepTime.startmin = minute;
                    startTimeDetail.setText(sleepTime.starthour + ":" + sleepTime.startmin);
                }
            });
        } else if (endTimeView == v){
            // 点击结束时间
            setPickerHighlight(2);
            TimePickerUtils.showTimePicker(this, sleepTime.endhour, sleepTime.endmin, 2, new CustomerPickerView.OnValueSelectListener() {
                @Override
                public void onSelect(String hour) {
                    sleepTime.endhour = hour;
                    endTimeDetail.setText(sleepTime.endhour + ":" + sleepTime.endmin);
                }
            }, new CustomerPickerView.OnValueSelectListener() {
                @Override
                public void onSelect(String minute) {
                    sleepTime.endmin = minute;
                    endTimeDetail.setText(sleepTime.endhour + ":" + sleepTime.endmin);
                }
            });
        }
    }

    /**
     * Compares all four fields with equals, so a null field in sleepTime throws
     * NullPointerException here.
     */
    private boolean isTimeUnchanged() {
        return (sleepTime.starthour.equals(savedTime.starthour) &&
                sleepTime.startmin.equals(savedTime.startmin) &&
                sleepTime.endhour.equals(savedTime.endhour) &&
                sleepTime.endmin.equals(savedTime.endmin));
    }

    /**
     * Flag 1 highlights the start row and flag 2 the end row; any other value leaves both rows as
     * they are.
     */
    private void setPickerHighlight(int flag) {
        if (flag == 1) {
        	//开始时间
        	startSelectIcon.setVisibility(View.VISIBLE);
        	startTimeTitle.setTextColor(getResources().getColor(R.color.bg_color_orange));
        	endSelectIcon.setVisibility(View.INVISIBLE);
        	endTimeTitle.setTextColor(getResources().getColor(R.color.black));
        } else if (flag == 2) {
        	//结束时间
        	startSelectIcon.setVisibility(View.INVISIBLE);
        	startTimeTitle.setTextColor(getResources().getColor(R.color.black));
        	endSelectIcon.setVisibility(View.VISIBLE);
        	endTimeTitle.setTextColor(getResources().getColor(R.color.bg_color_orange));
        }
    }
}
