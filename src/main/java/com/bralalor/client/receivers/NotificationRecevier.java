/*
 * Cancels a shown notification on the action.notification.clear broadcast, taking its id from the
 * key.notification.id extra, or 0 when that extra is absent.
 */
package com.bralalor.client.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("action.notification.clear")){
            NotificationManager nm =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(intent.getIntExtra("key.notification.id", 0));
        }
    }
}
