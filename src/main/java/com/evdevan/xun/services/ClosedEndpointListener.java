package com.evdevan.xun.services;

import com.evdevan.xun.utils.LogUtil;

import dx.client.api.DefaultEndpointListener;

/**
 * Takes the late events of an endpoint the service has closed, so they no longer touch its state.
 */
class ClosedEndpointListener extends DefaultEndpointListener {
    final NetService netService;

    ClosedEndpointListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClose(int code, String exchanger, int ret_code) {
        LogUtil.debug("NetService old websocket closed: " + ret_code);
    }
}
