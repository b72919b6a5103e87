/*
 * Runs the sign-in-by-SMS-code screen. As the user types, the phone and code fields are copied
 * into inputPhoneNumber and verifyCode, and the send-code and next buttons are enabled only when
 * those values pass validation. Tapping send calls AccountApi.sendSmsCode with the shared handler,
 * and handleExtraMessage reacts to messages 1001 to 1003 by starting a countdown on the send
 * button or unlocking it. Tapping next posts the phone, region and code through
 * AccountApi.postCodeLogin with accountCallback. onLoginResult then reacts to numeric results by
 * showing an error, moving to the password step or logging in.
 */
package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.welderex.wear.AccountApi;
import com.welderex.wear.CountryCodeLoader;
import com.welderex.wear.InputValidator;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.LoginPreparer;
import com.welderex.wear.ResultCallback;
import com.welderex.wear.ResultDispatcher;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.ErrorPromptActivity;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StrUtil;

public class LoginVerifyCodeActivity extends LoginBaseActivity implements View.OnClickListener {

    protected TextView rightTitleView;
    protected TextView titleView;
    private TextView sendCodeView;
    private EditText verifyCodeInput;
    private Button nextButton;
    /**
     * Mirrors the phone field and is updated on every edit. It starts as an empty string, so
     * validation that runs before any edit sees "" rather than null.
     */
    private String inputPhoneNumber = "";
    /**
     * Mirrors the code field in the same way. updateNextButtonState and submitRegister read both
     * values.
     */
    private String verifyCode = "";
    private ImageView backView;
    private EditText phoneInput;
    private ImageView cleanPhoneView;
    private TextView phoneWarningView;
    private Group phoneNumberGroup;
    private TextView verifyCodeWarning;
    private Group verifyCodeGroup;
    /**
     * Only one countdown exists at a time, because startCountDown cancels the previous timer
     * before replacing it; onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;
    private LoadingDialog loadingDialog;
    private TextView countryCodeView;
    private ImageView countryDownView;
    private TextView loginByPasswordView;
    private TextView receiveFailView;
    private TextView agreementPrivacyText;
    private ImageView agreementPrivacyCheck;
    /**
     * Dialing region. It is 86 until initViews reads the loader's default, and the country
     * picker's result can replace it later. The SMS request and the code login both send it.
     */
    private int regionCode = 86;
    private void bindPhoneListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is copied on every change, so inputPhoneNumber matches what the field
                // shows.
                inputPhoneNumber = s.toString();
                 if(TextUtils.isEmpty(inputPhoneNumber)){
                    cleanPhoneView.setVisibility(View.GONE);
                 }else{
                     cleanPhoneView.setVisibility(View.VISIBLE);
                 }
                // Any edit clears both warning rows. GONE collapses the phone warning, while
                // INVISIBLE keeps the code row's space so the layout below does not jump.
                phoneNumberGroup.setVisibility(View.GONE);
                verifyCodeGroup.setVisibility(View.INVISIBLE);
                updateNextButtonState();
                // The send button's state is re-derived from the number alone on each edit, using
                // the same mobile-number check as the next button.
                if(StrUtil.isMobileNumber(inputPhoneNumber,2)){
                    sendCodeView.setClickable(true);
                    sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
                }else {
                    sendCodeView.setClickable(false);
                    sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
                }

            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the code warning, and requestLayout asks for a new layout
                // pass after the group's visibility change.
                if (hasFocus) {
                    verifyCodeGroup.setVisibility(View.INVISIBLE);
                    verifyCodeGroup.requestLayout();
                } else {
                    // Leaving the field empty shows the enter-number prompt in the code warning
                    // row, not in the phone warning row.
                    if (TextUtils.isEmpty(inputPhoneNumber)) {
                        verifyCodeWarning.setText(R.string.enter_your_mobile_phone_number);
                        verifyCodeGroup.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void bindVerifyCodeListener() {
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the code re-checks the next button; the code field shows no
                // warning of its own.
                verifyCode = s.toString();
                updateNextButtonState();
            }
        });
    }

    private void submitRegister() {
        // The -121 branch of onLoginResult and dispatcher results 2 and 3 end this loading state.
        showLoading(getString(R.string.registering));
        // The request uses the current field values, so a number edited after the code was sent is
        // what gets submitted.
        AccountApi.postCodeLogin(getMyApp(), inputPhoneNumber,regionCode, verifyCode, accountCallback);
    }

    private void exitPage() {
        // Back only finishes the screen; the timer and the dialog are released in onDestroy.
        finish();
    }

    private void initViews() {
        rightTitleView = findViewById(R.id.tv_right_title);
        rightTitleView.setText(R.string.password_login);
        rightTitleView.setOnClickListener(this);
        // The title-bar password link is hidden; loginByPasswordView below is the visible route to
        // password login.
        rightTitleView.setVisibility(View.GONE);

        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_verify_code_title);
        titleView.setText(R.string.register_account);
        phoneInput = findViewById(R.id.edit_phone_number);
        cleanPhoneView = findViewById(R.id.iv_clean_phone);
        cleanPhoneView.setOnClickListener(this);
        phoneWarningView = findViewById(R.id.tv_phone_number_warning);
        phoneNumberGroup = findViewById(R.id.group_phone_number);
        verifyCodeInput = findViewById(R.id.edit_verify_code);
        verifyCodeWarning = findViewById(R.id.tv_verify_code_warning);
        verifyCodeGroup = findViewById(R.id.group_verify_code);
        sendCodeView = findViewById(R.id.tv_send_verify_code);
        sendCodeView.setOnClickListener(this);

        // The listeners use the views found above. nextButton, which updateNextButtonState
        // touches, is assigned just below and is needed only once the text changes.
        bindPhoneListeners();
        bindVerifyCodeListener();

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // Disabled until both phone and code validate. updateNextButtonState is the only code that
        // makes it clickable again.
        nextButton.setClickable(false);
        nextButton.setText(R.string.security_zone_next);
        // The dialog's confirm callback is empty; onDestroy cancels the dialog.
        loadingDialog = new LoadingDialog(LoginVerifyCodeActivity.this, R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {
            }
        });
        countryCodeView = findViewById(R.id.tv_country_code);
        countryCodeView.setOnClickListener(this);
        // The loader's map must hold an Integer under "code", since a null there fails on
        // unboxing. For example, a stored code of 44 makes the label read +44.
        regionCode = (Integer) CountryCodeLoader.getInstance(this).getCountry2().get("code");
        countryCodeView.setText("+" + regionCode);
        countryDownView = findViewById(R.id.iv_down);
        countryDownView.setOnClickListener(this);
        loginByPasswordView = findViewById(R.id.tv_login_by_pwd);
        loginByPasswordView.setVisibility(View.VISIBLE);
        loginByPasswordView.setOnClickListener(this);
        receiveFailView = findViewById(R.id.tv_verify_code_receive_fail);
        receiveFailView.setOnClickListener(this);

        agreementPrivacyText = findViewById(R.id.tv_agreement_privacy);
        agreementPrivacyCheck = findViewById(R.id.btn_agreement_privacy);
        // Wires the agreement checkbox; its state is checked again when next is tapped.
        PromptUtils.dealAgreementPrivacy(getMyApp(),this,agreementPrivacyText,agreementPrivacyCheck);
    }

    private void requestVerifyCode() {
        // Passing handler lets the outcome come back as a Message, which handleExtraMessage
        // processes.
        AccountApi.sendSmsCode(getMyApp(), inputPhoneNumber, regionCode,handler);
    }

    private void goToInputPassword() {
        // The extra keys match those PasswordBaseActivity.onCreate reads, and action "login"
        // selects its login path.
        Intent intent = new Intent(this, InputPasswordActivity.class);
        intent.putExtra("openid", openId);
        intent.putExtra("uuid", uuid);
        intent.putExtra("accessKey", accessKey);
        intent.putExtra("phoneNumber", inputPhoneNumber);
        intent.putExtra("action", "login");
        startActivity(intent);
        // This screen finishes so that Back from the password step does not return here.
        finish();
    }

    private void startCountDown(int second) {
        // Cancelling first stops an older timer from overwriting the label after a second send.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Seconds are converted to milliseconds with one tick per second; for 60 the timer runs
        // 60000 ms.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                // millisUntilFinished is floored, so a final tick under one second would read 0.
                // That tick is skipped and onFinish restores the label; for example, 59980 ms
                // shows 59.
                if (time == 0) {
                    return;
                }
                sendCodeView.setText(getString(R.string.mills_until_finished, time));
            }

            @Override
            public void onFinish() {
                // When time runs out the button becomes usable again, whatever the phone field
                // holds.
                sendCodeView.setText(R.string.send_verification_code);
                sendCodeView.setClickable(true);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
            }
        }.start();
    }

    private void updateNextButtonState() {
        // Both checks must pass; if either fails, next is disabled and shows the unclickable
        // background.
        if (StrUtil.isMobileNumber(inputPhoneNumber,2) && InputValidator.isValidVerifyCode(verifyCode)) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_login_unclickable_selector);
        }
    }
    @Override
    protected void onLoginResult(int result) {
        // Unlisted results are ignored. -121 ends the loading state and reports an invalid code,
        // -150 hands over to the password step with the current phone number, and 0 logs in with
        // the inherited openId and uuid.
        switch (result) {
            case -121:
                dismissLoading();
                ToastUtil2.showToast(this, getString(R.string.verification_invalid));
                break;
            case -150:
                goToInputPassword();
                break;
            case 0:
                loginWithCredentials(openId, uuid);
                break;
        }
    }
    @Override
    protected void handleExtraMessage(Message msg) {
        switch (msg.what) {
            // verification code sent, arg1 holds the countdown in seconds
            case 1002: {
                // Locks the button for the countdown length given in arg1; onFinish unlocks it.
                sendCodeView.setClickable(false);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
                startCountDown(msg.arg1);
                ToastUtil2.showToast(this, getString(R.string.verification_code_sent_successfully));
                break;
            }

            // onClick locked the button before sending, so it is unlocked here to allow a retry.
            case 1001: {
                ToastUtil2.showToast(this, getString(R.string.send_verify_code_failure));
                sendCodeView.setClickable(true);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
                break;
            }

            // Shows the no-more-attempts message and, like 1001, unlocks the button.
            case 1003: {
                ToastUtil2.showToast(this, getString(R.string.no_verify_code_times));
                sendCodeView.setClickable(true);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
                break;
            }
        }
    }

    @Override
    protected void setupBeforeInit() {
        // Outcome 1 reads the launch extras and routes onward, while 2 and 3 end the loading state
        // and show a network or timeout message. Other values do nothing.
        loginManager = new ResultDispatcher(getMyApp(), new ResultCallback() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    case 1: {
                        loginIntentHelper.readExtras();
                        loginIntentHelper.route();
                        break;
                    }
                    case 2: {
                        dismissLoading();
                        ToastUtil2.showToastWithDuration(LoginVerifyCodeActivity.this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                        break;
                    }
                    case 3: {
                        dismissLoading();
                        ToastUtil2.showToastWithDuration(LoginVerifyCodeActivity.this, getString(R.string.login_timeout_tips), Toast.LENGTH_SHORT);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code used when opening the country picker. data must be non-null on
        // RESULT_OK, and a reply without "code" falls back to 86.
        if (requestCode == 10&&resultCode ==RESULT_OK){
            regionCode=data.getIntExtra("code", 86);
            countryCodeView.setText("+"+regionCode);
        }
    }
    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View view) {
        // Each tap is matched by identity against the views registered in initViews.
        if (view == backView) {
            finish();
        } else if (view == rightTitleView) {
            Intent intent = new Intent(this, LoginPasswordActivity.class);
            startActivity(intent);
            finish();
        } else if (view == sendCodeView) {
            // Locking before the request stops repeated taps from sending several codes, and focus
            // moves to the code field. The handler messages later unlock the button or start the
            // countdown.
            sendCodeView.setClickable(false);
            sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
            verifyCodeInput.requestFocus();
            requestVerifyCode();
        } else if (view == cleanPhoneView) {
            phoneInput.setText("");
        } else if (view == nextButton) {
            // If the agreement check fails, handling stops here and nothing is sent.
            if(!PromptUtils.checkAgreementPrivacyState(getMyApp(), this)){
                return;
            }
            LoginPreparer.prepare(getMyApp());
            // extraParam1 holds the phone number, the same value PasswordBaseActivity.onCreate
            // stores there.
            extraParam1 = inputPhoneNumber;
            submitRegister();
        } else if (view == countryDownView||view == countryCodeView){
            Intent intent = new Intent(this,CountryCodeListActivity.class);
            intent.putExtra("code",regionCode);
            // The current region is sent under "code", the same key onActivityResult reads from
            // the reply.
            startActivityForResult(intent, 10);
        } else if (view == loginByPasswordView) {
            Intent intent = new Intent(this,LoginPasswordActivity.class);
            // Unlike the title link, this opens password login without finishing, so Back returns
            // here.
            startActivity(intent);
        } else if (view == receiveFailView){
            Intent intent = new Intent(this,ErrorPromptActivity.class);
            // Opens the prompt screen for undelivered codes, tagged with type "verifycode_bind".
            intent.putExtra("type","verifycode_bind");
            startActivity(intent);
        }
    }
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can be looked up only after the layout is set, so initViews must come after this
        // call.
        setContentView(R.layout.activity_verify_code_base);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the views of a destroyed screen, and the dialog
        // is closed at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(loadingDialog != null){
            loadingDialog.cancel();
        }
    }

}
