/*
 * Lets the user view and edit one watch's sleep schedule (on/off flag, start and end time,
 * power-off type), all held in the single sleepTime object. onCreate fills sleepTime from the
 * per-watch cached JSON array, or from model-based defaults, then finds the views, renders them
 * and asks the network service for the "SleepList" value. Both that request and the later upload
 * send their replies to doCallBack. A reply with a stored list replaces sleepTime, re-renders it
 * and re-caches it. Edits made in onClick change sleepTime in memory only; confirm uploads it, and
 * a successful reply caches it and closes the screen.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.SleepTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SleepTimeActivity extends NormalActivity implements View.OnClickListener, CloudCallback {
	/**
	 * The focused watch of the current user; its eid prefixes the cache key and identifies the
	 * watch in every network request.
	 */
	private WatchData watchData;
	private NetService netService;

	private FrameLayout maskLayout;
	private TextView descText;
	private ImageButton toggleButton;
	private RelativeLayout deviceSettingLayout;
	private View startTimeView;
	private TextView startTimeDetail;
	private View endTimeView;
	private TextView endTimeDetail;
	private TextView startTimeTitle;
	private TextView endTimeTitle;
	private TextView confirmText;
	private RelativeLayout powerOffLayout;
	private ImageButton powerOffButton;
	private ImageButton backButton;
	private SleepTime sleepTime;
	/**
	 * Set only by the confirm button and read when the upload reply succeeds, so the screen closes
	 * after the save is acknowledged rather than as soon as confirm is tapped.
	 */
	private boolean finishAfterSave = false;

	/**
	 * With no network service nothing is requested, and the screen keeps showing the cached or
	 * default values.
	 */
	private void requestSleepList() {
		if (netService != null) {
			netService.requestValueByKey(watchData.getEid(), "SleepList", this);
		}
	}

	private void bindClickListeners() {
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		powerOffButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		deviceSettingLayout.setOnClickListener(this);
	}

	/**
	 * Must run before refreshViews, which dereferences sleepTime. Only the first element of the
	 * cached array is read. An empty string or "[]" falls through to defaults.
	 */
	private void loadSleepTime() {
		String cache = myApp.getStringValue(watchData.getEid() + PrefKeys.SLEEP_TIME_LIST, "");
		if (!TextUtils.isEmpty(cache) && !cache.equals("[]")) {
			JSONArray sleepTimeArray = (JSONArray) JSONValue.parse(cache);
			sleepTime = new SleepTime();
			SleepTime.toBeSleepTimeBean(sleepTime, (JSONObject) sleepTimeArray.get(0));
		} else {
			// nothing cached yet: build defaults for this device model
			String starthour = "21";
			if (watchData.isDevice102() || watchData.isDevice105()) {
				starthour = "00";
			} else if (watchData.isDevice302() || (watchData.isDevice501() && !watchData.isDevice505())
					|| watchData.isDevice303() || watchData.isDevice303_A02() || watchData.isDevice707_A03()) {
				starthour = "22";
			}
			String type;
			// Type "1" (power-off on) is chosen when either of the watch config's sleep power-off
			// switches is set.
			if (myApp.getCurWatchConfigData().getSwitch_sleep_power_off_force() || myApp.getCurWatchConfigData().getSwitch_sleep_power_off()) {
				type = "1";
			} else {
				type = "0";
			}
				sleepTime = new SleepTime(starthour, "00", "07", "00", "1", type, TimeUtil.getTimeStampLocal());
		}
	}

	/**
	 * Serializes the bean, then puts onoff explicitly, and sends it with a fresh message serial
	 * number. The local cache is not written here; that waits for a successful reply in
	 * doCallBack.
	 */
	private void uploadSleepTime(SleepTime sleepTime) {
		JSONObject sleepTimeObject = new JSONObject();
		SleepTime.toJsonObjectFromSleepTimeBean(sleepTimeObject, sleepTime);
		sleepTimeObject.put("onoff", sleepTime.onoff);
		final int sn = TimeUtil.generateMsgSN();
		if (netService != null) {
			netService.sendMapSetRequest(watchData.getEid(), watchData.getFamilyId(),
					sn, "SleepList", sleepTimeObject.toString(), this);
		}
	}

	/**
	 * Writes a one-element array, the same shape loadSleepTime reads back, so a reopened screen
	 * shows the last acknowledged schedule even without a network reply.
	 */
	private void saveSleepTimeLocal() {
		JSONArray sleepTimeArray = new JSONArray();
		JSONObject sleepTimeJsonObject = new JSONObject();
		SleepTime.toJsonObjectFromSleepTimeBean(sleepTimeJsonObject, sleepTime);
		sleepTimeArray.add(sleepTimeJsonObject);

		myApp.setValue(watchData.getEid() + PrefKeys.SLEEP_TIME_LIST, sleepTimeArray.toJSONString());
	}

	/**
	 * Values of onoff other than "1" or "0" leave the toggle image, mask and row clickability as
	 * they were; the same holds for type and the power-off image. When onoff is "0" the mask
	 * covers the time rows and they stop taking clicks.
	 */
	private void refreshViews() {
		if (sleepTime.onoff.equals("1")) {
			toggleButton.setBackgroundResource(R.drawable.switch_toggle_on);
			maskLayout.setVisibility(View.GONE);
			startTimeView.setClickable(true);
			endTimeView.setClickable(true);
		} else if (sleepTime.onoff.equals("0")) {
			toggleButton.setBackgroundResource(R.drawable.switch_toggle_off);
			maskLayout.setVisibility(View.VISIBLE);
			startTimeView.setClickable(false);
			endTimeView.setClickable(false);
		}
	// Times are shown exactly as stored, so starthour "21" and startmin "00" display as "21:00".
	startTimeDetail.setText(sleepTime.starthour + ":" + sleepTime.startmin);
			endTimeDetail.setText(sleepTime.endhour + ":" + sleepTime.endmin);
			if (sleepTime.type.equals("1")) {
				powerOffButton.setBackgroundResource(R.drawable.switch_toggle_on);
			} else if (sleepTime.type.equals("0")) {
				powerOffButton.setBackgroundResource(R.drawable.switch_toggle_off);
			}
	}

	private void initView() {
		descText = (TextView)findViewById(R.id.tv_sleeptime_desc);
		toggleButton = (ImageButton)findViewById(R.id.button_img_sleep);
		deviceSettingLayout = (RelativeLayout) findViewById(R.id.device_setting_layout);
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		confirmText = (TextView)findViewById(R.id.tv_confirm);
		confirmText.setVisibility(View.VISIBLE);
		startTimeView = findViewById(R.id.sleep_start_time_view);
		endTimeView = findViewById(R.id.sleep_end_time_view);
		startTimeDetail = (TextView)findViewById(R.id.sleep_startime_title_detail);
		endTimeDetail = (TextView)findViewById(R.id.sleep_endtime_title_detail);
		startTimeTitle = (TextView)findViewById(R.id.sleep_startime_title);
		endTimeTitle = (TextView)findViewById(R.id.sleep_endtime_title);
		powerOffLayout = (RelativeLayout)findViewById(R.id.layout_if_poweroff);
		powerOffButton = (ImageButton)findViewById(R.id.btn_if_poweroff);		
		// The power-off row is hidden in both branches; only the description string differs,
		// chosen by the power-off switch and whether the watch is a 206.
		if (myApp.getCurWatchConfigData().getSwitch_sleep_power_off()) {
			powerOffLayout.setVisibility(View.GONE);
			if (watchData.isDevice206()) {
				descText.setText(getString(R.string.device_sleep_message_detail206));
			} else {
				descText.setText(getString(R.string.device_sleep_message_detail));
			}
		} else {
			powerOffLayout.setVisibility(View.GONE);
			if (watchData.isDevice206()) {
				descText.setText(getString(R.string.device_sleep_message_detail2062g));
			}else {
				descText.setText(getString(R.string.device_sleep_message_detail));
			}
		}
		maskLayout = (FrameLayout) findViewById(R.id.ly_mask);
	}

	@Override
	public void doCallBack(JSONObject jo, JSONObject inBundle) {
		// CID is cast straight to Integer and selects the branch; PL carries the reply payload.
		int cid = (Integer) inBundle.get("CID");
		JSONObject pl = (JSONObject) inBundle.get("PL");
		switch (cid) {
			case 60022:
				int rc = CloudBridgeUtil.getCloudMsgRC(inBundle);
				if (rc == 1) {
					// Here SleepList is a single JSON object string, unlike the array kept in the
					// cache. Null or "[]" leaves the current values and views untouched.
					String localSleepTime = (String) pl.get("SleepList");
					if (localSleepTime == null || localSleepTime.equals("[]")) {
						return;
					} else {
						JSONObject object = (JSONObject) JSONValue.parse(localSleepTime);
						sleepTime = new SleepTime();
						SleepTime.toBeSleepTimeBean(sleepTime, object);
						// Render first, then cache, so the screen and the stored copy match the
						// watch's reply.
						refreshViews();
						saveSleepTimeLocal();
					}
				}
				break;
			
			case 60032 :
				final int responseStatus = CloudBridgeUtil.getCloudMsgRC(inBundle);
				// The cache is updated only on a positive result, so a failed upload leaves the
				// previously cached schedule in place.
				if (responseStatus > 0) {
					refreshViews();
					saveSleepTimeLocal();
					if (finishAfterSave)
						finish();
				} else if (responseStatus == -200) {
					ToastUtil2.show(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
					toggleButton.setBackgroundResource(R.drawable.switch_toggle_off);
				} else if (responseStatus == -201 || responseStatus == -202) {
					ToastUtil2.show(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
					toggleButton.setBackgroundResource(R.drawable.switch_toggle_off);
				} else if (responseStatus == -12) {
					ToastUtil2.show(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
					toggleButton.setBackgroundResource(R.drawable.switch_toggle_off);
				} else {
					toggleButton.setBackgroundResource(R.drawable.switch_toggle_off);
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finish();
		} else if (confirmText == view) {
			// Set before uploading so that the success branch in doCallBack closes the screen.
			finishAfterSave = true;
			if (sleepTime != null) {
				uploadSleepTime(sleepTime);
			}
		} else if (startTimeView == view) {
			if (sleepTime != null) {
				// Zero-padded labels "00".."23" and "00".."59" match the stored string format, so
				// 7 becomes "07" and the current value can be preselected.
				List<String> hourData = new ArrayList<>();
				List<String> minData = new ArrayList<>();
				for (int i = 0; i < 24; i++) {
					if (i < 10) {
						hourData.add("0" + i);
					} else {
						hourData.add(i + "");
					}
				}
				for (int i = 0; i < 60; i++) {
					if (i < 10) {
						minData.add("0" + i);
					} else {
						minData.add(i + "");
					}
				}

				// Two unit labels, one for each picker column.
				ArrayList<String> labels = new ArrayList<>();
				labels.add("\u65f6");
				labels.add("\u5206");

				// Preselects the current start hour and minute in the picker.
				ArrayList<String> defaults = new ArrayList<>();
				defaults.add(sleepTime.starthour);
				defaults.add(sleepTime.startmin);

				new PickViewSelectDialog<>(SleepTimeActivity.this, getString(R.string.start_time), "",
						new IsolateData(hourData, minData), labels,
						defaults, new PickViewSelectDialog.BtnClick() {
					@Override
					public void onConfirm(String parent, String child, String child2) {
						// A confirmed pick changes only the in-memory bean and the row text;
						// nothing is sent until the confirm button.
						sleepTime.starthour = parent;
						sleepTime.startmin = child;
						startTimeDetail.setText(sleepTime.starthour + ":" + sleepTime.startmin);
					}

					@Override
					public void onCancel() {

					}
				}).show();
			}
		} else if (endTimeView == view) {
			if (sleepTime != null) {
				List<String> hourData = new ArrayList<>();
				List<String> minData = new ArrayList<>();
				for (int i = 0; i < 24; i++) {
					if (i < 10) {
						hourData.add("0" + i);
					} else {
						hourData.add(i + "");
					}
				}
				for (int i = 0; i < 60; i++) {
					if (i < 10) {
						minData.add("0" + i);
					} else {
						minData.add(i + "");
					}
				}

				ArrayList<String> labels = new ArrayList<>();
				labels.add("\u65f6");
				labels.add("\u5206");

				ArrayList<String> defaults = new ArrayList<>();
				defaults.add(sleepTime.endhour);
				defaults.add(sleepTime.endmin);

				new PickViewSelectDialog<>(SleepTimeActivity.this, getString(R.string.end_time), "",
						new IsolateData(hourData, minData), labels,
						defaults, new PickViewSelectDialog.BtnClick() {
					@Override
					public void onConfirm(String parent, String child, String child2) {
						sleepTime.endhour = parent;
						sleepTime.endmin = child;
						endTimeDetail.setText(sleepTime.endhour + ":" + sleepTime.endmin);
					}

					@Override
					public void onCancel() {

					}
				}).show();
			}
		} else if (powerOffButton == view) {
			// Flips type between "1" and "0" and updates the image; any other value is left as it
			// is.
			if (sleepTime == null || TextUtils.isEmpty(sleepTime.type))
				return;
			if (sleepTime.type.equals("1")) {
				sleepTime.type = "0";
				powerOffButton.setBackgroundResource(R.drawable.switch_toggle_off);
			} else if (sleepTime.type.equals("0")) {
				sleepTime.type = "1";
				powerOffButton.setBackgroundResource(R.drawable.switch_toggle_on);
			}
		} else if (toggleButton == view) {
			// Any value other than "1" becomes "1". refreshViews then redraws the toggle and mask;
			// the change is not uploaded until confirm.
			if (sleepTime.onoff.equals("1")) {
				sleepTime.onoff = "0";
			} else {
				sleepTime.onoff = "1";
			}
			refreshViews();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_setting);
		((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.setting_watch_sleep));
		watchData = ((BralalorApp)this.getApplication()).getCurUser().getFocusWatch();
		netService = myApp.getNetService();
		// loadSleepTime has to come before refreshViews, which reads sleepTime. requestSleepList
		// comes last, so its reply updates views that are already bound.
		loadSleepTime();
		initView();
		bindClickListeners();
		refreshViews();
		requestSleepList();
	}
}
