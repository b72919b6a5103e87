/*
 * Hooks into the push SDK's message service. Incoming messages are left entirely to the base
 * class, and a new token is forwarded to the uploader singleton.
 */
package com.evdevan.xun.pushMessage.huawei;

import android.text.TextUtils;

import com.welderex.wear.HuaweiTokenUploader;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HmsPushService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Nothing beyond the base handling happens for incoming messages.
        super.onMessageReceived(message);
    }
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // token不为空时才上传
        if (!TextUtils.isEmpty(token)) {
            HuaweiTokenUploader.getInstance(getApplicationContext()).uploadToken(token);
        }


    }
}
