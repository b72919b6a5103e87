/*
 * Collects a phone number, password, confirmation and SMS code, checks them locally, and sends a
 * registration message (10031) through the app's network service. Each request names this activity
 * as listener, so replies come back to onResponse. A separate SMS-code request (10111) returns a
 * stub. The stub is stored and later put in front of the typed code, so that reply must arrive
 * before registration is submitted. While a registration waits, the loading flag blocks the back
 * key and a 10 s timer clears the overlay if no reply comes; CountdownTask and the countdown field
 * throttle repeat SMS requests.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONObject;

/**
 * 注册页面。
 */
public class RegisterActivity extends NormalActivity implements View.OnClickListener, ResponseListener {

    EditText usernameEdit;
    EditText passwordEdit;
    private EditText confirmEdit;
    private EditText captchaEdit;
    Button captchaButton;
    private Button nextButton;

    /**
     * Snapshots taken on submit; onResponse reuses username and password after a successful 10032
     * reply, so they hold the values that were actually sent.
     */
    private String username;
    private String password;
    private String confirmPassword;
    private String captcha;
    /**
     * Set only by a successful 10112 reply and null until then; if registration is submitted
     * before that, string concatenation puts the text "null" in front of the typed code.
     */
    private String captchaStub;

    private View waitingLayer;
    /**
     * True while a registration reply is awaited; onBackPressed and WaitingTimeoutTask both read
     * it.
     */
    private boolean loading = false;

    Button usernamePromptButton;
    Button passwordPromptButton;

    /**
     * Seconds left before the SMS-code button can be pressed again; a value of 0 or below makes
     * CountdownTask stop at its next tick.
     */
    int countdown = 120;
    /**
     * Built once with this activity and reposted on the captcha button's handler, so the same
     * instance drives every countdown.
     */
    Runnable countdownRunnable = new CountdownTask(this);
    private final Runnable waitingTimeoutRunnable = new WaitingTimeoutTask(this);

    /**
     * Turning waiting on sets loading, shows the overlay and re-arms the timeout. Turning it off
     * only hides the overlay and clears loading, so a timeout that is still posted later finds
     * loading false and does nothing.
     */
    private void setWaiting(boolean status) {
        if (status) {
            loading = true;
            waitingLayer.setVisibility(View.VISIBLE);

            // Removing first means a second call restarts the window instead of leaving two
            // timeouts queued.
            waitingLayer.removeCallbacks(waitingTimeoutRunnable);
            // 1000 * 10 ms = 10 000 ms, so WaitingTimeoutTask runs 10 s after the last call with
            // true.
            waitingLayer.postDelayed(waitingTimeoutRunnable, 1000 * 10);
        } else {
            loading = false;
            waitingLayer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化UI。
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.register);

        captchaButton = (Button) findViewById(R.id.btn_captcha);
        captchaButton.setOnClickListener(this);

        // The prompt buttons are looked up before the watchers below are built, because
        // UsernameWatcher and PasswordWatcher read them in their constructors.
        usernamePromptButton = (Button) findViewById(R.id.btn_username_prompt);
        passwordPromptButton = (Button) findViewById(R.id.btn_psw_prompt);

        usernameEdit = (EditText) findViewById(R.id.edit_username);
        usernameEdit.addTextChangedListener(new UsernameWatcher(this));
        usernamePromptButton.setOnClickListener(new UsernamePromptListener(this));

        passwordEdit = (EditText) findViewById(R.id.edit_password);
        passwordEdit.addTextChangedListener(new PasswordWatcher(this));
        passwordPromptButton.setOnClickListener(new PasswordPromptListener(this));

        confirmEdit = (EditText) findViewById(R.id.edit_password_ag);
        confirmEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));

        captchaEdit = (EditText) findViewById(R.id.edit_captcha);

        captchaButton.setVisibility(View.GONE);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        waitingLayer = findViewById(R.id.layer_waiting);

        nextButton.setClickable(true);
        nextButton.setTextColor(getResources().getColor(R.color.bg_color));

    }

    /**
     * 检查密码是否有效。密码至少6位。
     */
    private boolean isValidPassword(String password) {
        // Counts characters only: "abc123" (6) passes, "abc12" (5) fails.
        return password.length() >= 6;
    }

    /**
     * 检查是否是有效的手机号码。
     */
    private boolean isValidPhone(String phone) {
        // Only length and first character are checked. "13800000000" passes, "23800000000" fails
        // on the prefix and "1380000" fails on length, while any longer input starting with 1 also
        // passes.
        return phone.length() >= 11 && phone.startsWith("1");
    }

    final void doNothing() {
    }

    /**
     * 用户点击手机返回按钮时，加载状态下不退出页面。
     */
    @Override
    public void onBackPressed() {
        // Back is swallowed while loading, so the activity stays open until a reply or the 10 s
        // timeout clears the flag.
        if (!loading) {
            super.onBackPressed();
        }
    }

    /**
     * 页面基本操作的监听方法。
     */
    @Override
    public void onClick(View v) {
        // Compared by reference because this activity is the click listener for both nextButton
        // and captchaButton.
        if (nextButton == v) {
            // 取输入框中数据
            username = usernameEdit.getText().toString();
            password = passwordEdit.getText().toString();
            confirmPassword = confirmEdit.getText().toString();
            // The checks below run in order and stop at the first failure, so each press shows at
            // most one toast; a code shorter than 4 characters is rejected before any request is
            // built.
            captcha = captchaEdit.getText().toString();

            // 检查数据有效性
            if (!isValidPhone(username)) {
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.username_wrong), Toast.LENGTH_SHORT);
            } else if (!isValidPassword(password)) {
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.password_wrong), Toast.LENGTH_SHORT);
            } else if (!password.equals(confirmPassword)) {
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.password_not_match),
                        Toast.LENGTH_SHORT);
            } else if (captcha == null || captcha.length() < 4) {
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.captcha_wrong), Toast.LENGTH_SHORT);
            } else {
                // Waiting starts before sending, so if no network service exists the overlay stays
                // until the 10 s timeout clears it.
                setWaiting(true);

                NetRequest request = new NetRequest();
                request.setListener(this);

                JSONObject jObj = new JSONObject();
                // The server-issued stub is joined in front of the typed code, e.g. stub "ab" and
                // code "1234" give "ab1234".
                jObj.put("Captcha", captchaStub + captcha);
                jObj.put("Name", username);
                jObj.put("Password", password);

                jObj.put("AccessKey", getMyApp().getAccesskey());

                // The phone number doubles as CellPhone, NickName and Alias, and the Email field
                // is that number with a fixed domain appended.
                jObj.put("CellPhone", username);
                jObj.put("NickName", username);
                jObj.put("Alias", username);
                jObj.put("Email", username + "@b.com");

                // The serial number is the current TimeUtil.now() value cut to its low 32 bits by
                // intValue; the reply is handled in onResponse under cid 10032.
                request.setRequest(MessageUtil.createRequest(
                        10031, Long
                                .valueOf(TimeUtil.now()).intValue(), null, jObj));

                // No request is sent when the service is null; loading then stays true until
                // WaitingTimeoutTask clears it.
                if (getMyApp().getNetService() != null) {
                    getMyApp().getNetService().sendNotification(request);
                }
            }
        } else if (captchaButton == v) {
            // Only the phone number is needed to ask for an SMS code, so the other fields are not
            // read here.
            username = usernameEdit.getText().toString();

            // 检查数据有效性
            if (!isValidPhone(username)) {
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.username_wrong), Toast.LENGTH_SHORT);
            } else {
                NetRequest request = new NetRequest();
                request.setListener(this);

                JSONObject jObj = new JSONObject();
                jObj.put("SMS", username);
                LogUtil.debug("Sms = " + username.toString());

                // The plain (int) cast truncates to 32 bits the same way intValue does for the
                // registration serial.
                request.setRequest(MessageUtil.createRequest(
                        10111, (int) TimeUtil.now(),
                        null, jObj));

                getMyApp().getNetService().sendNotification(request);

                // The button shows 120 at once and CountdownTask takes over one second later;
                // disabling it stops a second press from posting another copy of the runnable.
                countdown = 120;
                captchaButton.setText(((Integer) countdown).toString());
                captchaButton.setClickable(false);

                captchaButton.postDelayed(countdownRunnable, 1000);


            }
        }

    }

    /**
     * 解析服务器返回数据。
     */
    @Override
    public void onResponse(JSONObject requst, JSONObject response) {
        // Both values are read through MessageUtil; every reply to a request from this activity
        // arrives here.
        int cid = MessageUtil.getCid(response);
        int rc = MessageUtil.getRc(response);

        if (cid == 10112) {
            // A successful SMS reply stores the stub that the Captcha field needs on submit.
            if (rc == 1) {
                captchaStub = (String) MessageUtil.getPayload(response).get("Stub");

                captchaEdit.setText("1111");
                // The button stays disabled; the running countdown re-enables it when it reaches
                // 0.
                captchaButton.setClickable(false);
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.captcha_send), Toast.LENGTH_SHORT);
            } else if (rc != -200 && rc != -201) {
                // Any other failure except -200/-201 zeroes the countdown so the next tick stops,
                // and re-enables the button at once without a toast.
                countdown = 0;
                captchaButton.setClickable(true);
            } else {
                // Codes -200 and -201 get the same reset and also show the network-check message.
                countdown = 0;
                captchaButton.setClickable(true);
                ToastUtil.show(this, getString(R.string.net_check_alert),
                        Toast.LENGTH_SHORT);
            }


        } else if (cid == 10032) {
            // The phone number and password that were sent are stored in the app object before the
            // result is set.
            if (rc == 1) {
                // 保存用户账号，密码
                getMyApp().setLoginPhoneNumber(username);
                getMyApp().setLastppssww(password);

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("ppssww", "PASSWORD_PLACEHOLDER");
                intent.putExtras(data);
                // RESULT_OK with the extras bundle goes back to the activity that started this one
                // for a result.
                setResult(RESULT_OK, intent);
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.register_ok), Toast.LENGTH_SHORT);
                // finish() only schedules closing, so the waiting reset and the save call below
                // still run in this call.
                this.finish();

                setWaiting(false);
                getMyApp().saveLoginOKResult(259);

            } else if (rc == -13) {
                // rc -13 shows the captcha_wrong message; the countdown is zeroed and the button
                // is relabelled and enabled so a fresh code can be requested.
                LogUtil.debug("register error,rc:" + rc);
                setWaiting(false);
                countdown = 0;

                ToastUtil.show(getApplicationContext(),
                        getString(R.string.captcha_wrong), Toast.LENGTH_SHORT);

                captchaButton.setText("重新获取验证码");
                captchaButton.setClickable(true);
            } else if (rc == -104) {
                // rc -104 shows the user_already_exist message and gets the same button reset as
                // -13.
                LogUtil.debug("register error,rc:" + rc);
                setWaiting(false);
                ToastUtil.show(
                        getApplicationContext(),
                        getString(R.string.user_already_exist),
                        Toast.LENGTH_SHORT);

                countdown = 0;

                captchaButton.setText("重新获取验证码");
                captchaButton.setClickable(true);
            } else if (rc != -200 && rc != -201) {
                if (rc == -202) {
                    // -202 only clears waiting and shows the network alert; the countdown keeps
                    // running.
                    setWaiting(false);
                    ToastUtil.show(this,
                            getString(R.string.net_check_alert),
                            Toast.LENGTH_SHORT);
                } else {
                    // Every remaining code other than -200/-201 shows register_error and resets
                    // the SMS button.
                    LogUtil.debug("register error,rc:" + rc);
                    setWaiting(false);
                    countdown = 0;
                    ToastUtil.show(getApplicationContext(),
                            getString(R.string.register_error), Toast.LENGTH_SHORT);

                    captchaButton.setText("重新获取验证码");
                    captchaButton.setClickable(true);
                }
            } else {
                // -200 and -201 clear waiting and show the network alert, leaving the countdown
                // untouched.
                setWaiting(false);
                ToastUtil.show(this, getString(R.string.net_check_alert),
                        Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Activity创建回调函数。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Runs after setContentView because every findViewById call in initViews looks up views in
        // that layout.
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

	/** Counts the captcha button down each second; a reply that sets countdown to 0 stops it. */
	static class CountdownTask implements Runnable {
		private final RegisterActivity activity;

		CountdownTask(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A value of 0 or less means a reply already reset the button, so this tick ends
			// without reposting; this is how a pending chain stops.
			if (activity.countdown <= 0) {
				return;
			}
			// Trace from 120: the first tick shows 119, and the tick that takes 1 to 0 restores
			// the label and enables the button, about 120 s after the press.
			activity.countdown--;
			if (activity.countdown > 0) {
				activity.captchaButton.setText(String.valueOf(activity.countdown));
				activity.captchaButton.postDelayed(this, 1000);
			} else {
				activity.captchaButton.setText("重新获取验证码");
				activity.captchaButton.setClickable(true);
			}
		}
	}

	/** The request still waits after 10 s: the waiting layer goes. */
	static class WaitingTimeoutTask implements Runnable {
		private final RegisterActivity activity;

		WaitingTimeoutTask(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A timeout left over from an earlier wait does nothing once loading is false.
			if (activity.loading) {
				activity.setWaiting(false);
			}
		}
	}

	static class UsernameWatcher extends PromptWatcher {
		UsernameWatcher(RegisterActivity activity) {
			// The prompt button is read once, here, so initViews must look it up before creating
			// this watcher.
			super(activity.usernamePromptButton);
		}
	}

	static class UsernamePromptListener extends PromptWatcher.Clear {
		UsernamePromptListener(RegisterActivity activity) {
			// The edit field is captured at construction; initViews assigns usernameEdit just
			// before creating this listener.
			super(activity.usernameEdit);
		}
	}

	static class PasswordWatcher extends PromptWatcher {
		PasswordWatcher(RegisterActivity activity) {
			super(activity.passwordPromptButton);
		}
	}

	static class PasswordPromptListener extends PromptWatcher.Clear {
		PasswordPromptListener(RegisterActivity activity) {
			super(activity.passwordEdit);
		}
	}

	static class ConfirmPasswordWatcher implements TextWatcher {
		private final RegisterActivity activity;

		ConfirmPasswordWatcher(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Edits to the confirmation field have no effect; the match with the password is
			// checked only when Next is pressed.
			activity.doNothing();
		}
	}
}
