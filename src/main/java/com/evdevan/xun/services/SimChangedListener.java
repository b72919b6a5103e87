package com.evdevan.xun.services;

import android.view.View;

import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.DialogClickListener2;

/**
 * OK of the notice that a watch's SIM card changed: the watch is kept as the one whose card is
 * active again, so after the next group list the user is asked to restart it or send it an SMS.
 */
class SimChangedListener implements DialogClickListener2 {
    final NetService netService;
    final WatchData watch;

    SimChangedListener(NetService netService, WatchData watch) {
        this.netService = netService;
        this.watch = watch;
    }

    @Override
    public void onClick(View view) {
        NetService.getApp(netService).setSimReactiveWatch(watch);
    }
}
