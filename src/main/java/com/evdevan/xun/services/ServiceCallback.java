package com.evdevan.xun.services;

import com.evdevan.xun.interfaces.ResponseListener;

import net.minidev.json.JSONObject;

/**
 * The listener of the requests the service sends for itself (keys, key ranges, settings): their
 * replies go to the service's own dispatcher.
 */
class ServiceCallback implements ResponseListener {
    final NetService netService;

    ServiceCallback(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onResponse(JSONObject request, JSONObject response) {
        netService.onResponse(request, response);
    }
}
