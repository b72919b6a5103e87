/*
 * Cancel button of the play-without-Wi-Fi dialog; the click runs no code, so playback does not
 * start and no flag changes.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class PlayCancelListener implements DialogClickListener2 {
    final TrackItemClickHandler handler;


    PlayCancelListener(TrackItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {

    }
}
