/*
 * Lets the user choose the focused watch's operation mode. The last value is shown at once from
 * local storage, the watch's current value is queried from the server, and a set request goes out
 * when the user taps a different mode. mode holds the tapped choice and lastMode the last value
 * confirmed by the server or storage; a set request is sent only when they differ, and lastMode
 * advances only on a successful reply. updateModeIcons both redraws the selection and saves mode
 * locally.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OperationMode extends NormalActivity implements View.OnClickListener, LoadingDialog.CalendarDialogListener, ResponseListener{
	/** 手表信息 */
	private Watch deviceInfo;

	//view
	private ImageView powerSavingIcon;
	private ImageView normalIcon;
	private ImageView performanceIcon;
	private ImageView fastIcon;

	private View powerSavingView;
	private View normalView;
	private View performanceView;
	private View normalDivider;
	private View fastView;
	private View backButton;

	/**
	 * Defaults to 3 until a stored or server value replaces it.
	 */
	private int mode = 3;
	private int lastMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_mode);

		deviceInfo = ((BralalorApp) getApplication()).getCurUser().getFocusWatch();
		// The storage key is the watch EID with "operation_mode_value" appended, so each watch
		// keeps its own mode.
		mode = lastMode = myApp.getIntValue(deviceInfo.getEid()+"operation_mode_value", 3);

		initViews();

		queryMode();
	}

	private void initViews(){
		((TextView)findViewById(R.id.tv_title)).setText(getText(R.string.operation_mode_setting));
		backButton = findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);


		powerSavingIcon = (ImageView) findViewById(R.id.select_power_saving_mode);
		powerSavingIcon.setOnClickListener(this);
		normalIcon = (ImageView) findViewById(R.id.select_normal_mode);
		normalIcon.setOnClickListener(this);
		performanceIcon = (ImageView) findViewById(R.id.select_performance_mode);
		performanceIcon.setOnClickListener(this);
		fastIcon = (ImageView) findViewById(R.id.select_fast_mode);
		fastIcon.setOnClickListener(this);

		powerSavingView = findViewById(R.id.power_saving_mode_view);
		powerSavingView.setOnClickListener(this);
		normalView = findViewById(R.id.normal_mode_view);
		normalView.setOnClickListener(this);
		performanceView = findViewById(R.id.performance_mode_view);
		performanceView.setOnClickListener(this);
		fastView = findViewById(R.id.fast_mode_view);
		fastView.setOnClickListener(this);
		
		// Special models hide the fast mode row unless the model matches "T26".
		if (deviceInfo.isSpecialModel()&&(!myApp.matchWatchType(deviceInfo, false, "T26"))) {
			fastIcon.setVisibility(View.INVISIBLE);
			fastView.setVisibility(View.INVISIBLE);
			findViewById(R.id.endline).setVisibility(View.INVISIBLE);
		}

		normalDivider = findViewById(R.id.normal_mode_divide);
		// The normal mode row and its divider are always hidden here, so the user cannot pick mode
		// 2.
		normalView.setVisibility(View.GONE);
		normalDivider.setVisibility(View.GONE);

		updateModeIcons();
	}

	/**
	 * Modes 1 and 4 both select the power-saving row. Any value outside 1–5 leaves the icons as
	 * they are but is still saved.
	 */
	private void updateModeIcons(){
		if(mode==1||mode==4){
			powerSavingIcon.setImageResource(R.drawable.select_0);
			normalIcon.setImageResource(R.drawable.select_2);
			performanceIcon.setImageResource(R.drawable.select_2);
			fastIcon.setImageResource(R.drawable.select_2);
		}else if(mode==2){
			powerSavingIcon.setImageResource(R.drawable.select_2);
			normalIcon.setImageResource(R.drawable.select_0);
			performanceIcon.setImageResource(R.drawable.select_2);
			fastIcon.setImageResource(R.drawable.select_2);
		}else if(mode==3){
			powerSavingIcon.setImageResource(R.drawable.select_2);
			normalIcon.setImageResource(R.drawable.select_2);
			performanceIcon.setImageResource(R.drawable.select_0);
			fastIcon.setImageResource(R.drawable.select_2);
		}else if(mode==5){
			powerSavingIcon.setImageResource(R.drawable.select_2);
			normalIcon.setImageResource(R.drawable.select_2);
			performanceIcon.setImageResource(R.drawable.select_2);
			fastIcon.setImageResource(R.drawable.select_0);
		}
		myApp.setValue(deviceInfo.getEid()+"operation_mode_value", mode);
	}

	/**
	 * Each mode has an icon and a row view, and both select it. mode changes even when no request
	 * is sent; the icons only move after the server confirms.
	 */
	@Override
	public void onClick(View v) {
		if(backButton == v){
			finish();
		}else{
			if(powerSavingIcon == v||powerSavingView ==v){
				mode = 4;
				if(lastMode!=mode){
					MiStatInterface.recordCountEvent("ButtonClick","开启省电模式");
					this.sendModeSetting(mode);
				}
			}else if(normalIcon == v||normalView == v){
				mode = 2;
				if(lastMode!=mode)
					this.sendModeSetting(mode);
			}else if(performanceIcon == v||performanceView == v){
				mode = 3;
				if(lastMode!=mode){
                    MiStatInterface.recordCountEvent("ButtonClick","开启性能模式");
					this.sendModeSetting(mode);
				}
			}else if(fastIcon == v||fastView == v){
				mode = 5;
				if(lastMode!=mode){
                    MiStatInterface.recordCountEvent("ButtonClick","开启快速模式");
					this.sendModeSetting(mode);
				}
			}
		}
	}

	@Override
	public void onDialogCancel() {
	}

	/**
	 * Builds a 60031 set request with the mode as a string plus the target watch EID and group id.
	 * The reply arrives in onModeResponse as 60032.
	 */
	private void sendModeSetting(int mode) {
		NetRequest netRequest = new NetRequest();
		netRequest.setCallback(this);

		JSONObject jo = new JSONObject();

		int timestamp = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		jo.put("operation_mode_value", Integer.toString(mode));
		jo.put("TEID", deviceInfo.getEid()); // 被管理设备
		jo.put("settype", "true");
		jo.put("TGID", myApp.getCurUser().getFocusWatch().getGid());

		// Carries the same int timestamp as the message header, with the current user's EID.
		String msg = "<" + timestamp + "," + getBralalorApp().getCurUser().getEid() + ",E501>";
		jo.put("SMS", msg);

		JSONObject ret = MessageUtil.obtainMessage(60031, timestamp, myApp.getToken(), jo);
		netRequest.setRequestMsg(ret);

		// With no network service the request is silently dropped, and mode stays ahead of
		// lastMode.
		if (myApp.getNetService() != null)
			myApp.getNetService().sendNetRequest(netRequest);
	}

	/**
	 * Asks the server for the stored "operation_mode_value" of this watch; answered as 60052.
	 */
	private void queryMode(){
		NetRequest netRequest = new NetRequest();
		netRequest.setCallback(this);

		JSONArray ja = new JSONArray();
		ja.add("operation_mode_value");

		JSONObject jo = new JSONObject();
		jo.put("EID", deviceInfo.getEid()); // 被管理设备
		jo.put("Keys", ja);

		long timestamp = TimeUtil.getTimestamp();
		JSONObject ret = MessageUtil.obtainMessage(60051, (int) timestamp, myApp.getToken(), jo);
		netRequest.setRequestMsg(ret);

		if (myApp.getNetService() != null)
			myApp.getNetService().sendNetRequest(netRequest);
	}

	/**
	 * Dispatches on the reply's CID. A positive 60032 result commits the tapped mode; a 60052
	 * result of 1 with a non-empty value overwrites both mode and lastMode. Other results only
	 * show a toast.
	 */
	@Override
	public void onModeResponse(JSONObject ret, JSONObject responseObj) {
		int cid = (Integer) responseObj.get("CID");
		JSONObject pl = (JSONObject) responseObj.get("PL");
		JSONObject pl2 = (JSONObject) ret.get("PL");

		switch (cid) {
		case 60032:{
			int result = MessageUtil.getResultCode(responseObj);
			// -200 is reported as a timeout, -201 and -202 as network errors, and -12 as a setting
			// error; any other non-positive code shows nothing.
			if (result > 0) {
				lastMode = mode;
				deviceInfo.setOperationMode(mode);
				updateModeIcons();
			}else if (result == -200) {
				ToastUtil.showToast(this, getString(R.string.phone_set_timeout), 0);
			} else if (result == -201 || result == -202) {
				ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt), 0);
			} else if (result == -12)
				ToastUtil.showToast(this, getString(R.string.set_error), 0);
		}
		break;
		case 60052:{
			int result = MessageUtil.getResultCode(responseObj);
			if (result == 1) {
				String modeValue = (String) pl.get("operation_mode_value");
				if (modeValue!=null&&modeValue.length()>0) {
					mode = lastMode = Integer.parseInt(modeValue);
					deviceInfo.setOperationMode(mode);
					updateModeIcons();
				}
			} else {
				ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt), 0);
			}
		}
		break;
		}
	}
}
