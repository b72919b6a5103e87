package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.CallLogActivity;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.SelecterCallBackNumber;
import com.evdevan.xun.activitys.SetDeviceNumberActivity;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.welderex.wear.DialogClickListener2;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class TelephoneCall extends NormalActivity implements View.OnClickListener,
		LoadingDialog.LoadingListener, ResponseListener {

	private ArrayList<PhoneNumber> contacts;
	private ArrayList<HashMap<String, Object>> contactMaps;

	private ImageView headImage;
	private TextView nicknameView;
	private TextView locationView;

	private View backButton;
	private ImageButton menuButton;
	private ImageButton callBabyButton;
	private TextView babyNumberView;
	ImageButton listenButton;
	ImageButton callBackButton;

	WatchData watch;
	BralalorApp app;

	private String babyNumber;

	private TextView callHelpView;
	private TextView callBackHelpView;

	private BroadcastReceiver signalReceiver;
	ImageView signalView;

	private String watchName = "";
	private String location = "";
	private String signalLevel = "null";
	private String signalTime = "null";

	String callBackNumber;
	private String callBackAttri;
	private TextView autoCallBackView;
	private TextView familyMemberView;
	private int callBackState = 0;

	private RelativeLayout guideControl;
	private FrameLayout guideGroup;

	private int guideShown;
	private final String stopAction = "com.bralalor.com.callback.stop";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone_call);

		location = getIntent().getStringExtra("location");

		app = ((BralalorApp) getApplication());
		watch = ((BralalorApp) getApplication()).getCurUser().getFocusWatch();
		signalReceiver = new SignalReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 统计打电话页的进入事件
		if (app.getCurUser().getFocusWatch() != null) {
			StringBuilder normalInputpagr = new StringBuilder("打电话页");
			if (app.getCurUser().getFocusWatch().isDevice102()) {
				normalInputpagr.append("_102");
			} else {
				normalInputpagr.append("_105");
			}

			MiStatInterface.recordCountEvent("inputpage",
					normalInputpagr.toString());
		}

		// The focus watch is read again on every resume, so the page follows the watch currently
		// selected.
		watch = ((BralalorApp) getApplication()).getCurUser().getFocusWatch();
		watchName = watch.getNickname();

		refreshCallState();
		refreshCallBackState();
		initViews();
		// The handler must exist before sendSignalQuery below, which posts a delayed message to
		// it.
		initTimeoutHandler();
		// getLastSignalLevel returns "null" when there is no entry for the watch, so the query
		// branch runs both when digits are present and when nothing is known. Only an entry with
		// no digits takes the else branch.
		if (!getLastSignalLevel().equals("")) {
			sendSignalQuery(503);
			updateSignalLevel();

		} else {
			// 信号信息中没有数字时显示0格
			updateSignalLevel();
			signalView.setBackgroundResource(R.drawable.signal_0);
			// The "<time>_5" value is stored after updateSignalLevel has already run, so it first
			// takes effect on the next resume.
			String newsiginalInfo = TimeUtil.getTimeStampLocal().toString() + "_5";
			app.setStringValue(watch.getEid() + "signal_level", newsiginalInfo);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.cloud.bridge.signal.change");
		intentFilter.addAction(stopAction);
		// Registered in onResume and unregistered in onPause, so each visible period holds exactly
		// one registration.
		registerReceiver(signalReceiver, intentFilter);

	}

	private void refreshCallState() {
		if (watch.isDevice102()) {
			requestWhiteList();
		} else {
			sendSyncRequest();
		}
	}

	private int sendSyncRequest() {
		NetRequest ret = new NetRequest();
		ret.setListener(this);

		JSONObject params = new JSONObject();
		params.put("EID", watch.getEid());

		// The long timestamp is narrowed to an int, keeping its low 32 bits, and used as the
		// message sequence number.
		int cureen = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		ret.setRequest(MessageUtil.buildMessage(70141, cureen, app.getToken(), (Object) params));

		if (app.getNetService() != null) {
			app.getNetService().sendRequest(ret);
		}
		return cureen;
	}

	private void refreshCallBackState() {
		// The list is reused and cleared, so entries from the previous resume do not pile up.
		if (contactMaps == null) {
			contactMaps = new ArrayList<HashMap<String, Object>>();
		} else {
			contactMaps.clear();
		}
		loadContacts();
		callBackNumber = app.getStringValue(watch.getEid() + "call_back_number",
				"**********");
		boolean isContains = false;
		// Each entry holds only one of number and subNumber (see loadContacts), so checking
		// subNumber first picks whichever one is set.
		for (HashMap<String, Object> map : contactMaps) {
			PhoneNumber contact = (PhoneNumber) map.get("numberObject");

			String number;
			if (contact.subNumber != null) {
				number = contact.subNumber;
			} else {
				number = contact.number;
			}
			if (callBackNumber.equals(number)) {
				isContains = true;
				app.setStringValue(watch.getEid()
						+ "call_back_attri",
						(String) map.get("memberName"));
			}
		}
		// When the saved call-back number matches no current contact, number and attribute are
		// both reset to the "**********" placeholder, which showNumberPicker treats as "nothing
		// chosen".
		if (!isContains) {
			app.setStringValue(watch.getEid()
					+ "call_back_number",
					"**********");
			app.setStringValue(watch.getEid()
					+ "call_back_attri",
					"**********");
		}

	}

	private void sendSignalQuery(int subAction) {
		NetRequest ret = new NetRequest();
		ret.setListener(this);

		JSONObject params = new JSONObject();
		params.put("sub_action", subAction);// 获取信号
		params.put("Key", "signal_level");

		String[] to_List = { watch.getEid() };
		StringBuffer sb = new StringBuffer();
		int cureen = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		sb.append("<" + cureen + "," + app.getCurUser().getEid() + ",E"
				+ subAction + ",>");
		params.put("SMS", sb.toString());

		ret.setRequest(MessageUtil.createRequest(30011, cureen, app.getToken(), null, to_List,
				params));

		if (app.getNetService() != null) {
			app.getNetService().sendRequest(ret);
		}

		// Message 1 fires after 6000 ms, whether or not a reply arrives.
		Message message = timeoutHandler.obtainMessage(1);
		timeoutHandler.sendMessageDelayed(message, 6000);// 表示延时6秒进行任务的执行

	}

	private void parseSignalLevel(String signalLevelSplit) {

		if (!TextUtils.isEmpty(signalLevelSplit)) {
			if (signalLevelSplit.equals("null")) {
				return;
			}
			signalView.setVisibility(TextView.GONE);

			String[] info = signalLevelSplit.split("_");
			if (info.length == 1) {
				signalLevel = info[0];
			} else if (info.length == 2) {
				signalTime = info[0];
				signalLevel = info[1];
			}
		}
	}

	final void applySignalIcon() {
		// Levels fall into steps of 6: below 6 is signal_1, 6 to 11 is signal_2, 12 to 17 is
		// signal_3, 18 to 23 is signal_4, and 24 or more is signal_5. For example, the fallback
		// level 10 shows signal_2. signalLevel must hold only digits here, or parseInt throws.
		int level = Integer.parseInt(signalLevel);
		if (level < 6) {
			signalView.setBackgroundResource(R.drawable.signal_1);
		} else if (level >= 6 && level < 12) {
			signalView.setBackgroundResource(R.drawable.signal_2);
		} else if (level >= 12 && level < 18) {
			signalView.setBackgroundResource(R.drawable.signal_3);
		} else if (level >= 18 && level < 24) {
			signalView.setBackgroundResource(R.drawable.signal_4);
		} else if (level >= 24) {
			signalView.setBackgroundResource(R.drawable.signal_5);
		}
	}

	// 初始化控件
	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
		menuButton.setBackgroundResource(R.drawable.btn_call_log_selector);
		if (!watch.isDevice102()) {
			menuButton.setVisibility(View.VISIBLE);
		}
		menuButton.setOnClickListener(this);

		TextView titleV = (TextView) findViewById(R.id.tv_title);
		titleV.setText(getText(R.string.call_phone));

		nicknameView = (TextView) findViewById(R.id.nickname);
		locationView = (TextView) findViewById(R.id.tv_location);

		nicknameView.setText(watchName);
		locationView.setText(location);

		backButton.setOnClickListener(this);

		callBabyButton = (ImageButton) findViewById(R.id.call_baby);
		callBabyButton.setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.iv_head);
		ImageUtil.setMaskImage(headImage, R.drawable.head_1,
				app.getHeadDrawable(getResources(),
						watch.getHeadPath(), watch.getEid(),
						R.drawable.default_head));
		babyNumber = watch.getCellNum();
		babyNumberView = (TextView) findViewById(R.id.baby_number);
		babyNumberView.setText(getText(R.string.baby_number).toString() + babyNumber);

		callHelpView = (TextView) findViewById(R.id.tv_call_help);
		callHelpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		callHelpView.setOnClickListener(this);

		callBackHelpView = (TextView) findViewById(R.id.tv_call_back_help);
		callBackHelpView.setOnClickListener(this);
		callBackHelpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		signalView = (ImageView) findViewById(R.id.img_signal);

		guideControl = (RelativeLayout) findViewById(R.id.guide_control);
		guideControl.setOnClickListener(this);
		guideGroup = (FrameLayout) findViewById(R.id.guideGroup);
		// With a default of 1, the guide shows only when "first_in_call" was stored as 0.
		// Dismissing it stores 1.
		guideShown = app.getIntValue("first_in_call", 1);

		familyMemberView = (TextView) findViewById(R.id.family_member_view);
		familyMemberView.setClickable(true);
		familyMemberView.setOnClickListener(this);
		callBackNumber = app.getStringValue(watch.getEid() + "call_back_number",
				"**********");
		callBackAttri = app.getStringValue(watch.getEid() + "call_back_attri",
				"**********");
		familyMemberView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// 呼叫的状态
		callBackState = app.getIntValue(app.getCurUser().getFocusWatch().getEid()
				+ "call_back_state", 0);
		Log.e("xxxx", "resume callBackState = " + callBackState);
		callBackButton = (ImageButton) findViewById(R.id.call_back_btn);
		callBackButton.setOnClickListener(this);
		// 0 means idle. Any other value means a call-back is in progress, so the button animates
		// and ignores taps.
		if (callBackState == 0) {
			callBackButton.setBackgroundResource(R.drawable.btn_call_back_selecter);
			callBackButton.setClickable(true);
		} else {
			callBackButton
					.setBackgroundResource(R.drawable.animation_call_back_ing);
			AnimationDrawable animationDrawable = (AnimationDrawable) callBackButton
					.getBackground();
			animationDrawable.start();
			callBackButton.setClickable(false);
		}

		autoCallBackView = (TextView) findViewById(R.id.auto_call_back_number);
		autoCallBackView.setVisibility(View.GONE);
		autoCallBackView.setOnClickListener(this);
		autoCallBackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		if (app.isMeAdmin(watch)) {
			autoCallBackView.setText("挂机自动回拨号码设置");
		} else {
			autoCallBackView.setText("挂机自动回拨号码查看");
		}

		listenButton = (ImageButton) findViewById(R.id.listen_btn);
		listenButton.setOnClickListener(this);

		// 监听的状态
		int listenState = app.getIntValue(app.getCurUser().getFocusWatch().getEid()
				+ "listen_state", 0);
		Log.e("xxxx", "resume listenstate = " + listenState);
		if (listenState == 0) {
			listenButton.setBackgroundResource(R.drawable.btn_listen_selecter);
			listenButton.setClickable(true);
		} else {
			listenButton
					.setBackgroundResource(R.drawable.animation_call_back_ing);
			AnimationDrawable animationDrawable = (AnimationDrawable) listenButton
					.getBackground();
			animationDrawable.start();
			listenButton.setClickable(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Screen position and measured sizes are only reliable once the window has focus. The
		// guide is placed to the left of the menu button and just below it.
		if (guideShown == 0) {
			guideGroup.setVisibility(View.VISIBLE);
			int[] location = new int[2];
			menuButton.getLocationOnScreen(location);
			int x = location[0] - guideGroup.getMeasuredWidth();
			int y = location[1] + menuButton.getMeasuredHeight();
			guideGroup.setX(x);
			guideGroup.setY(y);
		} else {
			guideControl.setVisibility(View.GONE);
			guideGroup.setVisibility(View.GONE);
		}
	}

	private void sendCallRequest(String phoneNumber, int type) {
		NetRequest ret = new NetRequest();
		ret.setListener(this);
		// The call request waits up to 20000 ms.
		ret.setTimeout(20000);

		JSONObject params = new JSONObject();
		String[] to_List = new String[1];
		to_List[0] = app.getCurUser().getFocusWatch().getEid();
		String timestamp = TimeUtil.getTimeStampLocal();

		params.put("sub_action", 303);
		params.put("phone_num", phoneNumber);
		params.put("EID", to_List[0]);
		params.put("timestamp", timestamp);
		params.put("type", type);

		ret.setRequest(MessageUtil.createRequest(30011,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(), app.getToken(),
				null, to_List, params));

		if (app.getNetService() != null) {
			app.getNetService().sendRequest(ret);
			// Type 1 is call-back and type 2 is listen. The per-watch state flag is persisted, so
			// the button stays animated and disabled across resumes until the 30012 reply resets
			// it to 0. The flag is set only when a net service exists to send the request.
			if (type == 1) {
				app.setIntValue(app.getCurUser().getFocusWatch().getEid()
						+ "call_back_state", 1);
				callBackButton
						.setBackgroundResource(R.drawable.animation_call_back_ing);
				AnimationDrawable animationDrawable = (AnimationDrawable) callBackButton
						.getBackground();
				animationDrawable.start();
				callBackButton.setClickable(false);
			} else {
				app.setIntValue(app.getCurUser().getFocusWatch().getEid()
						+ "listen_state", 1);
				listenButton
						.setBackgroundResource(R.drawable.animation_call_back_ing);
				AnimationDrawable animationDrawable = (AnimationDrawable) listenButton
						.getBackground();
				animationDrawable.start();
				listenButton.setClickable(false);
			}

		}

	}

	@Override
	public void onLoadingCancel() {

	}

	private void fillContactMap(HashMap<String, Object> item, PhoneNumber contact) {
		// Relations 0 to 23 map to fixed names, and several share head icons. Any other value
		// counts as custom: memberName is set only when customName is non-null, so it can be
		// absent.
		if (contact.attri == 0) {
			item.put("memberName", app.getText(R.string.relation_0));
			item.put("imgHead", R.drawable.relation_0);
		} else if (contact.attri == 1) {
			item.put("memberName", app.getText(R.string.relation_1));
			item.put("imgHead", R.drawable.relation_1);
		} else if (contact.attri == 2) {
			item.put("memberName", app.getText(R.string.relation_2));
			item.put("imgHead", R.drawable.relation_2);
		} else if (contact.attri == 3) {
			item.put("memberName", app.getText(R.string.relation_3));
			item.put("imgHead", R.drawable.relation_3);
		} else if (contact.attri == 4) {
			item.put("memberName", app.getText(R.string.relation_4));
			item.put("imgHead", R.drawable.relation_4);
		} else if (contact.attri == 5) {
			item.put("memberName", app.getText(R.string.relation_5));
			item.put("imgHead", R.drawable.relation_5);
		} else if (contact.attri == 6) {
			item.put("memberName", app.getText(R.string.relation_6));
			item.put("imgHead", R.drawable.relation_4);
		} else if (contact.attri == 7) {
			item.put("memberName", app.getText(R.string.relation_7));
			item.put("imgHead", R.drawable.relation_5);
		} else if (contact.attri == 8) {
			item.put("memberName", app.getText(R.string.relation_8));
			item.put("imgHead", R.drawable.relation_6);
		} else if (contact.attri == 9) {
			item.put("memberName", app.getText(R.string.relation_9));
			item.put("imgHead", R.drawable.relation_7);
		} else if (contact.attri == 10) {
			item.put("memberName", app.getText(R.string.relation_10));
			item.put("imgHead", R.drawable.relation_6);
		} else if (contact.attri == 11) {
			item.put("memberName", app.getText(R.string.relation_11));
			item.put("imgHead", R.drawable.relation_7);
		} else if (contact.attri == 12) {
			item.put("memberName", app.getText(R.string.relation_12));
			item.put("imgHead", R.drawable.relation_6);
		} else if (contact.attri == 13) {
			item.put("memberName", app.getText(R.string.relation_13));
			item.put("imgHead", R.drawable.relation_7);
		} else if (contact.attri == 14) {
			item.put("memberName", app.getText(R.string.relation_14));
			item.put("imgHead", R.drawable.relation_6);
		} else if (contact.attri == 15) {
			item.put("memberName", app.getText(R.string.relation_15));
			item.put("imgHead", R.drawable.relation_7);
		} else if (contact.attri == 16) {
			item.put("memberName", app.getText(R.string.relation_16));
			item.put("imgHead", R.drawable.relation_6);
		} else if (contact.attri == 17) {
			item.put("memberName", app.getText(R.string.relation_17));
			item.put("imgHead", R.drawable.relation_7);
		} else if (contact.attri == 18) {
			item.put("memberName", app.getText(R.string.relation_18));
			item.put("imgHead", R.drawable.relation_6);
		} else if (contact.attri == 19) {
			item.put("memberName", app.getText(R.string.relation_19));
			item.put("imgHead", R.drawable.relation_7);
		} else if (contact.attri == 20) {
			item.put("memberName", app.getText(R.string.relation_20));
			item.put("imgHead", R.drawable.relation_8);
		} else if (contact.attri == 21) {
			item.put("memberName", app.getText(R.string.relation_21));
			item.put("imgHead", R.drawable.relation_9);
		} else if (contact.attri == 22) {
			item.put("memberName", app.getText(R.string.relation_22));
			item.put("imgHead", R.drawable.relation_8);
		} else if (contact.attri == 23) {
			item.put("memberName", app.getText(R.string.relation_23));
			item.put("imgHead", R.drawable.relation_9);
		} else {
			if (contact.nickname != null) {
				item.put("memberName", contact.nickname);
			}
			item.put("imgHead", R.drawable.relation_custom);
		}

		// When a sub number is set it takes precedence, and the shown number carries the
		// sub-number tag instead of the main tag.
		if (contact.subNumber != null) {
			item.put("phoneNumber", app.getText(R.string.sub_num_tag)
					+ contact.subNumber);
		} else {
			item.put("phoneNumber",
					app.getText(R.string.main_num_tag) + contact.number);
		}

		item.put("numberObject", contact);
	}

	private void addContactMap(PhoneNumber contact) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		fillContactMap(item, contact);
		this.contactMaps.add(item);
	}

	/**
	 * A contact with both a main and a sub number becomes two entries, each holding just one of
	 * them, and a contact with neither is dropped. For example, 3 contacts where one has a sub
	 * number give 4 entries.
	 */
	private void loadContacts() {
		String contactStr = app.getStringValue(app.getCurUser().getFocusWatch().getEid()
				+ "device_contact", null);
		this.contacts = CloudBridgeUtil.parseContactListFromJsonStr(contactStr);

		int count = this.contacts.size();
		for (int i = 0; i < count; i++) {
			PhoneNumber contact = this.contacts.get(i);
			if (contact.number != null) {
				PhoneNumber newContact = new PhoneNumber();
				newContact.number = contact.number;
				newContact.attri = contact.attri;
				newContact.contactType = contact.contactType;
				newContact.nickname = contact.nickname;
				addContactMap(newContact);
			}
			if (contact.subNumber != null) {
				PhoneNumber newContact = new PhoneNumber();
				newContact.subNumber = contact.subNumber;
				newContact.attri = contact.attri;
				newContact.contactType = contact.contactType;
				newContact.nickname = contact.nickname;
				addContactMap(newContact);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finish();
		} else if (view == callBackHelpView) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击手表回拨帮助");
			
			Intent intent = new Intent(TelephoneCall.this,
					HelpWebActivity.class);
			intent.putExtra("help_url", app.getHelpPage(0));
			startActivity(intent);
		} else if (view == callBackButton) {
			showNumberPicker(1);
		} else if (view == familyMemberView) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击打电话页家庭管理\n");
			
			Intent intent = new Intent(TelephoneCall.this,
					FamilyMemberActivity.class);
			intent.putExtra("family_id", watch.getFamilyId());

			startActivity(intent);
		} else if (callBabyButton == view) {
			// When the watch version is null, a tap on the call button does nothing.
			if (watch.getVersion() != null) {
				if (isValidNumber(babyNumber)) {
					// For T25 watches and non-white-list watches, the first tap for each watch
					// shows a notice and sets the flag to "0", so the notice appears only once.
					// The flag defaults to "1".
					if (((app.isControledByVersion(watch, false, "T25")) || !app
							.getCurUser().getFocusWatch().isDevice102())
							&& app
									.getStringValue(app.getCurUser().getFocusWatch().getEid()
											+ "watch_auto_receive_NOTIFY",
											"1").equals("1")) {
						app.setStringValue(app.getCurUser().getFocusWatch().getEid()
								+ "watch_auto_receive_NOTIFY", "0");
						DialogUtil.CustomNormalDialog(this,
								getText(R.string.call_baby_notify).toString(),
								getString(R.string.call_baby_notify_content),
								new NotifyConfirmListener(this), getText(
										R.string.donothing_text).toString()).show();
					} else {
						callBaby();
					}
				} else {
					// LGA0014不需要提示
					if (watch.getVersion() != null
							&& !watch.getVersion().contains("LGA0014")) {
						if (app.isMeAdmin(
								watch)) {
							ToastUtil.show(app, "请设置手表号码");
							Intent intent = new Intent(this,
									SetDeviceNumberActivity.class);
							intent.putExtra("watch_id", app.getCurUser().getFocusWatch().getEid());
							startActivity(intent);
						} else {
							ToastUtil.show(app, "请联系管理员设置手表号码");
						}
					}
				}
			}
		} else if (menuButton == view) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击打电话页通话记录");
			
			Intent intent = new Intent(this, CallLogActivity.class);
			intent.putExtra("watch_id", watch.getEid());
			startActivity(intent);
		} else if (callHelpView == view) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击电话打不通帮助");
			
			Intent intent = new Intent(TelephoneCall.this,
					HelpWebActivity.class);
			intent.putExtra("help_url", app.getHelpPage(1));
			startActivity(intent);
		} else if (guideControl == view) {
			if (guideShown == 0) {
				guideGroup.setVisibility(View.GONE);
				guideControl.setVisibility(View.GONE);
				guideShown = 1;
				app.setIntValue("first_in_call", guideShown);
			}
		} else if (autoCallBackView == view) {
			Intent it = new Intent(TelephoneCall.this,
					AutoCallBackSelectActivity.class);
			startActivity(it);
		} else if (listenButton == view) {
			showNumberPicker(2);
		}
	}

	final void callBaby() {
		if (app.getCurUser().getFocusWatch() != null) {
			StringBuilder normalclickButton = new StringBuilder("点击呼叫宝贝");
			if (app.getCurUser().getFocusWatch().isDevice102()) {
				normalclickButton.append("_102");
			} else {
				normalclickButton.append("_105");
			}

			MiStatInterface.recordCountEvent("ButtonClick",
					normalclickButton.toString());
		}

		app.writeLog("TelephoneCall: App made a phone call to watch(childNumber)");
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + babyNumber);
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * A number is accepted only when it is non-null and 1 to 17 characters long; an 11-digit
	 * number passes, an 18-character one does not.
	 */
	private boolean isValidNumber(String number) {
		return number != null && number.length() < 18
				&& number.length() != 0;
	}

	/**
	 * Every non-digit character is removed, so "t_18" becomes "18" and a value with no digits
	 * becomes "".
	 */
	private String getLastSignalLevel() {
		String signalInfo = app.getStringValue(
				watch.getEid() + "signal_level", null);
		if (signalInfo != null) {
			// 去掉其它字符
			String signalLevel_split = Pattern.compile("[^0-9]")
					.matcher(signalInfo).replaceAll("");
			if (signalLevel_split.equals("")) {
				signalLevel_split = "";
			}

			return signalLevel_split;
		} else {
			return "null";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This is the pair of the registration in onResume. Unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(signalReceiver);
	}

	private void requestWhiteList() {
		NetRequest ret = new NetRequest();
		ret.setListener(this);

		JSONObject params = new JSONObject();
		params.put("EID", watch.getEid());
		params.put("Key", "phone_white_list");
		int cureen = Long.valueOf(TimeUtil.getTimeStampLocal()).intValue();
		ret.setRequest(MessageUtil.buildMessage(60021, cureen, app.getToken(), (Object) params));

		if (app.getNetService() != null)
			app.getNetService().sendRequest(ret);
	}

	private void updateSignalLevel() {
		parseSignalLevel(app.getStringValue(watch.getEid() + "signal_level", "null"));

		// signalTime stays "null" unless a two-part "time_level" value has been parsed, so a bare
		// level with no time is always replaced by 10. These fields keep their values across
		// calls, so a time parsed earlier still applies to a later bare level.
		if (signalTime.equals("null")) {
			signalLevel = "10";
			applySignalIcon();
		}

		if (!signalTime.equals("null")) {
			// Characters 4 to 11 of the stored and current time strings are compared as integers.
			// The reading counts as stale, and is shown as level 10, when the current slice is
			// smaller or more than 1 ahead; for example, a stored 12345678 against a current
			// 12345680 differs by 2.
			String time_signalLevel = signalTime.substring(4, 12);
			String cur_time = TimeUtil.getTimeStampLocal().toString()
					.substring(4, 12);

			int a = Integer.parseInt(time_signalLevel);
			int b = Integer.parseInt(cur_time);
			if (b < a || b - a > 1) {
				signalLevel = "10";
				applySignalIcon();
			} else {
				applySignalIcon();
			}
		}
	}

	Handler timeoutHandler = null;

	private void initTimeoutHandler() {
		timeoutHandler = new TimeoutHandler(this);
	}

	@Override
	public void onResponse(JSONObject request, JSONObject ret) {
		int requestCmd = MessageUtil.getCid(ret);
		int rc = MessageUtil.getRc(ret);
		switch (requestCmd) {
		// The raw sync_array text is cached as this watch's contact list.
		case 70142:
			if (rc == 1) {
				JSONArray array = (JSONArray) ((JSONObject) ret.get("PL"))
						.get("sync_array");
				String contactsStr = array.toString();
				contacts = CloudBridgeUtil.parseContactListFromJsonStr(contactsStr);
				app.setStringValue(watch.getEid()
						+ "device_contact", contactsStr);
			}
			break;

		case 30012: {
			// sub_action, EID and type are read from the request we sent, not from the reply.
			// Signal queries (sub_action 503) also arrive as 30012 but are skipped by the 303
			// check.
			JSONObject body = (JSONObject) request.get("PL");
			if (body != null) {
				int sub_action = (Integer) body.get("sub_action");
				// The EID comes from the request, so the state reset below applies to the watch
				// the call was sent to, even if the focus watch has changed since.
				String watch_id = (String) body.get("EID");
				if (sub_action == 303) {
					int type = (Integer) body.get("type");
					if (type == 1) {
						int RC = 0;
						// A PL in the reply carries the watch's own result. Without PL, the
						// top-level RC is a delivery or server error such as -160 or -200.
						JSONObject data = (JSONObject) ret.get("PL");
						if (data != null) {
							RC = (Integer) data.get("RC");
							if (RC == 1) {
								ToastUtil.show(this,
										"回拨请求成功,手表马上就会打电话");
							} else if (RC == -1) {
								ToastUtil.show(this,
										"回拨请求被拒绝，手表暂时不适合打电话");
							} else {
								ToastUtil.show(this, "回拨请求超时");
							}
						} else {
							RC = (Integer) ret.get("RC");
							if (RC == -160) {
								ToastUtil.show(this, "手表不在线");
							} else if (-200 == RC) {
								ToastUtil.show(this, "回拨请求超时");
							} else if (RC == -201 || RC == -202) {
								ToastUtil.showToastWithDuration(this,
										getString(R.string.phone_network_error_prompt), 0);
							} else {
								ToastUtil.show(this, "回拨请求失败");
							}
						}
						Log.e("xxxx", "type 1 Rc = " + RC);
						// This clears the per-watch flag set in sendCallRequest. The broadcast
						// lets a resumed page stop the animation and re-enable the button.
						app.setIntValue(watch_id
								+ "call_back_state", 0);
						Intent callStop = new Intent(stopAction);
						callStop.putExtra("which", "callback");
						sendBroadcast(callStop);
					} else if (type == 2) {
						int RC = 0;
						JSONObject data = (JSONObject) ret.get("PL");
						if (data != null) {
							RC = (Integer) data.get("RC");
							if (RC == 1) {
								ToastUtil.show(this,
										"监听请求成功,手表马上就会打电话");
							} else if (RC == -1) {
								ToastUtil.show(this,
										"监听请求被拒绝，手表暂时不适合打电话");
							} else {
								ToastUtil.show(this, "监听请求超时");
							}
						} else {
							RC = (Integer) ret.get("RC");
							if (RC == -160) {
								ToastUtil.show(this, "手表不在线");
							} else if (-200 == RC) {
								ToastUtil.show(this, "监听请求超时");
							} else if (RC == -201 || RC == -202) {
								ToastUtil.showToastWithDuration(this,
										getString(R.string.phone_network_error_prompt), 0);
							} else {
								ToastUtil.show(this, "监听请求失败");
							}
						}
						Log.e("xxxx", "type 2 Rc = " + RC);
						app.setIntValue(watch_id + "listen_state",
								0);
						Intent callStop = new Intent(stopAction);
						callStop.putExtra("which", "listen");
						sendBroadcast(callStop);
					}

				}
			}

			break;
		}
		case 60022: {
			// The cached contacts are replaced only when the white list is non-empty. The signal
			// level only updates the fields here; the icon is not reapplied.
			if (rc == 1) {
				JSONObject body = (JSONObject) ret.get("PL");
				String json = (String) body.get("phone_white_list");
				if (json != null && json.length() > 0) {
					contacts = CloudBridgeUtil.parseContactListFromJsonStr(json);
					app.setStringValue(watch.getEid()
							+ "device_contact", CloudBridgeUtil.genContactListJsonStr(contacts));
				}

				String newSignalLevel = (String) body.get("signal_level");
				if (newSignalLevel != null && newSignalLevel.length() > 0) {
					parseSignalLevel(newSignalLevel);
				}
			}
			break;
		}
		default:
			break;
		}

	}

	private void showNumberPicker(final int type) {
		callBackNumber = app.getStringValue(watch.getEid() + "call_back_number",
				"**********");
		callBackAttri = app.getStringValue(watch.getEid() + "call_back_attri",
				"**********");
		String tips = "<font color=\"#a3a3a3\">" + getString(R.string.send_monitor_number_tips) + "</font>";
		String title = getString(R.string.listen_tel_title);
		if (type == 2) {
			tips = "<font color=\"#a3a3a3\">" + getString(R.string.send_monitor_number_tips) + "</font>";
			title = getString(R.string.listen_tel_title);
			
		} else if (type == 1) {
			tips = "<font color=\"#a3a3a3\">" + getString(R.string.send_callback_number_tips) + "</font>";
			title = getString(R.string.call_back_tel_title);
		}
		String number;
		// The placeholder or an empty value shows the choose-number hint instead of "attribute
		// number".
		if (callBackNumber != null && callBackNumber.length() > 0
				&& !callBackNumber.equals("**********")) {
			number = callBackAttri + " " + callBackNumber;
		} else {
			number = getString(R.string.choose_number_hint);
		}
		
		DialogUtil.createInputDialog(TelephoneCall.this, title,
				Html.fromHtml(tips), new PickNumberListener(this, type), number, new PickCancelListener(this), getText(
				R.string.cancel).toString(), new PickConfirmListener(this, type), getText(R.string.confirm).toString(), getResources().getDrawable(R.drawable.btn_pick_contact_selector), new PickChoiceListener(this, type)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request codes 1 and 2 match the picker types, so the picker reopens for the same action.
		case 1:
			showNumberPicker(1);
			break;
		case 2:
			showNumberPicker(2);
			break;
		default:
			break;
		}
	}

	/** A watch's signal changed (it is shown again); a call back or listen request ended (its button is free again). */
	static class SignalReceiver extends BroadcastReceiver {
		private final TelephoneCall activity;

		SignalReceiver(TelephoneCall activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action.cloud.bridge.signal.change".equals(intent.getAction())) {
				activity.updateSignalLevel();
			} else if ("callback".equals(intent.getStringExtra("which"))) {
				activity.callBackButton.setBackgroundResource(R.drawable.btn_call_back_selecter);
				activity.callBackButton.setClickable(true);
			} else if ("listen".equals(intent.getStringExtra("which"))) {
				activity.listenButton.setBackgroundResource(R.drawable.btn_listen_selecter);
				activity.listenButton.setClickable(true);
			}
		}
	}

	/** Message 1: the signal query had its time; the level known now is shown. */
	static class TimeoutHandler extends Handler {
		private final TelephoneCall activity;

		TimeoutHandler(TelephoneCall activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				activity.updateSignalLevel();
			}
		}
	}

	static class NotifyConfirmListener implements DialogClickListener2 {
		private final TelephoneCall activity;

		NotifyConfirmListener(TelephoneCall activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.callBaby();
		}
	}

	/** The number (or its pick button) opens the choice of the watch's contacts; the answer reopens the dialog. */
	static class PickNumberListener implements DialogUtil.InputCallback {
		private final TelephoneCall activity;
		private final int type;

		PickNumberListener(TelephoneCall activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onInput(View view, String text) {
			activity.startActivityForResult(new Intent(activity, SelecterCallBackNumber.class), type);
		}
	}

	static class PickChoiceListener extends PickNumberListener {
		PickChoiceListener(TelephoneCall activity, int type) {
			super(activity, type);
		}
	}

	static class PickCancelListener implements DialogUtil.InputCallback {
		PickCancelListener(TelephoneCall activity) {
		}

		@Override
		public void onInput(View view, String text) {
		}
	}

	/** A chosen number is asked of the watch (type 1 call back, 2 listen). */
	static class PickConfirmListener implements DialogUtil.InputCallback {
		private final TelephoneCall activity;
		private final int type;

		PickConfirmListener(TelephoneCall activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onInput(View view, String text) {
			if (text != null && text.length() > 0 && !text.equals(activity.getString(R.string.choose_number_hint))) {
				activity.sendCallRequest(activity.callBackNumber, type);
			} else {
				ToastUtil.show(activity, "号码不能为空");
			}
		}
	}
}
