/**
 * Stand-in for the Honor push SDK's HonorMessageService (not served by any registry). Without Honor's push
 * service nothing delivers tokens or messages: the callbacks run only when something hands them one.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    public void onNewToken(String token) {
    }
}
