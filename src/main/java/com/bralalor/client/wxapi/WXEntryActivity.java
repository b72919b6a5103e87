/*
 * Drives WeChat sign-in and receives WeChat SDK callbacks. onCreate registers the app and hands
 * the launching intent to the SDK, and when the "enter" extra equals "login" it sends an
 * authorization request whose state is "wechat_login". The SDK reports results through onResp,
 * either from onCreate or from onNewIntent when the activity is brought back. onResp turns each
 * error code into a ConnectEvent on the "connect" LiveEventBus channel and then finishes.
 * Responses that fail the cast to SendAuth.Resp are handled as share results and only show a
 * toast.
 */
package com.bralalor.client.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.LogUtil;

public class WXEntryActivity extends NormalActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Set in onCreate and cleared once onNewIntent delivers a callback; onRestart finishes the
     * activity while it is still set.
     */
    boolean finishOnRestart;
    boolean loginSucceeded;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.loginSucceeded = false;
        this.finishOnRestart = true;
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        this.api.registerApp("YOUR_WECHAT_APP_ID");
        // The launching intent goes to the SDK before any login request is sent, so an intent that
        // already carries a WeChat callback reaches onResp.
        this.api.handleIntent(getIntent(), this);
        String enter = getIntent().getStringExtra("enter");
        if (enter != null && enter.equals("login")) {
            SendAuth.Req req = new SendAuth.Req();
            // This state value must match the check in onResp; an auth response with any other
            // state is dropped there.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            this.api.sendReq(req);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        getMyApp().sdcardLogNoEncrypt("resp: " + resp.errStr + " " + resp.errCode + " " + resp.openId);
        LogUtil.e("resp: " + resp.errStr + " " + resp.errCode + " " + resp.openId);
        String code;
        String state;
        switch (resp.errCode) {
            // Only this code is reported as "fail_denied"; -1 and every code without its own case
            // are reported as "fail".
            case -4:
                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.wexin.login.result");
                event.putExtra("result", "fail_denied");
                LiveEventBus.get("connect").postOrderly(event);
                finish();
                return;
            case -2:
                // The cast throws for responses that are not SendAuth.Resp. A cancelled login
                // therefore posts "fail", while a cancelled share posts nothing and shows a toast
                // only while the net service reports a connection.
                try {
                    code = ((SendAuth.Resp) resp).code;
                    state = ((SendAuth.Resp) resp).state;
                    ConnectEvent event2 = new ConnectEvent("com.bralalor.client.action.wexin.login.result");
                    event2.putExtra("result", "fail");
                    LiveEventBus.get("connect").postOrderly(event2);
                } catch (Exception e) {
                    // Not an auth response (e.g. a cancelled share)
                    if (getMyApp().getNetService().isConnected()) {
                        ToastUtil2.show(this, getString(R.string.share_cancel), 0);
                    }
                }
                finish();
                return;

            case -1:
                ConnectEvent event3 = new ConnectEvent("com.bralalor.client.action.wexin.login.result");
                event3.putExtra("result", "fail");
                LiveEventBus.get("connect").postOrderly(event3);
                finish();
                return;
            case 0:
                try {
                    code = ((SendAuth.Resp) resp).code;
                    state = ((SendAuth.Resp) resp).state;
                } catch (Exception e2) {
                    // Not an auth response, so this was a successful share
                    ToastUtil2.show(this, getString(R.string.share_success), 0);
                    finish();
                    return;
                }
                // An auth response without a code or state, or with a state other than
                // "wechat_login", returns here without posting an event and without calling
                // finish.
                if (code == null || state == null || !state.equals("wechat_login")) {
                    return;
                }
                // The base URL can be overridden by the system property "bralalor.wechat.url". The
                // formatted URL carries appid, secret and the authorization code. It is not
                // requested here; listeners receive it in the "url" extra.
                String tokenUrl = String.format(System.getProperty("bralalor.wechat.url", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code});
                // The secret string is replaced with "***" before the URL is written to the sdcard
                // log.
                getMyApp().sdcardLogNoEncrypt("tokenUrl: " + tokenUrl.replace("YOUR_WECHAT_APP_SECRET", "***"));
                ConnectEvent event4 = new ConnectEvent("com.bralalor.client.action.wexin.login.result");
                event4.putExtra("result", "ok");
                event4.putExtra("url", tokenUrl);
                LiveEventBus.get("connect").postOrderly(event4);
                this.loginSucceeded = true;
                finish();
                return;
            default:
                ConnectEvent event5 = new ConnectEvent("com.bralalor.client.action.wexin.login.result");
                event5.putExtra("result", "fail");
                LiveEventBus.get("connect").postOrderly(event5);
                finish();
                return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.api.handleIntent(intent, this);
        // onNewIntent reaches this existing instance, so clearing the flag keeps onRestart from
        // finishing it.
        this.finishOnRestart = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For example, if onCreate sends the login request and the activity is restarted without
        // onNewIntent having run, the flag is still true and the activity closes.
        if (this.finishOnRestart) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
