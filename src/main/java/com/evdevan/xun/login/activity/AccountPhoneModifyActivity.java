/*
 * Changes the account's phone number in two network steps on top of the shared verify-code screen.
 * submitVerify sends the entered code for the inherited phoneNumber and countryCode, and only a
 * result of "ok" triggers postSetPhone with the login ids and access key from the app. A
 * successful change stores the number both in the app object and under "login_phone_number", then
 * closes the screen. Every callback runs its view work through runOnUiThread, and each failure
 * path closes the loading indicator and shows a toast.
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

/**
 * Relies on fields and views inherited from VerifyCodeBaseActivity: phoneNumber, countryCode,
 * verifyCode, titleView, nextButton and the rest.
 */
public class AccountPhoneModifyActivity extends VerifyCodeBaseActivity {

    /**
     * First step: checks the code, then chains into modifyPhone only on an "ok" result.
     */
    private void verifyOldCode(){

        AccountApi.postCodeVerify(getMyApp(), phoneNumber, countryCode, verifyCode, new DownloadCallback() {
            // A progress callback is treated as a failure here, so any progress report ends the
            // attempt with the failure toast.
            @Override
            public void onProgress(int percent) {
                // runOnUiThread keeps toasts and dialog changes on the main thread, whichever
                // thread calls back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_verify_phone_fail));
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is closed before parsing, so it also closes when the JSON is
                        // malformed. Parse errors are printed and show the failure toast.
                        dismissLoading();
                        try {
                            JSONObject jObject = new JSONObject(result);
                            String rs = jObject.getString("result");
                            if ("ok".equals(rs)) {
                                modifyPhone();
                            }else if("codeError".equals(rs)){
                                ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.verification_invalid));
                            } else {
                                ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_verify_phone_fail));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_verify_phone_fail));
                        }
                    }
                });
            }

            // Network or request errors close loading and show the same failure as a bad result.
            @Override
            public void onFailure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_verify_phone_fail));
                        dismissLoading();
                    }
                });
            }
        });


    }

    /**
     * Second step, reached only after the code is accepted; the verify step has already dismissed
     * its loading, so this opens a new one.
     */
    private void modifyPhone(){

        showLoading(getString(R.string.modifying));
        String openid = getMyApp().getLoginId();
        String unionid = getMyApp().getLastUnionId();
        String accessKey = getMyApp().getAccesskey();

        // Sends the account identifiers with the new number and country code.
        AccountApi.postSetPhone(getMyApp(), openid, unionid, accessKey, phoneNumber, countryCode, new DownloadCallback() {
            // As in the verify step, progress is handled as a failed change.
            @Override
            public void onProgress(int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_modify_phone_fail));
                        dismissLoading();
                    }
                });

            }

            @Override
            public void onSuccess(String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Closed before parsing, so a malformed reply still clears the indicator
                        // and falls through to the failure toast.
                        dismissLoading();
                        try {
                            JSONObject jObject = new JSONObject(s);
                            String rs = jObject.getString("result");
                            if ("ok".equals(rs)) {

                                // Saves the number both in memory and as a stored value, so each
                                // copy of the number reflects the change.
                                getMyApp().setLoginPhoneNumber(phoneNumber);
                                getMyApp().setValue("login_phone_number", phoneNumber);

                                ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.modify_success));
                                finish();

                            } else if("phoneRepeatError".equals(rs)){
                                ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.phone_used));
                            }
                            else {
                                ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_modify_phone_fail));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_modify_phone_fail));
                        }
                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(AccountPhoneModifyActivity.this, getString(R.string.account_setting_modify_phone_fail));
                        dismissLoading();
                    }
                });
            }
        });

    }

    /**
     * Submitting from the shared screen starts the two-step chain.
     */
    @Override
    public void submitVerify() {

        verifyOldCode();

    }

    /**
     * Adapts the shared layout for this flow: hides the right title and agreement and relabels
     * next as complete.
     */
    @Override
    public void initData() {

        rightTitle.setVisibility(View.GONE);
        titleView.setText(getString(R.string.account_setting_modify_phone));
        receiveFailText.setText(R.string.verifycode_cannot_receive2);
        nextButton.setText(R.string.complete);
        agreementLayout.setVisibility(View.GONE);

    }

    /**
     * Points the cannot-receive link at the error prompt with the "verifycode_modify_phone" type.
     */
    @Override
    public void initTitle() {


        receiveFailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AccountPhoneModifyActivity.this, ErrorPromptActivity.class);
                intent.putExtra("type", "verifycode_modify_phone");
                startActivity(intent);

            }
        });

    }

    /**
     * Adds nothing to the inherited setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }


}
