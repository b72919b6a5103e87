/*
 * Shared base for login screens. onCreate resets the app's login flags and lets the subclass
 * prepare, then builds the StartupRouter, the account callback, the handler and the loading dialog
 * in that order. accountCallback parses a server reply and turns its "result" string into a
 * handler message number. The handler, bound to the thread that created it, maps those numbers to
 * the integer codes subclasses receive through onLoginResult. It closes the dialog only for
 * message 5, which shows a toast, so onLoginResult implementations close it for every other
 * result. Messages 1001 to 1003 go to handleExtraMessage.
 */
package com.evdevan.xun.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welderex.wear.DownloadCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ResultDispatcher;
import com.welderex.wear.StartupRouter;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;

import org.json.JSONObject;

public abstract class LoginBaseActivity extends LoginNormalActivity {

    protected Handler handler;
    private LoadingDialog loadingDialog;
    protected ResultDispatcher loginManager;
    protected StartupRouter loginIntentHelper;
    /**
     * Empty by default and passed unchanged to saveAndLogin.
     */
    protected String extraParam1 = "";
    protected String extraParam2 = "";

    /**
     * Filled by accountCallback on "ok" and "pwdNotFound" replies. Subclasses read these after
     * onLoginResult.
     */
    protected String openId;
    protected String uuid;
    protected String accessKey;
    protected String phoneNumber;

    /**
     * Subclasses pass this callback to AccountApi. Apart from dismissLoading in onProgress, it
     * reaches the screen only through handler messages.
     */
    protected DownloadCallback accountCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears app-wide flags so a new login starts from a logged-out state. The net service is
        // updated only when one exists.
        getMyApp().setGetAllGroupOK(false);
        getMyApp().setBindAutoLogin(false);
        getMyApp().setMainActivityOpen(false);
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().setLoggedIn(false);
        }
        // setupBeforeInit runs before the helpers exist, so subclasses cannot use handler or the
        // dialog there.
        setupBeforeInit();
        initLoginHelper();
        // The callback refers to handler only when a reply arrives, so building the handler after
        // the callback still works as long as no request is posted before onCreate ends.
        initAccountCallback();
        initHandler();
        initLoadingDialog();
    }

    private void initAccountCallback() {
        accountCallback = new DownloadCallback() {
            @Override
            public void onProgress(int code) {
                dismissLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "result" key throws here and ends in message 5.
                    String result = jsonObject.getString("result");
                    if ("ok".equals(result)) {
                        openId = jsonObject.getString("openid");
                        getMyApp().setLoginId(openId);
                        uuid = jsonObject.getString("uuid");
                        getMyApp().setLastUnionId(uuid);
                        accessKey = jsonObject.getString("accesskey");
                        getMyApp().setAccessKey(accessKey);
                        phoneNumber = jsonObject.getString("phone");
                        getMyApp().setLoginPhoneNumber(phoneNumber);
                        // Replies are sent through handler, so onLoginResult runs on the handler's
                        // thread rather than on the callback's thread.
                        Message msg1 = handler.obtainMessage(11);
                        handler.sendMessage(msg1);


                    } else if ("pwdError".equals(result)) {
                        Message msg1 = handler.obtainMessage(14);
                        handler.sendMessage(msg1);
                    } else if ("userNotFound".equals(result)) {
                        Message msg1 = handler.obtainMessage(13);
                        handler.sendMessage(msg1);
                    } else if ("codeError".equals(result)) {
                        Message msg1 = handler.obtainMessage(12);
                        handler.sendMessage(msg1);
                    } else if ("verifyError".equals(result)) {
                        Message msg1 = handler.obtainMessage(15);
                        handler.sendMessage(msg1);
                    } else if ("notBind".equals(result)) {
                        Message msg1 = handler.obtainMessage(16);
                        handler.sendMessage(msg1);
                    } else if ("pwdLimit".equals(result)) {
                        Message msg1 = handler.obtainMessage(21);
                        handler.sendMessage(msg1);
                    } else if ("pwdNotFound".equals(result)) {
                        // "pwdNotFound" stores the same four values as "ok" before sending 17. A
                        // subclass that receives -150 can therefore use them.
                        openId = jsonObject.getString("openid");
                        getMyApp().setLoginId(openId);
                        uuid = jsonObject.getString("uuid");
                        getMyApp().setLastUnionId(uuid);
                        accessKey = jsonObject.getString("accesskey");
                        getMyApp().setAccessKey(accessKey);
                        phoneNumber = jsonObject.getString("phone");
                        getMyApp().setLoginPhoneNumber(phoneNumber);
                        Message msg1 = handler.obtainMessage(17);
                        handler.sendMessage(msg1);
                    } else {
                        // Any result string not listed above becomes message 5.
                        Message msg1 = handler.obtainMessage(5);
                        handler.sendMessage(msg1);
                    }

                } catch (Exception e) {
                    // A parse failure is handled like any other reply: message 5 closes the
                    // dialog and shows the login_error toast.
                    handler.sendMessage(handler.obtainMessage(5));
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure gets the same toast as an unreadable reply.
                handler.sendMessage(handler.obtainMessage(5));
            }
        };
    }

    protected abstract void onLoginResult(int code);

    protected abstract void handleExtraMessage(Message msg);

    protected abstract void setupBeforeInit();

    private void initHandler() {
        // Maps message codes to login result codes
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Example: "pwdError" becomes message 14, then onLoginResult(-101), and "ok"
                // becomes 11, then 0. Messages 1, 18 to 20 and 1004 to 1007 are not sent by
                // accountCallback. Any number not listed is ignored.
                switch (msg.what) {
                    case 11:
                        onLoginResult(0);
                        break;
                    case 5:
                        dismissLoading();
                        ToastUtil2.showTextRes(LoginBaseActivity.this, R.string.login_error);
                        break;
                    case 14:
                        onLoginResult(-101);
                        break;
                    case 1:
                        onLoginResult(-102);
                        break;
                    case 13:
                        onLoginResult(-120);
                        break;
                    case 15:
                        onLoginResult(-130);
                        break;
                    case 12:
                        onLoginResult(-121);
                        break;
                    case 16:
                        onLoginResult(-140);
                        break;
                    case 21:
                        onLoginResult(-190);
                        break;
                    case 17:
                        onLoginResult(-150);
                        break;
                    case 1005:
                        onLoginResult(-170);
                        break;
                    case 1006:
                        onLoginResult(-160);
                        break;
                    case 1007:
                        onLoginResult(-180);
                        break;
                    case 18:
                        onLoginResult(1);
                        break;
                    case 19:
                        onLoginResult(2);
                        break;
                    case 1004:
                        onLoginResult(3);
                        break;
                    case 20:
                        onLoginResult(4);
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                        handleExtraMessage(msg);
                        break;
                }

            }
        };
    }

    /**
     * Does nothing before initLoadingDialog has run.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected void showLoading(String msg) {
        // A dialog already on screen keeps its current message, and a new msg is ignored.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, msg);
            loadingDialog.show();
        }
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {
            }
        });
    }

    private void initLoginHelper() {
        loginIntentHelper = new StartupRouter(this,getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the dialog from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected void loginWithCredentials(String account, String password) {
        loginManager.saveAndLogin(account,password,extraParam1,extraParam2,accessKey);
    }
}
