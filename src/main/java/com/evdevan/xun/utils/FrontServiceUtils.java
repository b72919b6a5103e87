package com.evdevan.xun.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evdevan.xun.BralalorApp;

import java.util.List;

/**
 * The "app notify" switch: NetService in the foreground with a standing notification; tapping it
 * sends the move-to-front broadcast that FrontServiceReceiver answers.
 */
public class FrontServiceUtils {

    private static final int NOTIFICATION_ID = 0x7f0;
    private static final String CHANNEL_ID = "net_service";

    public static boolean isStartFrontService(BralalorApp app) {
        return app.getBoolValue("app_notify_onoff", false);
    }

    public static void startFrontService(BralalorApp app, Service service, String title, String content) {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getApplicationInfo().loadLabel(service.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Intent toFront = new Intent("com.bralalor.client.action.move.task.To.front").setPackage(service.getPackageName());
        builder.setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : service.getApplicationInfo().loadLabel(service.getPackageManager()))
                .setContentText(content)
                .setContentIntent(PendingIntent.getBroadcast(service, 0, toFront, PendingIntent.FLAG_IMMUTABLE));
        service.startForeground(NOTIFICATION_ID, builder.build());
    }

    public static void stopFrontService(Service service) {
        service.stopForeground(true);
    }

    public static void setAppTaskToFront(Context ctx, BralalorApp app) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (!tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
