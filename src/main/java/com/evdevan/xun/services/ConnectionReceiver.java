package com.evdevan.xun.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service's own receiver: alarms (loop, heartbeat, watchdog), network changes and group queries.
 */
class ConnectionReceiver extends BroadcastReceiver {
    final NetService netService;

    ConnectionReceiver(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.bralalor.client.loopalarm".equals(action)) {
            netService.handleLoopAlarm();
        } else if ("com.bralalor.client.heart.beat.alarm".equals(action)) {
            netService.sendHeartBeat();
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            if (netService.isNetworkAvailable()) {
                netService.reconnect();
            }
        } else if ("action.query.groups".equals(action)) {
            netService.requestOfflineChat(intent.getIntExtra("get_offline_chat", 0));
        } else if ("com.bralalor.client.services.NetServiceDeamonService".equals(action)) {
            netService.scheduleDaemonAlarm();
            context.startService(new Intent(context, NetServiceDeamonService.class));
        }
    }
}
