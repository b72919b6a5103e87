/*
 * Handles a pick in the audio quality list. Position 1 selects the AMR url and size, and any other
 * position selects the ...32 url and size. With the watch-delete switch off, it first requires a
 * loaded download list, enough watch memory for the new size and a list of at most 50 entries. It
 * then builds a confirm dialog whose title and message depend on whether this track is already
 * recorded locally as downloaded. The chosen url and size are handed to
 * DownloadConfirmClickListener and SpanClickListener.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.evdevan.xun.utils.XimalayaUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;

class QualityItemClickListener implements CustomSelectDialogUtil.AdapterItemClickListener {
    final XimalayaPlayerActivity activity;
    final Track track;

    QualityItemClickListener(XimalayaPlayerActivity activity, Track track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void onClick(View view, int position) {
        String url;
        int size;
        if (position == 1) {//amr
            url = track.getPlayUrlAmr();
            size = track.getPlaySizeAmr();
        } else {//mp3
            url = track.getPlayUrl32();
            size = track.getPlaySize32();
        }
        if (!activity.myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
            // Without a loaded list, the space and count checks below would run against an empty
            // or old list. Instead it asks the server for the list again, shows a network error
            // and opens no dialog.
            if(!activity.listLoaded) {
                if(activity.myApp.getNetService()!=null) {
                    activity.myApp.getNetService().requestWatchDownloadList(activity.watchData.getEid(), activity.watchData.getFamilyId(), activity);
                }
                ToastUtil2.show(activity,activity.getResources().getString(R.string.network_err));
                return;
            }

            int watchMemorySize = XimalayaUtil.getWatchMemorySize(activity.myApp);
            // Sizes are summed in bytes and divided by 1024 with integer division before the
            // comparison. For example, 3,000,000 bytes already listed plus a 500,000-byte pick
            // gives 3417, which is rejected if getWatchMemorySize is smaller.
            if ((XimalayaStoryUtil.getTrackTotalSize(activity.downloadList) + size) / 1024 > watchMemorySize) {
                ToastUtil2.show(activity, activity.getResources().getString(R.string.ximalaya_stroy_memory_lower));
                return;
            }
            // The test is > 50, so a list holding exactly 50 entries still allows one more
            // download.
            if (activity.downloadList.size() > 50) {
                ToastUtil2.show(activity, activity.getResources().getString(R.string.ximalaya_stroy_count_limit));
                return;
            }
        }
        String title = "";
        String msg = "";
        // A repeat download gets its own title, and a reminder is placed in front of the same size
        // text. The size is shown in whole KB, so 1,500,000 bytes reads as 1464KB.
        if(XimalayaStoryUtil.isHaveRepeatDownload(activity.myApp, activity.myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))){
            title=activity.getResources().getString(R.string.ximalaya_stroy_repeat_download,track.getTrackTitle());
            msg = activity.getText(R.string.ximalaya_story_repeat_download_remind).toString() +
                    activity.getText(R.string.ximalaya_download_begin_sw502).toString() + size / 1024 + "KB" + activity.getText(R.string.ximalaya_download_end_sw502).toString();
        }else{
            title=activity.getResources().getString(R.string.ximalaya_stroy_download_title,track.getTrackTitle());
            msg = activity.getText(R.string.ximalaya_download_begin_sw502).toString() + size / 1024 + "KB" + activity.getText(R.string.ximalaya_download_end_sw502).toString();
        }
        // span holds the start of the wifi-setting phrase in msg and that start plus a fixed
        // length of 6. It is passed to the dialog as the clickable range.
        int[] span = new int[2];
        span[0] = msg.indexOf(activity.getString(R.string.setting_watch_wifi));
        span[1] = span[0] + 6;

        boolean isChangeWifi = false;
        //手表是否可以更改WiFi设置 true可以更改，false不可以
        if(activity.myApp.getCurWatchConfigData().getSwitch_wifi()) {
            if ("0".equals(activity.myApp.getVerControlValue(activity.myApp.getVerTxx(activity.myApp.getCurUser().getFocusWatch(),false), activity.myApp.getCurWatchConfigData().getValue_wifi_type()))) {
                isChangeWifi = true;
            } else {
                isChangeWifi = false;
            }
        }
        // All three handlers receive this listener, so they can reach the activity and the track.
        // Cancel does nothing, and confirm carries the chosen url and size.
        DialogUtil.CustomNormalDialogWithSpan(activity, title, msg, new EmptyDialogClickListener(QualityItemClickListener.this), activity.getText(R.string.cancel).toString(), new DownloadConfirmClickListener(QualityItemClickListener.this, url, size), activity.getText(R.string.confirm).toString(), span, new SpanClickListener(QualityItemClickListener.this, url, size), isChangeWifi).show();
    }
}
