package com.evdevan.xun.services;

import com.evdevan.xun.utils.CancellableTask;

/**
 * One reconnect attempt; the service's connecting flag is set while it runs.
 */
class ConnectTask extends CancellableTask<String, Void, Boolean> {
    final NetService netService;

    ConnectTask(NetService netService) {
        this.netService = netService;
    }

    @Override
    protected void onPreExecute() {
        netService.connecting = true;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        netService.reconnect();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        netService.connecting = false;
    }
}
