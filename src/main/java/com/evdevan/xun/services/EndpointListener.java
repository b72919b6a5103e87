package com.evdevan.xun.services;

import android.content.Intent;
import android.os.Message;

import com.evdevan.xun.utils.LogUtil;

import dx.client.api.DefaultEndpointListener;

/**
 * Events of the live websocket. Open marks the endpoint ready and logs in (when signed in); each text frame goes to
 * the message handler (what 8192) to be matched with its request; a pong clears the heartbeat count.
 * A close or error only marks the endpoint not ready: the loop alarm reconnects (runQueueLoop).
 */
class EndpointListener extends DefaultEndpointListener {
    final NetService netService;

    EndpointListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onOpen(int code, String exchanger, int ret_code) {
        LogUtil.debug("NetService websocket open: " + ret_code);
        netService.endpointReady = true;
        netService.resetHeartbeat();
        netService.sendBroadcast(new Intent("action.cloud.bridge.state.change"));
        // With nobody signed in there is nothing to log in with; the login screen sends its own.
        if (NetService.getApp(netService).getLoginName() != null) {
            netService.sendLogin();
        }
    }

    @Override
    public void onReceive(String data, int ret_code) {
        netService.setLastTime(System.currentTimeMillis());
        Message msg = netService.messageHandler.obtainMessage(8192);
        msg.getData().putString("json_object", data);
        msg.sendToTarget();
    }

    @Override
    public void onPing() {
        netService.resetHeartbeat();
    }

    @Override
    public void onClose(int code, String exchanger, int ret_code) {
        LogUtil.debug("NetService websocket closed: " + ret_code + " " + exchanger);
        netService.endpointReady = false;
        netService.sendBroadcast(new Intent("action.cloud.bridge.state.change"));
    }

    @Override
    public void onError(int code, String data, int ret_code) {
        LogUtil.debug("NetService websocket error: " + data);
        netService.endpointReady = false;
        netService.sendBroadcast(new Intent("action.cloud.bridge.state.change"));
    }
}
