/*
 * Handles taps on a watch card's authorise button. A tap within 1.5 seconds of the adapter's last
 * accepted tap is ignored. Otherwise it opens the map-data authorisation dialog for the current
 * user and the focused watch, and hands the dialog a callback that keeps this listener.
 */
package com.evdevan.xun.adapter;

import android.view.View;

import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.PersonalAuth;

class AuthClickListener implements View.OnClickListener {

    final MapFctAllWatchAdapter adapter;
    final WatchData watch;
    final MapFctAllWatchAdapter.WatchViewHolder holder;
    AuthClickListener(MapFctAllWatchAdapter adapter, WatchData watch, MapFctAllWatchAdapter.WatchViewHolder holder) {
        this.adapter = adapter;
        this.watch = watch;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        long click_time_interval = System.currentTimeMillis();
        // ignore repeated clicks within 1.5 seconds
        if (click_time_interval - adapter.lastClickTime > 1500) {
            // The timestamp lives on the adapter, so one debounce window covers the authorise
            // buttons on all of that adapter's cards.
            adapter.lastClickTime = click_time_interval;
            String eid = adapter.app.getCurUser().getEid();
            String focusWatchEId = adapter.app.getCurUser().getFocusWatch().getEid();
            PersonalAuth.showMapDataAuthorisedDialog(adapter.activity, adapter.app, eid, focusWatchEId,
                    new AuthDialogCallback(this));
        }
    }
}
