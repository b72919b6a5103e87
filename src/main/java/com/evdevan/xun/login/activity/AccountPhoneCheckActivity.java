/*
 * Lets a signed-in user confirm, by SMS code, the phone number the app has stored, then moves on
 * either to changing that number or to resetting the password. Tapping send disables the send
 * control and asks AccountApi for a code; handleExtraMessage then re-enables it on failure or runs
 * a countdown on success. Typing a code re-evaluates whether next is enabled, and next submits the
 * code with the inherited accountCallback. The verification result reaches onLoginResult, which
 * picks the next screen from the intent's "type" extra and closes this one.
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

import androidx.constraintlayout.widget.Group;

import com.welderex.wear.AccountApi;
import com.welderex.wear.CountryCodeLoader;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.InputValidator;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.ErrorPromptActivity;

/**
 * Every clickable view shares this one onClick, which tells them apart by reference.
 */
public class AccountPhoneCheckActivity extends LoginBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView phoneNumberView, warningView, countryCodeView;
    private EditText verifyCodeInput;
    private TextView sendCodeView;
    protected TextView receiveFailView;
    private Button nextButton;

    /**
     * Filled from the app in initViews; an empty value keeps next disabled in updateNextButton.
     */
    private String loginPhoneNumber="";
    /**
     * Mirrors the input box on every edit and is the value sent on submit.
     */
    private String verifyCode="";
    /**
     * Defaults to 86, but initViews overwrites it from CountryCodeLoader before any request is
     * made.
     */
    private int countryCode=86;
    /**
     * Only one countdown may run; startCountDown cancels the previous one, and onDestroy cancels
     * the last.
     */
    private CountDownTimer countDownTimer;
    private Group verifyCodeGroup;
    /**
     * Built with an empty confirm listener and only ever cancelled, in onDestroy.
     */
    private HistoryTraceDialog historyTraceDialog;

    /**
     * Decides the branch taken in onLoginResult after a code is accepted.
     */
    private String type;


    /**
     * Called after initViews in onCreate; a missing extra leaves type null, which onLoginResult
     * treats as the reset-password branch.
     */
    private void readIntentType(Intent intent){

        type = intent.getStringExtra("type");

    }


    private void initViews(){


        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        phoneNumberView = findViewById(R.id.tv_phone_number);
        loginPhoneNumber = getMyApp().getLoginPhoneNumber();
        phoneNumberView.setText(loginPhoneNumber);


        countryCodeView = findViewById(R.id.tv_country_code);
        // Unboxes the "code" entry; if that entry were absent, the Integer cast would yield null
        // and unboxing would throw.
        countryCode = (Integer) CountryCodeLoader.getInstance(this).getCountry2().get("code");
        countryCodeView.setText("+"+countryCode);


        verifyCodeInput = findViewById(R.id.edit_verify_code);
        warningView = findViewById(R.id.tv_verify_code_warning);
        verifyCodeGroup = findViewById(R.id.group_verify_code);

        // The send control starts enabled, with the matching clickable background.
        sendCodeView = findViewById(R.id.tv_send_verify_code);
        sendCodeView.setClickable(true);
        sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
        sendCodeView.setOnClickListener(this);

        setupCodeWatcher();


        receiveFailView = findViewById(R.id.tv_verify_code_receive_fail);
        receiveFailView.setOnClickListener(this);


        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // This must follow setOnClickListener, because setting a listener makes a view clickable
        // again.
        nextButton.setClickable(false);
        nextButton.setText(R.string.security_zone_next);


        historyTraceDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, new HistoryTraceDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {

            }
        });

    }


    /**
     * Sends the stored number and country code; handler is passed so the send outcome can be
     * reported back.
     */
    private void requestVerifyCode(){


        AccountApi.sendSmsCode(getMyApp(), loginPhoneNumber, countryCode, handler);

    }

    private void setupCodeWatcher() {

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including deletions, so next is disabled again as soon as the
            // code stops passing validation.
            @Override
            public void afterTextChanged(Editable s) {

                verifyCode = s.toString();
                updateNextButton();

            }
        });

    }

    /**
     * Hands the account identifiers from the app and the confirmed number to the reset screen,
     * with action "modify".
     */
    private void openResetPassword(){

        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("openid", getMyApp().getLoginId());
        intent.putExtra("uuid", getMyApp().getLastUnionId());
        intent.putExtra("accessKey", getMyApp().getAccesskey());
        intent.putExtra("phoneNumber", loginPhoneNumber);
        intent.putExtra("action", "modify");
        startActivity(intent);

    }

    /**
     * Shows a loading indicator that onLoginResult dismisses only on rejection; on acceptance the
     * activity finishes instead.
     */
    private void submitVerifyCode(){

        showLoading(getString(R.string.verifying));
        AccountApi.postCodeVerify(getMyApp(), loginPhoneNumber, countryCode, verifyCode, accountCallback);

    }

    /**
     * Restarts the resend countdown with a one-second step.
     */
    private void startCountDown(int seconds) {

        if(countDownTimer!=null)countDownTimer.cancel();
        countDownTimer = new CountDownTimer(seconds*1000, 1000) {

            public void onTick(long l) {
                // Integer division turns the remaining milliseconds into whole seconds, so 5400 ms
                // shows 5; the last tick, under 1000 ms, gives 0 and is skipped, so the label
                // never shows zero.
                long answer = l/1000;
                if(answer!=0){
                    sendCodeView.setText(getString(R.string.mills_until_finished,answer));
                }

            }

            // Restores the send label and re-enables the control once the wait ends.
            public void onFinish() {
                sendCodeView.setText(R.string.send_verification_code);
                sendCodeView.setClickable(true);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
            }

        }.start();

    }

    private void updateNextButton(){

        // Next is enabled only with a non-empty stored number and a code accepted by
        // InputValidator.
        if(!TextUtils.isEmpty(loginPhoneNumber) && InputValidator.isValidVerifyCode(verifyCode)){
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_login_selector);

        }else{
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_login_unclickable_selector);
        }

    }

    @Override
    protected void onLoginResult(int result) {

        switch (result) {

            // code accepted
            case 0:

                // A null or different type goes to the reset-password screen.
                if("type_modify_phone".equals(type)){
                    startActivity(new Intent(this, AccountPhoneModifyActivity.class));
                }else{
                    openResetPassword();
                }

                // Reached on both accepted branches, so this screen never stays under the next
                // one.
                finish();
                break;

            // code rejected
            case -121:

                // On rejection the screen stays open, so the loading indicator must be closed
                // here.
                dismissLoading();
                ToastUtil2.showToast(this, getString(R.string.verification_invalid));

                break;
            default:
                break;
        }

    }

    @Override
    protected void setupBeforeInit() {

    }

    @Override
    protected void handleExtraMessage(Message msg) {

        switch (msg.what) {

            // sending the code failed
            case 1001:

                ToastUtil2.showToast(this, getString(R.string.send_verify_code_failure));
                // Re-enables sending, which onClick disabled before the request.
                sendCodeView.setClickable(true);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);

                break;

            // code sent, arg1 holds the wait time in seconds
            case 1002:
                sendCodeView.setClickable(false);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
                // With arg1 = 60, the countdown runs for 60,000 ms, and the control stays disabled
                // until onFinish.
                startCountDown(msg.arg1);
                ToastUtil2.showToast(this, getString(R.string.verification_code_sent_successfully));
                break;
            // no more sends allowed
            case 1003:

                ToastUtil2.showToast(this, getString(R.string.no_verify_code_times));

                // Sending stays possible after this message; only the toast reports the limit.
                sendCodeView.setClickable(true);
                sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);

                break;

            default:

                break;

        }

    }


    @Override
    public void onClick(View v) {

        if(v==backButton){

            finish();

        }else if(v==sendCodeView){


            // Disabled before the request so repeated taps cannot fire several sends while one is
            // pending.
            sendCodeView.setClickable(false);
            sendCodeView.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
            verifyCodeInput.requestFocus();
            requestVerifyCode();


        }else if(v==nextButton){

            // Stores the phone number in the inherited extraParam1 before the code is submitted.
            extraParam1=loginPhoneNumber;
            submitVerifyCode();

        }else if(v==receiveFailView){

            Intent intent = new Intent(this, ErrorPromptActivity.class);
            intent.putExtra("type", "verifycode_modify_phone");
            startActivity(intent);

        }

    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_code_check_phone);

        initViews();
        // Reads the type after the views exist; type is only used once a verification result
        // arrives.
        readIntentType(getIntent());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its callbacks no longer update views after the activity is
        // destroyed.
        if(countDownTimer!=null)countDownTimer.cancel();
        if(historyTraceDialog!=null)historyTraceDialog.cancel();

    }
}
