/*
 * Confirm button of the plain download dialog from TrackItemClickHandler's last branch; it either
 * resends the activity's pending download or starts a new download for the track.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;

class ResumeDownloadListener implements DialogClickListener2 {
    final TrackItemClickHandler handler;

    final Track track;

    ResumeDownloadListener(TrackItemClickHandler handler, Track track) {
        this.handler = handler;
        this.track = track;
    }

    @Override
    public void onClick(View view) {
        // pendingDownload was set by TrackItemClickHandler just before this dialog opened; a bean
        // with status 105 is reset to 0 and sent again, with the loading dialog shown until
        // doCallBack closes it.
        if(handler.owner.pendingDownload != null && handler.owner.pendingDownload.getStatus() == 105){
            handler.owner.pendingDownload.setStatus(0);
            handler.owner.myApp.getNetService().sendDownloadTask(0,handler.owner.pendingDownload, handler.owner.getWatch(), handler.owner);
            if ( handler.owner.getLoadingDialog() != null &&! handler.owner.getLoadingDialog().isShowing()) {
                handler.owner.getLoadingDialog().setTouchOutsideCancelable(false);
                handler.owner.getLoadingDialog().setStatus(1,handler.owner.getString(R.string.ximalaya_story_sync_data));
                handler.owner.getLoadingDialog().show();
            }
        }else {
            // AMR is used whenever its size is above zero; with an AMR size of 0 and a 32 size of
            // 400000, the 32 URL is sent with 400000 bytes, the same size TrackItemClickHandler
            // checked against memory.
            String playUrl = track.getPlaySizeAmr() > 0 ? track.getPlayUrlAmr() : track.getPlayUrl32();
            int lastPlaySize = track.getPlaySizeAmr() > 0 ? track.getPlaySizeAmr() : track.getPlaySize32();
            XimalayaTrackActivity.startDownload( handler.owner,track, playUrl, lastPlaySize);
        }
    }
}
