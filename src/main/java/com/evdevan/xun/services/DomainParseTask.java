package com.evdevan.xun.services;

import com.evdevan.xun.utils.CancellableTask;
import com.evdevan.xun.utils.LogUtil;

import java.net.InetAddress;

/**
 * Resolves the cloud's domain name to the address the websocket and HTTP links use, then calls back.
 * An address that does not resolve leaves the stored one as it is.
 */
class DomainParseTask extends CancellableTask<String, Void, String> {
    final NetService netService;
    final String url;
    final NetService.Callback callback;

    DomainParseTask(NetService netService, String url, NetService.Callback callback) {
        this.netService = netService;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return InetAddress.getByName(url).getHostAddress();
        } catch (Exception e) {
            LogUtil.debug("parseDomain " + url + " failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String ip) {
        if (ip != null) {
            netService.setWebsocketIp(ip);
            netService.setHttpIp(ip);
        }
        callback.onDone();
    }
}
