/*
 * Provides the shared password-entry screen; subclasses supply initTitle and handleExtraMessage.
 * The password and confirmation fields are copied into password and confirmPassword on every edit.
 * Each edit re-validates, sets one shared warning row and enables the complete button only when
 * the confirmation is valid and equal to the password. Tapping complete re-checks the password,
 * shows a loading message and calls AccountApi.postSetPassword with the openId, uuid and accessKey
 * read from the launch intent. The reply becomes a handler message whose what value depends on
 * action, and onLoginResult turns numeric results into a login, a finish or an error toast.
 */
package com.evdevan.xun.login.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import com.welderex.wear.DownloadCallback;
import com.welderex.wear.InputValidator;
import com.welderex.wear.ResultCallback;
import com.welderex.wear.ResultDispatcher;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.PromptUtils;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class PasswordBaseActivity extends LoginBaseActivity implements View.OnClickListener{
    /**
     * Mirror the two fields. They start empty, so the startsWith and equals checks get a string
     * even before the first edit.
     */
    protected String password = "";
    protected String confirmPassword = "";
    protected TextView titleView;
    protected EditText passwordInput;
    protected ImageView checkPasswordView;
    protected Button completeButton;
    protected ImageView checkConfirmView;
    protected EditText confirmInput;
    /**
     * Compared against "login", "bind" and "modify". It picks the message posted after a save, the
     * loading text and whether the agreement row shows.
     */
    protected String action;
    private ImageView backView;
    private ImageView cleanPasswordView;
    private ImageView cleanConfirmView;
    /**
     * One warning row is shared by both fields, so whichever check runs last decides its text.
     */
    private TextView warningView;
    private Group passwordGroup;
    private TextView agreementPrivacyText;
    private ImageView agreementPrivacyCheck;

    private void validateConfirmPassword() {
        // Runs when the confirmation field loses focus and checks only the format, not whether the
        // two fields match.
        if (!InputValidator.isValidPassword(confirmPassword)) {
            warningView.setText(R.string.wrong_password_format);
            passwordGroup.setVisibility(View.VISIBLE);
        } else {
            passwordGroup.setVisibility(View.INVISIBLE);
            // INVISIBLE keeps the row's space, and requestLayout asks for a new layout pass after
            // the change.
            passwordGroup.requestLayout();
        }
    }

    private void validatePassword(boolean validateConfirm, String text) {
        // validateConfirm is true only for password edits, and the match test is a prefix test on
        // the confirmation. Password "abc" with confirmation "abc12" passes, while password
        // "abc12" with confirmation "abc" shows the not-same warning.
        if (validateConfirm && !confirmPassword.startsWith(password)) {
            warningView.setText(R.string.password_not_same);
            passwordGroup.setVisibility(View.VISIBLE);
        } else if (!InputValidator.isPasswordInputValid(text)) {
            warningView.setText(R.string.wrong_password_format);
            passwordGroup.setVisibility(View.VISIBLE);
        } else {
            passwordGroup.setVisibility(View.INVISIBLE);
            passwordGroup.requestLayout();
        }
    }

    private void bindTextWatchers() {
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPassword = s.toString();
                // The clear icon shows only while the field has text.
                if(TextUtils.isEmpty(confirmPassword)){
                    cleanConfirmView.setVisibility(View.GONE);
                }else{
                    cleanConfirmView.setVisibility(View.VISIBLE);
                }
                // Confirmation edits pass false and check only the format; updateCompleteButton
                // decides whether the two fields match.
                validatePassword(false, confirmPassword);
                updateCompleteButton();
            }
        });

        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus runs the format check, and gaining focus hides the shared warning
                // until the next edit.
                if (!hasFocus) {
                    validateConfirmPassword();
                } else {
                    passwordGroup.setVisibility(View.INVISIBLE);
                    passwordGroup.requestLayout();
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                if(TextUtils.isEmpty(password)){
                    cleanPasswordView.setVisibility(View.GONE);
                }else{
                    cleanPasswordView.setVisibility(View.VISIBLE);
                }
                // Password edits pass true, so a change can raise the not-same warning against
                // whatever confirmation has been typed so far.
                validatePassword(true, password);
                updateCompleteButton();
            }
        });
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_password_title);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        confirmInput = findViewById(R.id.edit_password_confirm);
        checkConfirmView = findViewById(R.id.iv_check_password_confirm);
        checkConfirmView.setOnClickListener(this);
        cleanConfirmView = findViewById(R.id.iv_clean_password_confirm);
        cleanConfirmView.setOnClickListener(this);
        passwordInput = findViewById(R.id.edit_password);
        confirmInput.setHint(R.string.edit_password_alert_again);
        checkPasswordView = findViewById(R.id.iv_check_password);
        checkPasswordView.setOnClickListener(this);
        cleanPasswordView = findViewById(R.id.iv_clean_password);
        cleanPasswordView.setOnClickListener(this);
        warningView = findViewById(R.id.tv_password_warning);
        passwordGroup = findViewById(R.id.group_password);
        completeButton = findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
        // Starts disabled; updateCompleteButton is the only code that enables it.
        completeButton.setClickable(false);

        agreementPrivacyText = findViewById(R.id.tv_agreement_privacy);
        agreementPrivacyCheck = findViewById(R.id.btn_agreement_privacy);
        PromptUtils.dealAgreementPrivacy(getMyApp(),this,agreementPrivacyText,agreementPrivacyCheck);
        
        // action must already be set. In modify mode the agreement row is hidden and the button
        // reads complete.
        if("modify".equals(action)){
            findViewById(R.id.layout_login_agreement_privacy).setVisibility(View.GONE);
            completeButton.setText(R.string.complete);
        }
    }

    /**
     * Subclasses set the title here. It runs last in onCreate, after initViews has found
     * titleView.
     */
    protected abstract void initTitle();

    // 129 = hidden text password, 145 = visible password
    private void togglePasswordVisibility(EditText editText, ImageView checkBox) {
        // The caret position is saved and restored so it does not jump when the input type
        // changes. Any type other than the hidden password switches to hidden, so the first tap hides.
        int selectionStart = editText.getSelectionStart();
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            checkBox.setImageResource(R.drawable.hide_password);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            checkBox.setImageResource(R.drawable.check_password);
        }
        editText.setSelection(selectionStart);
    }

    private void updateCompleteButton() {
        // Requiring equality means the password meets the same format rule as the confirmation, so
        // one validity check covers both.
        if (InputValidator.isValidPassword(confirmPassword) && confirmPassword.equals(password)) {
            completeButton.setClickable(true);
            completeButton.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            completeButton.setClickable(false);
            completeButton.setBackgroundResource(R.drawable.btn_login_unclickable_selector);
        }
    }
    @Override
    protected void onLoginResult(int result) {
        // Unlisted results are ignored. -102 ends the loading state with a failure toast, 1 logs
        // in with the stored openId and uuid, 2 returns RESULT_OK to the caller and closes, and 4
        // shows a success toast and closes.
        switch (result) {
            case -102:
                dismissLoading();
                ToastUtil2.showToastRes(this, R.string.set_password_fail);
                break;
            case 1:
                loginWithCredentials(openId, uuid);
                break;
            case 2:
                setResult(RESULT_OK);
                finish();
                break;
            case 4:
                ToastUtil2.showToastRes(this, R.string.modify_success);
                finish();
                break;
        }
    }

    @Override
    protected void setupBeforeInit() {
        // Outcome 1 reads the extras and routes onward, and 2 and 3 end the loading state with a
        // network or timeout toast.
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
                        ToastUtil2.showToastWithDuration(PasswordBaseActivity.this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                        break;
                    }
                    case 3: {
                        dismissLoading();
                        ToastUtil2.showToastWithDuration(PasswordBaseActivity.this, getString(R.string.login_timeout_tips), Toast.LENGTH_SHORT);
                        break;
                    }
                }
            }
        });
    }


    protected void submitPassword() {
        // The credentials come from the launch intent; password is the value re-read in onClick
        // just before this call.
        AccountApi.postSetPassword(getMyApp(), openId, uuid, accessKey, password, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Progress callbacks post the same empty message 1 as a failed or rejected save.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(String result) {
                // The reply must be a JSON object whose "result" value is a string, and any other
                // shape throws here. Because "ok" is compared first, a missing "result" counts as
                // a rejection.
                JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
                String code = (String) jsonObject.get("result");
                if (!"ok".equals(code)) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                if ("login".equals(action)) {
                    // The full reply text travels as msg.obj. The what value is 18, 19 or 20
                    // depending on action, and any other action posts nothing.
                    Message msg = handler.obtainMessage(18, result);
                    handler.sendMessage(msg);
                } else if ("bind".equals(action)) {
                    Message msg = handler.obtainMessage(19, result);
                    handler.sendMessage(msg);
                } else if ("modify".equals(action)) {
                    Message msg = handler.obtainMessage(20, result);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            finish();
        } else if (view == checkPasswordView) {
            togglePasswordVisibility(passwordInput, checkPasswordView);
        } else if (view == checkConfirmView) {
            togglePasswordVisibility(confirmInput, checkConfirmView);
        } else if (view == cleanPasswordView) {
            passwordInput.setText("");
        } else if (view == cleanConfirmView) {
            confirmInput.setText("");
        } else if (view == completeButton) {
            // The field is re-read rather than relying on the watcher's copy, then checked with
            // isValidPassword before anything is sent.
            password = passwordInput.getText().toString();
            if (!InputValidator.isValidPassword(password)) {
                ToastUtil2.showToast(this, getString(R.string.wrong_password_format));
            } else {
                // Modify mode shows the modifying text; every other action shows the logging-in
                // text.
                showLoading(getString("modify".equals(action)?R.string.modifying:R.string.logining));
                submitPassword();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_base);
        // Extras are read before initViews because initViews reads action. The keys match those
        // LoginVerifyCodeActivity.goToInputPassword writes.
        openId = getIntent().getStringExtra("openid");
        uuid = getIntent().getStringExtra("uuid");
        accessKey = getIntent().getStringExtra("accessKey");
        action = getIntent().getStringExtra("action");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // extraParam1 carries the phone number, as the code-login screen sets it before its
        // request.
        extraParam1 = phoneNumber;
        // Watchers are bound after the views exist, and initTitle runs last so that titleView is
        // already set.
        initViews();
        bindTextWatchers();
        initTitle();
    }
}
