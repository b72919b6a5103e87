/*
 * Shows the current watch's last stored battery reading, three switches (shutdown, find-watch and
 * vibrate) and links to the security-zone and alarm-clock screens. A switch click does not change
 * the switch directly. sendSetting sends a 30011 message carrying a sub-action id and a Key value
 * and shows the waiting layer. The switch flips only when onDataReceived gets a 30012 reply whose
 * payload RC is 1. shutdownOn, vibrateOn and disabled are read in onCreate before the views exist,
 * and the update methods draw the switches from them.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.callbacks.ResponseListener;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import net.minidev.json.JSONObject;

/***********************************************************
 * 其它设置
 ***********************************************************/
public class OthersSettingActivity extends NormalActivity implements OnClickListener, ResponseListener {
	private ProgressBar	batteryBar;
	private TextView	batteryLevelText;
	private int			batteryLevel;
	private String		batteryTimestamp;
	private View		alarmClockLayout;
	private ImageButton	backButton;
	private boolean		shutdownOn	= true;
	private TextView	shutdownText;
	private TextView	findWatchText;
	private TextView	vibratorText;
	private ImageButton	shutdownSwitch;
	private ImageButton	findWatchSwitch;
	private Watch		watch;
	private boolean		vibrateOn	= false;
	/**
	 * Set once in onCreate from the watch's shutdown flag. While true, the find-watch and vibrate
	 * switches are drawn off and greyed, and their clicks only show an error toast.
	 */
	private boolean					disabled			= false;		// 为true时部分功能不可用
	private ImageButton				vibratorSwitch;
	private View					securityAddView;
	private View					waitingLayer;					// 等待数据刷新界面

	/**
	 * Used only when no battery_level value has been stored yet.
	 */
	private int						defaultBatteryLevel	= 20;			// 默认的电量为20%

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		watch          = getBralalorApp().getWatchManager().getCurrentWatch();
		batteryLevel   = AppContext.getIntValue("battery_level", defaultBatteryLevel);    // 得到默认的电量是百分之20
		batteryTimestamp = AppContext.getStringValue("battery_timestamp",
									"20150809030455666");
		// Any stored non-zero value counts as on; toggleVibrate writes back 1 or 0.
		vibrateOn = (AppContext.getIntValue("volumevibrate", 0) == 0) ? false : true;
		// shutdownOn and disabled start as opposites. These reads must come before initViews,
		// whose update methods draw the switches from them.
		shutdownOn = !watch.isShutdown();    // 读取保存的关机状态
		this.disabled = watch.isShutdown();
		setContentView(R.layout.activity_others);
		( (TextView) findViewById(R.id.tv_title)).setText(R.string.device_others_detail);
		initViews();
	}
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		batteryBar       = (ProgressBar) findViewById(R.id.battery_level);
		batteryLevelText = (TextView) findViewById(R.id.tv_battery_level);

		// Takes month, day, hour and minute from fixed character positions 4 to 12 of the stored
		// timestamp, so the string needs at least 12 characters or substring throws. The level
		// follows as a percentage.
		String t = batteryTimestamp.substring(4, 6) + getText(R.string.month)
				   + batteryTimestamp.substring(6, 8) + getText(R.string.day) + " "
				   + batteryTimestamp.substring(8, 10) + ":"
				   + batteryTimestamp.substring(10, 12) + "  " + Integer.toString(batteryLevel)
				   + "%";

		batteryLevelText.setText(t);
		batteryBar.setProgress(batteryLevel);
		shutdownText   = (TextView) findViewById(R.id.iv_shutdown_textview);
		shutdownSwitch = (ImageButton) findViewById(R.id.iv_shutdown_switch);
		shutdownSwitch.setOnClickListener(this);
		updateShutdownSwitch();
		findWatchText   = (TextView) findViewById(R.id.iv_findwatch_textview);
		findWatchSwitch = (ImageButton) findViewById(R.id.iv_find_watch_switch);
		findWatchSwitch.setOnClickListener(this);
		updateFindWatchSwitch();
		vibratorText   = (TextView) findViewById(R.id.iv_vibrator_textview);
		vibratorSwitch = (ImageButton) findViewById(R.id.iv_watch_vibrator_switch);
		vibratorSwitch.setOnClickListener(this);
		updateVibratorSwitch();
		securityAddView = findViewById(R.id.iv_security_add);
		securityAddView.setOnClickListener(this);
		alarmClockLayout = findViewById(R.id.alarm_clock_linear);
		alarmClockLayout.setOnClickListener(this);
		waitingLayer = findViewById(R.id.layer_waiting);
	}
	@Override protected void onResume() {
		super.onResume();
	}
	@Override protected void onPause() {
		super.onPause();
	}
	@Override protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends sub-action 154 with Key 0 only while the switch is on. The switch itself changes
	 * later, in onDataReceived, after a successful reply.
	 */
	private void onShutdownSwitchClick() {
		if (shutdownOn) {
			sendSetting("sub_action", 154, 0);
		} else {
			ToastUtil.show(this, getString(R.string.set_error4), Toast.LENGTH_SHORT);
		}
	}
	/**
	 * The reply for 158 triggers no state change, so the find-watch switch keeps its look after a
	 * successful send.
	 */
	private void sendFindWatch() {
		if (disabled) {
			ToastUtil.show(this, getString(R.string.set_error4), Toast.LENGTH_SHORT);
		} else {
			sendSetting("sub_action", 158, 1);
		}
	}
	private void sendVibrate() {
		if (disabled) {
			ToastUtil.show(this, getString(R.string.set_error4), Toast.LENGTH_SHORT);
		} else {
			// Sends the opposite of the current state, so vibrateOn false sends 1. vibrateOn is
			// flipped and saved only once a reply confirms it.
			sendSetting("sub_action", 159, vibrateOn ? 0 : 1);
		}
	}

	private void updateShutdownSwitch() {
		if (shutdownOn) {
			shutdownSwitch.setBackgroundResource(R.drawable.switch_on);
		} else {
			shutdownSwitch.setBackgroundResource(R.drawable.switch_off);
			shutdownText.setTextColor(getResources().getColor(R.color.txt_grey));
		}
	}
	private void toggleShutdownState() {
		shutdownOn = !(shutdownOn);
		updateShutdownSwitch();
	}
	private void updateVibratorSwitch() {
		if (this.disabled) {
			vibratorSwitch.setBackgroundResource(R.drawable.switch_off);
			vibratorText.setTextColor(getResources().getColor(R.color.txt_grey));
		} else {
			if (vibrateOn) {
				vibratorSwitch.setBackgroundResource(R.drawable.switch_on);
			} else {
				vibratorSwitch.setBackgroundResource(R.drawable.switch_off);
			}
		}
	}
	/**
	 * Reached only from onDataReceived for a confirmed 159, so the saved preference follows the
	 * confirmed reply rather than the click.
	 */
	private void toggleVibrate() {
		vibrateOn = !(vibrateOn);
		updateVibratorSwitch();
		AppContext.setIntValue("volumevibrate", vibrateOn ? 1 : 0);
	}
	private void updateFindWatchSwitch() {
		if (this.disabled) {
			findWatchSwitch.setBackgroundResource(R.drawable.switch_off);
			findWatchText.setTextColor(getResources().getColor(R.color.txt_grey));
		} else {
			findWatchSwitch.setBackgroundResource(R.drawable.switch_on);
		}
	}

	/**
	 * Compares by view identity with the fields set in initViews; clicks from any other view do
	 * nothing.
	 */
	@Override public void onClick(View v) {
		if (backButton == v) {
			this.finish();
		} else if (shutdownSwitch == v) {
			onShutdownSwitchClick();
		} else if (securityAddView == v) {
			Intent i = new Intent(this, SecurityZoneActivity.class);
			startActivity(i);
		}
		else if (findWatchSwitch == v) {
			sendFindWatch();
		}
		else if (vibratorSwitch == v) {
			sendVibrate();
		}
		else if (alarmClockLayout == v) {
			Intent intent = new Intent(this, AlarmClockActivity.class);
			startActivity(intent);
		}
	}

	// 发设置消息
	private void sendSetting(String name, int subActionId, int value) {
		// Puts the sub-action id under the given name and the value as a decimal string under Key,
		// so (sub_action, 159, 1) gives {sub_action:159, Key:"1"}. The message goes to the current
		// watch's eid alone, with the timestamp cast to int as its sequence.
		NetRequest	req	= new NetRequest();

		req.setCallback(this);

		JSONObject params = new JSONObject();

		params.put(name, subActionId);
		params.put("Key", ( new Integer(value)).toString());

		String[]	eids	= { watch.getEid() };

		req.setMessage(MessageUtil.buildMessage(30011,
										( (Long) TimeUtil.getTimestamp()).intValue(),
										AppContext.getSid(), null, eids, params));

		if (null != AppContext.getNetService()) {
			AppContext.getNetService().sendRequest(req);
		}

		// onDataReceived hides this layer again on any reply, whatever its CID.
		waitingLayer.setVisibility(View.VISIBLE);
	}
	@Override public void onDataReceived(JSONObject request, JSONObject response) {
		// 隐藏等待页面
		waitingLayer.setVisibility(View.INVISIBLE);

		// Only 30012 is acted on; other CIDs fall to the default branch after the layer has been
		// hidden.
		int cid = (Integer) response.get("CID");

		switch (cid) {
		case 30012 :
			JSONObject payload = (JSONObject) response.get("PL");    // 响应数据

			// A missing PL means the request failed. The return code is then read from the
			// envelope: -12 and the -200 to -202 network codes each get a toast, and anything else
			// is only logged.
			if (payload == null) {    // 失败
				int rc = MessageUtil.getReturnCode(response);    // 得到return code

				if (rc == -12) {
					ToastUtil.show(this, getString(R.string.set_error3), Toast.LENGTH_SHORT);    // 提示给用户
				} else if ((rc == -200)        // 网络错误返回
						   || (rc == -201)
						   || (rc == -202)) {
					ToastUtil.show(this, getString(R.string.net_check_alert), Toast.LENGTH_SHORT);
				} else {
					LogUtil.e("error rc = " + rc);
				}
			} else {
				int rc = (Integer) payload.get("RC");

				// RC 1 dispatches on the echoed sub_action: 154 flips the shutdown switch, 159
				// flips and saves vibrate, and 155 to 158 change nothing. A negative RC shows a
				// generic error, and zero or any RC above one is ignored.
				if (rc == 1) {
					int subActionId = (Integer) payload.get("sub_action");

					// 根据不同的id进行不同设置
					if (154 == subActionId) {
						toggleShutdownState();
					} else if (155 == subActionId) {
						;
					} else if (156 == subActionId) {
						;
					} else if (157 == subActionId) {
						;
					} else if (158 == subActionId) {
						;
					} else if (159 == subActionId) {
						toggleVibrate();
					}
				} else if (rc < 0) {
					ToastUtil.show(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
				}
			}
			break;

		default :
			break;
		}
	}
}
