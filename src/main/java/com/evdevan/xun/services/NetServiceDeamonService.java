/*
 * Keeps NetService running. onCreate registers a receiver for a custom action and for screen-on,
 * then arms a wakeup alarm that broadcasts that action ten minutes later. Each alarm broadcast
 * re-arms the alarm, so the check repeats roughly every ten minutes, and starts NetService unless
 * ActivityManager lists it as started. Screen-on starts it with no check.
 */
package com.evdevan.xun.services;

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

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;

import java.util.List;

public class NetServiceDeamonService extends Service {
    AlarmManager alarmManager = null;
    PendingIntent pendingIntent = null;
    
    @Override
    public void onCreate() {
    	super.onCreate();

    	((BralalorApp)getApplication()).c("NetServiceDeamonService onCreate");
    	// The alarm intent uses this same action string, which is how the alarm's broadcast
    	// reaches this receiver.
    	IntentFilter filter = new IntentFilter("com.bralalor.client.services.NetService");
    	//熄灭变亮的时候启动
    	filter.addAction(Intent.ACTION_SCREEN_ON);
    	BroadcastReceiver receiver = new WatchdogReceiver();
    	registerReceiver(receiver, filter);
    	startAlarm();
    }
    
    private void startAlarm(){

    	Intent m_intent = new Intent("com.bralalor.client.services.NetService");

		alarmManager = (AlarmManager)this.getSystemService(ALARM_SERVICE);		

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new alarm
		// replaces the previous one instead of stacking.
		pendingIntent = PendingIntent.getBroadcast(this, 0, m_intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 10*60*1000 = 600000 ms, ten minutes on the boot-relative clock, which keeps counting in
		// deep sleep.
		long triggerTime = SystemClock.elapsedRealtime()+10*60*1000;
		
		// From API 19, set() may be deferred and batched, so setExact keeps the ten-minute timing.
		if (isExactAlarmSupported()) {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
		}    	
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		LogUtil.b("NetServiceDeamonService  onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private class WatchdogReceiver extends BroadcastReceiver{

		boolean serviceRunning = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("NetServiceDeamonService  onReceive: " + intent.getAction());
			if (intent.getAction().equals("com.bralalor.client.services.NetService"))  {
				// Re-arming first keeps the cycle going whatever the check below finds.
				startAlarm();
				serviceRunning =false;
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				// A match needs NetService's class name and the started flag, so a service that is
				// only bound counts as not running.
				List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
				for (int i = 0; i < services.size(); i++) {
					if (NetService.class.getName().equals(services.get(i).service.getClassName()) && services.get(i).started) {
						serviceRunning = true;
					}
				}

				if (!serviceRunning) {
					Intent m_intent = new Intent(getApplicationContext(), NetService.class);
					getApplicationContext().startService(m_intent);
				}
				
			}
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// If NetService already runs, this just delivers another onStartCommand to it.
				Intent m_intent = new Intent(getApplicationContext(), NetService.class);
				getApplicationContext().startService(m_intent);
			}
		}
	}

    public static boolean isExactAlarmSupported(){
        return Build.VERSION.SDK_INT>18;
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	

}
