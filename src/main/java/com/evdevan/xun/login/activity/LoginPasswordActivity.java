/*
 * Drives a phone-and-password sign-in screen that also offers several third-party sign-in buttons.
 * Text watchers on the phone and password fields keep phoneText and passwordText current. The
 * login button is enabled only while the phone text is non-empty and InputValidator accepts the
 * password. Each login click first checks the privacy-agreement state and calls
 * LoginPreparer.prepare. It then either starts the chosen flow or, when a different positive login
 * type is stored, shows a dialog whose second listener starts it. Every flow records a
 * last_login_type value, and the outcome arrives as a code in onLoginResult, which continues the
 * login, shows an error toast or opens the bind-account screen.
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
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import com.welderex.wear.AccountApi;
import com.welderex.wear.AccountCancellationHelper;
import com.welderex.wear.BindListener;
import com.welderex.wear.CountryCodeLoader;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.InputValidator;
import com.welderex.wear.LoginPreparer;
import com.welderex.wear.ResultCallback;
import com.welderex.wear.ResultDispatcher;
import com.welderex.wear.ThirdBindLauncher;
import com.welderex.wear.ThirdLoginHelper;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PromptUtils;

/**
 * The activity is its own View.OnClickListener, so a single onClick dispatches every clickable
 * view by comparing the clicked view against the stored fields.
 */
public class LoginPasswordActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * Request code for the country-picker screen; onActivityResult matches it to read back the
     * chosen dialing code.
     */
    private static final int REQ_CODE_COUNTRY_CODE = 10;
    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult reacts
     * only to this value and ignores any other code.
     */
    private static final int RC_PERMISSION_STORAGE = 170;

    private ImageView ivBack;

    private TextView tvCountryCode;
    private ImageView ivDown;

    private EditText etPhoneNumber;
    private ImageView ivCleanPhone;

    private Group groupPassword;
    private EditText etPassword;
    private ImageView ivCleanPassword;
    private ImageView ivCheckPassword;

    private TextView tvPasswordWarning;
    private TextView tvForgetPassword;

    private TextView tvRightTitle;
    private TextView tvRegister;
    private Button btnLogin;

    private ImageView ivLoginQq;
    private ImageView ivLoginWechat;
    private ImageView ivLoginAlipay;
    private ImageView ivLoginXiaomi;
    private ImageView ivLastUsedXun;
    private ImageView ivLastUsedXiaomi;
    private ImageView ivLastUsedWx;
    private ImageView ivLastUsedQq;
    private ImageView ivLastUsedAlipay;

    private TextView tvAgreementPrivacy;
    private ImageView btnAgreementPrivacy;

    /**
     * Dialing code sent with the password login. It is seeded from CountryCodeLoader in initViews
     * and replaced by the picker result, falling back to 86 when that result has no code extra.
     */
    private int countryCode;
    /**
     * Mirror of the phone field, refreshed by the text watcher on every edit; starting empty keeps
     * the login button disabled until the user types.
     */
    private String phoneText = "";
    /**
     * Mirror of the password field, refreshed by its watcher; checked by InputValidator each time
     * either field changes.
     */
    private String passwordText = "";
    /**
     * Code of the running third-party flow (1, 2, 3 or 5, matching the last_login_type values);
     * read by the bind callback and passed to the bind-account screen.
     */
    private int loginType = 1;
    private BindListener thirdLoginListener;
    /**
     * Account data from the most recent successful bind callback, forwarded to the bind-account
     * screen when the login result is -140.
     */
    private ThirdUser thirdUser;
    /**
     * Assigned only by loginByQq; onActivityResult forwards the matching request codes to it while
     * it is non-null.
     */
    private ThirdLoginHelper thirdLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        // Runs before initViews, so the stored privacy-agreement value is already deleted when
        // PromptUtils sets up the agreement views.
        initData();
        initViews();
        // The listener is created here and handed to ThirdBindLauncher by every third-party login
        // method, so it has to exist before any of them runs.
        initThirdLoginListener();
        // Shows a prompt dialog only when the launch intent carries the kickoff flag.
        handleKickoffIntent(getIntent());

        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setupBeforeInit() {
        // Maps dispatcher results: 1 reads the intent extras and routes onward, 2 hides loading
        // and shows the network-check toast, and 3 hides loading and shows the timeout toast. Any
        // other code is ignored.
        loginManager = new ResultDispatcher(getMyApp(), new ResultCallback() {
            @Override
            public void onResult(int msgWhat) {
                switch (msgWhat) {
                    case 1:
                        loginIntentHelper.readExtras();
                        loginIntentHelper.route();
                        break;
                    case 2:
                        dismissLoading();
                        ToastUtil2.showWithDuration(LoginPasswordActivity.this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                        break;
                    case 3:
                        dismissLoading();
                        ToastUtil2.showWithDuration(LoginPasswordActivity.this, getString(R.string.login_timeout_tips), Toast.LENGTH_SHORT);
                        break;
                }
            }
        });
    }

    private void initData() {
        getMyApp().deletValue("share_pref_privacy_agree");
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        // Codes 1001 and 1003 reuse the password-warning group to show a send-failure or
        // no-attempts-left message; any other message code leaves the screen unchanged.
        switch (msg.what) {
            case 1001:
                tvPasswordWarning.setText(R.string.send_verify_code_failure);
                groupPassword.setVisibility(View.VISIBLE);
                break;
            case 1003:
                tvPasswordWarning.setText(R.string.no_verify_code_times);
                groupPassword.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvCountryCode = findViewById(R.id.tv_country_code);
        tvCountryCode.setOnClickListener(this);
        // The value stored under code in the loader's map is cast and unboxed to int.
        countryCode = (int) CountryCodeLoader.getInstance(this).getCountry2().get("code");
        // Displays the code with a leading plus, for example 86 becomes +86.
        tvCountryCode.setText("+".concat(String.valueOf(countryCode)));

        ivDown = findViewById(R.id.iv_down);
        ivDown.setOnClickListener(this);

        tvRightTitle = findViewById(R.id.tv_right_title);
        tvRightTitle.setOnClickListener(this);
        // Hidden from the start, so in practice only tvRegister reaches openVerifyCodeLogin
        // through the shared click branch.
        tvRightTitle.setVisibility(View.GONE);

        etPhoneNumber = findViewById(R.id.edit_phone_number);

        ivCleanPhone = findViewById(R.id.iv_clean_phone);
        ivCleanPhone.setOnClickListener(this);

        etPassword = findViewById(R.id.edit_password);

        ivCleanPassword = findViewById(R.id.iv_clean_password);
        ivCleanPassword.setOnClickListener(this);

        ivCheckPassword = findViewById(R.id.iv_check_password);
        ivCheckPassword.setOnClickListener(this);

        tvPasswordWarning = findViewById(R.id.tv_password_warning);
        groupPassword = findViewById(R.id.group_password);

        initPhoneWatcher();
        initPasswordWatcher();

        tvForgetPassword = findViewById(R.id.tv_forget_password);
        tvForgetPassword.setOnClickListener(this);

        tvRegister = findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        // Starts disabled. updateLoginButtonState later switches clickability and background
        // together whenever either field changes.
        btnLogin.setClickable(false);
        btnLogin.setBackgroundResource(R.drawable.btn_login_unclickable_selector);

        ivLoginQq = findViewById(R.id.iv_login_qq);
        ivLoginQq.setOnClickListener(this);
        ivLoginWechat = findViewById(R.id.iv_login_wechat);
        ivLoginWechat.setOnClickListener(this);
        ivLoginAlipay = findViewById(R.id.iv_login_alipay);
        ivLoginAlipay.setOnClickListener(this);
        ivLoginXiaomi = findViewById(R.id.iv_login_xiaomi);
        ivLoginXiaomi.setOnClickListener(this);

        ivLastUsedXun = findViewById(R.id.iv_last_used_xun);
        ivLastUsedXiaomi = findViewById(R.id.iv_last_used_xiaomi);
        ivLastUsedWx = findViewById(R.id.iv_last_used_wx);
        ivLastUsedQq = findViewById(R.id.iv_last_used_qq);
        ivLastUsedAlipay = findViewById(R.id.iv_last_used_alipay);

        // Called after every badge view is found, because it touches all five.
        updateLastUsedIcons();

        tvAgreementPrivacy = findViewById(R.id.tv_agreement_privacy);
        btnAgreementPrivacy = findViewById(R.id.btn_agreement_privacy);
        PromptUtils.dealAgreementPrivacy(getMyApp(), this, tvAgreementPrivacy, btnAgreementPrivacy);
    }

    private void initPhoneWatcher() {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the number hides the warning group. A stale message, such as a send
                // failure or the enter-phone prompt, disappears as soon as the number changes.
                phoneText = s.toString();
                if (TextUtils.isEmpty(phoneText)) {
                    ivCleanPhone.setVisibility(View.GONE);
                } else {
                    ivCleanPhone.setVisibility(View.VISIBLE);
                }
                groupPassword.setVisibility(View.INVISIBLE);

                updateLoginButtonState();
            }
        });

        etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with an empty number shows the enter-phone warning. Regaining focus
                // hides the warning group whatever its text.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(phoneText)) {
                        tvPasswordWarning.setText(R.string.enter_your_mobile_phone_number);
                        groupPassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    groupPassword.setVisibility(View.INVISIBLE);
                    groupPassword.requestLayout();
                }
            }
        });

    }

    private void initPasswordWatcher() {
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the phone watcher, this one leaves the warning group alone and only
                // updates the clear icon and the button state.
                passwordText = s.toString();
                if (TextUtils.isEmpty(passwordText)) {
                    ivCleanPassword.setVisibility(View.GONE);
                } else {
                    ivCleanPassword.setVisibility(View.VISIBLE);
                }

                updateLoginButtonState();
            }
        });
    }

    private void updateLoginButtonState() {
        // The phone only has to be non-empty; the password rules live in InputValidator. Clearing
        // either field with its clean icon fires the watcher and disables the button again.
        boolean isValid = !TextUtils.isEmpty(phoneText) && InputValidator.isPasswordValid(passwordText);
        if (isValid) {
            btnLogin.setClickable(true);
            btnLogin.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            btnLogin.setClickable(false);
            btnLogin.setBackgroundResource(R.drawable.btn_login_unclickable_selector);
        }
    }

    private void togglePasswordVisible() {
        // The caret position is saved before the input type changes and restored with setSelection
        // afterwards, so the cursor stays where the user left it.
        int pos = etPassword.getSelectionStart();
        // Compares against the exact masked flag combination. If the field holds that value it
        // switches to the visible combination; any other value, including the visible one, is
        // switched back to masked.
        if (etPassword.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivCheckPassword.setImageResource(R.drawable.hide_password);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivCheckPassword.setImageResource(R.drawable.check_password);
        }
        etPassword.setSelection(pos);
    }

    private void handleKickoffIntent(Intent data) {
        // Reads flag and cp from the intent returned by getIntent.
        String tag = getIntent().getStringExtra("flag");
        String content = getIntent().getStringExtra("cp");
        if (tag != null && tag.length() > 0 && tag.equals("kickoff")) {
            // The dialog shows cp with every space removed and has an empty confirm listener, so
            // it only informs the user.
            DialogUtil.ShowCustomSystemDialog(getApplicationContext(), getString(R.string.prompt), content.replace(" ", ""), null, null, new DialogClickListener2() {
                @Override
                public void onClick(View v) {
                }
            }, getText(R.string.confirm).toString());
        }
    }

    /**
     * Handles three cases: a previously refused permission shows a prompt dialog, missing but not
     * refused permissions are requested under RC_PERMISSION_STORAGE, and an already granted set
     * needs nothing.
     */
    private void requestStoragePermission() {
        String[] storagePermissions = PermissionUtils.storagePermissions;
        if (PermissionUtils.hasRefusedPermissions(LoginPasswordActivity.this, storagePermissions)) {
            PermissionUtils.showPermissionPromptDialog(LoginPasswordActivity.this, getString(R.string.run_need_storage_permission), new DialogClickListener2() {
                @Override
                public void onClick(View v) {
                }
            }, true);
        } else if (!PermissionUtils.hasPermissions(LoginPasswordActivity.this, storagePermissions)) {
            String[] permissions = PermissionUtils.getNoGrantedPermissions(LoginPasswordActivity.this, storagePermissions);
            ActivityCompat.requestPermissions(LoginPasswordActivity.this, permissions, RC_PERMISSION_STORAGE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen, the same as the back arrow.
        exitPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results of the QQ login flow started in loginByQq()
        if ((requestCode == 11101 || requestCode == 10102)  && thirdLoginTask != null) {
            // Loading is shown again before the result is handed to the task, which then reports
            // through the listener and callback given in loginByQq.
            showLoading(getString(R.string.logining));
            thirdLoginTask.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_COUNTRY_CODE && resultCode == RESULT_OK) {
            // 86 is used when the picker returns RESULT_OK without a code extra.
            countryCode = data.getIntExtra("code", 86);
            tvCountryCode.setText("+".concat(String.valueOf(countryCode)));

        } else if (requestCode == 1024) {
            // Request code 1024 re-runs the storage check; unlike requestStoragePermission, the
            // refused-permission dialog here also resets the current user when clicked.
            String[] storagePermissions = PermissionUtils.storagePermissions;
            if (PermissionUtils.hasRefusedPermissions(LoginPasswordActivity.this, storagePermissions)) {
                PermissionUtils.showPermissionPromptDialog(LoginPasswordActivity.this, getString(R.string.run_need_storage_permission), new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        getMyApp().resetCurUser();
                    }
                }, true);
            } else if (!PermissionUtils.hasPermissions(LoginPasswordActivity.this, storagePermissions)) {
                String[] permissions = PermissionUtils.getNoGrantedPermissions(LoginPasswordActivity.this, storagePermissions);
                ActivityCompat.requestPermissions(LoginPasswordActivity.this, permissions, RC_PERMISSION_STORAGE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity; a view not matched by any branch is ignored.
        if (v == ivBack) {
            finish();
        } else if (v == tvRightTitle || v == tvRegister) {
            openVerifyCodeLogin();
        }
        else if (v == ivCleanPhone) {
            etPhoneNumber.setText("");
        }
        else if (v == ivCleanPassword) {
            etPassword.setText("");
        }
        else if ( v == tvForgetPassword) {
            LoginPreparer.prepare(getMyApp());
            openForgetPassword();
        }
        else if (v == btnLogin) {
            // A failed agreement check returns at once, before LoginPreparer or any dialog runs.
            if(!PromptUtils.checkAgreementPrivacyState(getMyApp(), this)){
                return;
            }
            LoginPreparer.prepare(getMyApp());
            // Compares the stored login type with this flow's code, 0. Any positive stored type
            // raises the dialog: stored 2 shows it, while stored 0 or a negative value goes
            // straight to loginWithPassword.
            if(AccountCancellationHelper.getLoginType(getMyApp()) > 0 && AccountCancellationHelper.getLoginType(getMyApp()) != 0) {
                showDifferentDeviceDialog(0);
            }else{
                loginWithPassword();
            }
        } else if (v == ivLoginQq) {
            if(!PromptUtils.checkAgreementPrivacyState(getMyApp(), this)){
                return;
            }
            LoginPreparer.prepare(getMyApp());
            // Same rule with code 3: a stored 3 logs in directly, and a stored 1, 2 or 5 shows the
            // dialog first.
            if(AccountCancellationHelper.getLoginType(getMyApp()) > 0 && AccountCancellationHelper.getLoginType(getMyApp()) != 3) {
                showDifferentDeviceDialog(3);
            }else{
                loginByQq();
            }
        } else if (v == ivLoginWechat) {
            if(!PromptUtils.checkAgreementPrivacyState(getMyApp(), this)){
                return;
            }
            LoginPreparer.prepare(getMyApp());
            // Code 2 for this branch; the same positive-and-different rule decides between the
            // dialog and a direct login.
            if(AccountCancellationHelper.getLoginType(getMyApp()) > 0 && AccountCancellationHelper.getLoginType(getMyApp()) != 2) {
                showDifferentDeviceDialog(2);
            }else{
                loginByWechat();
            }
        } else if (v == ivLoginAlipay) {
            if(!PromptUtils.checkAgreementPrivacyState(getMyApp(), this)){
                return;
            }
            LoginPreparer.prepare(getMyApp());
            if(AccountCancellationHelper.getLoginType(getMyApp()) > 0 && AccountCancellationHelper.getLoginType(getMyApp()) != 5) {
                showDifferentDeviceDialog(5);
            }else{
                loginByAlipay();
            }
        } else if (v == ivLoginXiaomi) {
            if(!PromptUtils.checkAgreementPrivacyState(getMyApp(), this)){
                return;
            }
            LoginPreparer.prepare(getMyApp());
            if(AccountCancellationHelper.getLoginType(getMyApp()) > 0 && AccountCancellationHelper.getLoginType(getMyApp()) != 1) {
                showDifferentDeviceDialog(1);
            }else{
                loginByXiaomi();
            }
        } else if (v == ivCheckPassword) {
            togglePasswordVisible();
        } else if (v == ivDown || v == tvCountryCode) {
            // The picker receives the current code so it can start from the present selection.
            Intent intent = new Intent(this, CountryCodeListActivity.class);
            intent.putExtra("code", countryCode);
            startActivityForResult(intent, REQ_CODE_COUNTRY_CODE);
        }
    }

    private void showDifferentDeviceDialog(final int type){
        // Two listeners are passed: the first is empty, and the second switches on type using the
        // same codes as onClick. An unlisted type such as 4 makes the second listener do nothing.
        DialogUtil.CustomNormalDialog(this, getString(R.string.prompt), getString(R.string.different_count_longin_tips_content),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {

                    }
                }, getString(R.string.change_count_longin), new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        switch (type){
                            case 0:
                                loginWithPassword();
                                break;
                            case 1:
                                loginByXiaomi();
                                break;
                            case 2:
                                loginByWechat();
                                break;
                            case 3:
                                loginByQq();
                                break;
                            case 5:
                                loginByAlipay();
                                break;
                        }
                    }
                }, getString(R.string.keep_login)).show();
    }

    private void openForgetPassword() {
        // Records login type 0 before leaving, so the password method stays the stored choice.
        getMyApp().setValue("last_login_type", 0);
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("type", "type_forget_pwd");
        startActivity(intent);
    }

    private void openVerifyCodeLogin() {
        // Deletes and then rewrites the key, so last_login_type ends at 0 whatever it held before.
        getMyApp().deletValue("last_login_type");
        getMyApp().setValue("last_login_type", 0);
        Intent intent = new Intent(this, LoginVerifyCodeActivity.class);
        startActivity(intent);
    }

    private void loginWithPassword() {
        getMyApp().setValue("last_login_type", 0);
        showLoading(getString(R.string.logining));
        // extraParam1 carries the phone number for password login, whereas the bind callback fills
        // it with the avatar during third-party flows.
        extraParam1 = phoneText;
        // The server reply goes to the inherited accountCallback, not to a local listener.
        AccountApi.postPasswordLogin(getMyApp(), phoneText, countryCode, passwordText, accountCallback);
    }

    private void loginByQq() {
        getMyApp().setValue("last_login_type", 3);
        // Shows loading itself, unlike the other third-party flows, which do so in
        // startThirdLogin.
        showLoading(getString(R.string.logining));
        loginType = 3;
        thirdLoginTask = ThirdBindLauncher.startQqLogin(getMyApp(), this, thirdLoginListener, accountCallback);
    }

    private void loginByWechat() {
        getMyApp().setValue("last_login_type", 2);
        // Registers the app id and checks that the client is installed. If it is missing, a toast
        // is shown and no loading indicator appears, while last_login_type has already been set to
        // 2.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil2.show(this, getString(R.string.weixin_not_installed));
            return;
        }
        loginType = 2;
        startThirdLogin(loginType);
    }

    private void loginByAlipay() {
        getMyApp().setValue("last_login_type", 5);
        loginType = 5;
        startThirdLogin(loginType);

    }

    private void loginByXiaomi() {
        getMyApp().setValue("last_login_type", 1);
        loginType = 1;
        startThirdLogin(loginType);
    }

    /**
     * Every caller passes the loginType field it has just assigned, so the parameter and the field
     * hold the same value.
     */
    private void startThirdLogin( int loginType){
        showLoading(getString(R.string.logining));
        ThirdBindLauncher.startLogin(loginType, getMyApp(), LoginPasswordActivity.this, thirdLoginListener, accountCallback);
    }


    private void updateLastUsedIcons() {
        // All badges are hidden first so at most one shows. A stored type outside 0, 1, 2, 3 and
        // 5, such as 4, leaves every badge hidden.
        ivLastUsedXun.setVisibility(View.INVISIBLE);
        ivLastUsedXiaomi.setVisibility(View.INVISIBLE);
        ivLastUsedWx.setVisibility(View.INVISIBLE);
        ivLastUsedQq.setVisibility(View.INVISIBLE);
        ivLastUsedAlipay.setVisibility(View.INVISIBLE);
        int loginType = AccountCancellationHelper.getLoginType(getMyApp());
        switch (loginType){
            case 0:
                ivLastUsedXun.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivLastUsedXiaomi.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivLastUsedWx.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivLastUsedQq.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivLastUsedAlipay.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initThirdLoginListener() {
        // Shared by every third-party flow through ThirdBindLauncher; loginType tells the
        // callbacks which flow is running.
        thirdLoginListener = new BindListener() {
            @Override
            public void onBindSuccess(ThirdUser data) {
                // Keeps the user for openBindAccountLogin and fills extraParam1 with the avatar
                // and extraParam2 with the union id. For type 1 it also stores openId under
                // accessToken and nickname under userId; for type 2 it only writes a log line.
                thirdUser = data;
                extraParam1 = thirdUser.getAvatar();
                extraParam2 = thirdUser.getUnionId();
                if(loginType == 1){
                    getMyApp().setValue("accessToken",thirdUser.getOpenId());
                    getMyApp().setValue("userId",thirdUser.getNickname());
                }
                if(loginType == 2){
                    getMyApp().sdcardLogNoEncrypt("thirdAccountLoginCallback success.");
                }
            }

            @Override
            public void onBindError(int errorCode) {
                // Every bind error hides loading and shows the same verify-failure toast, whatever
                // the error code.
                dismissLoading();
                ToastUtil2.show(LoginPasswordActivity.this, getString(R.string.account_verify_fail));
            }
        };
    }

    private void exitPage() {
        finish();
    }

    private void openBindAccountLogin(){
        Intent intent = new Intent(this, BindAccountLoginActivity.class);
        // Passes the bound user, its flow code and the bind-login type, then finishes so Back does
        // not return to this screen.
        intent.putExtra("userdata",thirdUser);
        intent.putExtra("thirdAccountType", loginType);
        intent.putExtra("type", "type_bind_login");
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_PERMISSION_STORAGE:
                // Re-checks the whole storage set rather than reading grantResults. A fully
                // granted set resets the current user; otherwise the prompt dialog is shown.
                boolean hasStoragePermission = PermissionUtils.hasPermissions(LoginPasswordActivity.this, PermissionUtils.storagePermissions);
                if (hasStoragePermission) {
                    getMyApp().resetCurUser();
                } else {
                    PermissionUtils.showPermissionPromptDialog(LoginPasswordActivity.this, getString(R.string.run_need_storage_permission), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onLoginResult(int resultCode) {
        // 0 continues with loginWithCredentials using the inherited openId and uuid, and keeps
        // loading visible. -140 opens the bind-account screen. The other listed codes hide loading
        // and show a matching toast, and unlisted codes change nothing.
        switch (resultCode) {
            case 0:
                loginWithCredentials(openId, uuid);
                break;
            case -101:
                dismissLoading();
                ToastUtil2.show(this, getString(R.string.password_wrong));
                break;
            case -120:
                dismissLoading();
                ToastUtil2.show(this, getString(R.string.account_not_exist));
                break;
            case -140:
                openBindAccountLogin();
                break;
            case -121:
                dismissLoading();
                ToastUtil2.show(this, getString(R.string.verification_invalid));
                break;
            case -190:
                dismissLoading();
                ToastUtil2.show(this, getString(R.string.account_login_pwd_limit));
                break;
            case -130:
                dismissLoading();
                ToastUtil2.show(this, getString(R.string.account_verify_fail));
                break;
            default:
                break;
        }
    }
}
