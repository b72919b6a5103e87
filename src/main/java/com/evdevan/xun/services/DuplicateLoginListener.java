package com.evdevan.xun.services;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

/** OK of the notice that the account was logged in elsewhere (79002): this phone logs out. */
class DuplicateLoginListener implements DialogClickListener2 {
    final NetService netService;

    DuplicateLoginListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClick(View view) {
        NetService.getApp(netService).doLogout("logged in elsewhere");
    }
}
