/*
 * Keeps NetService running. On creation it registers a receiver for its own alarm action and for
 * screen-on, then schedules a wakeup alarm ten minutes ahead. Each time the alarm fires, the
 * receiver schedules the next alarm and scans the running services, starting NetService only if no
 * started instance is found. Screen-on starts NetService without that check. The alarm intent and
 * the receiver filter share one action string, so both must change together.
 */
package com.bralalor.client.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.utils.LogUtil;

public class NetServiceDeamonService extends Service {

    AlarmManager alarmManager = null;
    PendingIntent pendingIntent = null;

    @Override
    public void onCreate() {
        super.onCreate();
        ((BralalorApp) getApplication()).writeLog("NetServiceDeamonService onCreate");

        // The filter must carry the same action string as the alarm intent built in scheduleAlarm,
        // or the alarm broadcast never reaches RestartReceiver.
        IntentFilter filter = new IntentFilter("com.bralalor.client.services.NetService");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(new RestartReceiver(), filter);
        scheduleAlarm();
    }

    /**
     * Arms a single alarm 1000 * 60 * 10 = 600000 ms past elapsed boot time. It does not repeat,
     * so the receiver calls this again on each firing to form a chain. Request code 0 with
     * FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so re-arming replaces the
     * pending alarm instead of adding a second one.
     */
    private void scheduleAlarm() {
        Intent alarm_intent = new Intent("com.bralalor.client.services.NetService");
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarm_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From API 19 onward, set may be delivered late, so setExact is used there. Older levels
        // fall back to set.
        if (isExactAlarmSupported())
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1000 * 60 * 10,
                    pendingIntent);
        else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1000 * 60 * 10,
                    pendingIntent);
        }
    }

    private class RestartReceiver extends BroadcastReceiver {
        boolean isNetServiceRunning = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.error("NetServiceDeamonService  onReceive: " + intent.getAction());
            if (intent.getAction().equals("com.bralalor.client.services.NetService")) {
                //重设下一个闹钟启动计划
                scheduleAlarm();

                ActivityManager manager = (ActivityManager) getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Reset before every scan so the result of an earlier broadcast never carries
                // over.
                isNetServiceRunning = false;
                // A match needs both the class name and the started flag, so an instance that is
                // only bound counts as not running.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if ("com.bralalor.client.services.NetService".equals(service.service.getClassName()) && service.started) {
                        isNetServiceRunning = true;
                    }
                }
                if (!isNetServiceRunning) {
                    Intent i = new Intent(getApplicationContext(), NetService.class);
                    getApplicationContext().startService(i);
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Intent service = new Intent(getApplicationContext(), NetService.class);
                getApplicationContext().startService(service);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtil.debug("NetServiceDeamonService  onStartCommand");
        // START_STICKY asks the system to recreate this daemon after it is killed, which lets the
        // receiver and alarm chain come back.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 判断当前版本是否支持精确定时.
     */
    public static boolean isExactAlarmSupported() {
        // True for SDK_INT 19 and above, because the comparison is strictly greater than
        // JELLY_BEAN_MR2 (18).
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
