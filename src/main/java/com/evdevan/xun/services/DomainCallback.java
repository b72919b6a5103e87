package com.evdevan.xun.services;

/**
 * After the domain is resolved (on start or on reconnect): open the websocket.
 */
class DomainCallback implements NetService.Callback {
    final NetService netService;

    DomainCallback(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onDone() {
        try {
            netService.openWebsocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
