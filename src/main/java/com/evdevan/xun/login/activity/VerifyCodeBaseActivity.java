/*
 * Abstract base for screens that take a phone number and an SMS verification code; subclasses
 * supply initData, initTitle and submitVerify. onCreate wires the views first, then calls the
 * subclass hooks, and creates the message handler last, so the handler is still null inside
 * initData and initTitle. Text watchers keep phoneNumber and verifyCode current and enable the
 * next button only when both pass validation. Sending a code calls AccountApi.sendSmsCode with the
 * handler, whose message codes 1001, 1002 and 1003 show failure, start the resend countdown, or
 * report the send limit. The country code comes from CountryCodeLoader and can be replaced through
 * CountryCodeListActivity under request code 10.
 */
package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.welderex.wear.InputValidator;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StrUtil;

public abstract class VerifyCodeBaseActivity extends LoginNormalActivity implements View.OnClickListener {

    private ImageView backIcon;

    protected TextView titleView;

    private EditText phoneEdit, codeEdit;

    protected TextView warningText;

    private ImageView clearPhoneIcon;

    private TextView sendCodeText;

    protected TextView rightTitle;

    protected Group warningGroup;

    private TextView countryCodeText;

    protected View agreementLayout;

    private TextView privacyText;

    private ImageView privacyIcon;

    private ImageView countryDownIcon;

    protected TextView receiveFailText;

    protected Button nextButton;

    private CountDownTimer countDownTimer;

    private LoadingDialog loadingDialog;

    /**
     * Mirrors the phone field on every edit; subclasses read it in submitVerify.
     */
    protected String phoneNumber = "";

    protected String verifyCode = "";

    /**
     * 86 holds only until initViews loads the default country; onActivityResult can overwrite it
     * again.
     */
    protected int countryCode = 86;

    /**
     * Receives sendSmsCode results; it is created on the main thread in onCreate, so its messages
     * are handled there.
     */
    protected Handler handler;

    private void setupPhoneWatcher() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneNumber = editable.toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    clearPhoneIcon.setVisibility(View.GONE);
                } else {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }
                // Each edit hides any warning. Send-code clickability then follows the phone check
                // alone, separately from the next button.
                warningGroup.setVisibility(View.INVISIBLE);
                updateNextButton();
                if (StrUtil.isMobileNumber(phoneNumber, 2)) {
                    sendCodeText.setClickable(true);
                    sendCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
                } else {
                    sendCodeText.setClickable(false);
                    sendCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus with an empty number shows the enter-number warning; regaining
                // focus hides it.
                if(!hasFocus){
                    if(TextUtils.isEmpty(phoneNumber)){
                        warningText.setText(R.string.enter_your_mobile_phone_number);
                        warningGroup.setVisibility(View.VISIBLE);
                    }
                }else {
                    warningGroup.setVisibility(View.INVISIBLE);
                    warningGroup.requestLayout();
                }
            }
        });
    }

    private void setupCodeWatcher() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyCode = editable.toString();
                updateNextButton();
            }
        });
    }

    private void setupHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 1001 and 1003 re-enable the send button because onClick disabled it before
                    // the request.
                    case 1001:
                        ToastUtil2.show(VerifyCodeBaseActivity.this,
                                getString(R.string.send_verify_code_failure));
                        sendCodeText.setClickable(true);
                        sendCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
                        break;
                    case 1002:
                        // arg1 carries the countdown length in seconds; for example, 60 runs a
                        // 60000 ms timer.
                        int countdownSeconds = msg.arg1;
                        startCountdown(countdownSeconds);
                        sendCodeText.setClickable(false);
                        sendCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
                        ToastUtil2.show(VerifyCodeBaseActivity.this,
                                getString(R.string.verification_code_sent_successfully));
                        break;
                    case 1003:
                        ToastUtil2.show(VerifyCodeBaseActivity.this,
                                getString(R.string.no_verify_code_times));
                        sendCodeText.setClickable(true);
                        sendCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
                        break;
                }
            }
        };
    }

    private void initViews() {
        rightTitle = findViewById(R.id.tv_right_title);

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        titleView = findViewById(R.id.tv_verify_code_title);

        phoneEdit = findViewById(R.id.edit_phone_number);

        clearPhoneIcon = findViewById(R.id.iv_clean_phone);
        clearPhoneIcon.setOnClickListener(this);

        codeEdit = findViewById(R.id.edit_verify_code);

        warningText = findViewById(R.id.tv_verify_code_warning);

        warningGroup = findViewById(R.id.group_verify_code);

        sendCodeText = findViewById(R.id.tv_send_verify_code);
        sendCodeText.setOnClickListener(this);

        setupPhoneWatcher();
        setupCodeWatcher();

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // This must follow setOnClickListener, which makes the view clickable again.
        nextButton.setClickable(false);

        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {

            }
        });

        countryCodeText = findViewById(R.id.tv_country_code);
        countryCodeText.setOnClickListener(this);
        // The "code" entry of the loader's country map is unboxed to int and shown with a plus
        // sign, e.g. "+86".
        countryCode = (Integer) CountryCodeLoader.getInstance(this).getCountry2().get("code");
        countryCodeText.setText("+" + countryCode);

        countryDownIcon = findViewById(R.id.iv_down);
        countryDownIcon.setOnClickListener(this);

        receiveFailText = findViewById(R.id.tv_verify_code_receive_fail);
        receiveFailText.setOnClickListener(this);

        agreementLayout = findViewById(R.id.layout_login_agreement_privacy);
        privacyText = findViewById(R.id.tv_agreement_privacy);
        privacyIcon = findViewById(R.id.btn_agreement_privacy);
        PromptUtils.dealAgreementPrivacy(getMyApp(), this, privacyText, privacyIcon);
    }

    private void requestVerifyCode() {
        AccountApi.sendSmsCode(getMyApp(), phoneNumber, countryCode, handler);
    }

    private void startCountdown(int second) {
        // Cancelling any earlier timer keeps two countdowns from writing the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time. The final tick with under 1000 ms
                // left gives 0, so the label is left as is and onFinish restores the send text.
                long seconds = (millisUntilFinished / 1000);
                if (seconds != 0) {
                    sendCodeText.setText(getString(R.string.mills_until_finished, seconds));
                }
            }

            @Override
            public void onFinish() {
                sendCodeText.setText(R.string.send_verification_code);
                sendCodeText.setClickable(true);
                sendCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_clickable);
            }
        }.start();
    }

    private void updateNextButton() {
        // Both the phone check and the code check must pass; otherwise the button is made
        // unclickable and drawn with the disabled background.
        if (StrUtil.isMobileNumber(phoneNumber,2) && InputValidator.isValidCode(verifyCode)) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_login_unclickable_selector);
        }
    }

    /**
     * Touches the dialog directly, so callers must be on the UI thread.
     */
    protected void dismissLoading(){
        if(loadingDialog != null){
            loadingDialog.cancel();
        }
    }

    /**
     * The isShowing check keeps a visible dialog from being re-shown or having its message
     * replaced.
     */
    protected void showLoading(final String msg){
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, msg);
            loadingDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the picker launched from onClick; data is read only on
        // RESULT_OK, and a missing "code" extra falls back to 86.
        if(requestCode == 10 && resultCode == RESULT_OK){
            countryCode = data.getIntExtra("code",86);
            countryCodeText.setText("+" + countryCode);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == backIcon){
            finish();
        }else if(view == clearPhoneIcon){
            phoneEdit.setText("");
        }else if(view == sendCodeText){
            // Disabling before the request blocks repeat taps while it is in flight. Focus moves
            // to the code field so the user can type the code.
            sendCodeText.setClickable(false);
            sendCodeText.setBackgroundResource(R.drawable.bg_get_verifycode_unclickable);
            codeEdit.requestFocus();
            requestVerifyCode();
        }else if(view == nextButton){
            // If the agreement check fails, nothing is shown or submitted.
            if(!PromptUtils.checkAgreementPrivacyState(getMyApp(),this)){
                return;
            }
            // The loading dialog stays up until the subclass calls dismissLoading or the activity
            // is destroyed.
            showLoading(getString(R.string.verifying));
            submitVerify();
        }else if(view == countryDownIcon || view == countryCodeText){
            Intent intent = new Intent(this, CountryCodeListActivity.class);
            // The current code is passed under "code"; the choice returns through
            // onActivityResult.
            intent.putExtra("code",countryCode);
            startActivityForResult(intent,10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_base);
        // Views are bound before the subclass hooks so initData and initTitle can use the
        // protected views and fields.
        initViews();
        initData();
        initTitle();
        setupHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating views after destruction. Cancelling
        // the dialog keeps its window from outliving the activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(loadingDialog != null){
            loadingDialog.cancel();
        }
    }

    /**
     * Called once from onCreate after the views are bound; the handler is not yet created.
     */
    public abstract void initData();

    public abstract void initTitle();

    /**
     * Called from the next-button click after the privacy check passes and the loading dialog is
     * shown; phoneNumber, verifyCode and countryCode hold the current input.
     */
    public abstract void submitVerify();
}
