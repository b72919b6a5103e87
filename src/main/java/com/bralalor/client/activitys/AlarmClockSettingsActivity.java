/*
 * Holds a silence-time schedule in two SilenceTime copies, filled either from the string values of
 * an "inTime" bundle (edit, sourceMode 1) or from default start and end times with a new local
 * timestamp id (new, sourceMode 2). Only the back button is wired, and it closes the screen
 * without returning a result.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bralalor.client.R;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.utils.TimeUtil;

/**
 * 
 * 功能：闹钟设置界面
 */
public class AlarmClockSettingsActivity extends Activity implements View.OnClickListener {
	/**
	 * 标题栏返回按钮
	 */
	private ImageButton backButton;

	/**
	 * initialSchedule keeps the values as loaded; editedSchedule starts with every field equal to
	 * it.
	 */
	private SilenceTime initialSchedule;
	private SilenceTime editedSchedule;

	/**
	 * 1 when loaded from "inTime", 2 for a new schedule, 0 before onCreate runs.
	 */
	private int sourceMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmclock_settings);

		initialSchedule = new SilenceTime();
		editedSchedule = new SilenceTime();

		Intent intent = getIntent();

		// Each bundle string is copied into both schedules, keyed starthour, startmin, endhour,
		// endmin, days, onoff and timeid.
		if (intent.getBundleExtra("inTime") != null) {
			Bundle inTime = intent.getBundleExtra("inTime");
			this.initialSchedule.startHour = inTime.getString("starthour");
			this.editedSchedule.startHour = this.initialSchedule.startHour;
			this.initialSchedule.startMin = inTime.getString("startmin");
			this.editedSchedule.startMin = this.initialSchedule.startMin;
			this.initialSchedule.endHour = inTime.getString("endhour");
			this.editedSchedule.endHour = this.initialSchedule.endHour;
			this.initialSchedule.endMin = inTime.getString("endmin");
			this.editedSchedule.endMin = this.initialSchedule.endMin;
			this.initialSchedule.days = inTime.getString("days");
			this.editedSchedule.days = this.initialSchedule.days;
			this.initialSchedule.onOff = inTime.getString("onoff");
			this.editedSchedule.onOff = this.initialSchedule.onOff;
			this.initialSchedule.timeId = inTime.getString("timeid");
			this.editedSchedule.timeId = this.initialSchedule.timeId;
			sourceMode = 1;
		} else {
			// A new schedule defaults to 08:20 to 16:30; days and onOff are not set on this path.
			this.initialSchedule.startHour = "08";
			this.editedSchedule.startHour = this.initialSchedule.startHour;
			this.initialSchedule.startMin = "20";
			this.editedSchedule.startMin = this.initialSchedule.startMin;
			this.initialSchedule.endHour = "16";
			this.editedSchedule.endHour = this.initialSchedule.endHour;
			this.initialSchedule.endMin = "30";
			this.editedSchedule.endMin = this.initialSchedule.endMin;
			this.initialSchedule.timeId = TimeUtil.getTimeStampLocal();
			this.editedSchedule.timeId = this.initialSchedule.timeId;
			sourceMode = 2;
		}

		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Finishes without setResult, so the caller sees RESULT_CANCELED.
		if (backButton == v) {
			finish();
		}
	}

}
