package com.evdevan.xun.services;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

/** Cancel of the prompt to send an SMS to a watch whose SIM card is active again: the prompt is done. */
class SmsCancelListener implements DialogClickListener2 {
    final NetService netService;

    SmsCancelListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClick(View view) {
        NetService.getApp(netService).setSimReactiveWatch(null);
    }
}
