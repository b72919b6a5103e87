/*
 * Confirm button of the M4A download dialog; it keeps the track with the 24 M4A URL and byte size
 * read when the dialog was built, and starts the download through
 * XimalayaTrackActivity.startDownload.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.ximalaya.ting.android.opensdk.model.track.Track;

class M4aDownloadConfirmListener implements DialogClickListener2 {
    final TrackItemClickHandler handler;

    final Track track;

    final  String playUrl;

    final  int playSize;

    M4aDownloadConfirmListener(TrackItemClickHandler handler, Track track, String playUrl, int playSize) {
        this.handler = handler;
        this.track = track;
        this.playUrl = playUrl;
        this.playSize = playSize;
    }

    @Override
    public void onClick(View view) {
        XimalayaTrackActivity.startDownload( handler.owner,track,playUrl,playSize);
    }
}
