/**
 * Stand-in for the HMS push kit's HmsMessageService (not served by any registry). Without HMS nothing delivers
 * tokens or messages: the callbacks run only when something hands them one; the base methods do nothing.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
