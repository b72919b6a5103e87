/*
 * Shows one watch's profile and lets the user change its nickname, sex, birthday, height, weight
 * and head image, or unbind it, sending each change to the server. The watch is the app's focus
 * watch, read into member on each resume and drawn by bindViews, which also uses isMeAdmin to
 * decide which rows stay editable. Every edit changes member in place and then sends a request
 * whose listener is this activity, and onResponse branches on the reply's command id to store
 * member, restore the stored copy, rebind the views or close the screen. The head image passes
 * through pick or capture, crop, downsizing, an MD5-named file and a Base64 upload before its key
 * is saved.
 */
package com.bralalor.client.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.DeviceQrActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.SetDeviceNumberActivity;
import com.welderex.wear.ScreenUtil;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BitmapUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.HashUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.views.CustomerPickerView;
import com.evdevan.xun.views.PickerView;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.FamilyDbManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as its own click listener for the rows and buttons, as the loading dialog's listener, and
 * as the ResponseListener for each NetRequest it builds, so server replies to this screen's
 * requests come back through onResponse and are told apart there by command id.
 */
public class MemberDetailActivity extends NormalActivity implements
		View.OnClickListener, LoadingDialog.LoadingListener,ResponseListener {
	/**
	 * The watch being shown. It is replaced by the app's focus watch in onResume and by the
	 * refresh receiver, and edits change it in place before the server answers, so a failed save
	 * has to be undone with revertWatchData.
	 */
	WatchData member;
	/**
	 * Group id of member, refreshed in onResume; the unbind, sync and head-key requests target
	 * this group.
	 */
	String groupId;
	private EditText markNameInput, heightInput, weightInput;
	private CustomerPickerView yearPicker, monthPicker, heightPicker;
	CustomerPickerView dayPicker;
	private TextView yearLabel, monthLabel, dayLabel, sexView,
			birthdayView, phoneView;
	TextView usernameView, heightView, weightView;
	private Button unbindButton;
	Button sexCancelButton, birthdayCancelButton, birthdayConfirmButton,
			heightCancelButton, heightConfirmButton, weightCancelButton,
			weightConfirmButton, headCancelButton, nicknameCancelButton,
			nicknameConfirmButton;
	private View usernameLine, sexLine, birthdayLine, heightLine, weightLine,
			qrCodeLine, phoneLine;
	View nicknameLayer, headLayer, sexLayer, birthdayLayer,
			heightLayer, weightLayer, headCameraOption, headAlbumOption,
			sexFemaleOption, sexMaleOption, groupActionView;
	private ImageView usernameIcon, headImageView;
	private RelativeLayout headLayout;
	private ImageButton backButton;
	/**
	 * Working birthday parts as zero-padded strings. They start at these defaults, are overwritten
	 * from member's eight-character yyyymmdd birthday in bindViews, are changed by the picker
	 * listeners, and are joined back into yyyymmdd only when a confirm passes its checks.
	 */
	String birthYear = "2012", birthMonth = "12", birthDay = "12";
	/**
	 * heightText and weightText hold the picker's current string selection until a dialog confirm
	 * parses it; memberId is the eid sent as EID in field updates.
	 */
	String heightText, weightText, memberId;
	LayoutInflater inflater;

	/**
	 * Kept on the activity because the camera and crop results arrive later in onActivityResult,
	 * which has to find the same files again.
	 */
	private File cameraFile = null, cropFile = null;
	private LoadingDialog loadingDialog;
	/**
	 * Registered in onResume and unregistered in onPause and onDestroy; each registration creates
	 * a fresh receiver object.
	 */
	private BroadcastReceiver refreshReceiver = null;
	/**
	 * Sequence id of the last head image upload; onResponse compares it with a 40112 reply's SN to
	 * tell the head upload apart from other replies with that command.
	 */
	private int headRequestId;
	private ArrayList<FamilyData> groupList;
	/**
	 * Set by sendMemberField. Once true, 10262 replies no longer overwrite member, so fetched data
	 * cannot undo an edit just made; it is not cleared anywhere in this class, so the rule holds
	 * for the rest of the activity's life.
	 */
	private boolean updatePending = false;
	/**
	 * Bytes of the last cropped head image, kept after saveCroppedHead hands them to
	 * uploadHeadImage.
	 */
	byte[] headImageBytes = null;

	/**
	 * Binds only the head view and the loading dialog here; the rest of the screen is bound in
	 * onResume, which runs after onCreate and is where member is read from the focus watch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		memberId = getIntent().getStringExtra("eid");
		// Only a non-empty eid replaces the focus watch; with no extra the watch already in focus
		// is shown. The result of queryWatchDataByEid is set without a null check.
		if (null != memberId && memberId.length() > 0) {
			// 将传递过来的手表设置为当前手表对象
			getMyApp().setFocusWatch(getMyApp().getCurUser()
					.queryWatchDataByEid(memberId));
		}

		headImageView = (ImageView) this.findViewById(R.id.iv_head);

		// postDelayed runs DelayedInitTask on the main thread 500 ms later; the task reads
		// memberId when it runs, so it uses the value onResume has set from the focus watch if
		// onResume has run by then.
		headImageView.postDelayed(new DelayedInitTask(this), 500);

		// The dialog is shown while a head image uploads and is closed by the 10252 branch or a
		// failed head upload in onResponse.
		this.loadingDialog = new LoadingDialog(this,
				R.style.Theme_DataSheet, this);
		loadingDialog.initView();
	}

	/**
	 * Asks the server for the watch's data with command 10261 and the EID, the envelope being
	 * built by the app's createRequest. With a null network service nothing is sent and no reply
	 * arrives, so the screen keeps the locally stored values.
	 */
	private void requestMemberInfo(String memberId) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject payload = new JSONObject();
		payload.put("EID", memberId);
		request.setRequest(getMyApp().createRequest(
				10261, payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	/**
	 * Listens for the refresh-all-groups action. onResume calls this and onPause unregisters, so
	 * registrations do not pile up as long as that pairing holds.
	 */
	void registerRefreshReceiver() {
		this.refreshReceiver = new RefreshGroupsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refresh.allgroups");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Sends command 20031 with GID and AdminEid through MessageUtil with the user's token and
	 * returns the sid it used; onResponse shows a toast for a 20032 reply with result 1.
	 */
	private int resetGroupAdmin(String memberId, String groupId) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject payload = new JSONObject();
		payload.put("GID", groupId);
		payload.put("AdminEid", memberId);
		// The sid is TimeUtil.now() narrowed to int, which keeps only its low 32 bits, and serves
		// as the message's sequence number.
		int sid = Long.valueOf(TimeUtil.now()).intValue();
		request.setRequest(MessageUtil.createRequest(20031,
				sid, getMyApp().getToken(), payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
		return sid;
	}

	/**
	 * Fills the three pickers of the inline birthday layer, used by showEditPanel(4) and after a
	 * rejected layer confirm. Years run 2000 to 2015, months 01 to 12 and days a fixed 01 to 31,
	 * and each selected index comes from the working strings: the defaults "2012", "12", "12"
	 * select indexes 12, 11 and 11. These pickers write back through the Select listeners, which
	 * do not rebuild the day list.
	 */
	@SuppressLint("UseValueOf")
	final void initBirthdayPickers() {
		yearPicker = (CustomerPickerView) this.findViewById(R.id.year_pv);
		yearPicker.setMarginAlphaValue(3.8f, "H");
		monthPicker = (CustomerPickerView) this.findViewById(R.id.month_pv);
		monthPicker.setMarginAlphaValue(3.8f, "H");
		dayPicker = (CustomerPickerView) this.findViewById(R.id.day_pv);
		dayPicker.setMarginAlphaValue(3.8f, "H");

		View pickerView = this.findViewById(R.id.birthday_picker_view);

		int width = (int) ScreenUtil.init(getApplicationContext()).screenWidth;
		int height = pickerView.getBackground().getMinimumHeight();

		yearLabel = (TextView) this.findViewById(R.id.tv_year_pv);
		// The unit labels sit at 3/10, 6/10 and 9/10 of the screen width and are lowered by half
		// the picker background's minimum height less 17; on a 1080-pixel-wide screen the left
		// paddings are 324, 648 and 972.
		yearLabel.setPadding(3 * width / 10, height / 2 - 17, 0, 0);
		yearLabel.setTextColor(0xFFDF5600);

		monthLabel = (TextView) this.findViewById(R.id.tv_month_pv);
		monthLabel.setPadding(6 * width / 10, height / 2 - 17, 0, 0);
		monthLabel.setTextColor(0xFFDF5600);

		dayLabel = (TextView) this.findViewById(R.id.tv_day_pv);
		dayLabel.setPadding(9 * width / 10, height / 2 - 17, 0, 0);
		dayLabel.setTextColor(0xFFDF5600);

		List<String> yearData = new ArrayList<String>();
		List<String> monthData = new ArrayList<String>();
		List<String> dayData = new ArrayList<String>();

		for (int i = 2000; i < 2016; i++) {
			if (i < 10) {
				yearData.add("0" + i);
			} else {
				yearData.add(i + "");
			}
		}

		// Entries are in month order, so a month's list index is its number minus one, which
		// setSelected relies on.
		for (int i = 1; i < 13; i++) {
			if (i < 10) {
				monthData.add("0" + i);
			} else {
				monthData.add(i + "");
			}
		}

		// The inline layer lists 31 days whatever month is chosen; the dialog version sizes its
		// list with daysInMonth instead.
		for (int i = 1; i < 32; i++) {
			if (i < 10) {
				dayData.add("0" + i);
			} else {
				dayData.add(i + "");
			}
		}
		yearPicker.setData(yearData);
		yearPicker.setOnSelectListener(new YearSelectListener(this));
		yearPicker
				.setSelected(new Integer(birthYear).intValue() - 2000);

		monthPicker.setData(monthData);
		monthPicker.setOnSelectListener(new MonthSelectListener(this));

		monthPicker.setSelected(new Integer(birthMonth).intValue() - 1);
		dayPicker.setData(dayData);
		dayPicker.setOnSelectListener(new DaySelectListener(this));
		dayPicker.setSelected(new Integer(birthDay).intValue() - 1);
	}

	/**
	 * Copies the profile fields, ids and head path from one watch to another; height and weight
	 * are boxed again with Double.valueOf.
	 */
	private void copyMemberInfo(WatchData to, WatchData from) {
		to.setNickname(from.getNickname());
		to.setSex(from.getSex());
		to.setBirthday(from.getBirthday());
		to.setHeight(Double.valueOf(from.getHeight()));
		to.setWeight(Double.valueOf(from.getWeight()));
		to.setHeadPath(from.getHeadPath());
		to.setEid(from.getEid());
		to.setGid(from.getGid());
	}

	/**
	 * Looks up the views, attaches listeners and writes member's values into them. It runs from
	 * onResume, the refresh receiver and several onResponse branches, so each run redoes all
	 * lookups and must leave the screen matching member.
	 */
	final void bindViews() {
		TextView mTopTitle = (TextView) this.findViewById(R.id.tv_title);
		mTopTitle.setText(this.member.getNickname());
		inflater = (LayoutInflater) getMyApp()
				.getSystemService(BralalorApp.LAYOUT_INFLATER_SERVICE);

		copyMemberInfo(member, member);

		// Heights below 60 become 110 and weights below 8 become 18. These floors equal the first
		// entries of the height and weight pickers, whose selected index is the value minus 60 or
		// minus 8, so a zero value would otherwise give a negative index.
		if (this.member.getHeight() < 60) {
			this.member.setHeight(Double.valueOf(110));
		}
		if (this.member.getWeight() < 8) {
			this.member.setWeight(Double.valueOf(18));
		}
		// The birthday is read as yyyymmdd: characters 0 to 3 the year, 4 and 5 the month, 6 and 7
		// the day. A non-null value shorter than eight characters throws here.
		if (this.member.getBirthday() != null) {
			String bd = this.member.getBirthday();
			this.birthYear = bd.substring(0, 4);
			this.birthMonth = bd.substring(4, 6);
			this.birthDay = bd.substring(6, 8);
		}
		headLayout = (RelativeLayout) this.findViewById(R.id.line_head);
		backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		nicknameLayer = this.findViewById(R.id.layer_edit_nickname);
		headLayer = this.findViewById(R.id.layer_edit_head);
		birthdayLayer = this.findViewById(R.id.layer_birthday_set_view);
		sexLayer = this.findViewById(R.id.layer_edit_sex);
		heightLayer = this.findViewById(R.id.layer_edit_height);
		weightLayer = this.findViewById(R.id.layer_edit_weight);

		headImageView = (ImageView) this.findViewById(R.id.iv_head);
		headImageView.setOnClickListener(this);
		headCancelButton = (Button) this.findViewById(R.id.btn_head_cancel);
		headCancelButton.setOnClickListener(this);
		headCameraOption = this.findViewById(R.id.linear_select_head1);
		headCameraOption.setOnClickListener(this);
		headAlbumOption = this.findViewById(R.id.linear_select_head2);
		headAlbumOption.setOnClickListener(this);

		this.usernameView = (TextView) this.findViewById(R.id.tv_username);
		usernameView.setOnClickListener(this);
		this.usernameLine = this.findViewById(R.id.line_username);
		usernameLine.setOnClickListener(this);
		usernameIcon = (ImageView) this.findViewById(R.id.iv_username);
		usernameIcon.setOnClickListener(this);
		this.markNameInput = (EditText) this.findViewById(R.id.mark_name_input);
		TextView adminAlert = (TextView) this.findViewById(R.id.tv_admin_alert);
		nicknameConfirmButton = (Button) this.findViewById(R.id.mark_confirm_btn);
		nicknameConfirmButton.setOnClickListener(this);
		nicknameCancelButton = (Button) this.findViewById(R.id.mark_cancel_btn);
		nicknameCancelButton.setOnClickListener(this);

		this.sexLine = this.findViewById(R.id.line_sex);
		sexLine.setOnClickListener(this);
		this.sexView = (TextView) this.findViewById(R.id.tv_sex);
		sexCancelButton = (Button) this.findViewById(R.id.btn_sex_sel_cancel);
		sexCancelButton.setOnClickListener(this);
		sexFemaleOption = this.findViewById(R.id.linear_select_sex1);
		sexFemaleOption.setOnClickListener(this);
		sexMaleOption = this.findViewById(R.id.linear_select_sex2);
		sexMaleOption.setOnClickListener(this);
		birthdayLine = this.findViewById(R.id.line_birthday);
		birthdayLine.setOnClickListener(this);
		this.birthdayView = (TextView) this.findViewById(R.id.tv_birthday);
		birthdayCancelButton = (Button) this.findViewById(R.id.birth_cancel_btn);
		birthdayCancelButton.setOnClickListener(this);
		birthdayConfirmButton = (Button) this
				.findViewById(R.id.birth_confirm_btn);
		birthdayConfirmButton.setOnClickListener(this);
		this.unbindButton = (Button) this.findViewById(R.id.btn_unbind);
		unbindButton.setOnClickListener(this);

		heightLine = this.findViewById(R.id.line_height);
		heightLine.setOnClickListener(this);
		this.heightView = (TextView) this.findViewById(R.id.tv_height);
		heightCancelButton = (Button) this
				.findViewById(R.id.edit_height_cancel_btn);
		heightConfirmButton = (Button) this
				.findViewById(R.id.edit_height_confirm_btn);
		heightCancelButton.setOnClickListener(this);
		heightConfirmButton.setOnClickListener(this);
		this.heightInput = (EditText) this.findViewById(R.id.edit_height_input);
		weightLine = this.findViewById(R.id.line_weight);
		weightLine.setOnClickListener(this);

		this.weightView = (TextView) this.findViewById(R.id.tv_weight);
		weightCancelButton = (Button) this
				.findViewById(R.id.edit_weight_cancel_btn);
		weightConfirmButton = (Button) this
				.findViewById(R.id.edit_weight_confirm_btn);
		weightCancelButton.setOnClickListener(this);
		weightConfirmButton.setOnClickListener(this);
		this.weightInput = (EditText) this.findViewById(R.id.edit_weight_input);
		qrCodeLine = this.findViewById(R.id.two_dimension_code);
		qrCodeLine.setOnClickListener(this);

		updateSexText();

		phoneLine =this.findViewById(R.id.line_phone_number);
		phoneLine.setOnClickListener(this);
		phoneView =(TextView) this.findViewById(R.id.tv_phone_number);


		updateBirthdayText();
		this.usernameView.setText(this.member.getNickname());

		// The row shows only the integer part plus the unit string, so a stored 112.7 reads as
		// 112.
		this.heightView.setText(String.format("%d%s", Double.valueOf(this.member.getHeight())
				.intValue(), this.getText(R.string.str_cm))); // 身高单位：厘米
		this.weightView.setText(String.format("%d%s", Double.valueOf(this.member.getWeight())
				.intValue(), this.getText(R.string.str_kg))); // 体重单位：千克
		
		phoneView.setText(FileUtil.formatPhoneNumber(this.member.getCellNum()));

		// getHeadDrawable resolves the image from the head path and eid, falling back to
		// default_head, and the result is drawn through the head_2 mask.
		ImageUtil.setMaskImage(headImageView, R.drawable.head_2, getMyApp()
				.getHeadDrawable(this.getResources(), this.member.getHeadPath(),this.member.getEid(),
						R.drawable.default_head));

		// setOnClickListener makes a view clickable, so the non-admin branch must run after all
		// listeners are set for its setClickable(false) calls to stick. Admins get the edit arrows
		// and the clean-group label on the unbind button; a locked watch hides the phone arrow and
		// stops the phone row responding.
		if (getMyApp().isMeAdmin(this.member)) {
			this.unbindButton.setText(R.string.clean_group);
			usernameIcon.setVisibility(View.VISIBLE);
			usernameIcon.setBackgroundResource(R.drawable.btn_edit_nick);
			adminAlert.setVisibility(View.GONE);
			this.findViewById(R.id.btn_weight_next).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_height_next)
					.setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_birthday_next).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.btn_sex_next).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_code_next).setVisibility(View.VISIBLE);
			if (member.isLocked()) {
				this.findViewById(R.id.btn_phone_number_next).setVisibility(View.GONE);
				phoneLine.setClickable(false);
			}else{
				this.findViewById(R.id.btn_phone_number_next).setVisibility(View.VISIBLE);
			}
		} else {
			// Non-admins can still open the QR code, go back and use the unbind button, which then
			// offers to leave the group rather than clear it.
			this.heightLine.setClickable(false);
			this.birthdayLine.setClickable(false);
			this.weightLine.setClickable(false);
			this.sexLine.setClickable(false);
			this.headImageView.setClickable(false);
			this.usernameView.setClickable(false);
			this.usernameLine.setClickable(false);
			this.usernameIcon.setClickable(false);
			this.phoneLine.setClickable(false);
			
		}
		
		// An isSteps extra of exactly "1" hides the head, birthday, sex, QR code and phone rows,
		// leaving nickname, height, weight and unbind.
		String isSteps=getIntent().getStringExtra("isSteps");
		if(isSteps!=null && isSteps.equals("1")){
			headLayout.setVisibility(View.GONE);
			birthdayLine.setVisibility(View.GONE);
			sexLine.setVisibility(View.GONE);
			qrCodeLine.setVisibility(View.GONE);
			phoneLine.setVisibility(View.GONE);
		}

	}

	/**
	 * Joins the working parts with hyphens, year first. It writes only when member already has a
	 * non-empty birthday, so a watch without one keeps the layout's text even after the pickers
	 * move.
	 */
	final void updateBirthdayText() {
		if (member.getBirthday() != null && member.getBirthday().length() > 0) {
			String yearText = birthYear;
			String monthText = birthMonth;
			String dayText = birthDay;
			this.birthdayView.setText(yearText + "-" + monthText + "-"
					+ dayText);
		}
	}

	/**
	 * Any positive sex value shows the male text; zero and negative values show the female text,
	 * matching the 1 and 0 that the sex handlers send.
	 */
	final void updateSexText() {
		if (this.member.getSex() > 0) {
			this.sexView.setText(R.string.male);
		} else {
			this.sexView.setText(R.string.female);
		}
	}

	/**
	 * Reloads member from the focus watch, cuts its nickname to the first eight characters on that
	 * shared object, copies gid and eid, binds the views and registers the refresh receiver.
	 * getFocusWatch must not return null here, as member is dereferenced right away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.member = getMyApp().getCurUser().getFocusWatch();
		if(this.member.getNickname() != null) {
			if(this.member.getNickname().length() > 8) {
				this.member.setNickname(this.member.getNickname().substring(0, 8));
			}
		}
		this.groupId = this.member.getGid();
		this.memberId = this.member.getEid();
		this.bindViews();
		registerRefreshReceiver();
	}

	/**
	 * Stores member through DeviceDataManager as the screen goes to the background, so local edits
	 * are kept even without a server reply, and drops the receiver registered in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DeviceDataManager.getInstance(getApplicationContext()).saveWatchData(this.member);
		unregisterRefreshReceiver();
	}

	/**
	 * Repeats the save and unregister from onPause; the second unregister throws and is swallowed
	 * in unregisterRefreshReceiver. The picker fields may belong to the inline layer or to the
	 * last dialog, and are released only if they were created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceDataManager.getInstance(getApplicationContext()).saveWatchData(this.member);
		unregisterRefreshReceiver();
		if(this.yearPicker != null) {
			this.yearPicker.release();
		}
		if(this.monthPicker != null) {
			this.monthPicker.release();
		}
		if(this.dayPicker != null) {
			dayPicker.release();
		}
	}
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * catching it lets both onPause and onDestroy call this.
	 */
	private void unregisterRefreshReceiver() {
		try {
			this.unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
			// receiver was not registered
		}
	}

	/**
	 * Hides all six inline edit layers, then shows the one for the index: 1 head, 2 nickname, 3
	 * sex, 4 birthday, 5 height, 6 weight. 0 or any other value just closes them all, which is how
	 * the layer cancel and confirm buttons close a panel.
	 */
	private void showEditPanel(int index) {
		this.headLayer.setVisibility(View.GONE);
		this.nicknameLayer.setVisibility(View.GONE);
		this.sexLayer.setVisibility(View.GONE);
		this.birthdayLayer.setVisibility(View.GONE);
		this.heightLayer.setVisibility(View.GONE);
		this.weightLayer.setVisibility(View.GONE);
		switch (index) {
		case 1:
			this.headLayer.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.nicknameLayer.setVisibility(View.VISIBLE);
			break;
		case 3:
			this.sexLayer.setVisibility(View.VISIBLE);
			break;
		case 4:
			this.birthdayLayer.setVisibility(View.VISIBLE);
			// The birthday layer rebuilds its pickers each time it opens so they start from the
			// working birthday parts.
			initBirthdayPickers();
			break;
		case 5:
			this.heightLayer.setVisibility(View.VISIBLE);
			// The inputs are prefilled with Double's text form, such as 110.0, which the layer
			// confirms parse back with Double.valueOf.
			this.heightInput.setText(Double.valueOf(
					this.member.getHeight()).toString());
			break;
		case 6:
			this.weightLayer.setVisibility(View.VISIBLE);
			this.weightInput.setText(Double.valueOf(
					this.member.getWeight()).toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on which view was clicked. The rows open dialogs built by DialogUtil or by the
	 * show*Dialog methods, whose own listeners apply the change; the other branches serve the
	 * inline edit layers, the QR and phone screens, back and unbind.
	 */
	@Override
	public void onClick(View v) {
		if (v == headImageView) {// 获取头像
			ArrayList<String> headOptionStrings = new ArrayList<String>();
			headOptionStrings.add(getText(R.string.head_edit_camera).toString());
			headOptionStrings.add(getText(R.string.head_edit_pics).toString());
			// Row positions handed to HeadSourceSelectListener are 1 for the camera and 2 for the
			// gallery, in the order the strings are added.
			DialogUtil.createListDialog(this,
					getText(R.string.edit_head).toString(),
					headOptionStrings,
					new HeadSourceSelectListener(this), -1,
					new HeadDialogCancelListener(this),
					getText(R.string.cancel).toString()).show();
		} else if (v == headCameraOption) {
			this.capturePhoto();
		} else if (v == headAlbumOption) {
			this.pickImageFromGallery();
		} else if (v == headCancelButton) {
			this.showEditPanel(0);
		} else if (v == usernameView || v == usernameIcon
				|| v == usernameLine) {
			 DialogUtil.createInputDialog(this,
			 6,
			 0,getText(R.string.edit_nickname).toString(), null,
			 this.member.getNickname(), null,new NicknameCancelListener(this),
			 getText(R.string.cancel).toString(), new NicknameConfirmListener(this),
			 getText(R.string.confirm).toString()).show();
		} else if (v == nicknameCancelButton) {
			this.showEditPanel(0);
		} else if (v == nicknameConfirmButton) {
			// Empty text is refused with a toast; otherwise the title, the row and member are
			// updated before the NickName field is sent.
			String nickname = markNameInput.getText().toString();
			if (nickname.length() < 1) {
				ToastUtil.show(MemberDetailActivity.this,
						getText(R.string.username_wrong).toString(),
						Toast.LENGTH_SHORT);
			} else {
				this.member.setNickname(nickname);
				TextView mTopTitle = (TextView) this.findViewById(R.id.tv_title);
				mTopTitle.setText(this.member.getNickname());
				this.usernameView.setText(this.member.getNickname());
				sendMemberField("NickName", (Object) this.member.getNickname());
				this.showEditPanel(0);
			}
		} else if (v == sexLine) {
			ArrayList<String> sexOptionStrings = new ArrayList<String>();
			sexOptionStrings.add(getText(R.string.female).toString());
			sexOptionStrings.add(getText(R.string.male).toString());
			// Preselects row 1 for female or row 2 for male, the same 1-based positions
			// SexSelectListener maps back to 0 and 1.
			int sexIndex = 1;
			if (this.member.getSex() > 0) {
				sexIndex = 2;
			}
			DialogUtil.createListDialog(this,
					getText(R.string.edit_sex).toString(),
					sexOptionStrings,
					new SexSelectListener(this), sexIndex,
					new SexDialogCancelListener(this),
					getText(R.string.cancel).toString()).show();
		} else if (v == sexFemaleOption) {
			// Sex is stored as 0 for female and 1 for male, shown at once and sent as an Integer.
			this.member.setSex(0);
			this.updateSexText();
			this.showEditPanel(0);

			sendMemberField("Sex",
					Integer.valueOf(this.member.getSex()));
		} else if (v == sexMaleOption) {
			this.member.setSex(1);
			this.updateSexText();
			this.showEditPanel(0);
			sendMemberField("Sex",
					Integer.valueOf(this.member.getSex()));
		} else if (v == sexCancelButton) {
			this.showEditPanel(0);
		} else if (v == birthdayLine) {
			this.showBirthdayDialog();
		} else if (v == birthdayCancelButton) {
			// Cancel restores the working parts from the saved birthday so the next opening starts
			// from it; without a saved birthday the picked values stay.
			if (this.member.getBirthday() != null) {
				String bd = this.member.getBirthday();
				this.birthYear = bd.substring(0, 4);
				this.birthMonth = bd.substring(4, 6);
				this.birthDay = bd.substring(6, 8);
			}
			this.updateBirthdayText();
			this.showEditPanel(0);
		} else if (v == birthdayConfirmButton) {
			// Both strings are eight-digit yyyymmdd values, so comparing them as text orders them
			// by date; the birthday must come strictly before today's local date, and today itself
			// is refused.
			String today = TimeUtil.getTimeStampLocal().substring(0, 8);
			if (today.compareTo(this.birthYear + this.birthMonth
					+ this.birthDay) > 0) {
				this.member.setBirthday(this.birthYear + this.birthMonth
						+ this.birthDay);
				sendMemberField("DateOfBirth",
						(Object) this.member.getBirthday());
				this.showEditPanel(0);
			} else {
				ToastUtil.show(this, "日期不对哦",
						Toast.LENGTH_SHORT);
				// On refusal the parts are reset from the saved birthday and the pickers rebuilt;
				// this calls substring on member's birthday, so a watch without a saved birthday
				// throws here.
				String bd = this.member.getBirthday();
				this.birthYear = bd.substring(0, 4);
				this.birthMonth = bd.substring(4, 6);
				this.birthDay = bd.substring(6, 8);
				initBirthdayPickers();
				this.updateBirthdayText();
			}
		} else if (v == heightLine) {
			this.showHeightDialog();
		} else if (v == heightCancelButton) {
			this.showEditPanel(0);
		} else if (v == heightConfirmButton) {
			// Accepts text that is non-empty, does not start with a dot and parses to a value
			// strictly between 60 and 200. Double.valueOf runs in the condition, before the try,
			// so text that does not parse as a number throws from here instead of reaching the
			// toast.
			String value = this.heightInput.getText().toString();
			if (value.length() > 0 && !value.startsWith(".")
					&& Double.valueOf(value) > 60
					&& Double.valueOf(value) < 200) {
				try {
					this.member.setHeight(Double.valueOf(value));
					// The row shows the integer part, so 112.7 becomes 112cm, while member and the
					// server keep 112.7.
					this.heightView.setText(Double.valueOf(
							this.member.getHeight()).intValue()
							+ "cm");
					sendMemberField("Height",
							Double.valueOf(this.member.getHeight()));
					this.showEditPanel(0);
				} catch (Exception ex) {
					ToastUtil.show(this, "输入不太对哦",
							Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtil.show(this, "输入不太对哦",
						Toast.LENGTH_SHORT);
			}
		} else if (v == weightLine) {
			this.showWeightDialog();
		} else if (v == weightCancelButton) {
			this.showEditPanel(0);
		} else if (v == weightConfirmButton) {
			String value = this.weightInput.getText().toString();
			// Weight must be strictly between 8 and 100; the row shows Double's full text, so 20
			// becomes 20.0kg.
			if (value.length() > 0 && !value.startsWith(".")
					&& Double.valueOf(value) > 8
					&& Double.valueOf(value) < 100) {
				try {
					this.member.setWeight(Double.valueOf(value));
					this.weightView.setText(Double.valueOf(
							this.member.getWeight()).toString()
							+ "kg");
					sendMemberField("Weight",
							Double.valueOf(this.member.getWeight()));
					this.showEditPanel(0);
				} catch (Exception ex) {
					ToastUtil.show(this, "输入不太对哦",
							Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtil.show(this, "输入不太对哦",
						Toast.LENGTH_SHORT);
			}
		} else if (this.qrCodeLine == v) {
			// The QR screen is given the watch's eid as watch_id.
			Intent intent = new Intent(this, DeviceQrActivity.class);
			intent.putExtra("watch_id", this.member.getEid());
			startActivity(intent);
		} else if(v == this.backButton) {
			this.finish();
		} else if (v == this.unbindButton) {
			// Admins are offered to clear the whole group through removeGroupMembers; others are
			// offered addMemberToGroup with their own eid. Both build a 20061 request with GID and
			// EIDList, the shape the 20062 branch of onResponse reads back from its request.
			if (getMyApp().isMeAdmin(this.member)) {
				DialogUtil.CustomNormalDialog(MemberDetailActivity.this,
						getText(R.string.clean_group).toString(), 
						getText(R.string.clean_group_alert).toString(),
						new UnbindGroupCancelListener(this),
						getText(R.string.cancel).toString(),
						new UnbindGroupConfirmListener(this),
						getText(R.string.confirm).toString()).show();
			} else {
				DialogUtil.CustomNormalDialog(MemberDetailActivity.this,
						"提示", "确认和手表解除绑定？",
						new RemoveMemberCancelListener(this),
						getText(R.string.cancel).toString(),
						new RemoveMemberConfirmListener(this),
						getText(R.string.confirm).toString()).show();
			}
		}
		else if(this.groupActionView == v) {
			resetGroupAdmin(memberId, groupId);
		}
		
		else if(this.phoneLine == v) {
			// The number screen is given the watch's eid as watch_id.
			Intent intent = new Intent(this, SetDeviceNumberActivity.class);
			intent.putExtra("watch_id", this.member.getEid());
			startActivity(intent);
		}
	}

	/**
	 * Builds a bottom-sheet dialog with its own year, month and day pickers and stores them in the
	 * picker fields, so refreshDayPicker and onDestroy reach this dialog's pickers. Years run from
	 * 2000 through the current calendar year and the day list is sized for the working year and
	 * month. The pickers write through the Pick listeners; only the confirm listener copies the
	 * result into member.
	 */
	private void showBirthdayDialog() {
		final Dialog dialog = new Dialog(this, R.style.Theme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(BralalorApp.LAYOUT_INFLATER_SERVICE);
		View selectView = inflater.inflate(R.layout.xiaomi_dialog_sel_birth,
				null);

		yearPicker = (CustomerPickerView) selectView
				.findViewById(R.id.year_pv);
		yearPicker.setMarginAlphaValue(3.8f, "H");
		monthPicker = (CustomerPickerView) selectView
				.findViewById(R.id.month_pv);
		monthPicker.setMarginAlphaValue(3.8f, "H");
		dayPicker = (CustomerPickerView) selectView.findViewById(R.id.day_pv);
		dayPicker.setMarginAlphaValue(3.8f, "H");

		View pickerView = selectView.findViewById(R.id.birthday_picker_view);

		int width = (int) ScreenUtil.init(getApplicationContext()).screenWidth;
		int height = pickerView.getBackground().getMinimumHeight();

		View line1 = selectView.findViewById(R.id.line_1);
		View line2 = selectView.findViewById(R.id.line_2);

		// The separator lines sit at 4/10 and 7/10 of the screen width from the picker's x
		// position.
		line1.setTranslationX(pickerView.getX() + 4 * width / 10);
		line2.setTranslationX(pickerView.getX() + 7 * width / 10);

		yearLabel = (TextView) selectView.findViewById(R.id.tv_year_pv);
		// Terms such as 55 * width / 1080 equal 55 pixels on a 1080-wide screen and scale with
		// width; on a 720-wide screen the year label gets 144 + 36 = 180.
		yearLabel.setPadding(2 * width / 10 + 55 * width / 1080, 0, 0, 0);
		yearLabel.setTextColor(0xFFDF5600);

		monthLabel = (TextView) selectView.findViewById(R.id.tv_month_pv);
		monthLabel.setPadding(11 * width / 20 + 30 * width / 1080, 0, 0, 0);
		monthLabel.setTextColor(0xFFDF5600);

		dayLabel = (TextView) selectView.findViewById(R.id.tv_day_pv);
		dayLabel.setPadding(17 * width / 20 + 30 * width / 1080, 0, 0, 0);
		dayLabel.setTextColor(0xFFDF5600);

		List<String> yearData = new ArrayList<String>();
		List<String> monthData = new ArrayList<String>();
		List<String> dayData = new ArrayList<String>();

		// Using yearLimit + 1 as the bound makes the current year the last entry.
		int yearLimit = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 2000; i < yearLimit + 1; i++) {
			if (i < 10) {
				yearData.add("0" + i);
			} else {
				yearData.add(i + "");
			}
		}

		for (int i = 1; i < 13; i++) {
			if (i < 10) {
				monthData.add("0" + i);
			} else {
				monthData.add(i + "");
			}
		}

		for (int i = 1; i < 32; i++) {
			if (i < 10) {
				dayData.add("0" + i);
			} else {
				dayData.add(i + "");
			}
		}
		yearPicker.setData(yearData);
		yearPicker.setOnSelectListener(new YearPickListener(this));
		yearPicker
				.setSelected(new Integer(birthYear).intValue() - 2000);

		monthPicker.setData(monthData);
		monthPicker.setOnSelectListener(new MonthPickListener(this));
		monthPicker.setSelected(new Integer(birthMonth).intValue() - 1);

		// The day list follows daysInMonth, so February in a year divisible by four lists 29 days.
		dayPicker.setData(dayList(this.daysInMonth(birthYear, birthMonth)));
		dayPicker.setOnSelectListener(new DayPickListener(this));
		dayPicker.setSelected(new Integer(birthDay).intValue() - 1);

		Button cancelBtn = (Button) selectView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new BirthdayCancelClickListener(this,
				dialog));

		Button confirmBtn = (Button) selectView.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new BirthdayConfirmClickListener(this,
				dialog));

		// The window is anchored at the bottom, spans the full width and has its decor padding
		// removed.
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setContentView(selectView);
		dialog.show();
	}

	/**
	 * February has 29 days when the year divides by four and 28 otherwise, April, June, September
	 * and November have 30, and every other month number, including ones outside 1 to 12, gets 31.
	 * Text that is not an integer throws NumberFormatException.
	 */
	final int daysInMonth(String iyear, String imon) {
		int year = new Integer(iyear).intValue();
		int mon = new Integer(imon).intValue();
		if (mon == 2) {
			if ((year % 4) == 0) {
				return 29;
			} else {
				return 28;
			}
		} else if (mon == 4 || mon == 6 || mon == 9 || mon == 11) {
			return 30;
		} else {
			return 31;
		}
	}

	/** "01" up to the month's last day, as the day picker lists them. */
	private List<String> dayList(int daysInMonth) {
		List<String> days = new ArrayList<String>();
		for (int i = 1; i < daysInMonth + 1; i++) {
			if (i < 10) {
				days.add("0" + i);
			} else {
				days.add(i + "");
			}
		}
		return days;
	}

	/**
	 * Rebuilds the dialog's day list after a month change and clamps the working day to the new
	 * length: with birthDay "31" and a switch to month "04", day becomes 30, birthDay becomes "30"
	 * and index 29 is selected. Only MonthPickListener calls this, so a year change alone keeps
	 * the old list.
	 */
	private void refreshDayPicker() {
		int daysInMonth = this.daysInMonth(birthYear, birthMonth);
		List<String> days = dayList(daysInMonth);
		int day = Math.min(new Integer(birthDay).intValue(), daysInMonth);
		birthDay = days.get(day - 1);
		dayPicker.setData(days);
		dayPicker.setSelected(day - 1);
	}

	/**
	 * Uses the same month lengths as daysInMonth and checks only that the day does not exceed
	 * them, so a 29th of February is refused in a year not divisible by four and accepted
	 * otherwise. A day of 0 or a month outside 1 to 12 is not refused here.
	 */
	final boolean isValidDate(String iyear, String imon, String iday) {
		int year = new Integer(iyear).intValue();
		int mon = new Integer(imon).intValue();
		int day = new Integer(iday).intValue();

		int daysInMonth = 31;
		if (mon == 2) {
			if ((year % 4) == 0) {
				daysInMonth = 29;
			} else {
				daysInMonth = 28;
			}
		} else if (mon == 4 || mon == 6 || mon == 9 || mon == 11) {
			daysInMonth = 30;
		}

		if (day > daysInMonth) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens a bottom-sheet picker of whole centimetres from 60 to 179. heightText starts as
	 * member's height in Double text, such as "110.0", and the initial index is its integer part
	 * minus 60, so 110.0 selects index 50. HeightConfirmClickListener parses heightText whether or
	 * not the picker moved.
	 */
	private void showHeightDialog() {
		if (this.member.getHeight() < 60) {
			this.member.setHeight(Double.valueOf(110));
		}
		heightText = Double.valueOf(this.member.getHeight())
				.toString();

		final Dialog dialog = new Dialog(this, R.style.Theme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(BralalorApp.LAYOUT_INFLATER_SERVICE);

		View selectView = inflater
				.inflate(R.layout.xiaomi_dialog_sel_height, null);

		heightPicker = (CustomerPickerView) selectView
				.findViewById(R.id.height_pv);
		heightPicker.setMarginAlphaValue(3.8f, "H");

		View pickerView = selectView.findViewById(R.id.birthday_picker_view);

		int width = (int) ScreenUtil.init(getApplicationContext()).screenWidth;
		int height = pickerView.getBackground().getMinimumHeight();
		float x = pickerView.getX();

		Button cancelBtn = (Button) selectView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new HeightCancelClickListener(this, dialog));

		Button confirmBtn = (Button) selectView.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new HeightConfirmClickListener(this, dialog));

		TextView heightLabel = (TextView) selectView
				.findViewById(R.id.tv_height_pv);
		heightLabel.setPadding(5 * width / 10 + 40 * width / 1080, 0, 0, 0);
		heightLabel.setTextColor(0xFFDF5600);

		View mask = selectView.findViewById(R.id.iv_mask_1);
		mask.setTranslationX(5 * width / 10 - 40 * width / 1080);
		mask.setTranslationY(height / 11);

		List<String> heightData = new ArrayList<String>();

		for (int i = 60; i < 180; i++) {
			if (i < 60) {
				heightData.add("0" + i);
			} else {
				heightData.add(i + "");
			}
		}

		heightPicker.setData(heightData);
		heightPicker.setOnSelectListener(new HeightSelectListener(this));

		heightPicker.setSelected(Double.valueOf(heightText).intValue() - 60);

		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setContentView(selectView);
		dialog.show();

	}

	/**
	 * Works like showHeightDialog for kilograms 8 to 79: a weight below 8 is first raised to 18,
	 * and 18.0 selects index 10.
	 */
	private void showWeightDialog() {
		if (this.member.getWeight() < 8) {
			this.member.setWeight(Double.valueOf(18));
		}
		weightText = Double.valueOf(this.member.getWeight())
				.toString();

		final Dialog dialog = new Dialog(this, R.style.Theme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(BralalorApp.LAYOUT_INFLATER_SERVICE);

		View selectView = inflater
				.inflate(R.layout.xiaomi_dialog_sel_weight, null);

		CustomerPickerView weightPicker = (CustomerPickerView) selectView
				.findViewById(R.id.weight_pv);
		weightPicker.setMarginAlphaValue(3.8f, "H");

		View pickerView = selectView.findViewById(R.id.birthday_picker_view);

		int width = (int) ScreenUtil.init(getApplicationContext()).screenWidth;
		int height = pickerView.getBackground().getMinimumHeight();

		Button cancelBtn = (Button) selectView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new WeightCancelClickListener(this, dialog));

		Button confirmBtn = (Button) selectView.findViewById(R.id.confirm_btn);
		confirmBtn
				.setOnClickListener(new WeightConfirmClickListener(this, dialog));

		TextView weightLabel = (TextView) selectView
				.findViewById(R.id.tv_weight_pv);
		weightLabel.setPadding(5 * width / 10 + 30 * width / 1080, 0, 0, 0);
		weightLabel.setTextColor(0xFFDF5600);

		List<String> weightData = new ArrayList<String>();

		for (int i = 8; i < 80; i++) {
			if (i < 8) {
				weightData.add("0" + i);
			} else {
				weightData.add(i + "");
			}
		}

		weightPicker.setData(weightData);
		weightPicker.setOnSelectListener(new WeightSelectListener(this));

		weightPicker.setSelected(Double.valueOf(weightText).intValue() - 8);

		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setContentView(selectView);
		dialog.show();

	}

	/**
	 * Builds a 20061 request whose EIDList holds one entry, the given eid, and returns its sid;
	 * RemoveMemberConfirmListener passes the user's own eid. It also refreshes groupList from the
	 * current user's families.
	 */
	final int addMemberToGroup(String memberId, String groupId) {
		groupList = getMyApp().getCurUser().getFamilyList();

		JSONArray payload = new JSONArray();

		JSONObject member = new JSONObject();
		member.put("EID", memberId);
		payload.add(member);

		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("GID", groupId);
		jsonObj.put("EIDList", payload);

		int sid = Long.valueOf(TimeUtil.now()).intValue();
		request.setRequest(MessageUtil.createRequest(20061,
				sid, getMyApp().getToken(), jsonObj));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
		return sid;
	}

	/**
	 * Sends a 30031 message addressed to the one group id, with sub_action 220 and the GID in the
	 * payload.
	 */
	final void exitGroup(String groupId) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject payload = new JSONObject();
		payload.put("sub_action", 220);
		payload.put("GID", groupId);
		request.setRequest(MessageUtil.createRequest(30031,
				Long.valueOf(TimeUtil.now()).intValue(),
				getMyApp().getToken(), new String[] {groupId}, null, payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	/**
	 * Collects the EID of every member of the family whose id equals groupId and sends them in one
	 * 20061 request, returning its sid. The loop stops at the first matching family; if none
	 * matches, an empty EIDList is still sent, and a null groupId throws at equals.
	 */
	final int removeGroupMembers(String groupId) {

		groupList = getMyApp().getCurUser().getFamilyList();

		JSONArray payload = new JSONArray();
		for (FamilyData group : groupList) {
			if (groupId.equals(group.getFamilyId())) {
				int len = group.getMemberList().size();
				for (int i = 0; i < len; i++) {
					JSONObject member = new JSONObject();
					member.put("EID", group.getMemberList().get(i).getEid());
					payload.add(member);
				}
				break;
			}
		}

		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("GID", groupId);
		jsonObj.put("EIDList", payload);

		int sid = Long.valueOf(TimeUtil.now()).intValue();
		request.setRequest(MessageUtil.createRequest(20061,
				sid, getMyApp().getToken(), jsonObj));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
		return sid;
	}

	/**
	 * Branches on the reply's command id. Result 1 means success, and the branches that check for
	 * -201 or -202 show the network-error prompt for them.
	 */
	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		int result = MessageUtil.getResultCode(response);
		int command = MessageUtil.getCid(response);
		switch (command) {
		// A successful 10052 reply closes the screen; a failure keeps it open with a toast.
		case 10052:
			if (result == 1) {
				finish();
			} else if (result == -201 || result == -202) {
				ToastUtil.show(MemberDetailActivity.this,
						getString(R.string.phone_network_error_prompt),
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(MemberDetailActivity.this, "修改失败",
						Toast.LENGTH_SHORT);
			}
			break;
		case 20032:
			if (result == 1) {
				ToastUtil.show(MemberDetailActivity.this,
						"重置管理员成功", Toast.LENGTH_SHORT);
			}
			break;
		// Merges the fetched payload into member with parseDevicePl, renames the group from its
		// members, stores member and rebinds; skipped once any field has been sent, as described
		// at updatePending.
		case 10262:
			if (result == 1 && !updatePending) {
				JSONObject payload = MessageUtil.getPayload(response);
				getMyApp().parseDevicePl(this.member, payload);
				FamilyData group = getMyApp().getCurUser().queryFamilyByGid(groupId);
				if (group != null) {
					group.setFamilyName(StrUtil.genFamilyName(group, getApplicationContext()));
				}
				DeviceDataManager.getInstance(getApplicationContext()).updateWatchData(member);
				bindViews();
			}
			break;
		// On success the head path is saved with saveMemberToServer.
		case 60032:
			if (result == 1) {
				saveMemberToServer(this.member);
			}
			break;
		// The loading dialog shown by saveCroppedHead is dismissed whatever the result. On success
		// member is stored, the group renamed, and an eid sync and an add-contact broadcast
		// carrying the eid go out; on failure the stored watch data is restored with
		// revertWatchData and the screen rebound to it.
		case 10252:
			loadingDialog.dismiss();
			getMyApp().sdcardLog("startPhotoZoom CID_DEVICE_SET_RESP rc:" + result);
			if (result == 1) {
				ToastUtil.show(MemberDetailActivity.this, "修改成功",
						Toast.LENGTH_SHORT);
				FamilyData group = getMyApp().getCurUser().queryFamilyByGid(groupId);
				if (group != null) {
					group.setFamilyName(StrUtil.genFamilyName(group, getApplicationContext()));
				}
				DeviceDataManager.getInstance(getApplicationContext()).updateWatchData(this.member);
				sendEidSync(memberId, groupId);
				Intent intent = new Intent("action.add.watch.contact");
				intent.putExtra("eid", memberId);
				sendBroadcast(intent);
			} else {
				if (result == -201 || result == -202) {
					ToastUtil.show(MemberDetailActivity.this,
							getString(R.string.phone_network_error_prompt),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(MemberDetailActivity.this, "修改失败",
							Toast.LENGTH_SHORT);
				}
				DeviceDataManager.getInstance(getApplicationContext()).revertWatchData(this.member);
				bindViews();
			}
			break;
		case 40112:
			getMyApp().sdcardLog("startPhotoZoom CID_E2C_DOWN rc:" + result);

			if (result == 1) {
				// A matching SN marks the reply to the upload from uploadHeadImage, and the new
				// head path already set on member is then saved. Any other successful 40112 reply
				// has the first PL entry passed as the key to sendHeadKey, together with the
				// request it answers.
				if (((Number) response.get("SN")).intValue() == headRequestId) {

					saveMemberToServer(this.member);
				} else {
					sendHeadKey(request,((JSONArray) response.get("PL"))
						.get(0).toString());
					// This size check only writes a log line.
					if (getMyApp().getCurUser().getWatchList().size() <= 0) {
						getMyApp().sdcardLog("MEMBERDETAIL CID_E2C_DOWN self remove group");
					}

				}
			} else {
				// Failures are handled only for the head upload: a toast, the loading dialog
				// closed, the stored watch data restored and the screen rebound.
				if (((Number) response.get("SN")).intValue() == headRequestId) {
					if (result == -201 || result == -202) {
						ToastUtil.show(MemberDetailActivity.this,
								getString(R.string.phone_network_error_prompt),
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.show(MemberDetailActivity.this, "修改失败",
								Toast.LENGTH_SHORT);
					}
					loadingDialog.dismiss();
					DeviceDataManager.getInstance(getApplicationContext()).revertWatchData(this.member);
					bindViews();
				}

			}
			break;

		case 20062:
			// Result -1 is handled like success. The group id and EID list come from the request
			// payload, not the field, so the reply acts on the group the request named.
			if (result == 1 || result == -1) {
				groupList = getMyApp().getCurUser().getFamilyList();
				JSONObject payload = MessageUtil.getPayload(request);
				String groupId = (String) payload.get("GID");
				JSONArray removemembers = (JSONArray) payload.get("EIDList");
					

				// A type 2 group message with the user's eid and nickname is posted to the group
				// before the local removal.
				sendGroupMessage(2,getMyApp().getCurUser().getEid(),groupId, getMyApp().getCurUser().getNickname());

				for (FamilyData group : groupList) {
					if (groupId.equals(group.getFamilyId())) {

						// Removing from the list inside a for-each works here because the loop
						// breaks right after; iterating on would make the iterator throw
						// ConcurrentModificationException. The family is also deleted from the
						// database, member leaves the watch list and the first remaining watch
						// gets focus.
						groupList.remove(group);
						
						FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(groupId);
						
						getMyApp().getCurUser().getWatchList().remove(this.member);
						if(getMyApp().getCurUser().getWatchList().size() >0){
							getMyApp().setFocusWatch(getMyApp().getCurUser().getWatchList().get(0));
						}

						break;
					}

				}
				// The screen finishes and the reset-watch broadcast goes out only while at least
				// one watch remains; with none left the activity stays open.
				if (getMyApp().getCurUser().getWatchList().size() > 0) {
					finish();
					sendBroadcast(new Intent("action.unbind.resetwatch"));
				}

			} else {
				if (result == -201 || result == -202) {
					ToastUtil.show(MemberDetailActivity.this,
							getString(R.string.phone_network_error_prompt),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(MemberDetailActivity.this, "解绑失败",
							Toast.LENGTH_SHORT);
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Sends a 30031 message addressed to the group with sub_action 210 and the eid; called after a
	 * successful 10252 reply.
	 */
	private void sendEidSync(String eid, String gid) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject payload = new JSONObject();
		payload.put("sub_action", 210);
		payload.put("EID", eid);
		request.setRequest(MessageUtil.createRequest(30031,
				Long.valueOf(TimeUtil.now()).intValue(),
				getMyApp().getToken(), new String[] {gid}, null, payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	/**
	 * Sends a 10251 update carrying the watch's EID and head path; it runs after the head upload
	 * succeeds and on a 60032 success.
	 */
	private void saveMemberToServer(WatchData wf) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject payload = new JSONObject();
		payload.put("EID", wf.getEid());
		payload.put("Custom", wf.getHeadPath()); // a watch's custom data is its head image key
		request.setRequest(getMyApp().createRequest(
				10251, payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	/**
	 * Sends a 10251 update holding one field and the EID, for example {"Height": 112.7, "EID":
	 * memberId}. updatePending is set even when the network service is null and nothing went out.
	 */
	private void sendMemberField(String field, Object value) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject payload = new JSONObject();
		payload.put(field, value);
		payload.put("EID", memberId);
		request.setRequest(getMyApp().createRequest(
				10251, payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}

		updatePending = true;
	}

	/**
	 * Sends the image bytes as Base64 without line breaks under the key "GP/<eid>/HEAD/" with
	 * command 40111, and returns the sid so the caller can keep it in headRequestId; the sid is
	 * fixed before the request is built so the kept id matches the sent one.
	 */
	private int uploadHeadImage(String memberId, byte[] headImageBytes) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject payload = new JSONObject();
		JSONObject imagePayload = new JSONObject();
		imagePayload.put("head_image_date",
		Base64.encodeToString(headImageBytes, Base64.NO_WRAP));
		payload.put("GP/"+ memberId+"/HEAD/", imagePayload);

		int sid = Long.valueOf(TimeUtil.now()).intValue();
		request.setRequest(MessageUtil.createRequest(40111, sid,
				getMyApp().getToken(), payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
		getMyApp()
				.sdcardLog("startPhotoZoom sendHeadImageE2c mapBytes.size:"
						+ headImageBytes.length);
		return sid;
	}

	/**
	 * Takes the first entry of the original request's PL, clones its inner object and adds
	 * sub_action 202, the returned Key and an SMS text built with a fresh sid, then sends it to
	 * the group with command 30031. The additions go on the clone, not on the stored request; an
	 * empty PL sends nothing.
	 */
	private void sendHeadKey(JSONObject request,String key) {
		NetRequest message = new NetRequest();
		message.setListener(this);

		JSONObject pl = (JSONObject) request.get("PL");
		JSONObject dl = null;
		// only the first entry of the payload is used
		for (Map.Entry<String, Object> entry : pl.entrySet()) {
			dl = (JSONObject) ((JSONObject) entry.getValue()).clone();
			break;
		}
		if(dl != null) {
			dl.put("sub_action", 202);
			dl.put("Key",key);

			int sid = Long.valueOf(TimeUtil.now()).intValue();
			String sms = buildSmsContent(2, sid,
					getMyApp().getCurUser().getEid(), groupId, TimeUtil.getTimeStampLocal());
			dl.put("SMS", sms);
			message.setRequest(MessageUtil.createRequest(30031,
					sid, getMyApp().getToken(), new String[] {groupId}, null, dl));
			if (getMyApp().getNetService() != null) {
				getMyApp().getNetService().sendRequest(message);
			}
		}
	}

	/**
	 * Formats "<sid,eid,G202,type@gid@date>" with the current user's eid; sid 123 and type 2 give
	 * "<123," + eid + ",G202,2@" + gid + "@" + date + ">".
	 */
	private String buildSmsContent(int type, int sid, String uid, String gid, String date){
		StringBuilder sb = new StringBuilder();
		sb.append("<");
		sb.append(Integer.valueOf(sid).toString());
		sb.append(",");
		sb.append(getMyApp().getCurUser().getEid());
		sb.append(",");
		sb.append("G202");
		sb.append(",");
		sb.append(Integer.valueOf(type).toString());
		sb.append("@");
		sb.append(gid);
		sb.append("@");
		sb.append(date);
		sb.append(">");
		return sb.toString();
	}

	/**
	 * Posts one group message object, with Type as text, EID, GID, a local timestamp and NickName,
	 * under the key "GP/<gid>/GPMSG/#TIME#" using command 40111, and returns that key; the
	 * "#TIME#" part is sent as written.
	 */
	private String sendGroupMessage(int type, String uid, String gid, String nickName) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject payload = new JSONObject();

		StringBuilder builder = new StringBuilder();
		builder.append("GP/");


		builder.append(gid);
		builder.append("/GPMSG/");
		builder.append("#TIME#");

		JSONObject messages = new JSONObject();

		messages.put("Type",Integer.valueOf(type).toString());
		messages.put("EID",uid);
		messages.put("GID",gid);
		messages.put("timestamp", TimeUtil.getTimeStampLocal());
		messages.put("NickName",nickName);
		payload.put(builder.toString(), messages);

		request.setRequest(getMyApp().createRequest(40111, payload));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}

		return builder.toString();
	}

	final void pickImageFromGallery() {
		// The picked image comes back in onActivityResult under request code 1.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	final void capturePhoto() {
		// The photo is named by the current milliseconds in the app image directory and passed as
		// EXTRA_OUTPUT, so the camera writes the full image to that file; the file is kept in
		// cameraFile for request code 2.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File cameraFile = new File(BralalorApp.getImageDir(),
				System.currentTimeMillis() + ".jpg");
		if (cameraFile.exists()) {
			cameraFile.delete();
		}
		this.cameraFile = cameraFile;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.cameraFile));
		startActivityForResult(intent, 2);
	}

	/**
	 * Handles the head flow by request code: 1 (gallery) and 2 (camera) both lead to cropImage,
	 * and 3 (crop) leads to saveCroppedHead. resultCode is not read; a cancelled camera leaves no
	 * file, so code 2 then does nothing, and code 3 goes on to read the crop file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null) {
				try {
					cropImage(data.getData());
				} catch (Exception ex) {
					LogUtil.error("从相册获取图片失败:", ex);
				}
			}
			break;
		case 2:
			if (this.cameraFile != null && this.cameraFile.exists()) {
				try {
					// insertImage copies the photo into the media store and returns a content URI
					// string, which the crop activity is given instead of the file.
					String path = MediaStore.Images.Media.insertImage(
							getContentResolver(),
							this.cameraFile.getAbsolutePath(), null, null);
					cropImage(Uri.parse(path));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		case 3:
			if (data != null) {
				getMyApp().sdcardLog("startPhotoZoom crop data ==" + data);
			} else {
				getMyApp().sdcardLog("startPhotoZoom crop data == null");
			}
			// The crop writes to cropFile, so data may be null here and is only logged.
			saveCroppedHead(data);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Deletes any earlier tempcrop.jpg so an old crop cannot be read back, then starts the crop
	 * action for a square 160 by 160 JPEG written to that file, with return-data false, under
	 * request code 3.
	 */
	public void cropImage(Uri uri) {
		File cropFile = new File(BralalorApp.getImageDir(), "tempcrop.jpg");
		if (cropFile.exists()) {
			cropFile.delete();
		}
		this.cropFile = cropFile;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.cropFile));
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
		getMyApp().sdcardLog("startPhotoZoom start");
	}

	/**
	 * First reloads the crop, samples it down to 160 by 160 when either side is larger, and
	 * recompresses it over cropFile at JPEG quality 70. Then it hashes the file bytes, stores them
	 * as <md5>.jpg, sets member's head path to the hash, uploads the bytes and shows the preview
	 * and loading dialog. Errors in the first part are only logged and the second part still runs.
	 */
	private void saveCroppedHead(Intent data) {
		Bitmap headBitmap = null;
		try {

			headBitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), Uri.fromFile(this.cropFile));

			if (headBitmap.getWidth() > 160
					|| headBitmap.getHeight() > 160) {
				headBitmap = BitmapUtil.decodeSampled(
						this.cropFile.getPath(), 160,
						160);
			}
			FileOutputStream fos = new FileOutputStream(this.cropFile);
			headBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			getMyApp().sdcardLog("startPhotoZoom crop data FileNotFoundException");
		} catch (IOException e) {
			getMyApp().sdcardLog("startPhotoZoom crop data IOException");
			e.printStackTrace();
		} catch (Exception e) {
			getMyApp().sdcardLog("startPhotoZoom crop data get other Exception:"
					+ e.getMessage());
		}

		try {
			Resources res = this.getApplicationContext().getResources();
			BitmapDrawable headDrawable = new BitmapDrawable(res, headBitmap);
			// The bytes are read before the rename, while the image is still at cropFile's path.
			byte[] bitmapBytes = FileUtil.readFileBytes(this.cropFile);

			// The MD5 hex of the image bytes is used as the head image key and also as the
			// local file name, "<key>.jpg".
			String headKey = HashUtil.md5Hex(bitmapBytes);
			this.headImageBytes = bitmapBytes;
			File headFile = new File(BralalorApp.getImageDir(), headKey + ".jpg");
			// The bytes are written to headFile whether or not renameTo succeeded, so the named
			// file holds the image either way.
			this.cropFile.renameTo(headFile);
			FileOutputStream output = new FileOutputStream(headFile);
			output.write(bitmapBytes);
			output.flush();
			output.close();
			// The head path is set before the upload so that saveMemberToServer, run when the
			// upload succeeds, sends the new key.
			this.member.setHeadPath(headKey);
			if (this.headImageBytes != null) {
				this.headRequestId = this.uploadHeadImage(memberId,
						this.headImageBytes);
			}

			ImageUtil.setMaskImage(headImageView, R.drawable.head_2, headDrawable);

			// Checking isShowing keeps a second pass from showing the dialog again.
			if (!loadingDialog.isShowing()) {
				this.loadingDialog.setStatus(1,
						"正在上传头像");
				this.loadingDialog.show();
			}

			this.showEditPanel(0);
		} catch (FileNotFoundException ex) {
			LogUtil.error("保存裁剪之后的图片数据失败：", ex);
			getMyApp()
					.sdcardLog("startPhotoZoom crop data save FileNotFoundException");
		} catch (Exception ex) {
			getMyApp().sdcardLog("startPhotoZoom crop data save other Exception:"
					+ ex.getMessage());
		}
	}

	/**
	 * Nothing happens when the loading dialog is dismissed.
	 */
	@Override
	public void onLoadingDismissed() {

	}

	/** Half a second after the start the watch's facts are asked of the cloud (10261). */
	static class DelayedInitTask implements Runnable {
		private final MemberDetailActivity activity;

		DelayedInitTask(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// memberId is read when the task runs, not when it was posted.
			activity.requestMemberInfo(activity.memberId);
		}
	}

	/** The group list was refreshed: the focus watch is shown again. */
	static class RefreshGroupsReceiver extends BroadcastReceiver {
		private final MemberDetailActivity activity;

		RefreshGroupsReceiver(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			WatchData watch = activity.getMyApp().getCurUser().getFocusWatch();
			// A null focus watch leaves member and the screen as they were.
			if (watch != null) {
				activity.member = watch;
				activity.bindViews();
			}
		}
	}

	/**
	 * The Select listeners serve the inline birthday layer and only store the picked text; the
	 * Pick listeners serve the dialog.
	 */
	static class YearSelectListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		YearSelectListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.birthYear = text;
		}
	}

	/**
	 * Stores the year only; the day list is not rebuilt, so February's length follows a new year
	 * only after the month is picked again.
	 */
	static class YearPickListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		YearPickListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.birthYear = text;
		}
	}

	static class MonthSelectListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		MonthSelectListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.birthMonth = text;
		}
	}

	/**
	 * Stores the month and then rebuilds the day list with the day clamped; the order matters
	 * because refreshDayPicker reads birthMonth.
	 */
	static class MonthPickListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		MonthPickListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.birthMonth = text;
			activity.refreshDayPicker();
		}
	}

	static class DaySelectListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		DaySelectListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.birthDay = text;
		}
	}

	static class DayPickListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		DayPickListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.birthDay = text;
		}
	}

	/** The picked birthday, a real day before today, is kept and sent (DateOfBirth). */
	static class BirthdayConfirmClickListener implements View.OnClickListener {
		private final MemberDetailActivity activity;
		private final Dialog dialog;

		BirthdayConfirmClickListener(MemberDetailActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			String day = activity.birthYear + activity.birthMonth + activity.birthDay;
			// isValidDate runs first, so an impossible day such as a 31st in a 30-day month is
			// refused before the text comparison with today.
			if (activity.isValidDate(activity.birthYear, activity.birthMonth, activity.birthDay)
					&& TimeUtil.getTimeStampLocal().substring(0, 8).compareTo(day) > 0) {
				activity.member.setBirthday(day);
				activity.sendMemberField("DateOfBirth", (Object) day);
				activity.updateBirthdayText();
				dialog.dismiss();
			} else {
				ToastUtil.show(activity, "日期不对哦", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Restores the working parts from the saved birthday so the next dialog opens on it; with no
	 * saved birthday the last picked parts remain.
	 */
	static class BirthdayCancelClickListener implements View.OnClickListener {
		private final MemberDetailActivity activity;
		private final Dialog dialog;

		BirthdayCancelClickListener(MemberDetailActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			if (activity.member.getBirthday() != null) {
				String bd = activity.member.getBirthday();
				activity.birthYear = bd.substring(0, 4);
				activity.birthMonth = bd.substring(4, 6);
				activity.birthDay = bd.substring(6, 8);
			}
			dialog.dismiss();
		}
	}

	static class HeightSelectListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		HeightSelectListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.heightText = text;
		}
	}

	/**
	 * No range check here: heightText comes only from member's own height or the picker's 60 to
	 * 179 entries. A picked "150" becomes 150.0 on member, 150cm on the row, and is sent as
	 * Height.
	 */
	static class HeightConfirmClickListener implements View.OnClickListener {
		private final MemberDetailActivity activity;
		private final Dialog dialog;

		HeightConfirmClickListener(MemberDetailActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			activity.member.setHeight(Double.valueOf(activity.heightText));
			activity.heightView.setText(Double.valueOf(activity.member.getHeight()).intValue() + "cm");
			activity.sendMemberField("Height", Double.valueOf(activity.member.getHeight()));
			dialog.dismiss();
		}
	}

	static class HeightCancelClickListener implements View.OnClickListener {
		private final MemberDetailActivity activity;
		private final Dialog dialog;

		HeightCancelClickListener(MemberDetailActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	static class WeightSelectListener implements PickerView.OnSelectListener {
		private final MemberDetailActivity activity;

		WeightSelectListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(String text) {
			activity.weightText = text;
		}
	}

	/**
	 * A picked "25" is stored as 25.0, shown as 25.0kg and sent as Weight.
	 */
	static class WeightConfirmClickListener implements View.OnClickListener {
		private final MemberDetailActivity activity;
		private final Dialog dialog;

		WeightConfirmClickListener(MemberDetailActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			activity.member.setWeight(Double.valueOf(activity.weightText));
			activity.weightView.setText(Double.valueOf(activity.member.getWeight()).toString() + "kg");
			activity.sendMemberField("Weight", Double.valueOf(activity.member.getWeight()));
			dialog.dismiss();
		}
	}

	static class WeightCancelClickListener implements View.OnClickListener {
		private final MemberDetailActivity activity;
		private final Dialog dialog;

		WeightCancelClickListener(MemberDetailActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Row 1 takes a photo, row 2 picks one from the gallery. */
	static class HeadSourceSelectListener implements DialogUtil.ItemSelectListener {
		private final MemberDetailActivity activity;

		HeadSourceSelectListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(View view, int position) {
			// Positions are 1-based; any other value does nothing.
			if (position == 1) {
				activity.capturePhoto();
			} else if (position == 2) {
				activity.pickImageFromGallery();
			}
		}
	}

	/**
	 * Closing the head dialog needs no action.
	 */
	static class HeadDialogCancelListener implements DialogUtil.InputCallback {
		private final MemberDetailActivity activity;

		HeadDialogCancelListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onInput(View view, String text) {
		}
	}

	/** The typed nickname is shown and sent (NickName), as the edit layer's confirm does. */
	static class NicknameConfirmListener implements DialogUtil.InputCallback {
		private final MemberDetailActivity activity;

		NicknameConfirmListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onInput(View view, String text) {
			// Null or empty text is refused with a toast and member keeps its name.
			if (text == null || text.length() < 1) {
				ToastUtil.show(activity, activity.getText(R.string.username_wrong).toString(), Toast.LENGTH_SHORT);
			} else {
				activity.member.setNickname(text);
				((TextView) activity.findViewById(R.id.tv_title)).setText(text);
				activity.usernameView.setText(text);
				activity.sendMemberField("NickName", (Object) text);
			}
		}
	}

	static class NicknameCancelListener implements DialogUtil.InputCallback {
		private final MemberDetailActivity activity;

		NicknameCancelListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onInput(View view, String text) {
		}
	}

	/** Row 1 is female (0), row 2 male (1). */
	static class SexSelectListener implements DialogUtil.ItemSelectListener {
		private final MemberDetailActivity activity;

		SexSelectListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(View view, int position) {
			// Any position other than 2 stores 0.
			activity.member.setSex(position == 2 ? 1 : 0);
			activity.updateSexText();
			activity.sendMemberField("Sex", Integer.valueOf(activity.member.getSex()));
		}
	}

	static class SexDialogCancelListener implements DialogUtil.InputCallback {
		private final MemberDetailActivity activity;

		SexDialogCancelListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onInput(View view, String text) {
		}
	}

	/** The admin clears the group: every member leaves it (20061). */
	static class UnbindGroupConfirmListener implements DialogClickListener2 {
		private final MemberDetailActivity activity;

		UnbindGroupConfirmListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clears the group named by the activity's groupId.
			activity.removeGroupMembers(activity.groupId);
		}
	}

	static class UnbindGroupCancelListener implements DialogClickListener2 {
		private final MemberDetailActivity activity;

		UnbindGroupCancelListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** A member unbinds: the user leaves the watch's group (20061). */
	static class RemoveMemberConfirmListener implements DialogClickListener2 {
		private final MemberDetailActivity activity;

		RemoveMemberConfirmListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The user's own eid is the single entry sent in EIDList.
			activity.addMemberToGroup(activity.getMyApp().getCurUser().getEid(), activity.groupId);
		}
	}

	static class RemoveMemberCancelListener implements DialogClickListener2 {
		private final MemberDetailActivity activity;

		RemoveMemberCancelListener(MemberDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
