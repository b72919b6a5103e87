/*
 * Turns system time broadcasts into a reason code and restarts the manager's sync with
 * resetSyncState, then scheduleSync. It then passes the current wall-clock time and the reason to
 * the manager's listener.
 */
package com.mediatek.leprofiles.tip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeChangeReceiver extends BroadcastReceiver {
    final TipManager manager;

    TimeChangeReceiver(TipManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int adjustReason;

        // Reason passed to the listener: 5 for a time zone change, 1 for a manual time set
        if ("android.intent.action.TIMEZONE_CHANGED".equals(action)) {
            adjustReason = 5;
        } else if ("android.intent.action.TIME_SET".equals(action)) {
            adjustReason = 1;
        } else {
            // Any other action still goes through the reset, scheduling and listener steps, with
            // reason 0.
            adjustReason = 0;
        }

        manager.resetSyncState();
        manager.scheduleSync();

        long time = System.currentTimeMillis();
        TimeChangeListener timeChangeListener = manager.timeChangeListener;
        timeChangeListener.onTimeChanged(time, adjustReason);
    }
}
