package com.evdevan.xun.services;

import com.evdevan.xun.utils.CancellableTask;

/**
 * Counts the watches' calls from the call log and keeps the hourly statistics, off the main thread.
 */
class CallStatsTask extends CancellableTask<String, Void, Boolean> {
    final NetService netService;

    CallStatsTask(NetService netService) {
        this.netService = netService;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        netService.uploadCallStats();
        return true;
    }
}
