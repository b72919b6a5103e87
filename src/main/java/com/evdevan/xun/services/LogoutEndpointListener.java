package com.evdevan.xun.services;

import com.evdevan.xun.utils.LogUtil;

import dx.client.api.DefaultEndpointListener;

/**
 * Takes the late events of an endpoint closed on logout or service end.
 */
class LogoutEndpointListener extends DefaultEndpointListener {
    final NetService netService;

    LogoutEndpointListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClose(int code, String exchanger, int ret_code) {
        LogUtil.debug("NetService websocket closed on logout: " + ret_code);
    }
}
