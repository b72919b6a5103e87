/*
 * Handles vivo push callbacks. Pass-through messages are only logged, and notification clicks are
 * left entirely to the base receiver. Each registration id the service reports is logged and
 * handed to VivoPushManager for the given context.
 */
package com.evdevan.xun.pushMessage.vivo;

import android.content.Context;

import com.welderex.wear.VivoPushManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.evdevan.xun.utils.LogUtil;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onTransmissionMessage(Context context, final UnvarnishedMessage message) {
        super.onTransmissionMessage(context, message);
        String content = message.getMessage();
        LogUtil.e("vivo push onTransmissionMessage=" + content);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        super.onNotificationMessageClicked(context, msg);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtil.e("vivo push onReceiveRegId=" + regId);
        VivoPushManager.getInstance(context).setRegId(regId);
    }

}
