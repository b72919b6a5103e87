/*
 * Cancel button of the M4A download dialog; the click runs no code, so the watch receives no
 * download task.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class M4aDownloadCancelListener implements DialogClickListener2 {
    final TrackItemClickHandler handler;


    M4aDownloadCancelListener(TrackItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {

    }
}
