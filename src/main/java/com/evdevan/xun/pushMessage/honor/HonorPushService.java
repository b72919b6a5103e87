/*
 * Receives the push SDK's service callbacks. An incoming data message gets the base handling and
 * then only its id is logged. Each new token is passed to the token uploader singleton after the
 * base class sees it.
 */
package com.evdevan.xun.pushMessage.honor;

import com.welderex.wear.HonorTokenUploader;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.evdevan.xun.utils.LogUtil;

public class HonorPushService extends HonorMessageService {
    @Override
    public void onMessageReceived(HonorPushDataMsg msg){
        super.onMessageReceived(msg);
        LogUtil.e("honor onMessageReceived msgId = " + msg.getMsgId());
    }
    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        LogUtil.e("honor onNewToken received");
       HonorTokenUploader.getInstance(getApplicationContext()).uploadToken(token);
    }

}
