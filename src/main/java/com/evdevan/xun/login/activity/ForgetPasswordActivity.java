/*
 * Drives the phone-and-code step of password recovery or change, using the phoneNumber,
 * countryCode, verifyCode and views it inherits. submitVerify posts a code login, and each
 * callback switches to the UI thread and closes the loading indicator. On an "ok" reply the
 * openid, uuid, access key and phone are stored both in fields and in the app, then forwarded to
 * ResetPasswordActivity. Other results map to toasts. The "type" extra read in initData picks the
 * title, decides whether the agreement block shows and sets which action the reset screen
 * receives.
 */
package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welderex.wear.AccountApi;
import com.welderex.wear.DownloadCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.ErrorPromptActivity;

import org.json.JSONObject;

public class ForgetPasswordActivity extends VerifyCodeBaseActivity {

    /**
     * Holds the "type" extra. Only "type_modify_pwd" changes behaviour; any other value, or null,
     * gives the find-password flow.
     */
    private String actionType;

    private String openId;
    private String uuid;
    private String accessKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void submitVerify() {
        // 第一步 手机号、验证码进行校验 登录
        verifyPhoneCode();
    }

    private void verifyPhoneCode() {
        AccountApi.postCodeLogin(getMyApp(), phoneNumber, countryCode, verifyCode, new DownloadCallback() {
            @Override
            public void onProgress(int code) {
                // onProgress and onFailure only close the loading indicator and show no message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();

                        try {
                            // A JSON error shows the failure toast. A missing key after "ok"
                            // stops before openResetPassword.
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            if ("ok".equals(result)) {
                                openId = jsonObject.getString("openid");
                                getMyApp().setLoginId(openId);
                                uuid = jsonObject.getString("uuid");
                                getMyApp().setLastUnionId(uuid);
                                accessKey = jsonObject.getString("accesskey");
                                getMyApp().setAccessKey(accessKey);
                                // The phone number returned by the server replaces the inherited
                                // one before it is forwarded.
                                phoneNumber = jsonObject.getString("phone");
                                getMyApp().setLoginPhoneNumber(phoneNumber);
                                openResetPassword();
                            } else if ("codeError".equals(result)) {
                                ToastUtil2.showText(ForgetPasswordActivity.this, getString(R.string.verification_invalid));
                            } else if ("userNotFound".equals(result) || "pwdNotFound".equals(result)) {
                                // 账号不存在
                                ToastUtil2.showText(ForgetPasswordActivity.this, getString(R.string.account_not_exist));
                            } else {
                                // Reached for any "result" value not matched above. A missing
                                // "result" key throws instead and lands in the catch, which shows
                                // the same toast.
                                ToastUtil2.showText(ForgetPasswordActivity.this, getString(R.string.account_setting_verify_phone_fail));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.showText(ForgetPasswordActivity.this, getString(R.string.account_setting_verify_phone_fail));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // The right-hand title is always hidden here. The title text defaults to find_password.
        rightTitle.setVisibility(View.GONE);
        actionType = getIntent().getStringExtra("type");
        int titleRes = R.string.find_password;
        if ("type_modify_pwd".equals(actionType)) {
            titleRes = R.string.account_setting_verify_phone;
        }
        titleView.setText(getString(titleRes));

        // The agreement block shows for every type except "type_modify_pwd", including a null
        // type.
        agreementLayout.setVisibility(!"type_modify_pwd".equals(actionType) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initTitle() {
        // initTitle only wires receiveFailText, which opens ErrorPromptActivity with type
        // "verifycode_bind".
        receiveFailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgetPasswordActivity.this, ErrorPromptActivity.class);
                intent.putExtra("type", "verifycode_bind");
                startActivity(intent);
            }
        });
    }

    private void openResetPassword() {
        Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
        intent.putExtra("openid", openId);
        intent.putExtra("uuid", uuid);
        intent.putExtra("accessKey", accessKey);
        intent.putExtra("phoneNumber", phoneNumber);
        // Example: type "type_modify_pwd" sends action "modify", and any other type sends "login".
        // finish() then removes this screen from the back stack.
        intent.putExtra("action", "type_modify_pwd".equals(actionType) ? "modify" : "login");
        startActivity(intent);
        finish();
    }
}
