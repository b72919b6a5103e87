package com.evdevan.xun.services;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.DialogClickListener2;

/**
 * Send of the prompt for a watch whose SIM card is active again: opens the phone's SMS screen to
 * the watch's number; the prompt is done.
 */
class SmsSendListener implements DialogClickListener2 {
    final NetService netService;
    final WatchData watch;

    SmsSendListener(NetService netService, WatchData watch) {
        this.netService = netService;
        this.watch = watch;
    }

    @Override
    public void onClick(View view) {
        NetService.getApp(netService).setSimReactiveWatch(null);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + watch.getCellNum()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        netService.startActivity(intent);
    }
}
