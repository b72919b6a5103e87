/*
 * Shows the focused watch's last stored battery level and three device switches, links to two
 * other settings pages, and sends setting commands to the watch. onCreate reads the stored battery
 * level, timestamp and vibrate flag, and treats a locked watch as disabled; initViews then fills
 * the views and routes every click to onClick. Each toggle sends a 30011 request through
 * sendSetting and shows a waiting layer. Local state changes only when onResponse receives a 30012
 * reply whose PL has RC 1.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.activity.SecurityZoneActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONObject;

public class OthersSettingActivity extends NormalActivity implements
		View.OnClickListener, ResponseListener {

	private TextView batteryLevelText = null;
	private TextView shutdownText = null;
	private ImageButton shutdownSwitch = null;
	private TextView vibratorText = null;
	private ImageButton vibratorSwitch = null;
	private TextView findWatchText = null;
	private ImageButton findWatchSwitch = null;
	private ProgressBar batteryBar = null;
	private ImageButton backButton = null;
	private View securityAddButton = null;
	private View alarmClockLayout = null;
	/**
	 * Starts as the inverse of the watch's lock flag and flips only when a 154 reply succeeds.
	 */
	private boolean shutdownOn = true;
	private boolean vibrateOn = false;
	/**
	 * Set once from the watch's lock flag; while it is true, the find-watch and vibrator switches
	 * show off and their clicks only show a toast.
	 */
	private boolean disabled = false;
	private int batteryLevel;
	private String batteryTimestamp = null;
	/**
	 * Used when no battery level has been stored yet.
	 */
	private int defaultBatteryLevel = 20;
	private View waitingLayer;
	private WatchData watch;
	private BralalorApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getMyApp();
		watch = app.getCurUser().getFocusWatch();
		batteryLevel = app.getIntValue("battery_level", defaultBatteryLevel);
		batteryTimestamp = app
				.getStringValue("battery_timestamp", "20150809030455666");
		vibrateOn = (app.getIntValue("volumevibrate", 0) != 0);
		shutdownOn=!watch.isLocked();
		disabled = watch.isLocked();
		setContentView(R.layout.activity_others);
		TextView titleView=(TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.device_others_detail);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		batteryBar=(ProgressBar)findViewById(R.id.battery_level);
		batteryLevelText = (TextView) findViewById(R.id.tv_battery_level);
		// Characters 4-6, 6-8, 8-10 and 10-12 of the stored timestamp give the month, day, hour
		// and minute, so it must be at least 12 characters long or substring throws. A stored
		// level of 37 ends the text with "37%".
		String bstr = new StringBuilder()
				.append(batteryTimestamp.substring(4, 6))
				.append(getText(R.string.month))
				.append(batteryTimestamp.substring(6, 8))
				.append(getText(R.string.day)).append(" ")
				.append(batteryTimestamp.substring(8, 10)).append(":")
				.append(batteryTimestamp.substring(10, 12)).append("  ")
				.append(Integer.toString(batteryLevel)).append("%").toString();
		batteryLevelText.setText(bstr);
		batteryBar.setProgress(batteryLevel);
		
		shutdownText=(TextView)findViewById(R.id.iv_shutdown_textview);
		shutdownSwitch = (ImageButton) findViewById(R.id.iv_shutdown_switch);
		shutdownSwitch.setOnClickListener(this);
		updateShutdownSwitch();

		findWatchText=(TextView)findViewById(R.id.iv_findwatch_textview);
		findWatchSwitch=(ImageButton)findViewById(R.id.iv_find_watch_switch);
		findWatchSwitch.setOnClickListener(this);
		updateFindWatchSwitch();
		
		vibratorText=(TextView)findViewById(R.id.iv_vibrator_textview);
		vibratorSwitch = (ImageButton) findViewById(R.id.iv_watch_vibrator_switch);
		vibratorSwitch.setOnClickListener(this);
		updateVibratorSwitch();

		securityAddButton = findViewById(R.id.iv_security_add);
		securityAddButton.setOnClickListener(this);
		alarmClockLayout=findViewById(R.id.alarm_clock_linear);
		alarmClockLayout.setOnClickListener(this);
		waitingLayer=findViewById(R.id.layer_waiting);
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
	
	/**
	 * Sends sub_action 154 with Key 0 only while shutdownOn is true; once it is off, a click only
	 * shows a toast, so the switch cannot be turned back on from here.
	 */
	private void toggleShutdown() {
		if(shutdownOn){
			sendSetting("sub_action", 154, 0);
		}else{
			ToastUtil.show(OthersSettingActivity.this, getString(R.string.set_error4), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Find-watch always sends Key 1 with sub_action 158; onResponse does nothing for 158, so the
	 * switch image never changes after sending.
	 */
	private void toggleFindWatch() {
		if(disabled){
			ToastUtil.show(OthersSettingActivity.this, getString(R.string.set_error4), Toast.LENGTH_SHORT);
		}else{
			sendSetting("sub_action", 158, 1);
		}
	}
	
	/**
	 * Requests the opposite of the current vibrate state; vibrateOn itself flips only when a 159
	 * reply succeeds.
	 */
	private void toggleVibrator() {
		if(disabled){
			ToastUtil.show(OthersSettingActivity.this, getString(R.string.set_error4), Toast.LENGTH_SHORT);
		}else{
			sendSetting("sub_action", 159, vibrateOn ? 0 : 1);
		}
	}

	/**
	 * Only the off branch changes the label colour, setting it to grey.
	 */
	private void updateShutdownSwitch() {
		if (shutdownOn) {
			shutdownSwitch.setBackgroundResource((R.drawable.switch_on));
		} else {
			shutdownSwitch.setBackgroundResource((R.drawable.switch_off));
			shutdownText.setTextColor(this.getResources().getColor(R.color.txt_grey));
		}
	}

	private void onShutdownChanged() {
		shutdownOn = !shutdownOn;
		updateShutdownSwitch();
	}

	private void updateVibratorSwitch() {
		if(disabled){
			vibratorSwitch.setBackgroundResource((R.drawable.switch_off));
			vibratorText.setTextColor(this.getResources().getColor(R.color.txt_grey));
		}else if (vibrateOn) {
			vibratorSwitch.setBackgroundResource((R.drawable.switch_on));
		} else {
			vibratorSwitch.setBackgroundResource((R.drawable.switch_off));
		}
	}

	/**
	 * Flips the flag and persists it as 1 or 0 under "volumevibrate", the key onCreate reads.
	 */
	private void onVibrateChanged() {
		vibrateOn = !vibrateOn;
		updateVibratorSwitch();
		app.setIntValue("volumevibrate", (vibrateOn ? 1 : 0));
	}
	
	private void updateFindWatchSwitch() {
		if(disabled){
			findWatchSwitch.setBackgroundResource((R.drawable.switch_off));
			findWatchText.setTextColor(this.getResources().getColor(R.color.txt_grey));
		}else{
			findWatchSwitch.setBackgroundResource((R.drawable.switch_on));
		}
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finish();
		} else if (shutdownSwitch == v) {
			toggleShutdown();
		} else if (securityAddButton == v) {			
			startActivity(new Intent(this,SecurityZoneActivity.class));
		} else if (findWatchSwitch == v) {
			toggleFindWatch();
		} else if (vibratorSwitch == v) {
			toggleVibrator();
		}else if(alarmClockLayout==v){
			startActivity(new Intent(this,AlarmClockActivity.class));
		}
	}

	/**
	 * Builds a 30011 request for the focused watch with PL {option: cmd, "Key": subValue as text},
	 * for example sub_action 159 with Key "1", and makes this activity the callback. The waiting
	 * layer appears only when a network service exists, so without one nothing is sent and nothing
	 * waits.
	 */
	private void sendSetting(String option, int cmd, int subValue) {
		CommandRequest req = new CommandRequest();
		req.setCallback(this);
		JSONObject pl = new JSONObject();
		pl.put(option, cmd);
		pl.put("Key", Integer.valueOf(subValue).toString());
		String[] tels = { watch.getEid() };
		req.setRequest(MessageUtil.buildMessage(30011,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(), app.getToken(), null,
				tels, pl));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(req);
			waitingLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the waiting layer for any reply, then handles only CID 30012. Without a PL, the
	 * top-level rc -12 and -200 to -202 map to toasts and other codes are logged. With a PL, RC 1
	 * applies the change for 154 or 159, and a negative RC shows a generic error.
	 */
	@Override
	public void onResponse(JSONObject mRequest, JSONObject mResponse) {
		int cid;
		JSONObject pl;
		waitingLayer.setVisibility(View.INVISIBLE);
		cid = (int) mResponse.get("CID");
		switch (cid) {
		case 30012:
			pl = (JSONObject) mResponse.get("PL");
			if (pl == null) {
				int rc = MessageUtil.getRc(mResponse);
				if (rc == -12) {
					ToastUtil.show(OthersSettingActivity.this, getString(R.string.set_error3), Toast.LENGTH_SHORT);
				} else if (rc == -200 || rc == -201 || rc == -202) {
					ToastUtil.show(OthersSettingActivity.this, getString(R.string.net_check_alert), Toast.LENGTH_SHORT);
				} else {
					LogUtil.e("error rc = " + rc);
				}
			} else {
				int rc = (int) pl.get("RC");
				if (rc == 1) {
					int type = (int) pl.get("sub_action");
					if (154 == type) {
						onShutdownChanged();
					} else if (155 == type) {
					} else if (156 == type) {
					} else if (157 == type) {
					} else if (158 == type) {
					} else if (159 == type) {						
						onVibrateChanged();
					}
				} else if (rc < 0) {
					ToastUtil.show(OthersSettingActivity.this, getString(R.string.set_error), Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}
}
