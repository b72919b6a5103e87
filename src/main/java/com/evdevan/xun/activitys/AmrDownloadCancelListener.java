/*
 * Cancel button of the AMR download dialog that TrackItemClickHandler opens; its click runs no
 * code, so no download task is sent to the watch.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class AmrDownloadCancelListener  implements DialogClickListener2 {
    final TrackItemClickHandler handler;

    AmrDownloadCancelListener(TrackItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
    }
}
