package com.evdevan.xun.services;

import android.content.Intent;
import android.view.View;

import com.welderex.wear.DialogClickListener2;

/**
 * OK of the notice that the number of the user's last watch was taken back: no watch is left, so
 * the screens reset as after an unbind.
 */
class ReturnDialogListener implements DialogClickListener2 {
    final NetService netService;

    ReturnDialogListener(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onClick(View view) {
        netService.sendBroadcast(new Intent("action.unbind.resetwatch"));
    }
}
