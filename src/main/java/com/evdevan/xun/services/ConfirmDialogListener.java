package com.evdevan.xun.services;

import android.content.Intent;
import android.view.View;

import com.welderex.wear.DialogClickListener2;

/**
 * OK of the notice that the focused watch's number was taken back while other watches remain:
 * focus has moved already, so the screens refresh their family lists.
 */
class ConfirmDialogListener implements DialogClickListener2 {
    final NetService netService;

    ConfirmDialogListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClick(View view) {
        netService.sendBroadcast(new Intent("action.refresh.allgroups"));
    }
}
