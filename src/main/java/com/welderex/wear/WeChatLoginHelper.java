/*
 * Drives a WeChat sign-in in stages and hands a ThirdUser to BindListener. launchWeChatLogin opens
 * an external activity; its answer arrives as a connect event, which the observer registered in
 * the constructor turns into either an error code or an access-token request. That request's JSON
 * fills the shared user and chains into a profile request, whose network or parse failures still
 * end in onBindSuccess with a fallback nickname. Both requests run asynchronously, so results
 * reach the listener on a background thread.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.login.bean.ThirdUser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录助手类
 * 用于处理微信登录并获取微信用户信息
 */
public class WeChatLoginHelper {

    private Activity activity;
    private BindListener callback;
    private BralalorApp app;
    /**
     * Shared across both network steps: the token step sets id, unionid and token, the profile
     * step adds nickname and avatar, then the same object goes to the callback.
     */
    private ThirdUser user;

    /**
     * 构造函数
     * @param activity 当前活动
     * @param callback 登录结果回调
     */
    public WeChatLoginHelper(Activity activity, BindListener callback) {
        this.activity = activity;
        this.callback = callback;
        // The cast assumes the host Application is a BralalorApp; any other type throws
        // ClassCastException.
        this.app = (BralalorApp) activity.getApplication();
        this.user = new ThirdUser();
        // Registering here means the observer exists before launchWeChatLogin can produce a
        // result.
        registerLoginObserver();
    }

    /**
     * 获取微信用户信息
     * @param url 获取用户信息的URL
     */
    private void fetchUserInfo(String url) {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();
        // enqueue runs these callbacks on an OkHttp worker thread, so listener methods are called
        // off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed profile request still reports success, carrying only the id fields and
                // a fallback nickname.
                user.setNickname(activity.getString(R.string.weixin_account));
                callback.onBindSuccess(user);
                app.sdcardException("getUserInfo onFailure", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String userInfoStr;
                try {
                    userInfoStr = response.body().string();
                } catch (IOException e) {
                    // Sends a body read failure down the same fallback path as a network failure.
                    onFailure(call, e);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(userInfoStr);
                    user.setNickname(object.getString("nickname"));
                    user.setHeadImgUrl(object.getString("headimgurl"));
                } catch (JSONException e) {
                    // A missing nickname or headimgurl also lands here; if nickname parsed but
                    // headimgurl did not, the parsed nickname is overwritten by the fallback.
                    user.setNickname(activity.getString(R.string.weixin_account));
                }
                callback.onBindSuccess(user);
            }
        });
    }

    /**
     * 获取微信AccessToken、OpenID和UnionID
     * @param url 获取AccessToken的URL
     */
    private void fetchAccessToken(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 is the generic error code; no user is delivered on this path.
                callback.onBindError(-1);
                app.sdcardException("getWechatOpenId onFailure", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String wechatInfo;
                try {
                    wechatInfo = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(wechatInfo);
                    String accessToken = object.getString("access_token");
                    String thirdID = object.getString("openid");
                    // getString throws if any of the three keys is absent, so a reply lacking
                    // unionid fails the whole step with -1.
                    String unionID = object.getString("unionid");
                    // Example: openid abc is stored as weixin@abc, while the unprefixed id goes
                    // into the profile URL.
                    user.setThirdId("weixin@" + thirdID);
                    user.setUnionId(unionID);
                    user.setAccessToken(accessToken);
                    // The base host comes from the bralalor.wechat.url system property when set,
                    // otherwise from the built-in default.
                    String userInfoUrl = String.format(System.getProperty("bralalor.wechat.url", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=%s&openid=%s",
                            accessToken, thirdID);
                    fetchUserInfo(userInfoUrl);
                } catch (JSONException e) {
                    callback.onBindError(-1);
                    app.sdcardException("getWechatOpenId onResponse", e);
                }
            }
        });
    }

    /**
     * 注册登录事件观察者
     */
    private void registerLoginObserver() {
        // Observation is bound to the activity lifecycle, so the activity must implement
        // LifecycleOwner or the cast throws.
        LiveEventBus.get("connect", ConnectEvent.class).observe((LifecycleOwner) activity, this::onConnectEvent);
    }

    /**
     * 处理连接事件
     * @param event 连接事件
     */
    private void onConnectEvent(ConnectEvent event) {
        String action = event.getEventName();
        app.sdcardLogNoEncrypt("ACTION_WEIXIN_LOGIN_RESULT");
        // Events with other names on the connect channel are ignored after the log line.
        if (action.equals("com.bralalor.client.action.wexin.login.result")) {
            String result = (String) event.getEventMap().get("result");
            app.sdcardLogNoEncrypt("result: " + result);
            // ok continues with the url from the event map; a result containing denied maps to -4;
            // anything else maps to -1.
            if (result.equals("ok")) {
                String responseUrl = (String) event.getEventMap().get("url");
                fetchAccessToken(responseUrl);
            } else if (result.contains("denied")) {
                callback.onBindError(-4);
            } else {
                callback.onBindError(-1);
            }
        }
    }

    /**
     * 启动微信登录
     */
    public void launchWeChatLogin() {
        Intent intent = new Intent();
        // Targets an explicit component by package and class name; the login result comes back
        // later through the connect event, not from this call.
        intent.setComponent(new ComponentName("com.bralalor.client",
                "com.bralalor.client.wxapi.WXEntryActivity"));
        intent.putExtra("enter", "login");
        activity.startActivity(intent);
    }
}
