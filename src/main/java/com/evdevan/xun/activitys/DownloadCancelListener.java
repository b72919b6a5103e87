/*
 * Cancel button of the plain download dialog shown in TrackItemClickHandler's last branch; the
 * click runs no code, so nothing is sent.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class DownloadCancelListener implements DialogClickListener2 {
    final  TrackItemClickHandler handler;


    DownloadCancelListener(TrackItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {

    }
}
