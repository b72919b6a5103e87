/*
 * Confirm button of the download dialog opened by QualitySelectListener; it either resends the
 * activity's pending download or starts a new one with the URL and size picked from the quality
 * list.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;

class QualityConfirmListener implements DialogClickListener2 {
    final QualitySelectListener selectListener;

    final String playUrl;

    final int playSize;

    QualityConfirmListener(QualitySelectListener selectListener, String playUrl, int playSize) {
        this.selectListener = selectListener;
        this.playUrl = playUrl;
        this.playSize = playSize;
    }

    @Override
    public void onClick(View view) {
        // With the watch-delete switch on, the empty branch skips the resend check and goes
        // straight to a new download; with it off, a pending download with status 105 is reset to
        // status 0 and sent again instead.
        if(selectListener.handler.owner.myApp.getCurWatchConfigData().isSwitch_Watch_Del()){}else if(selectListener.handler.owner.pendingDownload != null && selectListener.handler.owner.pendingDownload.getStatus() == 105){
            selectListener.handler.owner.pendingDownload.setStatus(0);
            selectListener.handler.owner.myApp.getNetService().sendDownloadTask(0,selectListener.handler.owner.pendingDownload, selectListener.handler.owner.getWatch(), selectListener.handler.owner);
            // The loading dialog is only shown when it exists and is not already showing;
            // doCallBack dismisses it when the reply arrives.
            if (selectListener.handler.owner.getLoadingDialog() != null && !selectListener.handler.owner.getLoadingDialog().isShowing()) {
                selectListener.handler.owner.getLoadingDialog().setTouchOutsideCancelable(false);
                selectListener.handler.owner.getLoadingDialog().setStatus(1,selectListener.handler.owner.getString(R.string.ximalaya_story_sync_data));
                selectListener.handler.owner.getLoadingDialog().show();
            }
            // Returning here stops a second, new download bean from being built for the same
            // track.
            return;
        }
        XimalayaTrackActivity.startDownload( selectListener.handler.owner,selectListener.track,playUrl,playSize);
    }
}
