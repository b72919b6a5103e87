/*
 * Runs a two-step sign-in. After local checks on the typed phone and password it sends 10211, and
 * a successful 10212 reply stores the session token and EID and chains a 20091 request. The 20092
 * reply decides where the user goes next: MainActivity on success and on unlisted errors,
 * LoginActivty for rc -14. The loading flag and waiting overlay stay on across both steps and are
 * cleared on the error paths. The register button opens RegisterActivity for a result.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class WatchLoginActivity extends NormalActivity implements View.OnClickListener,
		ResponseListener {

	private Button registerButton;

	private EditText usernameEdit;
	private EditText passwordEdit;

	private Button nextButton;

	private View waitingLayer;

	private String username;
	private String password;
	private boolean loading = false;

	/**
	 * 初始化UI。
	 */
	private void initViews() {
		registerButton = (Button) findViewById(R.id.tv_register);
		registerButton.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(R.id.edit_username);
		// A phone number saved by an earlier login or registration is prefilled with the cursor at
		// its end; an 11-character number puts the selection at 11.
		if (getMyApp().getLoginPhoneNumber() != null) {
			usernameEdit.setText(getMyApp().getLoginPhoneNumber());
			usernameEdit.setSelection(getMyApp().getLoginPhoneNumber().length());
		}

		passwordEdit = (EditText) findViewById(R.id.edit_password);

		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

		waitingLayer = findViewById(R.id.layer_waiting);

		ImageView logoImageView = (ImageView) findViewById(R.id.iv_logo);

	}

	/**
	 * 检查密码是否有效。密码至少6位。
	 */
	private boolean isValidPassword(String password) {
		// Only length is checked: "abc123" passes, "abc12" fails.
		return password.length() >= 6;
	}

	/**
	 * 检查是否是有效的手机号码。
	 */
	private boolean isValidPhone(String phone) {
		return phone.length() >= 11 && phone.startsWith("1");
	}

	/**
	 * Sends 20091 with a null payload; it is called only after a successful 10212 reply, once the
	 * token is stored.
	 */
	private void requestDeviceInfo() {
		NetRequest request = new NetRequest();
		request.setListener(this);

		request.setRequest(getMyApp().createRequest(20091,
				null));
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendNotification(request);
		}
	}

	/**
	 * 用户点击手机返回按钮时，加载状态下不退出页面。
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored while either step is pending.
		if (!loading) {
			super.onBackPressed();
		}
	}

	/**
	 * 页面基本操作的监听方法。
	 */
	@Override
	public void onClick(View v) {
		if (registerButton == v) {
			Intent intent = new Intent(this, RegisterActivity.class);
			// Request code 257 tags this launch; on success RegisterActivity sets RESULT_OK with
			// an extras bundle.
			startActivityForResult(intent, 257);
		} else if (nextButton == v) {
			// 取输入框中数据
			username = usernameEdit.getText().toString();
			// The phone check runs before the password check, and the first failure stops the
			// press with one toast.
			password = passwordEdit.getText().toString();

			// 检查数据有效性
			if (!isValidPhone(username)) {
				ToastUtil.show(this,
						getString(R.string.username_wrong), Toast.LENGTH_SHORT);
			} else if (!isValidPassword(password)) {
				ToastUtil.show(this,
						getString(R.string.password_wrong), Toast.LENGTH_SHORT);
			} else {
				// The flag is set before sending and stays set through both steps.
				loading = true;
				waitingLayer.setVisibility(View.VISIBLE);

				NetRequest request = new NetRequest();
				request.setListener(this);

				JSONObject jObj = new JSONObject();
				// The 10211 payload uses fixed values with Type 200; the typed phone and password
				// only decide whether the request is sent.
				jObj.put("Name", "DeviceSN");
				jObj.put("Password", "DeviceSN");
				jObj.put("Type", 200);

				request.setRequest(getMyApp().createRequest(
						10211, jObj));

				if(getMyApp().getNetService() != null){
					getMyApp().getNetService().sendNotification(request);
				} else {
					// With no network service nothing is sent, so waiting is cleared at once.
					loading = false;
					waitingLayer.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 解析服务器返回数据。
	 */
	@Override
	public void onResponse(JSONObject requst, JSONObject response) {
		int cid = MessageUtil.getCid(response);
		if (cid == 20092) {
			int rc = MessageUtil.getRc(response);
			// rc -14 hides the overlay and opens LoginActivty on top without finishing this
			// screen.
			if (rc == -14) {
				loading = false;
				waitingLayer.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(WatchLoginActivity.this, LoginActivty.class);
				startActivity(intent);
			} else if (rc == 1) {
				// On success this screen finishes and MainActivity starts; loading is not reset on
				// this path.
				handleGroupList((JSONArray) response.get("PL"));
				finish();
				startActivity(new Intent(WatchLoginActivity.this,
						MainActivity.class));

			} else if (rc == -200
					|| rc == -201) {
				loading = false;
				waitingLayer.setVisibility(View.INVISIBLE);
				ToastUtil.show(this, getString(R.string.net_check_alert),
						Toast.LENGTH_SHORT);
			} else {
				// Unlisted error codes are logged with the RN field and still lead to
				// MainActivity.
				LogUtil.e("resp rc error:" + rc);
				LogUtil.e("resp error rn" + response.get("RN"));
				finish();
				startActivity(new Intent(WatchLoginActivity.this,
						MainActivity.class));
			}

		} else if (cid == 10212) {
			int rc = MessageUtil.getRc(response);
			if (rc == 1) {
				// The token comes from the top-level "SID" key and the EID from the payload; both
				// are stored before device info is requested.
				getMyApp().setToken((String) response.get("SID"));
				String eid = (String) MessageUtil.getPayload(response).get("EID");
				getMyApp().getCurUser().setEid(eid);

				// Loading stays true, so the overlay covers the second step too.
				requestDeviceInfo();
			} else if (rc == -101
					|| rc == -102
					|| rc == -103) {
				// -101, -102 and -103 all map to the wrong-password message.
				loading = false;
				waitingLayer.setVisibility(View.INVISIBLE);
				ToastUtil.show(
						this,
						getString(R.string.login_password_error),
						Toast.LENGTH_SHORT);
			} else if(rc == -200 || rc == -201){
				loading = false;
				waitingLayer.setVisibility(View.INVISIBLE);
				ToastUtil.show(this, getString(R.string.net_check_alert),
						Toast.LENGTH_SHORT);
			} else {
				// Unlisted codes clear waiting and are only logged, with no toast.
				loading = false;
				waitingLayer.setVisibility(View.INVISIBLE);
				LogUtil.e("resp rc error:" + rc);
				LogUtil.e("resp error rn" + response.get("RN"));
			}
		} else {
			// A reply with any other cid also ends the waiting state.
			loading = false;
			waitingLayer.setVisibility(View.INVISIBLE);
		}
	}

	private void handleGroupList(JSONArray arr) {
		new ArrayList<>();
	}


	/**
	 * Activity创建回调函数。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
	}

	/**
	 * Activity销毁回调函数，只被系统调用。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Activity暂停回调函数，切换到后台自动触发。
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Activity开始或继续运行回调函数，切换到前台自动触发。
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
