/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory (replaces the served wechat-sdk-android class: that SDK needs the
 * WeChat app, which is not here). The API it makes plays an installed WeChat signed in as the stand-in's WeChat user:
 * a sign-in request (SendAuth.Req) asks the WeChat host (setting bralalor.wechat.url) for a code, then starts the
 * app's <package>.wxapi.WXEntryActivity with the SendAuth.Resp in its extras, as WeChat's app switch does (errCode -1
 * when the host cannot be reached); handleIntent hands such a response to the handler's onResp. Other requests
 * (shares, payments, mini programs) are not sent: sendReq returns false and no response comes.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.ILog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandIn(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return new StandIn(context, appId);
    }

    private static final class StandIn implements IWXAPI {
        private final Context context;
        private final String appId;

        StandIn(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override public boolean registerApp(String appId) { return true; }
        @Override public boolean registerApp(String appId, long flags) { return true; }
        @Override public void unregisterApp() { }
        @Override public boolean isWXAppInstalled() { return true; }
        @Override public int getWXAppSupportAPI() { return com.tencent.mm.opensdk.constants.Build.SDK_INT; }
        @Override public boolean openWXApp() { return false; }
        @Override public boolean sendResp(BaseResp resp) { return false; }
        @Override public void detach() { }
        @Override public void setLogImpl(ILog log) { }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_SENDAUTH) return false;
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req, SendReqCallback callback) {
            boolean sent = sendReq(req);
            if (callback != null) callback.onSendFinish(sent);
            return sent;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) return false;
            SendAuth.Req auth = (SendAuth.Req) req;
            new Thread(() -> {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.state = auth.state;
                resp.transaction = auth.transaction;
                try {
                    String url = Uri.parse(System.getProperty("bralalor.wechat.url", "https://api.weixin.qq.com") + "/connect/oauth2/authorize")
                            .buildUpon().appendQueryParameter("appid", appId).appendQueryParameter("scope", auth.scope)
                            .appendQueryParameter("state", auth.state).build().toString();
                    try (InputStream in = new URL(url).openStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        in.transferTo(out);
                        resp.code = new JSONObject(out.toString("UTF-8")).getString("code");
                    }
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                } catch (Exception e) {
                    resp.errCode = BaseResp.ErrCode.ERR_COMM;
                    resp.errStr = String.valueOf(e);
                }
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                extras.putInt("_wxapi_command_type", resp.getType());
                Intent back = new Intent();
                back.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                back.putExtras(extras);
                back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                new Handler(Looper.getMainLooper()).post(() -> context.startActivity(back));
            }).start();
            return true;
        }
    }
}
