/*
 * Runs the push service's base data message handling, then logs the message's toString() output.
 * Nothing else is done with the message.
 */
package com.evdevan.xun.pushMessage.oppo;

import android.content.Context;

import com.welderex.wear.PushDataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.evdevan.xun.utils.LogUtil;

public class HeytapPushMessageService extends DataMessageCallbackService {

    @Override
    public void a(Context context, PushDataMessage message) {
        super.a(context, message);
        LogUtil.e("push message ColorOSPushMessageService : " + message.toString());
    }
}
