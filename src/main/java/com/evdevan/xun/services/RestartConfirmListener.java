package com.evdevan.xun.services;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

/** OK of the prompt to restart a watch whose SIM card is active again: the prompt is done. */
class RestartConfirmListener implements DialogClickListener2 {
    final NetService netService;

    RestartConfirmListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClick(View view) {
        NetService.getApp(netService).setSimReactiveWatch(null);
    }
}
