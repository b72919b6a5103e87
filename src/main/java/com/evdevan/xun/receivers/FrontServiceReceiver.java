/*
 * Handles three custom broadcast actions. One brings the app's task to the front through
 * FrontServiceUtils. The other two pass heartbeat and loop alarms to the application's net
 * service.
 */
package com.evdevan.xun.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.FrontServiceUtils;
import com.evdevan.xun.utils.LogUtil;

public class FrontServiceReceiver extends BroadcastReceiver {
	
	
	public FrontServiceReceiver() {
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		LogUtil.i("FrontServiceReceiver action=" + intent.getAction());
		BralalorApp app = (BralalorApp) ctx.getApplicationContext();
		if(intent.getAction().equals("com.bralalor.client.action.move.task.To.front")){
			FrontServiceUtils.setAppTaskToFront(ctx, app);
		}else if(intent.getAction().equals("com.bralalor.client.heart.beat.alarm")){
			// The net service may not exist yet, so an alarm that arrives before it does is
			// dropped, not queued.
			if (app.getNetService() != null){
				app.getNetService().sendHeartBeat();
			}
		}else if(intent.getAction().equals("com.bralalor.client.loopalarm")){
			if (app.getNetService() != null){
				app.getNetService().handleLoopAlarm();
			}
		}
	}
}
