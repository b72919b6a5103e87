/*
 * Timer task that, on each run, reports the current wall-clock time to the manager's listener with
 * reason code 9.
 */
package com.mediatek.leprofiles.tip;

import java.util.TimerTask;

class TimeSyncTask extends TimerTask {
    final TipManager manager;

    TimeSyncTask(TipManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        manager.timeChangeListener.onTimeChanged(time, 9);
    }
}
