package com.welderex.wear;

import android.app.Activity;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.login.bean.ThirdUser;

/**
 * Starts a third-party sign-in by type (1 Xiaomi, 2 WeChat, 3 QQ, 5 Alipay). The account it gives
 * goes to the listener and then to the account server (AccountApi.postAppVerify), whose answer
 * reaches accountCallback; an error goes to both.
 */
public class ThirdBindLauncher {

    private static BindListener verifying(final int type, final BralalorApp app, final BindListener listener, final DownloadCallback accountCallback) {
        return new BindListener() {
            @Override
            public void onBindSuccess(ThirdUser user) {
                listener.onBindSuccess(user);
                AccountApi.postAppVerify(app, user.getOpenId(), user.getUnionId(), user.getAccessToken(), type, accountCallback);
            }

            @Override
            public void onBindError(int errorCode) {
                listener.onBindError(errorCode);
                accountCallback.onProgress(errorCode);
            }
        };
    }

    public static void startLogin(int type, BralalorApp app, Activity activity, BindListener listener, DownloadCallback accountCallback) {
        BindListener verify = verifying(type, app, listener, accountCallback);
        switch (type) {
            case 1:
                XiaomiLogin.login(activity, verify);
                break;
            case 2:
                new WeChatLoginHelper(activity, verify).launchWeChatLogin();
                break;
            case 5:
                new AlipayLogin(activity, verify).startLogin();
                break;
        }
    }

    /**
     * Starts the third-party sign-in of type (1 Xiaomi, 2 WeChat, 5 Alipay) only to bind that
     * account to the signed-in user: the account or the error goes to listener, nothing is sent to
     * the account server. QQ (3) answers through onActivityResult, so its screens keep a
     * ThirdLoginHelper themselves.
     */
    public static void startBind(int type, BralalorApp app, Activity activity, BindListener listener) {
        switch (type) {
            case 1:
                XiaomiLogin.login(activity, listener);
                break;
            case 2:
                new WeChatLoginHelper(activity, listener).launchWeChatLogin();
                break;
            case 5:
                new AlipayLogin(activity, listener).startLogin();
                break;
        }
    }

    public static ThirdLoginHelper startQqLogin(BralalorApp app, Activity activity, BindListener listener, DownloadCallback accountCallback) {
        ThirdLoginHelper helper = new ThirdLoginHelper(activity, verifying(3, app, listener, accountCallback));
        helper.startLogin();
        return helper;
    }
}
