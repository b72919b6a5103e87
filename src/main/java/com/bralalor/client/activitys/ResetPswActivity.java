/*
 * Resets a password. The user first requests an SMS code for a phone number (10111), then submits
 * the new password with the code (10181), and onResponse handles the 10112 and 10182 replies. The
 * stub from a successful 10112 reply is kept and joined in front of the typed code, so the SMS
 * step must succeed before the reset is sent. While the reset waits, loading blocks the back key.
 * Only a 10182 reply, or finding no network service at send time, clears it. ResetCountdownTask
 * throttles repeat SMS requests through the shared countdown field.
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
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONObject;

/**
 * Serves as click listener for its buttons and as response listener for every request it sends.
 */
public class ResetPswActivity extends NormalActivity implements View.OnClickListener,
        ResponseListener {

    EditText usernameEdit;
    EditText passwordEdit;
    private EditText confirmEdit;
    private EditText captchaEdit;
    Button captchaButton;
    private Button nextButton;

    private String username;
    private String password;
    private String confirmPassword;
    private String captcha;
    /**
     * Set only by a successful 10112 reply; if the reset is submitted before that, the Captcha
     * field begins with the text "null".
     */
    private String captchaStub;

    private View waitingLayer;
    /**
     * True from submit until a 10182 reply arrives; onBackPressed refuses to close while it is
     * set.
     */
    private boolean loading = false;

    Button usernamePromptButton;
    Button passwordPromptButton;

    /**
     * Seconds left on the SMS button; ResetCountdownTask stops at its next tick once this is 0 or
     * less.
     */
    int countdown = 120;


    /**
     * One instance per activity, reposted by itself every second while the countdown lasts.
     */
    Runnable countdownRunnable = new ResetCountdownTask(this);


    /**
     * 初始化UI。
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);

        titleView.setText(R.string.reset_psw);

        captchaButton = (Button) findViewById(R.id.btn_captcha);
        captchaButton.setOnClickListener(this);

        // Prompt buttons and edit fields are found before the watchers and listeners below, whose
        // constructors read them from this activity.
        usernamePromptButton = (Button) findViewById(R.id.btn_username_prompt);
        passwordPromptButton = (Button) findViewById(R.id.btn_psw_prompt);

        usernameEdit = (EditText) findViewById(R.id.edit_username);
        usernameEdit.addTextChangedListener(new ResetUsernameWatcher(this));
        usernamePromptButton
                .setOnClickListener(new ResetUsernamePromptListener(this));

        passwordEdit = (EditText) findViewById(R.id.edit_password);
        passwordEdit.addTextChangedListener(new ResetPasswordWatcher(this));
        passwordPromptButton
                .setOnClickListener(new ResetPasswordPromptListener(this));

        confirmEdit = (EditText) findViewById(R.id.edit_password_ag);
        confirmEdit.addTextChangedListener(new ResetConfirmPasswordWatcher(this));

        captchaEdit = (EditText) findViewById(R.id.edit_captcha);

        captchaButton.setVisibility(View.VISIBLE);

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
        // Only length is checked: "abc123" passes, "abc12" fails.
        return password.length() >= 6;
    }

    /**
     * 检查是否是有效的手机号码。
     */
    private boolean isValidPhone(String phone) {
        // "13800000000" passes; "23800000000" fails on the prefix and "1380000" fails on length.
        return phone.length() >= 11 && phone.startsWith("1");
    }

    final void doNothing() {
    }



    /**
     * 用户点击手机返回按钮时，加载状态下不退出页面。
     */
    @Override
    public void onBackPressed() {
        // Back is ignored while a reset is pending.
        if (!loading) {
            super.onBackPressed();
        }
    }



    /**
     * 页面基本操作的监听方法。
     */
    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view is compared by reference.
        if (nextButton == v) {
            // 取输入框中数据
            username = usernameEdit.getText().toString();
            password = passwordEdit.getText().toString();
            confirmPassword = confirmEdit.getText().toString();
            // The checks below run in order and stop at the first failure, so each press shows at
            // most one toast.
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
                // Waiting is set by hand with no timer, so it lasts until the 10182 reply arrives.
                loading = true;
                waitingLayer.setVisibility(View.VISIBLE);

                NetRequest request = new NetRequest();
                request.setListener(this);

                JSONObject jObj = new JSONObject();
                // Same layout as registration: the stub first, then the typed code.
                jObj.put("Captcha", captchaStub + captcha);

                // The payload holds only the code and the new password; the phone number is not
                // part of this message.
                jObj.put("Password", password);

                request.setRequest(getMyApp().createRequest(
                        10181, jObj));

                if (getMyApp().getNetService() != null) {
                    getMyApp().getNetService().sendNotification(request);
                } else {
                    // Without a network service nothing is sent, so waiting is undone at once
                    // rather than left up for a reply that cannot come.
                    loading = false;
                    waitingLayer.setVisibility(View.INVISIBLE);
                }
            }
        } else if (captchaButton == v) {
            // Only the phone number is needed to ask for a code.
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

                request.setRequest(getMyApp().createRequest(
                        10111, jObj));

                getMyApp().getNetService().sendNotification(request);

                // The button shows 120 immediately and ResetCountdownTask takes over after one
                // second; disabling it keeps a second press from posting the runnable again.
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
        // Every request from this activity names it as listener, so all their replies arrive here.
        int cid = MessageUtil.getCid(response);
        int rc = MessageUtil.getRc(response);

        if (cid == 10182) {
            // On success the phone and password that were sent are stored in the app object, a
            // RESULT_OK intent is set and the activity finishes.
            if (rc == 1) {
                // 保存用户账号，密码
                getMyApp().setLoginPhoneNumber(username);
                getMyApp().setLastppssww(password);

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("ppssww", "PASSWORD_PLACEHOLDER");
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.reset_ok), Toast.LENGTH_SHORT);
                // finish() only schedules closing, so the loading reset below still runs.
                this.finish();

            } else {
                // Any code other than 1 gets the same failure toast, and the SMS button is left as
                // it is.
                LogUtil.debug("register error,rc:" + rc);
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.passport_reset_fail_title), Toast.LENGTH_SHORT);

            }
            // Runs for both outcomes, so the overlay never stays up after a 10182 reply.
            loading = false;
            waitingLayer.setVisibility(View.INVISIBLE);

        } else if (cid == 10112) {
            if (rc == 1) {
                // The stub is read from the payload's "Stub" key and kept for the next submit.
                captchaStub = (String) MessageUtil.getPayload(response).get("Stub");

                captchaEdit.setText("1111");
                // The button stays disabled until the running countdown re-enables it. Replies
                // with other codes are ignored here, so the countdown simply runs out.
                captchaButton.setClickable(false);
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.captcha_send), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Activity创建回调函数。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_reset);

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
	static class ResetCountdownTask implements Runnable {
		private final ResetPswActivity activity;

		ResetCountdownTask(ResetPswActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A value of 0 or less ends the chain: returning without reposting stops the ticks.
			if (activity.countdown <= 0) {
				return;
			}
			// From 120, the first tick shows 119, and the tick that reaches 0 restores the label
			// and enables the button, about 120 s after the press.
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

	static class ResetUsernameWatcher extends PromptWatcher {
		ResetUsernameWatcher(ResetPswActivity activity) {
			// The prompt button is read at construction, so initViews must look it up first.
			super(activity.usernamePromptButton);
		}
	}

	static class ResetUsernamePromptListener extends PromptWatcher.Clear {
		ResetUsernamePromptListener(ResetPswActivity activity) {
			// Captures usernameEdit at construction; initViews assigns that field just before.
			super(activity.usernameEdit);
		}
	}

	static class ResetPasswordWatcher extends PromptWatcher {
		ResetPasswordWatcher(ResetPswActivity activity) {
			super(activity.passwordPromptButton);
		}
	}

	static class ResetPasswordPromptListener extends PromptWatcher.Clear {
		ResetPasswordPromptListener(ResetPswActivity activity) {
			super(activity.passwordEdit);
		}
	}

	static class ResetConfirmPasswordWatcher implements TextWatcher {
		private final ResetPswActivity activity;

		ResetConfirmPasswordWatcher(ResetPswActivity activity) {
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
			// Edits to the confirmation field have no effect; the match is checked only on submit.
			activity.doNothing();
		}
	}
}
