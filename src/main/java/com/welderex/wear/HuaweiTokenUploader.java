package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;

/**
 * Sends the HMS push token of this phone to the cloud as the signed-in user's "hms_push_token"
 * value (map set), so the cloud can push to it. The token is also kept in the app values; without a
 * user or a link to the cloud nothing is sent.
 */
public class HuaweiTokenUploader {
    private static volatile HuaweiTokenUploader instance;
    private Context mContext;

    private HuaweiTokenUploader(Context context) {
        this.mContext = context;
    }

    public static synchronized HuaweiTokenUploader getInstance(Context context) {
        if (instance == null) {
            instance = new HuaweiTokenUploader(context.getApplicationContext());
        }
        return instance;
    }

    public void uploadToken(String token) {
        final BralalorApp app = (BralalorApp) mContext.getApplicationContext();
        app.setValue("hms_push_token", token);
        if (TextUtils.isEmpty(token) || app.getCurUser() == null || app.getCurUser().getEid() == null
                || app.getNetService() == null) {
            return;
        }
        app.getNetService().setMapValue(app.getCurUser().getEid(), null, "hms_push_token", token,
                (reqMsg, respMsg) -> LogUtil.e("hms push token upload: " + respMsg));
    }
}
