package com.welderex.wear;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification builders for Android 8 and later, where each notification needs a channel: the
 * channel (named as its id, default importance) is made when missing.
 */
public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && nm.getNotificationChannel(channelId) == null) {
            nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new Notification.Builder(context, channelId);
    }
}
