package com.evdevan.xun.services;

import com.evdevan.xun.utils.CancellableTask;
import com.evdevan.xun.utils.LogUtil;

import dx.client.api.Endpoint;

/**
 * Opens the service's current endpoint on the websocket url, off the main thread.
 */
class DeliveryTask extends CancellableTask<String, Void, Boolean> {
    final NetService netService;
    final String uri;

    DeliveryTask(NetService netService, String uri) {
        this.netService = netService;
        this.uri = uri;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Endpoint endpoint = netService.websocketEndpoint;
        if (endpoint == null) {
            return false;
        }
        try {
            endpoint.open(uri);
            return true;
        } catch (Exception e) {
            LogUtil.debug("NetService websocket open failed: " + e.getMessage());
            return false;
        }
    }
}
