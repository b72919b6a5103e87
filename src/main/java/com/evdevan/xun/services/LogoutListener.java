package com.evdevan.xun.services;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

/** OK of the notice that the user is in no family any more: the user is logged out. */
class LogoutListener implements DialogClickListener2 {
    final NetService netService;

    LogoutListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClick(View view) {
        NetService.getApp(netService).doLogout("no family group left");
    }
}
