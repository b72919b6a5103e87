package com.evdevan.xun.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Opens a WeChat mini program (the ad banner's type-3 target). */
public class WechatUtils {

    /** wechatType: "0" release, "1" test, "2" preview; anything else opens the release build. */
    public static void goToWechatMiniProgram(Context context, String appId, String username, String path, String wechatType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        int type = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        if ("1".equals(wechatType)) type = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        else if ("2".equals(wechatType)) type = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        req.miniprogramType = type;
        api.sendReq(req);
    }
}
