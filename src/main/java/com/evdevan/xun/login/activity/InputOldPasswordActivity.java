/*
 * Asks for the current password before a change. Each edit updates the clear button, the format
 * tip and whether Complete is clickable. Complete logs in with the app's stored phone number, the
 * code from CountryCodeLoader and the typed password, using the inherited accountCallback.
 * LoginBaseActivity turns the reply into onLoginResult: 0 opens ResetPasswordActivity in modify
 * mode with the credentials the callback just saved, and any other value counts as a failure. From
 * the third failure on, a dialog offering phone verification replaces the toast. Both that dialog
 * and the forget-password link open AccountPhoneCheckActivity with type "type_modify_pwd".
 */
package com.evdevan.xun.login.activity;

import android.content.Intent;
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

import androidx.constraintlayout.widget.Group;

import com.welderex.wear.AccountApi;
import com.welderex.wear.CountryCodeLoader;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.InputValidator;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.DialogUtil;

public class InputOldPasswordActivity extends LoginBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    protected EditText passwordInput;
    protected ImageView checkPasswordButton;
    private ImageView cleanPasswordButton;
    private TextView passwordTips, forgetPasswordLink;
    protected Button completeButton;
    private Group passwordTipsGroup;

    /**
     * Last text seen by the watcher. It is null until the first edit and is read again from the
     * field when Complete is pressed.
     */
    private String password;
    /**
     * Counts non-zero login results for this instance. It is never reset, so once it reaches 3
     * every later failure shows the dialog.
     */
    private int failCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_old);

        // initView must come before addPasswordWatcher, which attaches to the field that initView
        // finds. super.onCreate has already built the handler and the callback.
        initView();
        addPasswordWatcher();
    }

    /**
     * Nothing needs preparing before LoginBaseActivity builds its helpers.
     */
    @Override
    protected void setupBeforeInit() {

    }

    /**
     * No extra handler messages are used on this screen.
     */
    @Override
    protected void handleExtraMessage(Message msg) {

    }

    private void addPasswordWatcher() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "a" shows the clear button and shows the format tip if
                // InputValidator rejects "a". Complete stays unclickable unless canSubmitPassword
                // accepts "a".
                password = editable.toString();
                if (TextUtils.isEmpty(password)) {
                    cleanPasswordButton.setVisibility(View.GONE);
                } else {
                    cleanPasswordButton.setVisibility(View.VISIBLE);
                }
                showPasswordFormatTip();
                updateCompleteButton();
            }
        });
    }

    private void showWrongPasswordDialog() {
        String title = getString(R.string.prompt);
        String waning = getString(R.string.account_setting_pwd_modify_old_error);
        // Cancel only closes the dialog. Confirm leaves for phone verification and finishes this
        // screen.
        DialogClickListener2 denyListener = new DialogClickListener2() {
            @Override
            public void onClick(View v) {

            }
        };
        DialogClickListener2 confirmListener = new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                openPhoneCheck();
            }
        };
        DialogUtil.CustomALertDialog(InputOldPasswordActivity.this, title, waning,
                denyListener, getString(R.string.cancel), confirmListener,
                getString(R.string.account_setting_pwd_modify_by_phone)).show();
    }


    private void updateCompleteButton() {
        // Clickability, not the enabled state, gates the button. It starts unclickable in initView
        // and changes only here.
        if (InputValidator.canSubmitPassword(password)) {
            completeButton.setClickable(true);
            completeButton.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            completeButton.setClickable(false);
            completeButton.setBackgroundResource(R.drawable.btn_login_unclickable_selector);
        }
    }

    private void showPasswordFormatTip() {
        if (!InputValidator.isPasswordFormatValid(password)) {
            passwordTips.setText(R.string.wrong_password_format);
            passwordTipsGroup.setVisibility(View.VISIBLE);
        } else {
            passwordTipsGroup.setVisibility(View.GONE);
        }
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        passwordInput = findViewById(R.id.edit_password);
        passwordInput.setHint(R.string.edit_old_password_alert);
        checkPasswordButton = findViewById(R.id.iv_check_password);
        checkPasswordButton.setOnClickListener(this);
        cleanPasswordButton = findViewById(R.id.iv_clean_password);
        cleanPasswordButton.setOnClickListener(this);
        passwordTips = findViewById(R.id.tv_password_tips);
        passwordTipsGroup = findViewById(R.id.group_password_tips);

        forgetPasswordLink = findViewById(R.id.tv_forget_password);
        forgetPasswordLink.setOnClickListener(this);

        completeButton = findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
        completeButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_check_password:
                togglePasswordVisibility(passwordInput, checkPasswordButton);
                break;
            case R.id.iv_clean_password:
                passwordInput.setText("");
                break;
            case R.id.tv_forget_password:
                openPhoneCheck();
                break;
            case R.id.btn_complete:
                // The field is read again instead of relying on the watcher's copy.
                password = passwordInput.getText().toString();
                String userName = getMyApp().getLoginPhoneNumber();
                // The "code" value from getCountry2 is taken as an Integer; a null value is passed
                // on unchanged.
                Integer code = (Integer)CountryCodeLoader.getInstance(InputOldPasswordActivity.this).getCountry2().get("code");
                AccountApi.postPasswordLogin(getMyApp(), userName, code, password, accountCallback);
                // The dialog opens after the request is posted. onLoginResult closes it on both
                // branches.
                showLoading(getString(R.string.verifying));
                break;
        }
    }

    private void openPhoneCheck() {
        Intent intent = new Intent(InputOldPasswordActivity.this, AccountPhoneCheckActivity.class);
        intent.putExtra("type", "type_modify_pwd");
        startActivity(intent);
        finish();
    }

    /**
     * Uses the app values that accountCallback stored on success. phoneNumber is the inherited
     * field set by that same callback.
     */
    private void openResetPassword() {
        Intent intent = new Intent(InputOldPasswordActivity.this, ResetPasswordActivity.class);
        intent.putExtra("openid", getMyApp().getLoginId());
        intent.putExtra("uuid", getMyApp().getLastUnionId());
        intent.putExtra("accessKey", getMyApp().getAccesskey());
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("action", "modify");
        startActivity(intent);
        finish();
    }

    private void togglePasswordVisibility(EditText passwordInput, ImageView checkPasswordButton) {
        // The cursor position is saved and restored so the cursor stays where it was after the
        // input type changes.
        int index = passwordInput.getSelectionStart();
        // Any type other than the hidden password switches to hidden.
        if (passwordInput.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            checkPasswordButton.setImageResource(R.drawable.hide_password);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            checkPasswordButton.setImageResource(R.drawable.check_password);
        }
        passwordInput.setSelection(index);
    }

    @Override
    protected void onLoginResult(int result) {
        // Example: three results of -101 in a row show the toast twice, then the dialog on the
        // third.
        if (result != 0) {
            dismissLoading();
            failCount ++;
            if (failCount >= 3) {
                showWrongPasswordDialog();
            } else {
                ToastUtil2.showText(InputOldPasswordActivity.this, getString(R.string.password_wrong));
            }
        } else {
            dismissLoading();
            openResetPassword();
        }
    }
}
