/*
 * Lets the user pick how the focused watch answers incoming calls: off ("0"), delayed ("1") or
 * immediate ("2"). On creation it first shows the value cached locally under the watch's eid plus
 * "watch_auto_receive", then asks the network service for the watch's current value. A tap sends a
 * set message only when the choice differs from the last applied one. onResult commits the pending
 * choice when the set reply (CID 60032) has a positive status, and applies the fetched value from
 * the get reply (CID 60052). applySetting keeps the tick icons, savedSetting and the local cache
 * in step.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import net.minidev.json.JSONObject;

public class DeviceAutoAnswerActivity extends NormalActivity implements
		View.OnClickListener, ResponseListener {

	private TextView titleView;
	private ImageButton backButton;

	// 无自动接听设置布局
	private RelativeLayout noAutoAnswerLayout;
	// 无自动接听设置图标
	private ImageView noAutoAnswerImage;

	// 立即接听布局
	private RelativeLayout rightNowLayout;
	// 立即接听图标
	private ImageView rightNowImage;

	// 25秒后接听布局
	private RelativeLayout afterLayout;
	// 25秒后接听图标
	private ImageView afterImage;

	// 当前管理的宝贝设备

	private Watch currentWatch;
	/**
	 * Last value passed to applySetting; sendSetting compares against it so that re-tapping the
	 * current choice sends nothing.
	 */
	private String savedSetting;

	/**
	 * Wire values sent to the watch; note that immediate is "2" and delayed is "1", so the order
	 * is not by delay.
	 */
	private final String offValue = "0";
	private final String rightNowValue = "2";
	private final String afterValue = "1";

	/**
	 * Pending mode: sendSetting sets it before any reply arrives, and a successful set reply
	 * commits it through applySetting.
	 */
	private String autoAnswerMode = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_answer);

		// The focused watch is captured once here for applySetting and sendSetting, while
		// loadSetting and requestStatus read it again through AppContext.
		currentWatch = ((BralalorApp) getApplication()).getCurUser().getFocusWatch();

		bindViews();
		bindClickListeners();
		// Cached value is shown first so the screen has a selection at once; a later get reply may
		// replace it.
		loadSetting();
		requestStatus();// 从手机端请求手表接听设置

	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getText(R.string.setting_auto_answer));
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		noAutoAnswerLayout = (RelativeLayout) findViewById(R.id.no_auto_answer);
		noAutoAnswerImage = (ImageView) findViewById(R.id.iv_no_auto_answer);

		rightNowLayout = (RelativeLayout) findViewById(R.id.auto_answer_rightnow);
		rightNowImage = (ImageView) findViewById(R.id.iv_auto_answer_rightnow);

		afterLayout = (RelativeLayout) findViewById(R.id.auto_answer_after);
		afterImage = (ImageView) findViewById(R.id.iv_auto_answer_after);
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		noAutoAnswerLayout.setOnClickListener(this);
		rightNowLayout.setOnClickListener(this);
		afterLayout.setOnClickListener(this);
	}

	private void loadSetting() {
		// With no cached entry the default "1" selects the delayed option.
		autoAnswerMode = AppContext.getStringValue(AppContext.getCurUser().getFocusWatch().getEid()
				+ "watch_auto_receive","1");
		applySetting(autoAnswerMode);
	}

	private void applySetting(String value) {
		autoAnswerMode = value;
		savedSetting = value;

		// A value matching none of the three leaves the icons unchanged, but it is still stored
		// and cached below.
		if (autoAnswerMode.equals(offValue)) {// 关闭自动接听
			noAutoAnswerImage.setImageResource(R.drawable.select_0);
			rightNowImage.setImageResource(R.drawable.select_2);
			afterImage.setImageResource(R.drawable.select_2);
		} else if (autoAnswerMode.equals(rightNowValue)) {// 开启立即接听
			noAutoAnswerImage.setImageResource(R.drawable.select_2);
			rightNowImage.setImageResource(R.drawable.select_0);
			afterImage.setImageResource(R.drawable.select_2);
		} else if (autoAnswerMode.equals(afterValue)) {// 开启25秒后接听
			noAutoAnswerImage.setImageResource(R.drawable.select_2);
			rightNowImage.setImageResource(R.drawable.select_2);
			afterImage.setImageResource(R.drawable.select_0);
		}
		// Written back on every apply, including the initial load, so the cache follows the last
		// confirmed or fetched value.
		AppContext.setValue(currentWatch.getEid()+"watch_auto_receive", autoAnswerMode);
	}

	private void requestStatus() {
		String masterId = AppContext.getCurUser().getFocusWatch().getEid();
		String type = "auto_answer";
		// Without a network service no request goes out and the cached value stays on screen.
		if(AppContext.getNetService()!=null)
			AppContext.getNetService().sendMapGetMessage(masterId, type, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.no_auto_answer:
		case R.id.iv_no_auto_answer:
			MiStatInterface.recordCountEvent("ButtonClick", "开启无自动接听");
			sendSetting(offValue);
			break;
		case R.id.auto_answer_rightnow:
		case R.id.iv_auto_answer_rightnow:
			MiStatInterface.recordCountEvent("ButtonClick", "开启立即接听");
			// Immediate answer is offered only when isSupported passes; otherwise a toast asks for
			// an update and nothing is sent.
			if(!isSupported()){
				ToastUtil.showToast(this, getText(R.string.please_update_new_version)
						.toString());
				break;
			}
			sendSetting(rightNowValue);
			break;
		case R.id.auto_answer_after:
		case R.id.iv_auto_answer_after:
			MiStatInterface.recordCountEvent("ButtonClick", "开启25s后自动接听");
			sendSetting(afterValue);
			break;
		default:
			break;
		}
	}

	private void sendSetting(String value) {
		autoAnswerMode = value;
		// Example: savedSetting "1" and a tap on the delayed option gives "1", equal, so nothing
		// is sent; tapping off gives "0", which differs and is sent. The icons change only when
		// the reply reports success.
		if(!autoAnswerMode.equals(savedSetting)){
			// 从手机端设置手表自动接听模式
			if(AppContext.getNetService()!=null)
				AppContext.getNetService().sendMapSetMessage(currentWatch.getEid(),currentWatch.getFamilyId(), "auto_answer", autoAnswerMode, this);
		}

	}

	@Override
	public void onResult(JSONObject response, JSONObject request) {
		// Replies are told apart by the "CID" entry of the second argument, which also carries the
		// status and payload read below.
		int cid = (Integer) request.get("CID");
		switch (cid) {
		case 60032:
			int statusCode_key = MessageUtil.getStatusCode(request);
			// A positive status commits the pending mode. The failure codes -200 (timeout),
			// -201/-202 (network) and -12 (set error) show a toast, and other non-positive codes
			// show nothing; in every failure case the icons keep the previous selection.
			if (statusCode_key > 0) {
				applySetting(autoAnswerMode);
				break;
			} else if (statusCode_key == -200) {
				ToastUtil.showToastWithDuration(this,
						getString(R.string.phone_set_timeout),
						Toast.LENGTH_SHORT);
			} else if (statusCode_key == -201
					|| statusCode_key == -202) {
				ToastUtil.showToastWithDuration(this,
						getString(R.string.phone_network_error_prompt),
						Toast.LENGTH_SHORT);
			} else if (statusCode_key == -12) {
				ToastUtil.showToastWithDuration(this, getString(R.string.set_error),
						Toast.LENGTH_SHORT);
			}

			break;

		case 60052:
			int statusCode = MessageUtil.getStatusCode(request);
			// Only status 1 is used; the value comes from "auto_answer" inside the "PL" object,
			// and a null or empty value is ignored.
			if (statusCode == 1) {
				JSONObject PL = (JSONObject) request
						.get("PL");
				String autoAnswer = (String) PL
						.get("auto_answer");

				if (autoAnswer != null && autoAnswer.length() > 0) {
					applySetting(autoAnswer);
				}
			} else {
				ToastUtil.showToastWithDuration(this,
						getString(R.string.phone_network_error_prompt),
						Toast.LENGTH_SHORT);
			}
			break;
		}
	}
	
	/**
	 * 查询是否支持新版本手表应用
	 */
	private boolean isSupported() {
		// T29 and T10 watches pass only if the version check for that model succeeds, other
		// devices flagged as new always pass, and any remaining device fails.
		boolean supported = false;
		if (currentWatch.isT29Device()){
			supported =  AppContext.checkWatchVersion(currentWatch, true, "T29");
		}
		else if (currentWatch.isT10Device()){
			supported =  AppContext.checkWatchVersion(currentWatch, true, "T10");
		}
		else if (currentWatch.isNewDevice()){
			supported =  true;
		}
		return supported;
	}

}
