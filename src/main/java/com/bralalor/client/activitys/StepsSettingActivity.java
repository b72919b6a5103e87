/*
 * Settings screen for the focused watch's step counter: it shows an on/off switch and the daily
 * step target, sends changes to the server and saves them locally only once the server confirms.
 * Taps and the target picker's result go through sendSetting, which records each request's serial
 * number against its setting name in the sn map. onResponse uses that map to decide which setting
 * a 60032 reply confirms. A progress dialog is shown before each send and dismissed when the reply
 * arrives. Stored values use the watch eid plus the setting name as the key.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.R;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;

import net.minidev.json.JSONObject;

public class StepsSettingActivity extends NormalActivity implements
		View.OnClickListener, LoadingDialog.CalendarDialogListener, ResponseListener {

	private RelativeLayout layerStepsInfo;// 计步信息
	private RelativeLayout layerTargetSteps; // 目标步数
	private RelativeLayout layerStepsOnOff;
	private TextView tvTitle;
	private ImageView ivTitleBack;
	private ImageView switchStepsOnOff;// 计步开关
	private TextView testOnOffInfo;
	private TextView stepsTarget;
	private ImageView lineStepsOnOff;
	private LoadingDialog calendarDialog;
	private String userId;
	/**
	 * Mirrors the switch image; it changes only on load, on a confirmed 60032 reply or on a 60022
	 * payload, never on the tap itself.
	 */
	private boolean stepsEnabled = false;// 计步状态
	/**
	 * Last target picked in StepsTargetActivity; 0 until a result arrives.
	 */
	private int targetSteps = 0; // 计步目标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steps_setting);
		initViews();
		calendarDialog = new LoadingDialog(StepsSettingActivity.this,
				R.style.Theme_DataSheet, this);
		// Every later read and write of stored settings is scoped by this eid.
		userId = AppContext.getCurrentUser().getFocusWatch().getEid();
		loadSwitchState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTargetSteps();
	}

	private void initViews() {
		stepsTarget = (TextView) findViewById(R.id.steps_target);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("计步器设置");
		ivTitleBack = (ImageView) findViewById(R.id.iv_title_back);
		ivTitleBack.setOnClickListener(this);

		layerStepsInfo = (RelativeLayout) findViewById(R.id.layer_steps_info);
		layerStepsInfo.setOnClickListener(this);
		layerTargetSteps = (RelativeLayout) findViewById(R.id.layer_target_steps);
		layerTargetSteps.setOnClickListener(this);
		switchStepsOnOff = (ImageView) findViewById(R.id.switch_steps_offon);
		switchStepsOnOff.setOnClickListener(this);
		testOnOffInfo = (TextView) findViewById(R.id.test_offon_info);
		layerStepsOnOff = (RelativeLayout) findViewById(R.id.layer_steps_offon);
		lineStepsOnOff = (ImageView) findViewById(R.id.line_steps_offon);

		// The switch row and its divider are shown only for bracelets and kids watches; other
		// devices show only the info and target rows.
		if (AppContext.getCurrentUser().getFocusWatch().isBracelet() || AppContext.getCurrentUser().getFocusWatch().isKidsWatch()) {
			// 手环 儿童手表显示 计步开关
			layerStepsOnOff.setVisibility(View.VISIBLE);
			lineStepsOnOff.setVisibility(View.VISIBLE);
		} else {
			// 计步信息里面 不显示 计步开关
			layerStepsOnOff.setVisibility(View.GONE);
			lineStepsOnOff.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e(requestCode + ":" +resultCode + ":" + data);
		// Only result code 1 counts as a chosen target; when the extra is absent the target falls
		// back to 8000.
		if (resultCode == 1) {
			super.onActivityResult(requestCode, resultCode, data);
			targetSteps = data.getIntExtra("targetsteps", 8000);
			testOnOffInfo.setText(Integer.toString(targetSteps));
			if (calendarDialog != null) {
				if (!calendarDialog.isShowing()) {
					calendarDialog.setDialogCancelable(false);
					calendarDialog.setContent(1,
							getResources().getString(R.string.synch_szone_message));
					calendarDialog.show();
				}
			}
			// The label is updated only after the 60032 reply confirms the change.
			sendSetting(targetSteps, "steps_target_level");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			this.finish();
			break;
		case R.id.switch_steps_offon:
			if (calendarDialog != null) {
				if (!calendarDialog.isShowing()) {
					calendarDialog.setDialogCancelable(false);
					calendarDialog.setContent(1,
							getResources().getString(R.string.synch_szone_message));
					calendarDialog.show();
				}
			}

			// The request asks for the opposite of the current state, so stepsEnabled false sends
			// 1; the switch image stays put until the server confirms.
			if (!stepsEnabled) {
				// 打开计步
				MiStatInterface.recordCountEvent("ButtonClick", "运动计步开启");
				sendSetting(1, "setps_setting");
			} else {
				// 关闭计步
				MiStatInterface.recordCountEvent("ButtonClick", "运动计步关闭");
				sendSetting(0, "setps_setting");
			}
			break;

		case R.id.layer_steps_info:
			Intent intent = new Intent(StepsSettingActivity.this,
					MemberDetailActivity.class);
			intent.putExtra("isSteps", "1");
			startActivity(intent);
			break;

		case R.id.layer_target_steps:
			startActivityForResult(new Intent(this, StepsTargetActivity.class),
					1);
			break;
		default:
			break;
		}
	}

	private void loadSwitchState() {

		String state = null;
		// When nothing is stored, bracelets default to off ("0") and every other device to on
		// ("1"). A stored value other than "0" or "1" changes neither the flag nor the image.
		if (AppContext.getCurrentUser().getFocusWatch().isBracelet()) {
			state = AppContext.getStringValue(userId + "setps_setting", "0");
		} else {
			state = AppContext.getStringValue(userId + "setps_setting", "1");
		}

		if (state == null || state.equals("0")) {
			stepsEnabled = false;
			switchStepsOnOff.setImageResource(R.drawable.switch_off);// 关闭
		} else if (state.equals("1")) {
			stepsEnabled = true;
			switchStepsOnOff.setImageResource(R.drawable.switch_on); // 打开
		}
		
		refreshTargetSteps();
	}

	private void refreshTargetSteps() {
		// A missing or "0" stored target is shown as the default, so a fresh watch displays
		// "8000步".
		String steps = AppContext.getStringValue(AppContext.getCurrentUser().getFocusWatch().getEid() + "steps_target_level", "0");
		if (steps == null || steps.equals("0")) {
			steps = "8000";
		}
		stepsTarget.setText(steps + "步");
		stepsTarget.invalidate();
	}

	// 请求序号 -> 设置项
	private HashMap<String, String> sn=new HashMap<String, String>();

	/**
	 * Setting values are sent as strings; for example, type "steps_target_level" with state 10000
	 * puts "steps_target_level":"10000" into the 60031 message.
	 */
	private void sendSetting(int state, String type) {
		NetRequest request = new NetRequest();
		request.setResponseListener(this);
		JSONObject content = new JSONObject();
		content.put(type, Integer.toString(state));
		content.put("TEID", userId);
		content.put("settype", "true");
		content.put("TGID", AppContext.getCurrentUser().getFocusWatch().getGid());
		// The serial number is cut to an int, and its string form is the map key that onResponse
		// looks up from the reply's SN.
		int sn = Long.valueOf(TimeUtil.getSerialNumber()).intValue();
		content.put("SMS", new StringBuffer().append("<" + sn + "," + getBralalorApp().getCurrentUser().getUserEid() + ",E501>").toString());
		request.setMessage(MessageUtil.buildMessage(60031, sn, AppContext.getToken(), content));
		this.sn.put(String.valueOf(sn), type);
		// Without a net service nothing is sent, yet the serial number stays in the map.
		if (AppContext.getNetService() != null) {
			AppContext.getNetService().sendRequest(request);
		}
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {

		// CID 60032 answers a set request from this screen; 60022 carries the switch state in its
		// PL payload.
		int cid = (Integer) response.get("CID");
		int status = MessageUtil.getResultCode(response);

		switch (cid) {
		case 60032:
			String sn = String.valueOf((int)(Integer) response.get("SN"));
			String type=this.sn.get(sn);
			if (calendarDialog != null) {
				if (calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
			}
			// Any positive status counts as success. For the switch, the flag is flipped rather
			// than read from the request, which works because each request always asks for the
			// opposite of the current state.
			if (status > 0) {
				if(type.equals("setps_setting")){
					if (!stepsEnabled) {
						stepsEnabled = true;
						switchStepsOnOff.setImageResource(R.drawable.switch_on);
						saveSetting("setps_setting", "1");
					} else {
						stepsEnabled = false;
						switchStepsOnOff
								.setImageResource(R.drawable.switch_off);
						saveSetting("setps_setting", "0");
					}
				}else if(type.equals("steps_target_level")){
					// A zero target is stored and shown as 8000, matching the default in
					// refreshTargetSteps.
					if (targetSteps == 0) {
						targetSteps = 8000;
					}
					saveSetting("steps_target_level", String.valueOf(targetSteps));
					stepsTarget.setText(String.valueOf(targetSteps) + "步");
					stepsTarget.invalidate();
				}
				
			} else if (status == -200) {
				ToastUtil.show(this,
						getString(R.string.phone_set_timeout),
						Toast.LENGTH_SHORT);
			} else if (status == -201 || status == -202) {
				ToastUtil.show(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
			} else if (status == -12) {
				ToastUtil.show(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
			}
			// The entry is removed after any 60032 reply, success or not, so each serial number is
			// used once.
			this.sn.remove(sn);
			break;

		case 60022:
			if (status == 1) {
				JSONObject json = (JSONObject) response.get("PL");
				String value = (String) json.get("setps_setting");

				// The stored value is refreshed here too, so the next loadSwitchState shows the
				// server's state.
				if (value.equals("0")) {
					stepsEnabled = false;
					switchStepsOnOff.setImageResource(R.drawable.switch_off);
					saveSetting("setps_setting", "0");
				} else if (value.equals("1")) {
					stepsEnabled = true;
					switchStepsOnOff.setImageResource(R.drawable.switch_on);
					saveSetting("setps_setting", "1");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogDismissed() {
	}

	private void saveSetting(String key, String value) {
		// Uses the same eid-plus-name key that loadSwitchState and refreshTargetSteps read.
		AppContext.setStringValue(AppContext.getCurrentUser().getFocusWatch().getEid() + key, value);
	}

}
