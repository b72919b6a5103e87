/*
 * Click action for the highlighted span in the quality download dialog; it starts a download with
 * the URL and size picked in QualitySelectListener, reaching the activity and track through that
 * listener.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class QualitySpanClickListener implements DialogClickListener2 {
    final QualitySelectListener selectListener;

    final String playUrl;

    final int playSize;

    QualitySpanClickListener(QualitySelectListener selectListener, String playUrl, int playSize) {
        this.selectListener = selectListener;
        this.playUrl = playUrl;
        this.playSize = playSize;
    }

    @Override
    public void onClick(View view) {
        XimalayaTrackActivity.startDownload(selectListener.handler.owner, selectListener.track, playUrl, playSize);
    }
}
