/*
 * Ties a third-party user, passed in the intent as "userdata", to a phone number verified by SMS
 * code. Edits to the phone and code fields update inputPhoneNumber and verifyCode, which decide
 * when the send-code text and next button are clickable. Sending a code goes through AccountApi
 * with the shared handler, and its replies arrive in handleExtraMessage, where a success starts a
 * resend countdown. Submitting posts the code through accountCallback, and onLoginResult then
 * binds the account, asks for a password, or shows an error. Screens launched with request codes
 * 1, 2, 3, 10 and 20 return to onActivityResult, which either re-runs the bind, routes, updates
 * the country code or logs in with an access key.
 */
package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.welderex.wear.AccountApi;
import com.welderex.wear.CountryCodeLoader;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.InputValidator;
import com.welderex.wear.ResultCallback;
import com.welderex.wear.ResultDispatcher;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.ErrorPromptActivity;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.StrUtil;

import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class BindAccountLoginActivity extends LoginBaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private String bindType;
    private TextView countryCodeText;
    private CountDownTimer countDownTimer;
    protected TextView descText;
    private ImageView downIcon;
    private EditText phoneEdit;
    private TextView receiveFailText;
    protected TextView rightTitleText;
    private Button sureButton;
    private ThirdUser thirdUser;
    protected TextView titleText;
    protected View privacyAgreementLayout = null;
    private Group phoneNumberGroup = null;
    private ImageView cleanPhoneNumber = null;
    private TextView phoneNumberWarning = null;
    /**
     * Copy of the phone field, rewritten on every edit; the SMS, code-login and bind requests all
     * read it rather than the view.
     */
    protected String inputPhoneNumber = "";
    /**
     * Starts at 86, is replaced in initViews by the loader's country, and is replaced again by the
     * picker result for request 10.
     */
    protected int countryCode = 86;
    private EditText verifyCodeEdit = null;
    private Group verifyCodeGroup = null;
    private TextView verifyCodeWarning = null;
    private TextView sendVerifyCodeText = null;
    /**
     * Copy of the code field, rewritten on every edit and sent unchanged by submitVerifyCode.
     */
    protected String verifyCode = "";

    @Override
    protected void setupBeforeInit() {
        // Result 1 routes through loginIntentHelper, 2 and 3 hide the loading view and show a
        // network or timeout toast, and 4 opens the unbind screen under request 1, whose RESULT_OK
        // runs the bind again. Any other value is ignored.
        this.loginManager = new ResultDispatcher(getMyApp(), new ResultCallback() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    BindAccountLoginActivity.this.loginIntentHelper.readExtras();
                    BindAccountLoginActivity.this.loginIntentHelper.route();
                } else if (result == 2) {
                    BindAccountLoginActivity.this.dismissLoading();
                    ToastUtil2.showToastWithDuration(BindAccountLoginActivity.this, BindAccountLoginActivity.this.getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                } else if (result == 3) {
                    BindAccountLoginActivity.this.dismissLoading();
                    ToastUtil2.showToastWithDuration(BindAccountLoginActivity.this, BindAccountLoginActivity.this.getString(R.string.login_timeout_tips), Toast.LENGTH_SHORT);
                } else if (result == 4) {
                    BindAccountLoginActivity.this.startUnbindAllWatchActivity();
                }
            }
        });
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        // Codes come from the handler passed to sendSmsCode: 1001 means sending failed, 1002 means
        // it succeeded and arg1 holds the wait in seconds, and 1003 means no sends are left. On
        // failure or no sends left the text is made tappable again, because onClick disabled it
        // before the request. Any other code is ignored here.
        int i = msg.what;
        if (i == 1001) {
            ToastUtil2.showToast(this, getString(R.string.send_verify_code_failure));
            this.sendVerifyCodeText.setClickable(true);
            this.sendVerifyCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
        } else if (i == 1002) {
            this.sendVerifyCodeText.setClickable(false);
            // The text stays disabled until the countdown's onFinish turns it back on.
            this.sendVerifyCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
            startCountDown(msg.arg1);
            ToastUtil2.showToast(this, getString(R.string.verification_code_sent_successfully));
        } else if (i == 1003) {
            ToastUtil2.showToast(this, getString(R.string.no_verify_code_times));
            this.sendVerifyCodeText.setClickable(true);
            this.sendVerifyCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
        }
    }

    private void initPhoneListeners() {
        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored on every change so later requests never read the view directly.
                BindAccountLoginActivity.this.inputPhoneNumber = s.toString();
                if (TextUtils.isEmpty(BindAccountLoginActivity.this.inputPhoneNumber)) {
                    BindAccountLoginActivity.this.cleanPhoneNumber.setVisibility(View.GONE);
                } else {
                    BindAccountLoginActivity.this.cleanPhoneNumber.setVisibility(View.VISIBLE);
                }
                // Each edit hides both warning groups, so a warning shown on blur disappears as
                // soon as the user types.
                BindAccountLoginActivity.this.phoneNumberGroup.setVisibility(View.INVISIBLE);
                BindAccountLoginActivity.this.verifyCodeGroup.setVisibility(View.INVISIBLE);
                BindAccountLoginActivity.this.updateNextButtonState();
                // Sending a code is allowed only while StrUtil.isMobileNumber accepts the number
                // with mode 2. Any other input, including empty, leaves the text disabled.
                if (StrUtil.isMobileNumber(BindAccountLoginActivity.this.inputPhoneNumber, 2)) {
                    BindAccountLoginActivity.this.sendVerifyCodeText.setClickable(true);
                    BindAccountLoginActivity.this.sendVerifyCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
                    return;
                }
                BindAccountLoginActivity.this.sendVerifyCodeText.setClickable(false);
                BindAccountLoginActivity.this.sendVerifyCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
            }
        });
        this.phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the warning. Losing focus shows "enter your number" only
                // when the field is empty; a number that is present but invalid shows no warning.
                if (hasFocus) {
                    BindAccountLoginActivity.this.phoneNumberGroup.setVisibility(View.INVISIBLE);
                    BindAccountLoginActivity.this.phoneNumberGroup.requestLayout();
                    return;
                }
                if (TextUtils.isEmpty(BindAccountLoginActivity.this.inputPhoneNumber)) {
                    BindAccountLoginActivity.this.phoneNumberWarning.setText(R.string.enter_your_mobile_phone_number);
                    BindAccountLoginActivity.this.phoneNumberGroup.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initVerifyCodeListener() {
        this.verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks the next button, so it becomes clickable once both the phone
                // number and the code pass validation.
                BindAccountLoginActivity.this.verifyCode = s.toString();
                BindAccountLoginActivity.this.updateNextButtonState();
            }
        });
    }

    private void bindThirdAccount() {
        try {
            // Sends the third-party id, nickname and expiry together with uuid, phone and country
            // code, and the reply comes back through handler. Dereferencing thirdUser throws when
            // the intent carried no "userdata".
            AccountApi.bindAccount(getMyApp(), this.thirdUser.getThirdId(), this.thirdUser.getNickname(), this.thirdUser.getExpireTime(), this.uuid, this.inputPhoneNumber, this.countryCode, this.handler);
        } catch (Exception e) {
            // Any exception thrown while building the call is reported as message 1005 to the
            // handler; handleExtraMessage here does not act on that code.
            this.handler.sendEmptyMessage(1005);
        }
    }

    private void submitVerifyCode() {
        // The result arrives through accountCallback rather than a return value, and loading stays
        // visible until a result handler dismisses it.
        AccountApi.postCodeLogin(getMyApp(), this.inputPhoneNumber, this.countryCode, this.verifyCode, this.accountCallback);
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        // bindType can be null; every comparison calls equals on the constant
        // "type_bind_no_login", so a null value simply counts as not equal.
        this.bindType = intent.getStringExtra("type");
        this.thirdUser = (ThirdUser) intent.getParcelableExtra("userdata");
        ThirdUser thirdUser = this.thirdUser;
        // Without "userdata" the two extra parameters stay unset, but later bind, access-key and
        // unbind calls still read thirdUser.
        if (thirdUser != null) {
            this.extraParam1 = thirdUser.getAvatar();
            this.extraParam2 = this.thirdUser.getUnionId();
        }
    }

    private void initViews() {
        this.rightTitleText = (TextView) findViewById(R.id.tv_right_title);
        this.rightTitleText.setVisibility(View.GONE);
        this.backIcon = (ImageView) findViewById(R.id.iv_back);
        this.backIcon.setOnClickListener(this);
        this.titleText = (TextView) findViewById(R.id.tv_verify_code_title);
        this.titleText.setText(R.string.bind_phone_number);
        this.descText = (TextView) findViewById(R.id.tv_verify_code_desc);
        this.descText.setText(R.string.bind_phone_number_desc);
        this.descText.setVisibility(View.VISIBLE);
        this.phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        this.cleanPhoneNumber = (ImageView) findViewById(R.id.iv_clean_phone);
        this.cleanPhoneNumber.setOnClickListener(this);
        this.phoneNumberWarning = (TextView) findViewById(R.id.tv_phone_number_warning);
        this.phoneNumberGroup = (Group) findViewById(R.id.group_phone_number);
        this.verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        this.verifyCodeWarning = (TextView) findViewById(R.id.tv_verify_code_warning);
        this.verifyCodeGroup = (Group) findViewById(R.id.group_verify_code);
        this.sendVerifyCodeText = (TextView) findViewById(R.id.tv_send_verify_code);
        this.sendVerifyCodeText.setOnClickListener(this);
        initPhoneListeners();
        initVerifyCodeListener();
        this.sureButton = (Button) findViewById(R.id.btn_next);
        this.sureButton.setOnClickListener(this);
        // Starts unclickable because both fields begin empty; only updateNextButtonState turns it
        // on.
        this.sureButton.setClickable(false);
        this.privacyAgreementLayout = findViewById(R.id.layout_login_agreement_privacy);
        this.privacyAgreementLayout.setVisibility(View.GONE);
        this.countryCodeText = (TextView) findViewById(R.id.tv_country_code);
        this.countryCodeText.setOnClickListener(this);
        Map<String, Object> countryMap = CountryCodeLoader.getInstance(this).getCountry2();
        // The loader's map must hold an Integer under "code", otherwise unboxing throws and the
        // screen fails to build.
        this.countryCode = ((Integer) countryMap.get("code")).intValue();
        this.countryCodeText.setText("+" + this.countryCode);
        this.downIcon = (ImageView) findViewById(R.id.iv_down);
        this.downIcon.setOnClickListener(this);
        this.receiveFailText = (TextView) findViewById(R.id.tv_verify_code_receive_fail);
        this.receiveFailText.setVisibility(View.VISIBLE);
        this.receiveFailText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1 (unbind screen) and 3 (password screen) both retry the bind on RESULT_OK
        // (-1). Any other result only hides the loading view started by submitBind.
        if (requestCode == 3 || requestCode == 1) {
            if (resultCode == -1) {
                bindThirdAccount();
            } else {
                dismissLoading();
            }
        } else if (requestCode == 2) {
            // Request 2 only routes onward through loginIntentHelper, whatever result code it
            // returns.
            this.loginIntentHelper.readExtras();
            this.loginIntentHelper.route();
        } else if (requestCode == 10) {
            if (resultCode == -1) {
                // The picker returns its choice under "code"; 86 is used when the extra is absent.
                // Cancelling the picker keeps the previous value.
                this.countryCode = data.getIntExtra("code", 86);
                this.countryCodeText.setText("+" + this.countryCode);
            }
        } else if (requestCode == 20 && resultCode == -1) {
            showLoading(getString(R.string.logining));
            loginWithAccessKey();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == this.backIcon) {
            finish();
        } else if (view == this.cleanPhoneNumber) {
            this.phoneEdit.setText("");
        } else if (view == this.sendVerifyCodeText) {
            // Disabled before the request goes out so a second tap cannot send again. It becomes
            // tappable again through message 1001 or 1003 or when the countdown ends.
            this.sendVerifyCodeText.setClickable(false);
            this.sendVerifyCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
            // Focus moves to the code field so the user can type the SMS code straight away.
            this.verifyCodeEdit.requestFocus();
            sendVerifyCode();
        } else if (view == this.sureButton) {
            submitBind();
        } else {
            // The arrow icon and the country-code text both open the picker under request 10. The
            // receive-fail text opens the help prompt under request 20.
            if (view != this.downIcon && view != this.countryCodeText) {
                if (view == this.receiveFailText) {
                    Intent intent = new Intent(this, ErrorPromptActivity.class);
                    // The mainland variant is chosen when the code is 86 or the bind type is
                    // "type_bind_no_login". For example, country code 1 with a null bindType gives
                    // "verifycode_bind_oversea".
                    intent.putExtra("type", (this.countryCode == 86 || "type_bind_no_login".equals(this.bindType)) ? "verifycode_bind_mainland" : "verifycode_bind_oversea");
                    startActivityForResult(intent, 20);
                }
            } else {
                startActivityForResult(new Intent(this, CountryCodeListActivity.class), 10);
            }
        }
    }

    public void submitBind() {
        // The loading view shown here is hidden only by the error paths in onLoginResult or
        // onActivityResult.
        showLoading(getString(R.string.binding));
        submitVerifyCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_base);
        // initViews must run after setContentView because it looks up views in that layout;
        // readIntentExtras touches no views.
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to the send-code text after the screen is
        // gone.
        super.onDestroy();
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onLoginResult(int result) {
        // -180 hides loading and shows the phone-used dialog. -170 shows a bind failure, -160
        // shows the dialog with loading still visible, and -150 asks for a password. -121 means
        // the code is invalid, 0 starts the bind, and 3 finishes the login. Any other value leaves
        // the loading view showing.
        if (result != -180) {
            if (result != -170) {
                if (result != -160) {
                    if (result != -150) {
                        if (result != -121) {
                            if (result != 0) {
                                if (result == 3) {
                                    // When the bind type is "type_bind_no_login" the login is
                                    // saved and the screen closes; otherwise the login continues
                                    // with openId and uuid.
                                    if ("type_bind_no_login".equals(this.bindType)) {
                                        saveLoginAndFinish();
                                    } else {
                                        loginWithCredentials(this.openId, this.uuid);
                                    }
                                }
                            } else {
                                bindThirdAccount();
                            }
                        } else {
                            dismissLoading();
                            ToastUtil2.showToast(this, getString(R.string.verification_invalid));
                        }
                    } else {
                        openInputPassword();
                    }
                } else {
                    showPhoneUsedDialog();
                }
            } else {
                dismissLoading();
                ToastUtil2.showResToast(this, R.string.bind_account_fail);
            }
        } else {
            dismissLoading();
            showPhoneUsedDialog();
        }
    }

    private void loginWithAccessKey() {
        // Only called after the help prompt (request 20) returns RESULT_OK, with loading already
        // shown. Each failure path hides loading and shows the login-error toast.
        getMyApp().getNetService().requestThirdAccessKey(this.thirdUser.getOpenId(), this.thirdUser.getThirdId(), this.thirdUser.getNickname(), this.thirdUser.getExpireTime(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudBridgeMsg, JSONObject rv) {
                // A return code of 1 means the request succeeded; anything else goes straight to
                // the error toast.
                if (CloudBridgeUtil.getCloudMsgRC(rv) == 1) {
                    try {
                        // The reply payload is Base64 encoded and AES-CBC encrypted
                        JSONObject pl = CloudBridgeUtil.getCloudMsgPL(rv);
                        String data = (String) pl.get("data");
                        // Flag 2 is Base64.NO_WRAP, so the payload is decoded as a single unbroken
                        // line.
                        byte[] encrypted = Base64.decode(data, 2);
                        String key = BindAccountLoginActivity.this.getMyApp().getNetService().getAesKey();
                        // The IV is read from the same getAesKey call as the key.
                        String iv = BindAccountLoginActivity.this.getMyApp().getNetService().getAesKey();
                        byte[] decrypted = AESUtil.decryptAESCBC(encrypted, key, iv);
                        String str = new String(decrypted);
                        new StringBuilder().append("result: ").append(str);
                        // Unparseable text yields null, and the following get then throws into the
                        // catch, which shows the generic error.
                        JSONObject json = (JSONObject) JSONValue.parse(str);
                        // A missing "result" compares as not "ok" and falls to the branch that
                        // appends the server's "code" to the toast.
                        if ("ok".equals((String) json.get("result"))) {
                            BindAccountLoginActivity.this.accessKey = (String) json.get("accessKey");
                            // The key is stored on both the activity and the app before the
                            // credential login, which may rely on either copy.
                            BindAccountLoginActivity.this.getMyApp().setAccessKey(BindAccountLoginActivity.this.accessKey);
                            BindAccountLoginActivity bindAccountLoginActivity = BindAccountLoginActivity.this;
                            bindAccountLoginActivity.loginWithCredentials(bindAccountLoginActivity.thirdUser.getThirdId(), BindAccountLoginActivity.this.thirdUser.getNickname());
                        } else {
                            BindAccountLoginActivity.this.dismissLoading();
                            String code = (String) json.get("code");
                            ToastUtil2.showToastWithDuration(BindAccountLoginActivity.this, BindAccountLoginActivity.this.getText(R.string.login_error).toString() + code, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BindAccountLoginActivity.this.dismissLoading();
                        ToastUtil2.showToastWithDuration(BindAccountLoginActivity.this, BindAccountLoginActivity.this.getText(R.string.login_error).toString(), Toast.LENGTH_SHORT);
                    }
                } else {
                    BindAccountLoginActivity.this.dismissLoading();
                    ToastUtil2.showToastWithDuration(BindAccountLoginActivity.this, BindAccountLoginActivity.this.getText(R.string.login_error).toString(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void saveLoginAndFinish() {
        getMyApp().setLoginId(this.openId);
        // The stored value is derived by StrUtil.getXioaoMiPsw from openId and the app's current
        // access key.
        getMyApp().setLastppssww(StrUtil.getXioaoMiPsw(this.openId, getMyApp().getAccesskey()));
        getMyApp().setLastUnionId(this.uuid);
        // The result is saved before finish, so the login is already recorded when the screen
        // closes.
        getMyApp().saveLoginOKResult(259);
        finish();
    }

    private void sendVerifyCode() {
        // The reply reaches handleExtraMessage as 1001, 1002 or 1003.
        AccountApi.sendSmsCode(getMyApp(), this.inputPhoneNumber, this.countryCode, this.handler);
    }

    private void openInputPassword() {
        Intent intent = new Intent(this, InputPasswordActivity.class);
        intent.putExtra("openid", this.openId);
        intent.putExtra("uuid", this.uuid);
        intent.putExtra("accessKey", this.accessKey);
        intent.putExtra("phoneNumber", this.inputPhoneNumber);
        intent.putExtra("action", "bind");
        // Request 3: a RESULT_OK return makes onActivityResult run bindThirdAccount again.
        startActivityForResult(intent, 3);
    }

    private void showPhoneUsedDialog() {
        // The button's listener is empty, so the dialog only informs and no action follows from
        // it.
        DialogUtil.CustomNormalDialog(this, getString(R.string.prompt), getString(R.string.phone_used_dialog), new DialogClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, getText(R.string.donothing_text).toString()).show();
    }

    private void startUnbindAllWatchActivity() {
        Intent intent = new Intent(this, UnbindAllWatchActivity.class);
        intent.putExtra("thnickname", this.thirdUser.getAvatar());
        intent.putExtra("thtype", this.thirdUser.getExpireTime());
        // Request 1 shares the RESULT_OK retry path with the password screen.
        startActivityForResult(intent, 1);
    }

    private void startCountDown(int seconds) {
        // Any earlier timer is cancelled so only one countdown ever writes to the text.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // For example, 60 seconds becomes 60000 ms, with a tick each 1000 ms showing 59, 58 and so
        // on. The guard in onTick skips a final 0, and onFinish restores the label.
        int seconds2 = seconds * 1000;
        this.countDownTimer = new CountDownTimer(seconds2, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long delta = millisUntilFinished / 1000;
                if (delta > 0) {
                    BindAccountLoginActivity.this.sendVerifyCodeText.setText(BindAccountLoginActivity.this.getString(R.string.mills_until_finished, Long.valueOf(delta)));
                }
            }

            @Override
            public void onFinish() {
                BindAccountLoginActivity.this.sendVerifyCodeText.setText(R.string.send_verification_code);
                BindAccountLoginActivity.this.sendVerifyCodeText.setClickable(true);
                BindAccountLoginActivity.this.sendVerifyCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
            }
        }.start();
    }

    private void updateNextButtonState() {
        // Both checks must pass; clickability is switched with setClickable and a matching
        // background rather than setEnabled.
        if (StrUtil.isMobileNumber(this.inputPhoneNumber, 2) && InputValidator.isVerifyCode(this.verifyCode)) {
            this.sureButton.setClickable(true);
            this.sureButton.setBackgroundResource(R.drawable.btn_login_selector);
            return;
        }
        this.sureButton.setClickable(false);
        this.sureButton.setBackgroundResource(R.drawable.btn_login_unclickable_selector);
    }
}
