/*
 * Cancels a posted notification when the clear action arrives, using the notification id carried
 * in the intent.
 */
package com.evdevan.xun.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationRecevier extends BroadcastReceiver {
    public NotificationRecevier() {
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
    	if(intent.getAction().equals("com.bralalor.client.action.notification.clear")){
    		NotificationManager mManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    		// A missing id extra falls back to 0, so cancel then targets the notification posted
    		// with id 0.
    		int notifyId = intent.getIntExtra("key.notification.id", 0);
    		mManager.cancel(notifyId);
    	}
    }
       
}
