/*
 * Confirm action of the quality-choice download dialog. When the watch-delete switch is off and
 * the activity's pendingDownload has status 105, it resets that entry to status 0, sends it again
 * and shows the sync loading dialog. Otherwise it starts a new download of the track with the url
 * and size chosen in the list.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;

class DownloadConfirmClickListener implements DialogClickListener2 {
    final QualityItemClickListener listener;
    final String url;
    final int size;

    DownloadConfirmClickListener(QualityItemClickListener listener, String url, int size) {
        this.listener = listener;
        this.url = url;
        this.size = size;
    }

    @Override
    public void onClick(View v) {
        final Track track = listener.track;
        // The resend path exists only with the watch-delete switch off; with it on, every confirm
        // goes straight to downloadTrack.
        if (!listener.activity.myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
            if (listener.activity.pendingDownload != null && listener.activity.pendingDownload.getStatus()==105) {
                listener.activity.pendingDownload.setStatus(0);
                listener.activity.myApp.getNetService().sendWatchDownload(0, listener.activity.pendingDownload, listener.activity.watchData, listener.activity);
                if(listener.activity.loadingDialog != null && !listener.activity.loadingDialog.isShowing()) {
                    listener.activity.loadingDialog.setTouchOutsideCancelable(false);
                    listener.activity.loadingDialog.setStatus(1, listener.activity.getString(R.string.ximalaya_story_sync_data));
                    listener.activity.loadingDialog.show();
                }
                return;
            }
        }
        // The url and size come from the row the user picked, captured when
        // QualityItemClickListener built this dialog.
        listener.activity.downloadTrack(track, url, size);
    }
}
