/*
 * Logs a user in with a phone number and password, then asks for the user's groups and opens
 * either the bind screen or the main screen. A click on next checks the input, shows the waiting
 * layer and sends a login request, whose reply comes back through onResponse. A good login stores
 * the session token and user id, marks the net service authorized and sends the group query, and
 * the reply to that query finishes this screen. The waiting flag ties these steps together: while
 * it is set, back is ignored, and a timeout still waiting after 15 s cancels the pending requests.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.BindNewActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class LoginActivty extends NormalActivity implements View.OnClickListener, ResponseListener {

	private TextView registerView;
	private TextView helpView;
	private View waitingLayer;
	/**
	 * Holds the timeout now scheduled on waitingLayer, so showWaiting can remove it before posting
	 * a new one or when hiding.
	 */
	private Runnable waitingTimeout;

	Button nextButton;
	EditText usernameEdit;
	Button usernamePrompt;
	private EditText passwordEdit;
	Button passwordPrompt;

	/**
	 * Set only by onClick, from the text in the fields when next is clicked.
	 */
	private String username, password;

	/**
	 * True from showWaiting(true) until showWaiting(false); onBackPressed and WaitingTimeout read
	 * it.
	 */
	boolean waiting = false;

	/**
	 * Sets the waiting flag that onBackPressed checks. Showing also schedules WaitingTimeout after
	 * 15000 ms (15 s); hiding removes that scheduled callback.
	 */
	private void showWaiting(boolean show) {
		if (show) {
			waiting = true;
			waitingLayer.setVisibility(View.VISIBLE);
			// Removing the old timer first stops a second show from leaving an earlier timer
			// behind that could cancel the new login early.
			waitingLayer.removeCallbacks(waitingTimeout);
			waitingTimeout = new WaitingTimeout(this);
			waitingLayer.postDelayed(waitingTimeout, 15000);
		} else {
			waiting = false;
			waitingLayer.removeCallbacks(waitingTimeout);
			waitingLayer.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.login);

		registerView = (TextView) findViewById(R.id.tv_register);
		registerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registerView.setOnClickListener(this);
		
		usernamePrompt = (Button) findViewById(R.id.btn_username_prompt);
		passwordPrompt = (Button) findViewById(R.id.btn_psw_prompt);
		
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		usernameEdit.addTextChangedListener(new UsernameWatcher(this));
		usernamePrompt.setOnClickListener(new UsernamePromptClick(this));
		
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		passwordEdit.addTextChangedListener(new PasswordWatcher(this));

		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

		// Prefills the name from the app's stored number only if it passes the same check a click
		// would, and puts the cursor at its end.
		if (getMyApp().getLoginPhoneNumber() != null && isUsernameValid(getMyApp().getLoginPhoneNumber())) {
			usernameEdit.setText(getMyApp().getLoginPhoneNumber());
			usernameEdit.setSelection(getMyApp().getLoginPhoneNumber().length());
		}

		waitingLayer = findViewById(R.id.layer_waiting);

		ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);

		helpView = (TextView) findViewById(R.id.tv_login_help);
		helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helpView.setOnClickListener(this);

		nextButton.setClickable(true);
		nextButton.setTextColor(getResources().getColor(R.color.bg_color));

	}

	/**
	 * Only the length is checked: "abcdef" passes and "abc12" fails.
	 */
	private boolean isPasswordValid(String password2) {
		return password2.length() >= 6;
	}

	/**
	 * A name passes with at least 11 characters and a leading "1": "13800000000" passes, while
	 * "23800000000" and "1380000" fail.
	 */
	private boolean isUsernameValid(String usernameStr) {
		return usernameStr.length() >= 11 && usernameStr.startsWith("1");
	}

	final void onLoginStart() {

	}

	/**
	 * 登录后查询组列表信息
	 */
	private void queryGroups() {
		NetRequest netRequest = new NetRequest();
		netRequest.setListener(this);
		// Request 20091 has no body; its reply is handled in the CID_QUERY_MYGROUPS_RESP case of
		// onResponse.
		netRequest.setRequest(getMyApp().createRequest(20091, (Object) null));

		// With no net service nothing is sent, and the waiting layer stays until its timeout hides
		// it.
		if (getMyApp().getNetService() != null)
			getMyApp().getNetService().sendRequest(netRequest);
	}

	/**
	 * Sends the login again with the number and password the app has kept, in the same body as a
	 * click on next; the reply also arrives in onResponse.
	 */
	final void sendAutoLogin() {
		NetRequest netRequest = new NetRequest();
		netRequest.setListener(this);

		JSONObject object = new JSONObject();
		object.put("Name", getMyApp().getLoginPhoneNumber());
		object.put("Password", getMyApp().getLastppssww());
		object.put("Type", 102);

		netRequest.setRequest(getMyApp().createRequest(10011, object));

		if (getMyApp().getNetService() != null)
			getMyApp().getNetService().sendNotification(netRequest);

		getMyApp().setLoginPhoneNumber(getMyApp().getLoginPhoneNumber());
		getMyApp().sdcardLog("LoginActivity  sendAutoLogin ");
	}

	/**
	 * Called by WaitingTimeout: it asks the net service, if there is one, to cancel its requests,
	 * then hides the waiting layer.
	 */
	final void cancelLogin() {
		if (getMyApp().getNetService() != null)
			getMyApp().getNetService().cancelRequests();

		showWaiting(false);
	}

	final void delayAutoLogin() {
		// Posting on a view runs the retry on the UI thread 500 ms later; the waiting layer stays
		// shown in the meantime.
		nextButton.postDelayed(new AutoLoginRunnable(this), 500);
		getMyApp().sdcardLog("LoginActivity  delayAutoLogin ");
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		// The reply's cid picks the branch; any other cid only hides the waiting layer.
		int cid = MessageUtil.getCid(response);
		switch (cid) {
		case 10012: {// CID_USER_LOGIN_RESP
			int rc = MessageUtil.getRc(response);
			getMyApp().sdcardLog("LoginActivity CID_USER_LOGIN_RESP rc:" + rc);
			// On rc 1 the SID becomes the app token and the payload's EID becomes the current
			// user's id; the waiting layer stays up while the group query runs.
			if (rc == 1) {

				String sid = (String) response.get("SID");
				getMyApp().setToken(sid);

				JSONObject userJson = MessageUtil.getPayload(response);
				String eid = (String) userJson.get("EID");
				getMyApp().getCurUser().setEid(eid);
				if (getMyApp().getNetService() != null)
					getMyApp().getNetService().setAuthorized(true);
				queryGroups();
			} else if (rc == -101 || rc == -102) {
				showWaiting(false);
				ToastUtil.show(this, getString(R.string.login_password_error), Toast.LENGTH_SHORT);
			} else if (rc == -103) {
				showWaiting(false);
				ToastUtil.show(this, getString(R.string.user_not_register), Toast.LENGTH_SHORT);
			} else if (rc == -200 || rc == -201) {
				showWaiting(false);
				ToastUtil.show(this, getString(R.string.net_check_alert), Toast.LENGTH_SHORT);
			} else if (rc == -202) {
				// For -202 the layer stays shown and the saved login is sent again 500 ms later.
				delayAutoLogin();
			} else {
				showWaiting(false);
				LogUtil.e("resp rc error:" + rc);
				LogUtil.e("resp error rn" + response.get("RN"));
			}
			break;
		}
		case 20092: {// CID_QUERY_MYGROUPS_RESP
			int rc = MessageUtil.getRc(response);
			getMyApp().sdcardLog("LoginActivity CID_QUERY_MYGROUPS_RESP rc:" + rc);
			// -14, -200/-201 and unknown codes never hide the waiting layer here, so it stays up
			// until the timeout hides it.
			if (rc == -14) {
				// 该返回码不做处理
			} else if (rc == 1) {
				// The groups are parsed and the next screen opened only when the stored
				// login_ok_result is not already 259; 259 is saved right after parsing.
				if (getMyApp().getIntValue("login_ok_result", 0) != 259) {
					getMyApp().parseJSONObjectGroups((JSONArray) response.get("PL"));
					getMyApp().saveLoginOKResult(259);
					showWaiting(false);
					finish();

					if (getMyApp().getCurUser().getFamilyList() == null || getMyApp().getCurUser().getFamilyList().size() == 0)// 如果没有组，跳转到绑定页面
						startActivity(new Intent(this, BindNewActivity.class));
					else// 如果有组，则进入主页面
						startActivity(new Intent(this, MainActivity.class));
				}
			} else if (rc == -200 || rc == -201) {
				ToastUtil.show(this, getString(R.string.net_check_alert), Toast.LENGTH_SHORT);
			} else {
				LogUtil.e("resp rc error:" + rc);
				LogUtil.e("resp error rn" + response.get("RN"));
			}
			break;
		}
		default: {
			showWaiting(false);
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// After registration, the credentials the app keeps are used to log in
		// automatically. data must be non-null here.
		case 257:// 注册
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				String psw = extras.getString("ppssww");
				usernameEdit.setText(getMyApp().getLoginPhoneNumber());
				showWaiting(true);
				sendAutoLogin();
			}
			break;
		case 258:// 重置密码
			// Runs for any resultCode, so the name field is refilled from the stored number even
			// when the reset was cancelled.
			usernameEdit.setText(getMyApp().getLoginPhoneNumber());
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While waiting, back does nothing; otherwise the screen closes and a "bralalor.quit"
		// ConnectEvent is posted on the "connect" LiveEventBus channel.
		if (!waiting) {
			super.onBackPressed();
			LiveEventBus.get("connect").post(new ConnectEvent("bralalor.quit"));
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; register uses request code 257 and help uses 258, which
		// are the cases onActivityResult handles.
		if (registerView == v) {
			startActivityForResult(new Intent(this, RegisterActivity.class), 257);
		} else if (nextButton == v) {
			username = usernameEdit.getText().toString();
			password = passwordEdit.getText().toString();

			// The checks run in order, so only the first failing one shows a toast.
			if (!isUsernameValid(username)) {
				ToastUtil.show(this, getString(R.string.username_wrong), Toast.LENGTH_SHORT);
			} else if (!isPasswordValid(password)) {
				ToastUtil.show(this, getString(R.string.password_wrong), Toast.LENGTH_SHORT);
			} else {
				showWaiting(true);
				NetRequest netRequest = new NetRequest();
				netRequest.setListener(this);

				JSONObject object = new JSONObject();
				object.put("Name", username);
				object.put("Password", password);
				object.put("Type", 102);

				netRequest.setRequest(getMyApp().createRequest(10011, object));

				if (getMyApp().getNetService() != null)
					getMyApp().getNetService().sendNotification(netRequest);

				// The number and password are stored before any reply, so sendAutoLogin can resend
				// them when a -202 retry is needed.
				getMyApp().setLoginPhoneNumber(username);
				getMyApp().setLastppssww(password);
			}
		} else if (helpView == v) {
			startActivityForResult(new Intent(this, ResetPswActivity.class), 258);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMyApp().sdcardLog("LoginActivty onCreate ");
		// The layout must be set before initViews, because initViews looks up every view by id.
		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getMyApp().sdcardLog("LoginActivty onCreate ");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** The login still waits after 15 s: it is given up. */
	static class WaitingTimeout implements Runnable {
		private final LoginActivty activity;

		WaitingTimeout(LoginActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// If waiting was already cleared, the timer does nothing.
			if (activity.waiting) {
				activity.cancelLogin();
			}
		}
	}

	/**
	 * Resends the saved login, posted by delayAutoLogin.
	 */
	static class AutoLoginRunnable implements Runnable {
		private final LoginActivty activity;

		AutoLoginRunnable(LoginActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.sendAutoLogin();
		}
	}

	/** The name's clear button shows while there is a name to clear. */
	static class UsernameWatcher extends PromptWatcher {
		UsernameWatcher(LoginActivty activity) {
			super(activity.usernamePrompt);
		}
	}

	static class UsernamePromptClick extends PromptWatcher.Clear {
		UsernamePromptClick(LoginActivty activity) {
			// The name's prompt button gets a PromptWatcher.Clear built over usernameEdit.
			super(activity.usernameEdit);
		}
	}

	/** The password's prompt shows while a password is typed. */
	static class PasswordWatcher extends PromptWatcher {
		PasswordWatcher(LoginActivty activity) {
			super(activity.passwordPrompt);
		}
	}
}
