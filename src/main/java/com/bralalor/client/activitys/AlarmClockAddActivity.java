/*
 * Lets the user create a new alarm or edit an existing one, then hands the result back to the
 * calling screen. onCreate reads the optional "inTime" bundle into two AlarmTimeInfo copies, or
 * fills in defaults, and initViews binds the hour and minute pickers plus the repeat, bell and
 * mark rows to listener objects constructed with this activity. Repeat state lives in resetMode
 * and weekDays, and bell state in bellIndex. On confirm, onClick folds them into editedAlarm,
 * builds the 8-entry days string and returns it in an "outTime" bundle whose keys mirror "inTime".
 */
package com.bralalor.client.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.AlarmTimeInfo;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DialogUtil2;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.CustomerPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：添加/修改闹钟界面
 */
@SuppressLint("NewApi")
public class AlarmClockAddActivity extends NormalActivity implements View.OnClickListener {
	/**
	 * 标题栏返回按钮
	 */
	private ImageButton backButton;
	/**
	 * 标题栏确认按钮
	 */
	private ImageButton menuButton;
	/**
	 * 小时挑选控件
	 */
	private CustomerPickerView hourPicker;
	/**
	 * 分钟挑选控件
	 */
	private CustomerPickerView minutePicker;
	/**
	 * PICKER VIEW 容器
	 */
	private View pickerView;
	/**
	 * 小时文字控件
	 */
	private TextView hourText;
	/**
	 * 分钟文字控件
	 */
	private TextView minuteText;
	private TextView resetDetailText;
	TextView markDetailText;
	private TextView bellsDetailText;

	private View resetView;
	private View bellsView;
	private View markView;

	/**
	 * Working copy that is edited and returned; originalAlarm keeps the values received in edit
	 * mode so hasChanges can compare against them.
	 */
	AlarmTimeInfo editedAlarm;
	private AlarmTimeInfo originalAlarm;

	/**
	 * Repeat mode 1 to 4, matching the device_alarm_reset_1..4 texts; 4 means custom days taken
	 * from weekDays.
	 */
	int resetMode = 2;
	/**
	 * Bell choice 1 to 3, shown through setBell.
	 */
	int bellIndex = 1;

	/**
	 * Seven comma-separated 0/1 flags in 13 characters, e.g. "1,1,1,1,1,0,0"; the flags sit at
	 * even indices 0 to 12.
	 */
	String weekDays = "";
	String spareText = "";

	private BralalorApp app;
	private Watch userInfo;

	/**
	 * 1：修改已有闹钟，2：新建闹钟
	 */
	private int sourceMode = 0;

	ArrayList<File> recordFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BralalorApp) getApplication();
		userInfo = AppContext.getCurrentUser().getFocusWatch();
		setContentView(R.layout.activity_alarmclock_add);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.add_alarm_clock);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.ly_title).getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		findViewById(R.id.ly_title).setLayoutParams(params);

		editedAlarm = new AlarmTimeInfo();
		originalAlarm = new AlarmTimeInfo();

		Intent intent = getIntent();

		// Edit mode: each field is written to both copies so that later edits to editedAlarm can
		// be detected against originalAlarm.
		if (intent.getBundleExtra("inTime") != null) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.modify_alarm_clock);

			Bundle inTime = intent.getBundleExtra("inTime");
			this.editedAlarm.hour = originalAlarm.hour = inTime.getString("hour");
			this.editedAlarm.min = this.originalAlarm.min = inTime.getString("min");
			this.editedAlarm.days = this.originalAlarm.days = inTime.getString("days");
			this.editedAlarm.onoff = this.originalAlarm.onoff = inTime.getString("onoff");
			this.editedAlarm.selectId = this.originalAlarm.selectId = inTime.getString("selectid");
			this.editedAlarm.bell = this.originalAlarm.bell = inTime.getString("bell");

			// A missing bell defaults to 1; a non-numeric bell or selectId throws
			// NumberFormatException here.
			if (this.editedAlarm.bell == null) {
				this.bellIndex = 1;
			} else {
				this.bellIndex = Integer.parseInt(this.editedAlarm.bell);
			}

			this.resetMode = Integer.parseInt(this.editedAlarm.selectId);
			// days carries 8 flags in 15 characters; dropping the leading flag and its comma gives
			// the 7-day form, e.g. "1,1,1,1,1,1,0,0" becomes "1,1,1,1,1,0,0". A shorter string
			// throws StringIndexOutOfBoundsException.
			weekDays = this.editedAlarm.days.substring(2, 15);
			this.editedAlarm.timeId = this.originalAlarm.timeId = inTime.getString("timeid");
			sourceMode = 1;
		} else {
			// New alarm: 07:20, repeat mode 2 with the first five day flags set, bell 1, switched
			// on, with a fresh time id.
			weekDays = "1,1,1,1,1,0,0";
			editedAlarm.hour = "07";
			editedAlarm.min = "20";
			editedAlarm.selectId = "2";
			editedAlarm.bell = "1";
			editedAlarm.timeId = TimeUtil.createTimeId();
			editedAlarm.onoff = "1";
			sourceMode = 2;
			resetMode = 2;
		}

		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		backButton.setBackground(getResources().getDrawable(R.drawable.btn_cancel_selector));
		menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);
		menuButton.setBackground(getResources().getDrawable(R.drawable.btn_confirm_selector));

		pickerView = findViewById(R.id.add_alarm_picker_view);
		resetView = findViewById(R.id.alarm_reset);
		ResetClickListener resetListener = new ResetClickListener(this);
		resetView.setOnClickListener(resetListener);
		bellsView = findViewById(R.id.alarm_bells);
		// Watches that report the bell option as hidden get no bell row.
		if (this.userInfo.isAlarmBellHidden()) {
			this.bellsView.setVisibility(View.GONE);
		}
		BellClickListener bellListener = new BellClickListener(this);
		bellsView.setOnClickListener(bellListener);

		markView = findViewById(R.id.alarm_mark);
		MarkClickListener markListener = new MarkClickListener(this);
		markView.setOnClickListener(markListener);

		hourPicker = (CustomerPickerView) findViewById(R.id.start_hour_pv);
		hourPicker.setMarginAlphaValue(3.8f, "H");
		minutePicker = (CustomerPickerView) findViewById(R.id.start_min_pv);
		minutePicker.setMarginAlphaValue(3.8f, "M");

		List<String> hourData = new ArrayList<String>();
		List<String> minData = new ArrayList<String>();
		// Labels are zero-padded "00".."23" and "00".."59", so each list index equals its numeric
		// value and setSelected below can use the parsed hour and minute directly, e.g. "07"
		// selects index 7.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hourData.add("0" + i);
			} else {
				hourData.add("" + i);
			}

		}

		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minData.add("0" + i);
			} else {
				minData.add("" + i);
			}

		}

		hourPicker.setData(hourData);
		hourPicker.setOnSelectListener(new HourSelectListener(this));
		hourPicker.setSelected(Integer.valueOf(this.editedAlarm.hour).intValue());

		minutePicker.setData(minData);
		minutePicker.setOnSelectListener(new MinuteSelectListener(this));
		minutePicker.setSelected(Integer.valueOf(this.editedAlarm.min).intValue());

		findViewById(R.id.add_alarm_picker_view).getBackground().getMinimumHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Paddings are scaled from a 1080-pixel-wide layout: on a 1080 px screen
		// pickerSplitPadding is 17, hourWidth 1063 and hourSpace 265 after integer division, so
		// the hour label is padded 265 + 48 = 313 px and the minute label 1063 - 265 + 17 + 28 =
		// 843 px.
		int pickerSplitPadding = dm.widthPixels * 17 / 1080;
		int hourWidth = dm.widthPixels - pickerSplitPadding;
		int hourSpace = hourWidth / 4;

		hourText = (TextView) findViewById(R.id.start_hour_pv_hour);
		hourText.setPadding(hourSpace + dm.widthPixels * 48 / 1080, 0, 0, 0);
		hourText.setTextColor(0xffdf5600);

		minuteText = (TextView) findViewById(R.id.start_min_pv_min);
		minuteText.setPadding(hourWidth - hourSpace + pickerSplitPadding + dm.widthPixels * 28 / 1080, 0, 0, 0);
		minuteText.setTextColor(0xffdf5600);

		resetDetailText = (TextView) findViewById(R.id.tv_alarm_reset_detail);
		markDetailText = (TextView) findViewById(R.id.tv_alarm_mark_detail);
		bellsDetailText = (TextView) findViewById(R.id.tv_alarm_bells_detail);
		// Runs after the detail TextViews are found, since both setters write into them.
		setResetMode(this.resetMode);
		setBell(this.bellIndex);

		findViewById(R.id.layer_waiting);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hourPicker != null) {
			hourPicker.release();
		}
		if (minutePicker != null) {
			minutePicker.release();
		}
	}

	/**
	 * Modes 1 to 3 apply at once and show the picker; mode 4 opens the weekday dialog, passing
	 * weekDays without commas (e.g. "1111100") as the checked state. Other values do nothing.
	 */
	final void chooseResetMode(int selectId) {
		switch (selectId) {
		case 1:
		case 2:
		case 3:
			this.pickerView.setVisibility(View.VISIBLE);
			setResetMode(selectId);
			break;
		case 4:
			ArrayList<String> modeStrings = new ArrayList<String>();
			modeStrings.add(getText(R.string.week_fn_1).toString());
			modeStrings.add(getText(R.string.week_fn_2).toString());
			modeStrings.add(getText(R.string.week_fn_3).toString());
			modeStrings.add(getText(R.string.week_fn_4).toString());
			modeStrings.add(getText(R.string.week_fn_5).toString());
			modeStrings.add(getText(R.string.week_fn_6).toString());
			modeStrings.add(getText(R.string.week_fn_7).toString());

			DialogUtil2.createWeekSelectDialog(this, modeStrings, getText(R.string.device_alarm_reset).toString(), new ResetSelectListener(
					this), getText(R.string.cancel).toString(), new ResetCancelListener(this), getText(R.string.confirm)
					.toString(), weekDays.replace(",", "")).show();
			break;
		}

	}

	/**
	 * Negative ids only show a toast and keep the current mode. For mode 4 the text lists each day
	 * whose flag is "1", reading characters 0, 2, ..., 12 of weekDays in the order week_1 to
	 * week_6, then week_0; "1,1,1,1,1,0,0" lists week_1 to week_5. Ids above 4 are stored but
	 * leave the text unchanged.
	 */
	final void setResetMode(int selectId) {
		if (selectId < 0) {
			ToastUtil.showToast(this, "No Radio Button is selected", Toast.LENGTH_SHORT);
		} else {
			this.resetMode = selectId;
			if (this.resetMode == 1) {
				resetDetailText.setText(R.string.device_alarm_reset_1);
			} else if (this.resetMode == 2) {
				resetDetailText.setText(R.string.device_alarm_reset_2);
			} else if (this.resetMode == 3) {
				resetDetailText.setText(R.string.device_alarm_reset_3);
			} else if (this.resetMode == 4) {
				resetDetailText.setText(this.getResources().getString(R.string.device_alarm_reset_4) + ":"
						+ (weekDays.substring(0, 1).equals("1") ? " " + getText(R.string.week_1) : "")
						+ (weekDays.substring(2, 3).equals("1") ? " " + getText(R.string.week_2) : "")
						+ (weekDays.substring(4, 5).equals("1") ? " " + getText(R.string.week_3) : "")
						+ (weekDays.substring(6, 7).equals("1") ? " " + getText(R.string.week_4) : "")
						+ (weekDays.substring(8, 9).equals("1") ? " " + getText(R.string.week_5) : "")
						+ (weekDays.substring(10, 11).equals("1") ? " " + getText(R.string.week_6) : "")
						+ (weekDays.substring(12, 13).equals("1") ? " " + getText(R.string.week_0) : ""));
			}

		}
	}

	/**
	 * Same pattern as setResetMode: negative ids toast, 1 to 3 update the label, larger ids are
	 * stored without changing it.
	 */
	private void setBell(int selectId) {
		if (selectId < 0) {
			ToastUtil.showToast(this, "No bell selected", Toast.LENGTH_SHORT);
		} else {
			this.bellIndex = selectId;
			if (this.bellIndex == 1) {
				bellsDetailText.setText(R.string.alarm_bell_1);
			} else if (this.bellIndex == 2) {
				bellsDetailText.setText(R.string.alarm_bell_2);
			} else if (this.bellIndex == 3) {
				bellsDetailText.setText(R.string.alarm_bell_3);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only answers with request code and result code both 3 are taken; the chosen bell arrives
		// as int "bell" inside the "bell_select" bundle.
		if (resultCode == 3 && 3 == requestCode) {
			Bundle b = data.getBundleExtra("bell_select");
			this.bellIndex = b.getInt("bell");
			this.setBell(this.bellIndex);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Produces the 8-flag form that onCreate strips back to 7: mode 4 prepends "1," to weekDays,
	 * so "1,1,1,1,1,0,0" becomes "1,1,1,1,1,1,0,0", the same string mode 2 yields. Any other mode
	 * leaves days unchanged.
	 */
	private void buildDaysString() {
		if (resetMode == 1) {
			editedAlarm.days = "0,0,0,0,0,0,0,0";
		} else if (resetMode == 2) {
			editedAlarm.days = "1,1,1,1,1,1,0,0";
		} else if (resetMode == 3) {
			editedAlarm.days = "1,1,1,1,1,1,1,1";
		} else if (resetMode == 4) {
			editedAlarm.days = "1," + weekDays;
		}
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			// Back closes without calling setResult, so the caller receives RESULT_CANCELED.
			finish();
		} else if (menuButton == v) {

			// Custom mode needs at least one day; otherwise the screen stays open after a toast.
			if (this.resetMode == 4
					&& (weekDays.equals("0,0,0,0,0,0,0") || weekDays.equals(""))) {
				ToastUtil.showToast(this, this.getString(R.string.set_silence_time_error1), 0);
				return;
			}

			// Cleared first, so a resetMode outside 1 to 4 leaves days empty rather than holding
			// the received value.
			editedAlarm.days = "";
			editedAlarm.selectId = Integer.toString(this.resetMode);
			editedAlarm.bell = Integer.toString(this.bellIndex);

			buildDaysString();

			// A new time id is generated on every save, including edits; hasChanges compares
			// neither timeId nor onoff.
			editedAlarm.timeId = TimeUtil.createTimeId();

			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putString("hour", editedAlarm.hour);
			bundle.putString("min", editedAlarm.min);
			bundle.putString("days", editedAlarm.days);
			bundle.putString("onoff", editedAlarm.onoff);
			bundle.putString("selectid", editedAlarm.selectId);
			bundle.putString("bell", editedAlarm.bell);
			bundle.putString("timeid", editedAlarm.timeId);
			intent.putExtra("outTime", bundle);

			// Result code 2 means created, 1 means modified; an edit without changes finishes with
			// no result set.
			if (sourceMode == 2) {
				setResult(2, intent);
			} else if (sourceMode == 1 && hasChanges()) {
				setResult(1, intent);
			}

			finish();
		}
	}

	/**
	 * True for any non-edit source; in edit mode true when hour, minute, days, repeat mode or bell
	 * differ from the received values.
	 */
	private boolean hasChanges() {
		return (sourceMode != 1
				|| !(editedAlarm.hour.equals(originalAlarm.hour) && editedAlarm.min.equals(originalAlarm.min)
						&& editedAlarm.days.equals(originalAlarm.days) && editedAlarm.selectId.equals(originalAlarm.selectId) && editedAlarm.bell
							.equals(originalAlarm.bell)));
	}

	/**
	 * Writes one of three 7-flag presets into weekDays: 1 none, 2 the first five days, 3 every
	 * day; other ids leave it untouched, and the detail text is not refreshed here.
	 */
	final void setWeekPreset(int selectId) {
		if (selectId == 1) {
			weekDays = "0,0,0,0,0,0,0";
		} else if (selectId == 2) {
			weekDays = "1,1,1,1,1,0,0";
		} else if (selectId == 3) {
			weekDays = "1,1,1,1,1,1,1";
		}
	}

}
