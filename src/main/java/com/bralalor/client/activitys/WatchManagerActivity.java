/*
 * Shows and edits the settings of the signed-in user's current watch, and sends shutdown,
 * find-watch and unbind requests to the server. onCreate sends queries for the white-list switch,
 * the device settings and the device info, then binds the views. onResume re-reads values cached
 * in the application's key-value store to refresh the labels. Each request passes this activity as
 * its listener, so replies come back through onServerResponse, which switches on the reply's CID,
 * updates cache and views, and may chain further requests. The fields powerOnDelay, shutdownLabel,
 * pendingSn, whiteList and unbinding carry state between the dialogs and those replies.
 */
package com.bralalor.client.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.AppConstants;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.ScreenUtil;
import com.bralalor.client.beans.Contact;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.store.ContactManager;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.PopupUtils;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.CustomerPickerView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the click listener for every settings row, as the LoadingDialog callback and as the
 * network response listener, so each request's reply is routed back into onServerResponse.
 */
public class WatchManagerActivity extends NormalActivity implements View.OnClickListener,
		LoadingDialog.CalendarDialogListener, ResponseListener {
	/**
	 * Non-cancellable progress dialog for unbinding; it is created at the end of onCreate, so
	 * showUnbindProgress must not run before that.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Full-screen waiting layer made visible together with the progress dialog while an unbind is
	 * in flight.
	 */
	private View layerWaiting;
	/**
	 * Kept so onDestroy can unregister it; stays null when onCreate finishes early without a
	 * current watch.
	 */
	private BroadcastReceiver stateReceiver = null;
	private TextView wifiStateText;
	private TextView batteryTag;
	private TextView batteryTagTime;
	private TextView ringVibrateState;
	private TextView silenceState;
	private TextView sleepState;
	private TextView operationModeState;
	private TextView autoAnswerState;
	

	/**
	 * Group list taken from the user manager; the 20062 reply removes the unbound group from it.
	 */
	private ArrayList<GroupBean> groupList;
	private CustomerPickerView shutdownPicker;

	private View backButton;
	private ImageView menuButton;

	private View wifiItem;
	private View findWatchItem;
	View shutdownItem;
	private View ringVibrateItem;
	private View alarmItem;
	private View silenceItem;
	private View autoAnswerItem;
	private View operationModeItem;
	private View sleepItem;
	private Button unbindButton;
	private ImageButton autoReceiveButton;
	private RelativeLayout autoReceiveItem;
	private ImageButton whiteListButton;
	private RelativeLayout whiteListItem;
	private RelativeLayout guideControlLayout;
	private FrameLayout guideLayout;
	/**
	 * 0 until the user dismisses the guide overlay; read from and persisted under the key
	 * first_in_new_watch.
	 */
	private int firstRunFlag;
	private TextView batteryValue;

	/**
	 * Base picker height in pixels for a 1080-pixel-wide screen; initViews may raise it to 477 and
	 * then scales it to the real width.
	 */
	private int pickerHeight = 388;
	/**
	 * True between showUnbindProgress and hideUnbindProgress; onBackPressed ignores the back key
	 * while it is set.
	 */
	private boolean unbinding = false;
	/**
	 * Held in minutes: the picker stores hours times 60, and 0 means a plain shutdown with no
	 * power-on time.
	 */
	int powerOnDelay = 0; // 开机延时时间
	/**
	 * Text of the picker entry last chosen; appended to the success toast when a power-on delay
	 * was requested.
	 */
	String shutdownLabel = "关机";
	/**
	 * Contacts parsed from the last white-list or contact-sync reply; uploadWhiteList serializes
	 * this list.
	 */
	private ArrayList<Contact> whiteList = new ArrayList<Contact>();
	/**
	 * Serial of the outstanding unbind request, or -1; the 60022 branch compares it with the
	 * reply's SN to tell an unbind query from other replies.
	 */
	private int pendingSn = -1;
	/**
	 * Reused buffer that uploadWhiteList clears and refills on each call.
	 */
	private JSONArray whiteListJson = new JSONArray();
	BralalorApp app;
	/**
	 * Current watch captured in onCreate; several methods re-read getCurrentWatch instead, which
	 * the 20062 branch can change after an unbind.
	 */
	Watch watch;
	String groupId;
	ScrollView rootScrollView;
	private View itemViewGroup;
	/**
	 * Finishes at once when no current watch is selected, before any view or receiver exists,
	 * which is why onDestroy checks stateReceiver for null. The three queries go out before the
	 * views are bound, and the loading dialog is created last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_manager_setting);
		app = (BralalorApp) getApplication();
		watch = app.getUserManager().getCurrentWatch();
		if(watch==null){
			finish();
			return;
		}
		// Captured once and used as the target group of showAd and sendGroupKey even if the
		// current watch later changes.
		groupId = watch.getGid();
		requestWhiteListState();
		requestSettingsState();
		requestDeviceInfo();
		initViews();
		initScroll();
		registerStateReceiver();
		progressDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
		progressDialog.init();
	}
	

	/**
	 * Looks up every row, wires clicks to onClick, hides rows the watch model does not support,
	 * and seeds switch and label states from values cached in the application store. It also greys
	 * out the shutdown row for certain watch states and computes the picker height and battery
	 * labels.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		layerWaiting = findViewById(R.id.layer_waiting);
		backButton = findViewById(R.id.iv_title_back);
		menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
		menuButton.setBackgroundResource(R.drawable.menu_add_selector);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.setting_watch_manager));
		findWatchItem = findViewById(R.id.setting_find_watch);
		findWatchItem.setOnClickListener(this);

		wifiItem = findViewById(R.id.setting_watch_wifi);
		wifiItem.setOnClickListener(this);
		// The Wi-Fi row and its divider are always hidden, while refreshWifiState still updates
		// the state text.
		wifiItem.setVisibility(View.GONE);
		findViewById(R.id.setting_watch_wifi_divider).setVisibility(View.GONE);
		wifiStateText = (TextView) findViewById(R.id.tv_watch_wifi_state);
		shutdownItem = findViewById(R.id.setting_watch_shutdown);
		shutdownItem.setOnClickListener(this);
		ringVibrateItem = findViewById(R.id.setting_watch_ring_vibrate);
		ringVibrateItem.setOnClickListener(this);
		ringVibrateState = (TextView) findViewById(R.id.tv_watch_ring_vibrate);
		alarmItem = findViewById(R.id.watch_alarm);
		alarmItem.setOnClickListener(this);
		silenceItem = findViewById(R.id.setting_watch_silence);
		silenceItem.setOnClickListener(this);
		operationModeItem = findViewById(R.id.setting_operation_mode);
		operationModeItem.setOnClickListener(this);
		sleepItem = findViewById(R.id.setting_watch_sleep);
		sleepItem.setOnClickListener(this);
		autoAnswerItem = findViewById(R.id.setting_device_auto_answer);
		autoAnswerItem.setOnClickListener(this);
		unbindButton = ((Button) findViewById(R.id.bt_watch_unbind));
		unbindButton.setOnClickListener(this);
		silenceState = (TextView) findViewById(R.id.tv_watch_silence_state);
		operationModeState = (TextView) findViewById(R.id.tv_operation_mode_state);
		sleepState = (TextView) findViewById(R.id.tv_watch_sleep_state);
		autoAnswerState = (TextView) findViewById(R.id.tv_device_auto_answer);
		autoReceiveItem = (RelativeLayout) findViewById(R.id.setting_watch_auto_receive);
		autoReceiveButton = (ImageButton) findViewById(R.id.btn_watch_auto_receive);
		// The auto-receive row is hidden here; autoAnswerItem opens DeviceAutoAnswerActivity for
		// auto-answer settings.
		autoReceiveItem.setVisibility(View.GONE);
		// Auto-answer is hidden only for basic models lacking feature T25; every other watch shows
		// it.
		if (app.getUserManager().getCurrentWatch().isBasicModel() && !app.hasFeature(watch,false,"T25")) {
			autoAnswerItem.setVisibility(View.GONE);
			findViewById(R.id.iv_watch_auto_answer_selector).setVisibility(View.GONE);
		} else {
			autoAnswerItem.setVisibility(View.VISIBLE);
			findViewById(R.id.iv_watch_auto_answer_selector).setVisibility(View.VISIBLE);
		}
		whiteListItem = (RelativeLayout) findViewById(R.id.setting_watch_white_list);
		whiteListButton = (ImageButton) findViewById(R.id.btn_watch_white_list);
		// The white-list switch is shown for every watch that is not a basic model.
		if (app.getUserManager().getCurrentWatch().isBasicModel()) {
			whiteListItem.setVisibility(View.GONE);
			findViewById(R.id.iv_watch_white_list_selector).setVisibility(View.GONE);
		} else {
			whiteListItem.setVisibility(View.VISIBLE);
			findViewById(R.id.iv_watch_white_list_selector).setVisibility(View.VISIBLE);
		}
		// With nothing stored under eid + watch_white_list, the switch defaults to on for new
		// models and off for others; the click handler uses the same default so the switch and the
		// toggle agree.
		String deaultValue = "0";
		if(watch.isNewModel()){
			deaultValue="1";
		}
		String whiteListOn = app.getStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_white_list", deaultValue);
		if (whiteListOn.equals("0")) {
			whiteListButton.setBackgroundResource(R.drawable.switch_off);
		} else {
			whiteListButton.setBackgroundResource(R.drawable.switch_on);
		}
		whiteListButton.setOnClickListener(this);
		
		
		// New models, and basic models with feature T26, get the newer ring/vibrate label; all
		// others get the older wording.
		if (( app.hasFeature(watch,false,"T26") && watch.isBasicModel()) || watch.isNewModel()) {
			ringVibrateState.setText(getString(R.string.setting_watch_ring_vibrate));
		} else {
			ringVibrateState.setText(getString(R.string.setting_watch_ring_vibrate_fomar));
		}
		itemViewGroup = findViewById(R.id.itemViewGroup);
		batteryValue = (TextView) findViewById(R.id.battery_value);
		batteryTag = (TextView) findViewById(R.id.battery_tag);
		if(getBralalorApp().getUserManager().isLastMember(watch)){
		}
		// Requires an entry for this eid in the watch status map, since the Integer is unboxed by
		// the comparisons below.
		Integer watchStatus = (Integer) app.getWatchStatusMap().get(watch.getEid());

		// Statuses 2, 7 and 4 always disable the shutdown row; status 3 disables it only in
		// offline-shutdown mode, because && binds tighter than ||.
		if (watchStatus == 2 || watchStatus == 7 || watchStatus == 4
				|| watchStatus == 3 && app.isOfflineShutdownMode()) {
			((TextView) findViewById(R.id.tv_watch_shutdown)).setTextColor(getResources().getColor(
					R.color.txt_grey));
			shutdownItem.setClickable(false);
		}

		// ******************* 适配小屏机型开始 ********************

		int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measures the item group with unspecified width and height so its full natural height is
		// known; initScroll later scrolls by that height.
		int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		itemViewGroup.measure(wSpec, hSpec);

		// Devices reporting both hardware back and home keys keep the 388 base unless the
		// manufacturer is one of the four listed; devices without both keys use 477.
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

		if (hasBackKey && hasHomeKey) {
			String manufacturer = Build.MANUFACTURER;
			if (manufacturer.equals("motorola") || manufacturer.equals("HTC")
					|| manufacturer.equals("LGE") || manufacturer.equals("sony")) {
				pickerHeight = 477;
			}
		} else {
			pickerHeight = 477;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scales by screen width, multiplying before dividing so integer division loses less: 477
		// on a 720-pixel-wide screen gives 477 * 720 / 1080 = 318.
		pickerHeight = pickerHeight * dm.widthPixels / 1080;
		String watch_id = app.getUserManager().getCurrentWatch().getEid();
		// Charge status 1 selects the charging label and any other value the battery-level label;
		// with no entry for this watch the layout's text is left as is.
		Integer watchChargeStatus = (Integer) app.getChargeStatusMap().get(watch_id);
		if(watch_id!=null && watchChargeStatus!=null){
			if(watchChargeStatus==1){
				batteryTag.setText(getApplication().getString(R.string.charge_status_str));
			}else{
				batteryTag.setText(getApplication().getString(R.string.battery_level_str));
			}
		}
		batteryTagTime = (TextView)findViewById(R.id.battery_tag_time);
		updateBatteryTime();
		//新引导界面

		guideControlLayout = (RelativeLayout)findViewById(R.id.guide_control);
		guideControlLayout.setOnClickListener(this);

		guideLayout = (FrameLayout)findViewById(R.id.guidenw);
		// Read here but acted on in onWindowFocusChanged, which needs the menu button's on-screen
		// location and measured sizes.
		firstRunFlag = app.getIntValue("first_in_new_watch", 0);

	}

	/**
	 * Scrolls to the bottom only when the launching intent carries INDEX_TAG_SCROLL_BOTTOM; the
	 * scroll is posted with SCROLL_DELAY_TIME and uses the height measured in initViews, so
	 * initViews must run first.
	 */
	private void initScroll() {
		rootScrollView = (ScrollView)findViewById(R.id.root_scroll_view);
		Handler scrollHandler = new Handler();
		int index_tag = getIntent().getIntExtra(AppConstants.KEY_INDEX_TAG, 0);
		if (index_tag == AppConstants.INDEX_TAG_SCROLL_BOTTOM) {
			scrollHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					rootScrollView.scrollTo(0, itemViewGroup.getMeasuredHeight());
				}
			}, AppConstants.SCROLL_DELAY_TIME);
		}


	}

	/**
	 * Reads the upload time stored under eid + battery_timestamp; when the default placeholder
	 * comes back nothing was stored, and the label is made invisible while keeping its space.
	 */
	private void updateBatteryTime(){
		String watchId = app.getUserManager().getCurrentWatch().getEid();
		String timeKey = watchId + "battery_timestamp";
		String timestampStr = app.getStringValue(timeKey, "**********");
		if(timestampStr.equals("**********")){
			batteryTagTime.setVisibility(View.INVISIBLE);
		}else{
			batteryTagTime.setVisibility(View.VISIBLE);
			Date networkUploadTime = TimeUtil.parseTimestamp(timestampStr);
			// Formats as month, two-digit day and 24-hour time, prefixed by the update label on
			// the next lines.
			SimpleDateFormat uploadAt = new SimpleDateFormat("M月dd日HH:mm");
			String updateTxt = uploadAt.format(networkUploadTime);
			updateTxt = "更新于"+updateTxt;
			batteryTagTime.setText(updateTxt);
		}
	}
	/**
	 * On first run the guide is placed so its right edge meets the menu button's left edge, just
	 * below the button: a button at (900, 60) that is 120 pixels tall with a guide 400 wide puts
	 * the guide at (500, 180). This runs on every focus change, so the guide is repositioned until
	 * dismissed.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(firstRunFlag==0){
			int[] popupMiddleLocation = new int[2];
			menuButton.getLocationOnScreen(popupMiddleLocation);
			PopupUtils.setPosition(guideLayout,popupMiddleLocation[0] - guideLayout.getMeasuredWidth(), popupMiddleLocation[1]
					+ menuButton.getMeasuredHeight());
			guideLayout.setVisibility(View.VISIBLE);
		}else{
			guideLayout.setVisibility(View.GONE);
			guideControlLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-applies battery, shutdown availability, setting labels and Wi-Fi state each time the
	 * activity returns to the front, so values cached while other screens were shown appear here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateBattery();
		Integer watchStatus = (Integer) app.getWatchStatusMap().get(watch.getEid());
		// Same rule as in initViews, but here the row is also re-enabled in black when the status
		// no longer calls for disabling it.
		if (watchStatus == 2 || watchStatus == 7 || watchStatus == 4
				|| watchStatus == 3 && app.isOfflineShutdownMode()) {
			((TextView) findViewById(R.id.tv_watch_shutdown)).setTextColor(getResources().getColor(
					R.color.txt_grey));
			shutdownItem.setClickable(false);
		} else {
			((TextView) findViewById(R.id.tv_watch_shutdown)).setTextColor(getResources().getColor(
					R.color.black));
			shutdownItem.setClickable(true);
		}
		refreshSettingStates();
		refreshWifiState();
	}

	private void updateBattery() {
		batteryValue.setText(watch.getBatteryLevel() + "");
	}

	/**
	 * Broadcasts for another watch are ignored, while one without watch_id is applied to this
	 * watch. Status 2 disables the shutdown row, any other non-negative status re-enables it, and
	 * a missing status (-1) leaves it unchanged. The activity sends
	 * action.receive.watch.state.change itself after a shutdown succeeds, so this receiver also
	 * fires for its own broadcast.
	 */
	private void registerStateReceiver() {
		stateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String watchId = intent.getStringExtra("watch_id");
				if (watchId != null && !watchId.equals(watch.getEid())) {
					return;
				}
				int watchStatus = intent.getIntExtra("watch_status", -1);
				if (watchStatus == 2) {
					((TextView) findViewById(R.id.tv_watch_shutdown)).setTextColor(getResources().getColor(
							R.color.txt_grey));
					shutdownItem.setClickable(false);
				} else if (watchStatus >= 0) {
					((TextView) findViewById(R.id.tv_watch_shutdown)).setTextColor(getResources().getColor(
							R.color.black));
					shutdownItem.setClickable(true);
				}
			}
		};
		IntentFilter stateFilter = new IntentFilter();
		stateFilter.addAction("action.watch.shutdown.check");
		stateFilter.addAction("action.receive.watch.state.change");
		registerReceiver(stateReceiver, stateFilter);
	}

	// 刷新通话、上课、睡眠时间等设置项的状态显示
	private void refreshSettingStates() {
		// Silence and sleep labels come from the application's checks for this eid; the operation
		// mode and auto-answer labels come from the key-value cache.
		if (app.isSilenceOn(watch.getEid())) {
			silenceState.setText(getText(R.string.open_state));
		} else {
			silenceState.setText(getText(R.string.close_state));
		}
		// Mode defaults to 3 when nothing is stored; 3 and any unlisted value fall to the default
		// branch and show performance mode, while 1 and 4 both show power saving. The default
		// label sits mid-switch, which Java allows because cases match by value, not position.
		int mode = app.getIntValue(watch.getEid() + "operation_mode_value", 3);
		switch (mode) {
		case 1:
			operationModeState.setText(getText(R.string.powerSaving_mode_setting));
			break;
		case 2:
			operationModeState.setText(getText(R.string.normal_mode_setting));
			break;
		default:
			operationModeState.setText(getText(R.string.performance_mode_setting));
			break;
		case 4:
			operationModeState.setText(getText(R.string.powerSaving_mode_setting));
			break;
		case 5:
			operationModeState.setText(getText(R.string.fast_mode_setting));
			break;
		}

		if (app.isSleepOn(watch.getEid())) {
			sleepState.setText(getText(R.string.open_state));
		} else {
			sleepState.setText(getText(R.string.close_state));
		}

		// Defaults to "1"; values other than "0", "1" and "2" leave the label as it was.
		String auto_answer_value = app.getStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_auto_receive", "1");
		if (auto_answer_value.equals("0")) {
			autoAnswerState.setText(getText(R.string.no_auto_answer));
		} else if (auto_answer_value.equals("1")) {
			autoAnswerState.setText(getText(R.string.auto_answer_after));
		} else if (auto_answer_value.equals("2")) {
			autoAnswerState.setText(getText(R.string.auto_answer_rightnow));
		}
	}

	private void refreshWifiState() {
		// The SSID label is shown only while connected; a null SSID keeps whatever text was shown
		// before.
		if(watch.isWifiConnected()){
			String wifiName = watch.getWifiSsid();
			wifiStateText.setVisibility(View.VISIBLE);
			if(wifiName!=null){
				wifiStateText.setText(wifiName);
			}
		}else{
			wifiStateText.setVisibility(View.GONE);
		}
	}

	/**
	 * Unregisters only if onCreate got as far as registering, since it returns early when no watch
	 * is selected.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
	}

	/**
	 * Returning false leaves touches not taken by child views unhandled at the activity level.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Dispatches by comparing the clicked view with the stored row references; each branch opens a
	 * sub-screen, shows a confirmation dialog, or sends a request.
	 */
	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finish();
		} else if (menuButton == v) {
			// At most 10 watches: at 10 or more a toast is shown instead of opening the bind
			// screen.
			if(app.getUserManager().getWatchList() != null && app.getUserManager().getWatchList().size() >= 10) {
				ToastUtil.show(this,getString(R.string.max_watch_num_prompt_msg),0);
			} else {
				startActivity(new Intent(this, BindNewActivity.class));
			}
		} else if (unbindButton == v) {
			
			// The group's last member deletes the whole group (sub_action 220) and keeps its
			// serial in pendingSn; anyone else starts with a contact sync whose replies continue
			// the chain in onServerResponse.
			if(getBralalorApp().getUserManager().isLastMember(watch)){
				DialogUtil.createAlertDialog(this,
						getText(R.string.clean_group).toString(),
						getText(R.string.clean_group_alert).toString(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The first listener is bound to the cancel label and does
								// nothing, so the dialog just closes.
								return;
							}
						}, getText(R.string.cancel).toString(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showUnbindProgress();
								// The serial of the delete request is kept for reply matching; -1
								// is treated as an immediate failure.
								pendingSn = requestDeleteGroup(watch.getGid());
								if (pendingSn == -1) {
									ToastUtil.show(WatchManagerActivity.this, getString(R.string.unbind_failed),
											0);
								}
							}
						}, getText(R.string.confirm).toString()).show();
			}else{
				DialogUtil.createAlertDialog(this, "提示", "确认和手表解除绑定？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						}, getText(R.string.cancel).toString(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showUnbindProgress();
								// The overlay goes up before the sync request, so back stays
								// blocked for the whole chain until a reply branch calls
								// hideUnbindProgress.
								requestContactSync();
							}
						}, getText(R.string.confirm).toString()).show();
			}
		} else if (shutdownItem == v) {
			

			// Basic models lacking feature T29 get a plain confirm that shuts down at once; all
			// others choose a power-on delay from the picker.
			boolean reboot = watch.isBasicModel() && !app.hasFeature(watch,false,"T29");
			
			if (reboot) {
				DialogUtil.createConfirmDialog(this,
						getString(R.string.setting_watch_power), "确定关机吗？关机后只能通过长按手表下键，或者给手表充电开机。",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						}, getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendShutdownWithDelay(0);
								// The 30012 reply reads powerOnDelay and shutdownLabel, so they
								// are reset here to match an immediate shutdown, which makes the
								// reply store power-on time "0".
								shutdownLabel = "关机";
								powerOnDelay = 0;
							}
						}, getText(R.string.confirm).toString()).show();
			} else {
				showShutdownPicker();
			}

		} else if (ringVibrateItem == v) {
			// Each sub-screen row records a count event under ButtonClick before opening its
			// activity.
			MiStatInterface.recordCountEvent("ButtonClick", "点击声音震动");
			startActivity(new Intent(this, VolumeActivity.class));
		} else if (alarmItem == v) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击手表闹钟");
			startActivity(new Intent(this, AlarmClockActivity.class));
		} else if (silenceItem == v) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击上课防打扰");
			startActivity(new Intent(this, SilenceVolumeActivity.class));
		} else if (sleepItem == v) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击休眠时段");
			startActivity(new Intent(this, SleepTimeActivity.class));
		} else if (operationModeItem == v) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击手表模式");
			startActivity(new Intent(this, OperationMode.class));
		} else if (autoAnswerItem == v) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击自动接听设置");
			startActivity(new Intent(this, DeviceAutoAnswerActivity.class));
		} else if (findWatchItem == v) {
			DialogUtil.createConfirmDialog(this, getString(R.string.find_watch),
					getString(R.string.find_watch_prompt_msg), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}, getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends sub_action 158 with Key 1; a successful reply for 158 needs no
							// further handling.
							requestStatusRefresh();
						}
					}, getText(R.string.confirm).toString()).show();
		} else if (wifiItem == v) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击连接wifi");
			startActivity(new Intent(this, WatchWifiActivity.class));
		}else if(guideControlLayout==v){
			// Dismisses the guide once and persists the flag, so onWindowFocusChanged hides it on
			// later launches.
			if(firstRunFlag==0){
				guideLayout.setVisibility(View.GONE);
				guideControlLayout.setVisibility(View.GONE);
				firstRunFlag=1;
				app.setIntValue("first_in_new_watch", firstRunFlag);
			}
		}else if (autoReceiveButton == v) {
			// Toggles from the cached value: "0" sends "1", and any other value, including the
			// default "1", sends "0"; switch and cache change only when the 60032 reply succeeds.
			String auto_answer_on = app.getStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_auto_receive", "1");
			if (auto_answer_on.equals("0")) {
				MiStatInterface.recordCountEvent("ButtonClick", "手表电话自动接听开启");
				sendAutoAnswerSwitch("1");
			} else {
				MiStatInterface.recordCountEvent("ButtonClick", "手表电话自动接听关闭");
				sendAutoAnswerSwitch("0");
			}

		} else if (whiteListButton == v) {
			// Only administrators may change the white list; others get a toast and nothing is
			// sent.
			if (!app.isAdmin()) {
				ToastUtil.show(this, "需要管理员权限", 1);
				return;
			}
			// Same default as initViews, so an unset value toggles from what the switch shows; the
			// switch itself changes only where onServerResponse reads white_list_on from a reply.
			String white_list_on = app.getStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_white_list", watch.isNewModel() ? "1" : "0");
			if (white_list_on.equals("0")) {
				MiStatInterface.recordCountEvent("ButtonClick", "手表通话白名单开启");
				sendWhiteListSwitch("1");
			} else {
				MiStatInterface.recordCountEvent("ButtonClick", "手表通话白名单关闭");
				sendWhiteListSwitch("0");
			}

		} 
	}

	/**
	 * Builds a CID 60031 message carrying the new auto_answer value, the target eid and gid, and
	 * the SMS tag "<sn,myEid,E501>". On code 1 the 60032 branch reads the value back from this
	 * request's payload, not the reply. Nothing is sent without a net service.
	 */
	private void sendAutoAnswerSwitch(String state) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject jsonpl = new JSONObject();
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		jsonpl.put("auto_answer", state);
		jsonpl.put("TEID", app.getUserManager().getCurrentWatch().getEid());
		jsonpl.put("settype", "true");
		jsonpl.put("TGID", app.getUserManager().getCurrentWatch().getGid());

		StringBuffer sms = new StringBuffer();
		sms.append("<"
				+ sn
				+ ","
				+ getBralalorApp().getUserManager().getMyEid()
				+ ",E501>");
		jsonpl.put("SMS", sms.toString());
		request.setMessage(MessageUtil.createMessage(60031, sn,
				app.getSessionId(), jsonpl));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(request);
		}
	}

	/**
	 * 向服务器请求白名单总开关的状态
	 */
	private void requestWhiteListState() {
		// Only white_list_on is queried; the value is applied where onServerResponse reads
		// white_list_on.
		String eid = app.getUserManager().getCurrentWatch().getEid();
		String[] keys = new String[] { "white_list_on" };
		if (app.getNetService() != null) {
			app.getNetService().queryDeviceSetting(eid, keys[0], this);
		}
	}

	/**
	 * 发送通话白名单配置
	 */
	private void sendWhiteListSwitch(String whitelistOn) {
		// Writes "0" or "1" under white_list_on for this watch and group; skipped without a net
		// service.
		String eid = app.getUserManager().getCurrentWatch().getEid();
		String gid = app.getUserManager().getCurrentWatch().getGid();
		String key = "white_list_on";
		if (app.getNetService() != null) {
			app.getNetService().setDeviceSetting(eid, gid, key, whitelistOn, this);
		}
	}

	/**
	 * These four keys are the ones the 60052 branch reads back and caches before refreshing the
	 * labels.
	 */
	private void requestSettingsState() {
		String eid = app.getUserManager().getCurrentWatch().getEid();
		String[] keys = { "SilenceList",
				"operation_mode_value", "SleepList",
				"auto_answer" };
		if (app.getNetService() != null) {
			app.getNetService().queryDeviceSettings(eid, keys, this);
		}
	}

	/**
	 * 查看设备信息
	 */
	private void requestDeviceInfo(){
		// Asks the watch for device info (sub_action 507) with a 2 * 60 * 1000 = 120000 ms
		// timeout; the 30012 branch passes a successful 507 payload to applyWatchStatus and
		// suppresses error toasts for 507.
		int sn = -1;
		NetRequest request = new NetRequest();
		request.setListener(this);
		request.setTimeout(2 * 60 * 1000);
		JSONObject jsonpl = new JSONObject();
		jsonpl.put("sub_action", 507);
		String eids[] = {
				watch.getEid()
		};
		sn = Long.valueOf(TimeUtil.getSn()).intValue();
		StringBuffer sms = new StringBuffer();
		sms.append("<"
				+ sn
				+ ","
				+ getBralalorApp().getUserManager().getMyEid()
				+ ",E507,"
				+ ">");
		jsonpl.put("SMS", "" + sms.toString());
		request.setMessage(MessageUtil.createDeviceMessage(30011, sn,
				app.getSessionId(), null, eids, jsonpl));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(request);
		}
	}

	/**
	 * Sends the group message that ends the unbind chain: CID 20061 with sub_action 202, Type 2,
	 * the group, the leaving eid and the display name, plus an SMS tag from buildSmsTag. Its 20062
	 * reply is where the group and watch are removed locally.
	 */
	private int showAd(String eid,String gid,String nickName) {
		groupList = app.getUserManager().getGroupList();
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject json = new JSONObject();
		json.put("GID", gid);
		json.put("EID", eid);
		// Type goes out as the string "2", matching operation 2 in the SMS tag.
		json.put("Type", Integer.valueOf(2).toString());
		json.put("timestamp", TimeUtil.getTimestamp());
		json.put("NickName", nickName);
		json.put("sub_action", 202);
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		json.put("SMS",
				buildSmsTag(2, sn, eid, gid, TimeUtil.getTimestamp()));
		request.setMessage(MessageUtil.createRequest(20061,
				sn, getBralalorApp().getSessionId(), (Object) json));
		if (getBralalorApp().getNetService() != null) {
			getBralalorApp().getNetService().sendRequest(request);
		}
		return sn;
	}
	
	/**
	 * Used when the user is the group's last member: CID 20061 with sub_action 220 for the whole
	 * group. Returns the serial even when no net service is present and nothing was sent.
	 */
	final int requestDeleteGroup(String gid) {
		groupList = app.getUserManager().getGroupList();

		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject json = new JSONObject();
		json.put("GID", gid);
		json.put("sub_action", 220);
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		request.setMessage(MessageUtil.createRequest(20061,
				sn, getBralalorApp().getSessionId(), (Object) json));
		if (getBralalorApp().getNetService() != null) {
			getBralalorApp().getNetService().sendRequest(request);
		}
		return sn;
	}
	
	/**
	 * Shares sendWatchSetting with shutdown; here the Key carries 1.
	 */
	final void requestStatusRefresh() {
		sendWatchSetting("sub_action", 158,
				1);
	}

	/**
	 * Minutes is 0 for an immediate shutdown, or the picker's hours times 60.
	 */
	private void sendShutdownWithDelay(int minutes) {
		sendWatchSetting("sub_action", 154,
				minutes);
	}
	/**
	 * 
	 * @param kType
	 *            pl中的key
	 * @param kState
	 *            要设置的指令
	 * @param minutes
	 *            关机的分钟数
	 */
	private void sendWatchSetting(String kType, int kState, int minutes) {
		// sendShutdownWithDelay(180) yields payload {sub_action: 154, Key: "180"} and SMS tag
		// "<sn,myEid,E154,180>", sent as CID 30011 to this watch's eid; the 30012 branch handles
		// the reply.
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject jsonpl = new JSONObject();
		jsonpl.put(kType, kState);
		jsonpl.put("Key", Integer.valueOf(minutes).toString());

		String eids[] = {
				watch.getEid()
		};
		StringBuffer sms = new StringBuffer();
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		sms.append("<"
				+ sn
				+ ","
				+ getBralalorApp().getUserManager().getMyEid()
				+ ",E"
				+ Integer.toString(kState)
				+ ","
				+ Integer.toString(minutes)
				+ ">");
		jsonpl.put("SMS", sms.toString());
		LogUtil.debug("Sms = "+sms.toString());
		request.setMessage(MessageUtil.createDeviceMessage(30011, sn,
				app.getSessionId(), null, eids, jsonpl));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(request);
		}
	}
	
	/**
	 * @param watchStatus
	 *            2为关机
	 */
	private void sendWatchStatus(String gid, int subAction, String eid, int watchStatus, String time) { // 发送设备状态
		// Announces a status change to the group as CID 30031; after a successful shutdown it is
		// called with sub_action 400, status 2 and the first 12 characters of the timestamp.
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject jsonpl = new JSONObject();
		jsonpl.put("sub_action", subAction);
		jsonpl.put("Eid", eid);
		jsonpl.put("watch_status", Integer.toString(watchStatus));
		jsonpl.put("timestamp", time);
		request.setMessage(MessageUtil.createGroupMessage(30031,
				Long.valueOf(TimeUtil.getSn()).intValue(), getBralalorApp().getSessionId(),
				null, gid, jsonpl));
		if (getBralalorApp().getNetService() != null) {
			getBralalorApp().getNetService().sendRequest(request);
		}
	}
	/**
	 * CID and return code come from the reply, but several branches apply the request's payload
	 * instead, because on success the values that were sent are the ones to keep.
	 */
	@Override
	public void onServerResponse(JSONObject request, JSONObject response) {
		// Every reply is expected to carry an Integer CID.
		int cid = (Integer) response.get("CID");
		int code = MessageUtil.getRetCode(response);
		switch (cid) {

		// CID 40112: on code 1 the first PL element becomes the Key of a group message sent
		// through sendGroupKey.
		case 40112: {
			if (code == 1) {
				sendGroupKey(request, ((JSONArray) response.get("PL")).get(0).toString());
			}
			// When no watches remain only a log line is written; nothing else changes here.
			if(app.getUserManager().getWatchList().size() <= 0) {
				app.writeLog("WATCHMANAGER " + "CID_E2C_DOWN self remove group 2");
			}
		}
		break;
		// CID 20062, the reply to showAd and requestDeleteGroup: codes 1 and -1 both count as
		// done. The group named in the request is dropped from groupList and ContactManager, the
		// watch leaves the watch list, and the first remaining watch becomes current.
		case 20062:
			if (code == 1
					|| code == -1) {
				groupList = app.getUserManager().getGroupList();
				JSONObject plBody = MessageUtil
						.getPl(request);
				String gpid = (String) plBody
						.get("GID");
				JSONArray euidList = (JSONArray) plBody
						.get("EIDList");
				if (groupList != null && groupList.size() > 0) {
					// Breaks right after removing the match, since continuing a for-each loop over
					// a list that was just changed would fail.
					for (GroupBean gb : groupList) {
						if (gpid.equals(gb.getGid())) {
							groupList.remove(gb);
							ContactManager.getInstance(getApplicationContext()).removeGroup(gpid);
							app.getUserManager().getWatchList().remove(watch);
							if(app.getUserManager().getWatchList().size()>0){
								app.getUserManager().setCurrentWatch((Watch) app.getUserManager().getWatchList().get(0));
							}
							break;
						}
					}
				}
				// With watches left the activity closes and broadcasts action.unbind.resetwatch;
				// with none left only a log line is written and the overlay is hidden below.
				if(app.getUserManager().getWatchList().size() > 0) {
					this.finish();
					sendBroadcast(new Intent("action.unbind.resetwatch"));
				} else {
					app.writeLog("WATCHMANAGER " + "CID_REMOVE_EID_FROM_GROUP_RESP self remove group");
				}
			} else {
				// -201 and -202 show the network-error toast; any other failure shows the
				// unbind-failed toast.
				if (code == -201
						|| code == -202) {
					ToastUtil.show(this, getString(R.string.phone_network_error_prompt), 0);
				} else {
					ToastUtil.show(
							this,
							getString(R.string.unbind_failed),
							0);
				}
			}
			hideUnbindProgress();
			break;
		// CID 30012, the reply to sendWatchSetting and requestDeviceInfo; when the reply has no
		// PL, the sub_action is taken from the request payload.
		case 30012: {
			JSONObject jsonpl = (JSONObject) response.get("PL");

			JSONObject jsonRe = (JSONObject) request.get("PL");
			int resCode = MessageUtil.getRetCode(jsonpl);

			// A -204 inside PL is replaced by the reply's top-level code.
			if (resCode == -204) {
				resCode = MessageUtil.getRetCode(response);
			}

			if (jsonpl == null) {
				// Without PL, device-info (507) replies are ignored; others branch on the
				// top-level code: -12, -201 and -160 get their own toasts, -202 is silent, 0 is
				// success, and any other negative except -200 shows a generic failure.
				if (507 != ((Integer) jsonRe
						.get("sub_action")).intValue()) {
					int resCode2 = MessageUtil.getRetCode(response);
					if (resCode2 == -12) {
						ToastUtil.show(this, getText(R.string.set_error3).toString(),
								0);
					}else if(resCode2==-201){
						ToastUtil.show( this, getText(R.string.phone_network_error_prompt).toString(), 0);
					}else if (resCode2 == -202) {

					} else if (resCode2 == 0) {
						
						// Shutdown succeeded: the row is disabled, the watch is marked shut down
						// and the time is recorded; the same steps repeat below for a reply that
						// has PL.
						if (154 == ((Integer) jsonRe
								.get("sub_action")).intValue()) {
							((TextView) findViewById(R.id.tv_watch_shutdown)).setTextColor(getResources()
								.getColor(R.color.txt_grey));
							shutdownItem.setClickable(false);
							watch.setShutdown(true);
							if(app.shutdownTimeMap!=null){
								app.shutdownTimeMap.put(watch.getEid(),System.currentTimeMillis());
							}
							// With a delay, power-on time is now plus powerOnDelay minutes: 180
							// minutes adds 180 * 60 * 1000 = 10,800,000 ms, formatted as
							// yyyyMMddHHmmssSSS, then set on the server and in the local cache.
							// Without a delay both are set to "0".
							if (powerOnDelay != 0) {
								ToastUtil.show(this, getString(R.string.has_shutdown_and_power_on) + this.shutdownLabel, 0);
								if(app.getNetService()!=null){
									Date now = new Date();
									SimpleDateFormat powerSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
									String poweronTime = powerSdf.format(new Date(now.getTime() + powerOnDelay * 60 * 1000));
									app.getNetService().setDeviceSetting(watch.getEid(), watch.getGid(), "device_power_on_time", poweronTime, this);
									app.setStringValue(watch.getEid()+"device_power_on_time", poweronTime);
								}
							} else {
								ToastUtil.show(this, getString(R.string.has_shutdown), 0);
								app.setStringValue(watch.getEid()+"device_power_on_time", "0");
								app.getNetService().setDeviceSetting(watch.getEid(), watch.getGid(), "device_power_on_time", "0", this);
							}
							// The broadcast reaches this activity's own receiver as well as
							// others, then sendWatchStatus tells the group the watch is off
							// (status 2).
							Intent watchStatus = new Intent("action.receive.watch.state.change");
							watchStatus.putExtra("watch_id", app.getUserManager().getCurrentWatch().getEid());
							watchStatus.putExtra("watch_status", 2);
							watchStatus.putExtra("timestamp", TimeUtil.getTimestamp().substring(0, 12));
							sendBroadcast(watchStatus);
							sendWatchStatus(app.getUserManager().getCurrentWatch().getGid(), 400, app.getUserManager().getCurrentWatch().getEid(), 2,
									TimeUtil.getTimestamp().substring(0, 12));
						}
					} else if (resCode2 == -160) {
						ToastUtil.show(
								this,
								getText(R.string.set_error7).toString(),
								0);
					} else if (resCode2 != -160
							&& resCode2 < 0
							&& resCode2 != -200) {

						ToastUtil.show(
								this,
								getText(R.string.find_or_shutdown_watch_failed)
										.toString(), 0);
					}
				}

			} else if (resCode != 1 && resCode != 0) {
				// A PL code other than 0 or 1 shows a generic error when negative, except for
				// sub_action 507.
				if (resCode < 0 && 507 != ((Integer) jsonRe.get("sub_action")).intValue()) {
					ToastUtil.show(this, getText(R.string.set_error).toString(), 0);
				}
			} else {
				// Code 0 or 1 in PL: the sub_action comes from the reply payload; 154 repeats the
				// shutdown steps, 158 and 159 need nothing, and 507 updates the Wi-Fi state.
				int subAction = ((Integer) jsonpl
						.get("sub_action")).intValue();
				if (154 == subAction) {
					((TextView) findViewById(R.id.tv_watch_shutdown)).setTextColor(getResources()
							.getColor(R.color.txt_grey));
					shutdownItem.setClickable(false);
					watch.setShutdown(true);
					if(app.shutdownTimeMap!=null){
						app.shutdownTimeMap.put(watch.getEid(),System.currentTimeMillis());
					}
					if (powerOnDelay != 0) {
						ToastUtil.show(this, getString(R.string.has_shutdown_and_power_on) + this.shutdownLabel, 0);
						if(app.getNetService()!=null){
							Date now = new Date();
							SimpleDateFormat powerSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
							String poweronTime = powerSdf.format(new Date(now.getTime() + powerOnDelay * 60 * 1000));
							app.getNetService().setDeviceSetting(watch.getEid(), watch.getGid(), "device_power_on_time", poweronTime, this);
							app.setStringValue(watch.getEid()+"device_power_on_time", poweronTime);
						}
					} else {
						ToastUtil.show(this, getString(R.string.has_shutdown), 0);
						app.setStringValue(watch.getEid()+"device_power_on_time", "0");
						app.getNetService().setDeviceSetting(watch.getEid(), watch.getGid(), "device_power_on_time", "0", this);
					}
					Intent watchStatus = new Intent("action.receive.watch.state.change");
					watchStatus.putExtra("watch_id", app.getUserManager().getCurrentWatch().getEid());
					watchStatus.putExtra("watch_status", 2);
					watchStatus.putExtra("timestamp", TimeUtil.getTimestamp().substring(0, 12));
					sendBroadcast(watchStatus);
					sendWatchStatus(app.getUserManager().getCurrentWatch().getGid(), 400, app.getUserManager().getCurrentWatch().getEid(), 2,
							TimeUtil.getTimestamp().substring(0, 12));
				} else if (158 == subAction
						|| 159 == subAction) {

				} else if (507 ==subAction) {

					applyWatchStatus(jsonpl);
				}

			}
		}
		break;
		// CID 60022, the reply to a setting query such as the 60021 phone-white-list request:
		// applies auto_answer and white_list_on to cache and switches, then handles
		// phone_white_list for the unbind chain.
		case 60022:
			if (code == 1) {
				JSONObject plBody = (JSONObject) response.get("PL");
				String auto_answer_on = (String) plBody.get("auto_answer");
				if (auto_answer_on != null) {
					if (auto_answer_on.equals("1")) {
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_auto_receive", "1");
						autoReceiveButton.setBackgroundResource(R.drawable.switch_on);
					} else if (auto_answer_on.equals("0")) {
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_auto_receive", "0");
						autoReceiveButton.setBackgroundResource(R.drawable.switch_off);
					}
				}

				String white_list_on = (String) plBody.get("white_list_on");
				if (white_list_on != null) {
					if (white_list_on.equals("0")) { // 关闭白名单
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_white_list", "0");
						whiteListButton.setBackgroundResource(R.drawable.switch_off);
					} else if (white_list_on.equals("1")) { // 开启白名单
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_white_list", "1");
						whiteListButton.setBackgroundResource(R.drawable.switch_on);
					}
				}
				
				String contactPhones =  (String) plBody.get("phone_white_list");
				// A non-empty phone_white_list continues the unbind from here, and so does an empty
				// reply to the pending query. The user's own entry is removed and the list
				// re-uploaded, then the departure is announced through showAd under the relation
				// name when one resolves.
				if(contactPhones!=null && contactPhones.length()>0){
					whiteList = MessageUtil.parseContacts(contactPhones);
					String adName = getBralalorApp().getUserManager().getNickName(watch.getEid());
					if (whiteList != null && whiteList.size() > 0) {
						Contact myItem = null;
						for (Contact c : whiteList) {
							// Stops at the first entry with the user's eid; an entry without
							// contactId is neither removed nor used for the name.
							if (c.userEid != null && c.userEid.equals(app.getUserManager().getMyEid())) {
								if (c.contactId != null) {
									myItem = c;
									adName = getRelationText(c);
								}
								break;
							}
						}
						if (myItem != null) {
							whiteList.remove(myItem);
							uploadWhiteList();
						}
					}

					showAd(app.getUserManager().getMyEid(), groupId, adName);
					// The raw list is cached under eid + device_contact after showAd has been
					// sent.
					app.setStringValue(watch.getEid()+"device_contact", contactPhones);
				} else if (pendingSn == ((Integer) response.get("SN")).intValue()) {
					showAd(app.getUserManager().getMyEid(), groupId, getBralalorApp().getUserManager().getNickName(watch.getEid()));
				}
			} else {
				// A failed reply stops the unbind only if it matches pendingSn; other failures are
				// ignored.
				if (pendingSn == ((Integer) response.get("SN")).intValue()) {
					ToastUtil.show(this, getString(R.string.unbind_failed),
							0);
					hideUnbindProgress();
				}
			}
			break;
		// CID 60032, the reply to a set request: on code 1 the values in the request payload are
		// applied, since the reply only confirms them.
		case 60032:
			if (code == 1){
				JSONObject plBody = (JSONObject) request.get("PL");
				String auto_answer_on = (String) plBody.get("auto_answer");
				if (auto_answer_on != null) {
					if (auto_answer_on.equals("1")) {
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_auto_receive", "1");
						autoReceiveButton.setBackgroundResource(R.drawable.switch_on);
					} else if (auto_answer_on.equals("0")) {
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_auto_receive", "0");
						autoReceiveButton.setBackgroundResource(R.drawable.switch_off);
					}
				}

				String white_list_on = (String) plBody.get("white_list_on");
				if (white_list_on != null) {
					if (white_list_on.equals("0")) { // 关闭白名单
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_white_list", "0");
						whiteListButton.setBackgroundResource(R.drawable.switch_off);
					} else if (white_list_on.equals("1")) { // 开启白名单
						app.setStringValue(app.getUserManager().getCurrentWatch().getEid() + "watch_white_list", "1");
						whiteListButton.setBackgroundResource(R.drawable.switch_on);
					}
				}

			} else if (code == -200) {
				// -200 is reported as a timeout, -201 and -202 as network errors, -12 as a setting
				// error; any other failure shows nothing.
				ToastUtil.show(this, getString(R.string.phone_set_timeout),
						0);
			} else if (code == -201
					|| code == -202) {
				ToastUtil.show(this, getString(R.string.phone_network_error_prompt),
						0);
			} else if (code == -12) {
				ToastUtil.show(this, getString(R.string.set_error),
						0);
			}
			break;
		case 60052:
			// 查询手表设置的返回结果
			if (code == 1) {
				// Each key is applied only if present, and empty operation-mode or auto-answer
				// values are skipped so the cached value survives.
				JSONObject jsonpl = (JSONObject) response.get("PL");
				if (jsonpl.containsKey("SilenceList")) {
					String silence_list = (String) jsonpl.get("SilenceList");
					// Silence and sleep lists are persisted through the net service rather than
					// the key-value store.
					app.getNetService().saveSilenceList(watch.getEid(), silence_list);
				}
				if (jsonpl.containsKey("operation_mode_value")) {
					String mode = (String) jsonpl.get("operation_mode_value");

					if (mode != null && mode.length() > 0) {
						// Stored as an int so refreshSettingStates can switch on it.
						app.setIntValue(watch.getEid() + "operation_mode_value", Integer.parseInt(mode));
					}
				}
				if (jsonpl.containsKey("SleepList")) {
					String sleep_list = (String) jsonpl.get("SleepList");

					app.getNetService().saveSleepList(watch.getEid(), sleep_list);
				}
				if (jsonpl.containsKey("auto_answer")) {
					String value = (String) jsonpl.get("auto_answer");
					if (value != null && value.length() > 0) {
						app.setStringValue(watch.getEid() + "watch_auto_receive", value);
					}
				}

				refreshSettingStates();

			}
			break;
		// CID 70142, the reply to requestWatchContacts for non-basic watches: the user's own
		// contact is removed with requestRemoveContact, its relation name is used, and showAd
		// continues the chain. -13 also continues with the nickname, while -201, -202 or any other
		// failure ends the unbind with a toast.
		case 70142:
			if (code == 1) {
				String contacts = ((JSONArray) (((JSONObject) response.get("PL")).get("sync_array")))
						.toString();
				whiteList = MessageUtil.parseContacts(contacts);
				String adName = getBralalorApp().getUserManager().getNickName(watch.getEid());
				if (whiteList != null && whiteList.size() > 0) {
					for (Contact c : whiteList) {
						if (c.userEid != null && c.userEid.equals(app.getUserManager().getMyEid())) {
							if (c.contactId != null) {
								requestRemoveContact(watch.getEid(), watch.getGid(), c.contactId);
								adName = getRelationText(c);
							}
							// Stops at the first entry with the user's eid, even when that entry
							// has no contactId.
							break;
						}
					}
				}
				showAd(app.getUserManager().getMyEid(), groupId, adName);
				app.setStringValue(watch.getEid()+"device_contact", contacts);
			} else if (code == -201
					|| code == -202) {
					ToastUtil.show(this, getString(R.string.unbind_failed),
							0);
					hideUnbindProgress();
			} else  if (code == -13) {
				String adName = getBralalorApp().getUserManager().getNickName(watch.getEid());
				showAd(app.getUserManager().getMyEid(), groupId, adName);
			} else {
				ToastUtil.show(this, getString(R.string.unbind_failed),
						0);
				hideUnbindProgress();
			}

			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while an unbind is in progress.
		if(!unbinding) {
			super.onBackPressed();
		}
	}
	/**
	 * Sets the flag and shows the waiting layer on every call, but configures and shows the dialog
	 * only when it is not already showing, so repeated calls do not stack dialogs.
	 */
	final void showUnbindProgress() {
		layerWaiting.setVisibility(View.VISIBLE);
		unbinding = true;
		if (!progressDialog.isShowing()) {
			progressDialog.setCancelableOnBack(false);
			progressDialog.setOutsideCancelable(false);
			progressDialog.setContent(1, getString(R.string.unbinding));
			progressDialog.show();
		}

	}

	/**
	 * Clears the flag first so back works again, then closes the dialog and hides the layer.
	 */
	private void hideUnbindProgress() {
		unbinding = false;
		progressDialog.dismiss();
		layerWaiting.setVisibility(View.GONE);
	}

	/**
	 * Clones the first value of the request's PL, which must be a JSONObject, so the original
	 * payload stays unchanged; it then sets sub_action 202, puts the given string as Key, adds a
	 * fresh SMS tag and sends the result to groupId as CID 30031. A PL without entries sends
	 * nothing.
	 */
	private void sendGroupKey(JSONObject request, String sub_action) {
		NetRequest request2 = new NetRequest();
		request2.setListener(this);
		JSONObject pl = (JSONObject) request.get("PL"); // request中pl的值，类型为JSONObject
		Iterator<Map.Entry<String, Object>> reqIt = pl.entrySet().iterator();

		JSONObject output = null;
		if (reqIt.hasNext()) {
			Map.Entry<String, Object> newEntry = reqIt.next();
			output = (JSONObject) ((JSONObject) newEntry.getValue()).clone();
		}
		if (output != null) {
			output.put("sub_action", 202);
			output.put("Key", sub_action);

			int sn = Long.valueOf(TimeUtil.getSn()).intValue();
			output.put("SMS", buildSmsTag(2, sn,
					getBralalorApp().getUserManager().getMyEid(), groupId, TimeUtil.getTimestamp()));
			request2.setMessage(MessageUtil.createGroupMessage(30031, sn,
					getBralalorApp().getSessionId(), null, groupId, output));
			if (getBralalorApp().getNetService() != null) {
				getBralalorApp().getNetService().sendRequest(request2);
			}
		}
	}
	
	/**
	 * Format is <sn,myEid,G202,operation@gid@timestamp>, with myEid the signed-in user's eid: sn
	 * 12345, operation 2, gid G1 and timestamp T give "<12345,myEid,G202,2@G1@T>".
	 */
	private String buildSmsTag(int operation, int sn, String eid, String gid,
			String timestamp) {
		return "<"
				+ Integer.valueOf(sn).toString()
				+ ","
				+ getBralalorApp().getUserManager().getMyEid()
				+ ",G202,"
				+ Integer.valueOf(operation).toString()
				+ "@" + gid
				+ "@" + timestamp + ">";
	}
	
	@Override
	public void onDialogCancel() {
		
	}

	/**
	 * 定时关机的时间选择器
	 */
	private void showShutdownPicker() {
		// Builds a full-width dialog anchored to the bottom, holding a picker whose choice sets
		// powerOnDelay and shutdownLabel; confirm sends the shutdown with that delay and cancel
		// only closes.
		final Dialog dialog = new Dialog(this, R.style.Theme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.xiaomi_dialog_shutdown, null);
		shutdownPicker = ((CustomerPickerView) view.findViewById(R.id.pick_shutdown_time));
		shutdownPicker.setMarginAlphaValue(3.8f, "H");

		View shutdownPickerView = view.findViewById(R.id.shutdown_picker_view);
		// Screen width and the picker background's minimum height position the mask below.
		int w = ScreenUtil.getInstance(getApplicationContext()).getScreenWidth();
		int h = shutdownPickerView.getBackground().getMinimumHeight();

		Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button confirmButton = (Button) view.findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A positive delay is sent as is; zero or less sends an immediate shutdown.
				if (powerOnDelay > 0) {
					sendShutdownWithDelay(powerOnDelay);
				} else {
					sendShutdownWithDelay(0);
				}
				dialog.dismiss();
			}
		});

		View iv_mask_1 = view.findViewById(R.id.iv_mask_1);
		// Places the mask just left of the horizontal center and one eleventh of the background
		// height down: on a 1080-pixel screen x = 540 - 40 = 500.
		iv_mask_1.setTranslationX(w * 5 / 10 - 40);
		iv_mask_1.setTranslationY(h / 11);

		// Entry 0 is the plain shutdown, followed by 12 entries for 1 to 12 hours before power-on.
		ArrayList<String> timerList = new ArrayList<String>();
		timerList.add("关机");
		for (int i = 1; i <= 12; i++) {
			String label = i + "小时后开机";
			timerList.add(label);
		}

		shutdownPicker.setData(timerList);
		shutdownPicker.setOnSelectListener(new CustomerPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				if ("关机".equals(text)) {
					powerOnDelay = 0;
					shutdownLabel = text;
				} else {
					shutdownLabel = text;
					// Drops the five characters after the number, then converts hours to minutes:
					// the entry for 3 hours parses to 3 and becomes 180.
					powerOnDelay = Integer.parseInt(text.substring(0, text.length() - 5));
					powerOnDelay = powerOnDelay * 60;
				}
			}
		});

		// The first entry is selected by default, so the delay and label are reset to match it.
		powerOnDelay = 0;
		shutdownLabel = "关机";
		shutdownPicker.setSelected(0);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度

		// Window attributes are applied before the content is set and the dialog is shown.
		dialog.onWindowAttributesChanged(lp);
		dialog.setContentView(view);

		// 显示对话框
		dialog.show();

	}
	

	/**
	 * Basic models fetch the phone white list and keep its serial in pendingSn for the 60022
	 * check; other models fetch contacts, whose 70142 reply needs no serial.
	 */
	final void requestContactSync() {
		if (watch.isBasicModel()) {
			pendingSn = requestPhoneWhiteList();
		} else {
			requestWatchContacts();
		}
	}

	/**
	 * 查询手表的通话白名单
	 */
	private int requestPhoneWhiteList() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject map = new JSONObject();
		map.put("EID", watch.getEid());
		map.put("Key", "phone_white_list");
		// This serial is the timestamp narrowed to int rather than TimeUtil.getSn; the 60022 reply
		// must echo it for the pendingSn match.
		int sn = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		request.setMessage(MessageUtil.createRequest(60021, sn,
				app.getSessionId(), (Object) map));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(request);
		}
		return sn;
	}

	private int requestWatchContacts() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject map = new JSONObject();
		map.put("EID", watch.getEid());
		// Requests the watch's contact list as CID 70141; the 70142 branch parses the reply's
		// sync_array.
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		request.setMessage(MessageUtil.createRequest(70141, sn,
				app.getSessionId(), (Object) map));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(request);
		}
		return sn;
	}

	/**
	 * Deletes one contact by id (optype 2, sub_action 205) as CID 70131 for the given watch and
	 * group.
	 */
	private int requestRemoveContact(String eid, String gid, String cid) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject pl = new JSONObject();
		pl.put("GID", gid);
		pl.put("EID", eid);
		pl.put("id", cid);
		pl.put("optype", 2);
		pl.put("sub_action", 205);
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		request.setMessage(MessageUtil.createRequest(70131, sn,
				app.getSessionId(), (Object) pl));
		getBralalorApp().getNetService().sendRequest(request);

		return sn;
	}

	

	/**
	 * Maps relation codes 0 to 23 to their string resources; any other code falls back to the
	 * contact's name, and yields null when the name is null too.
	 */
	private String getRelationText(Contact adContact) {
		String adName = null;
		if (adContact.relation == 0) {
			adName = app.getText(R.string.relation_0).toString();
		} else if (adContact.relation == 1) {
			adName = app.getText(R.string.relation_1).toString();
		} else if (adContact.relation == 2) {
			adName = app.getText(R.string.relation_2).toString();
		} else if (adContact.relation == 3) {
			adName = app.getText(R.string.relation_3).toString();
		} else if (adContact.relation == 4) {
			adName = app.getText(R.string.relation_4).toString();
		} else if (adContact.relation == 5) {
			adName = app.getText(R.string.relation_5).toString();
		} else if (adContact.relation == 6) {
			adName = app.getText(R.string.relation_6).toString();
		} else if (adContact.relation == 7) {
			adName = app.getText(R.string.relation_7).toString();
		} else if (adContact.relation == 8) {
			adName = app.getText(R.string.relation_8).toString();
		} else if (adContact.relation == 9) {
			adName = app.getText(R.string.relation_9).toString();
		} else if (adContact.relation == 10) {
			adName = app.getText(R.string.relation_10).toString();
		} else if (adContact.relation == 11) {
			adName = app.getText(R.string.relation_11).toString();
		} else if (adContact.relation == 12) {
			adName = app.getText(R.string.relation_12).toString();
		} else if (adContact.relation == 13) {
			adName = app.getText(R.string.relation_13).toString();
		} else if (adContact.relation == 14) {
			adName = app.getText(R.string.relation_14).toString();
		} else if (adContact.relation == 15) {
			adName = app.getText(R.string.relation_15).toString();
		} else if (adContact.relation == 16) {
			adName = app.getText(R.string.relation_16).toString();
		} else if (adContact.relation == 17) {
			adName = app.getText(R.string.relation_17).toString();
		} else if (adContact.relation == 18) {
			adName = app.getText(R.string.relation_18).toString();
		} else if (adContact.relation == 19) {
			adName = app.getText(R.string.relation_19).toString();
		} else if (adContact.relation == 20) {
			adName = app.getText(R.string.relation_20).toString();
		} else if (adContact.relation == 21) {
			adName = app.getText(R.string.relation_21).toString();
		} else if (adContact.relation == 22) {
			adName = app.getText(R.string.relation_22).toString();
		} else if (adContact.relation == 23) {
			adName = app.getText(R.string.relation_23).toString();
		} else {
			if (adContact.name != null) {
				adName = adContact.name;
			}
		}
		
		return adName;
	}


	/**
	 * Rebuilds whiteListJson from whiteList and writes it under phone_white_list. number,
	 * contact_weight, attri (the relation) and timeStampId are always written; sub_number only
	 * when non-empty, and ring, user_eid, user_gid and name only when non-null. An empty list
	 * uploads []. Returns the serial from setDeviceSetting, or -1 without a net service.
	 */
	int uploadWhiteList() {
		int sn = -1;
		if (whiteList.size() >= 0) {
			whiteListJson.clear();
			JSONObject json;
			for (int i = 0; i < whiteList.size(); i++) {
				json = new JSONObject();
				json.put("number", whiteList.get(i).number);
				if ((whiteList.get(i).subNumber != null)
						&& (whiteList.get(i).subNumber.length() > 0)) {
					json.put("sub_number", whiteList.get(i).subNumber);
				}
				if (whiteList.get(i).ring != null) {
					json.put("ring", whiteList.get(i).ring);
				}
				if (whiteList.get(i).userEid != null) {
					json.put("user_eid", whiteList.get(i).userEid);
				}
				if (whiteList.get(i).userGid != null) {
					json.put("user_gid", whiteList.get(i).userGid);
				}
				if (whiteList.get(i).name != null) {
					json.put("name", whiteList.get(i).name);
				}
				json.put("contact_weight",
						whiteList.get(i).contactWeight);
				json.put("attri", whiteList.get(i).relation);
				json.put("timeStampId",
						whiteList.get(i).timeStampId);

				whiteListJson.add(json);
			}

		}

		if (app.getNetService() != null) {
			sn = app.getNetService().setDeviceSetting(watch.getEid(), watch.getGid(),
					"phone_white_list",
					whiteListJson.toString(), this);
		}
		return sn;
	}

	// status 中的 4 位表示手表已连接 wifi
	private void applyWatchStatus(JSONObject plBody) {
		// Status 5 (binary 101) has the 4 bit set and marks Wi-Fi connected with the reply's ssid;
		// status 3 (binary 011) clears it and blanks the SSID.
		int status = (Integer) plBody.get("status");
		if ((status & 4) == 4) {
			watch.setWifiConnected(true);
			watch.setWifiSsid((String) plBody.get("ssid"));
		} else {
			watch.setWifiConnected(false);
			watch.setWifiSsid("");
		}
		// Updates the label at once instead of waiting for the next onResume.
		refreshWifiState();
	}

}
