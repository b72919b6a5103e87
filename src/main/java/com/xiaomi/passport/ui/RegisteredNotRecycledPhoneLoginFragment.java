/*
 * Shows a password login screen for a phone number already bound to an existing account,
 * displaying that account's ID, name and avatar. newInstance packs the user info, phone and flags
 * into the fragment arguments, onCreate unpacks them into fields, and onCreateView binds the views
 * that the base class's click and login handling use. Submitting checks the password and captcha
 * and then logs in with the account's user ID. The forgot-password link seeds WebView cookies and
 * opens a web reset flow under request code 256; a complete result from it launches the
 * reset-password activity under request code 16.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.WebAuthHelper;
import com.welderex.wear.PassportHelper;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.R;

public class RegisteredNotRecycledPhoneLoginFragment extends PasswordLoginBaseFragment {
    private boolean passwordVisible = false;

    private String userId;
    private String username;
    private String phone;
    private boolean uplinkRegistration;

    /**
     * Returns null when either part is null; otherwise, for name "userId" and value "123", it
     * yields "userId=123; domain = account.xiaomi.com; path=/".
     */
    private String buildCookie(String name, String value) {
        return name != null && value != null ? name + "=" + value + "; domain = account.xiaomi.com; path=/" : null;
    }

    /**
     * userInfo must be non-null because its fields are read directly. The caller's extras are
     * copied first, so the five keys written after them replace any same-named entries in extras.
     */
    public static RegisteredNotRecycledPhoneLoginFragment newInstance(String phone,
                                                                      RegisterUserInfo userInfo, boolean uplinkRegistration,
                                                                      Bundle extras, BaseFragment.FragmentCallback callback) {
        Bundle args = new Bundle();
        if (extras != null) {
            args.putAll(extras);
        }
        args.putString("extra_user_id", userInfo.userId);
        args.putString("extra_username", userInfo.userName);
        args.putString("extra_ticket_token", userInfo.ticketToken);
        args.putString("extra_phone", phone);
        args.putBoolean("extra_is_uplink_reg", uplinkRegistration);

        RegisteredNotRecycledPhoneLoginFragment fragment = new RegisteredNotRecycledPhoneLoginFragment();
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Clears every cookie in the WebView store, then sets the userId and ticketToken cookies on
     * the account URL so the web page opens with this account's context. sync flushes them before
     * the web activity starts. Its request code 256 is the one onActivityResult checks.
     */
    private void openResetPassword() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        String domain = XMPassport.urlConfig.accountUrl;
        cookieManager.setCookie(domain, buildCookie("userId", userId));
        cookieManager.setCookie(domain, buildCookie("ticketToken", ticketToken));
        CookieSyncManager.getInstance().sync();

        String url = "https://account.xiaomi.com/pass/auth/resetPassword?user=" + phone;
        Intent intent = WebAuthHelper.buildWebAuthIntent(getActivity(), url, sid, false, null, isMiuiProvision);
        startActivityForResult(intent, 256);
    }

    /*
     * 提交登录参数，尝试登录
     */
    @Override
    protected void submitLogin() {
        // The captcha is read only while its field is visible; otherwise null is passed on.
        String password = passwordEdit.getText().toString();
        String captcha = captchaEdit.getVisibility() == View.VISIBLE ? captchaEdit.getText().toString()
                : null;

        // An empty password puts an error on the field and stops before any network call.
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.passport_error_empty_pwd));
            return;
        }

        // A captcha is required only while the captcha area is shown.
        if (captchaArea.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captcha)) {
            captchaEdit.setError(getString(R.string.passport_error_empty_captcha_code));
            return;
        }

        // Logs in with the account's user ID, not the typed phone number, since that number
        // belongs to this specific existing account.
        loginWithPassword(userId, password, captcha, userToken, sid);
    }

    @Override
    protected void onLoginPageShown() {
        super.onLoginPageShown();

        trackEvent("login_by_registered_not_recycled_phone");
        reportEvent("login_by_registered_not_recycled_phone");
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        trackEvent("login_success_by_registered_not_recycled_phone");
    }

    @Override
    protected String getFragmentTag() {
        return "RegisteredNotRecycledPhoneLoginFragment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the reset-password web flow started in openResetPassword
        // is handled here; super has already seen every result.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            String resetPasswordToken, flag, code, identity;
            NotificationAuthResult result = data.getParcelableExtra("notification_auth_end");
            // A result without the notification_auth_end parcel is ignored.
            if (result == null) {
                return;
            }
            resetPasswordToken = result.resetPasswordToken;
            flag = result.flag;
            code = result.code;
            identity = result.identity;

            // All four values are needed to build the reset-password arguments; if any is empty,
            // nothing further happens.
            if (!TextUtils.isEmpty(resetPasswordToken)
                    && !TextUtils.isEmpty(flag)
                    && !TextUtils.isEmpty(code)
                    && !TextUtils.isEmpty(identity)) {
                Bundle args = InputRegisterPasswordFragment.createResetPasswordArgs(resetPasswordToken, ticketToken, flag, code, identity, getArguments());

                Intent i = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
                i.putExtras(args);
                // Restricting the intent to this app's package keeps the action from resolving to
                // another app's activity.
                i.setPackage(getActivity().getPackageName());
                startActivityForResult(i, 16);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the forgot-password link is handled here; login, show-password and captcha-image
        // clicks go to the base class.
        if (v == forgotPasswordView) {
            trackClick("click_forgot_password_btn", uplinkRegistration);
            openResetPassword();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the fields stay null or false, so the texts shown in onCreateView
        // format a null ID and name.
        if (args != null) {
            userId = args.getString("extra_user_id");
            username = args.getString("extra_username");
            phone = args.getString("extra_phone");
            uplinkRegistration = args.getBoolean("extra_is_uplink_reg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Provisioning uses its own layout, and the SingleItem edit style below is applied only
        // outside it.
        int layout = isMiuiProvision ? R.layout.passport_miui_provision_registered_not_recycle_phone_login : R.layout.passport_registered_not_recycle_phone_login;
        View rootView = inflater.inflate(layout, container, false);

        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        forgotPasswordView = (TextView) rootView.findViewById(R.id.forgot_pwd);
        forgotPasswordView.setOnClickListener(this);

        passwordEdit = (PassportGroupEditText) rootView.findViewById(R.id.et_account_password);
        if (!isMiuiProvision) {
            passwordEdit.setStyle(PassportGroupEditText.Style.SingleItem);
        }
        showPasswordImg = (ImageView) rootView.findViewById(R.id.show_password_img);
        showPasswordImg.setOnClickListener(this);
        // passwordVisible starts false, so the password opens masked.
        applyPasswordVisibility(passwordVisible);

        captchaEdit = (EditText) rootView.findViewById(R.id.et_captcha_code);
        captchaImage = (ImageView) rootView.findViewById(R.id.et_captcha_image);
        captchaImage.setOnClickListener(this);
        captchaArea = rootView.findViewById(R.id.et_captcha_area);

        TextView phoneSummaryView = (TextView) rootView.findViewById(R.id.phone_summary);
        Object[] phoneSummaryArgs = new Object[]{userId};
        // The ID is passed as a format argument into the string resource, not concatenated.
        phoneSummaryView.setText(getString(R.string.passport_registered_phone_user_ID, phoneSummaryArgs));

        TextView phoneTitleView = (TextView) rootView.findViewById(R.id.phone_title);
        Object[] phoneNameArgs = new Object[]{username};
        phoneTitleView.setText(getString(R.string.passport_registered_phone_user_name, phoneNameArgs));

        ImageView phoneIconView = (ImageView) rootView.findViewById(R.id.phone_icon);
        // The avatar is loaded by user ID, so it matches the account named above.
        Bitmap phoneIcon = PassportHelper.loadUserAvatar(getActivity(), userId);
        phoneIconView.setImageBitmap(phoneIcon);

        return rootView;
    }
}
