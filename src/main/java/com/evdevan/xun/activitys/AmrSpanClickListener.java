/*
 * Click action for the highlighted span in the AMR download dialog; clicking the span starts the
 * same download as the confirm button, using the AMR URL and byte size captured when the dialog
 * was built.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.ximalaya.ting.android.opensdk.model.track.Track;

class AmrSpanClickListener implements DialogClickListener2 {
    final TrackItemClickHandler handler;

    final String playUrl;

    final int playSize;

    final Track track;

    AmrSpanClickListener(TrackItemClickHandler handler, String playUrl, int playSize, Track track) {
        this.handler = handler;
        this.playUrl = playUrl;
        this.playSize = playSize;
        this.track = track;
    }

    @Override
    public void onClick(View view) {
        XimalayaTrackActivity.startDownload(handler.owner, track, playUrl, playSize);
    }
}
