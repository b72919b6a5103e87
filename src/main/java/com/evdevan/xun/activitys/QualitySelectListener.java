/*
 * Handles the choice in the AMR/32 quality list that TrackItemClickHandler shows, then opens the
 * download confirmation dialog for it. Unless the watch-delete switch is on, it first requires the
 * download list to be loaded, the combined size to fit the watch memory and the item count to be
 * within the limit, showing a toast and stopping otherwise. The dialog wires
 * QualityCancelListener, QualityConfirmListener and QualitySpanClickListener to this instance, so
 * they reach the activity and track through its handler and track fields.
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

class QualitySelectListener implements CustomSelectDialogUtil.AdapterItemClickListener {
    final TrackItemClickHandler handler;

    final Track track;

    QualitySelectListener(TrackItemClickHandler handler, Track track) {
        this.handler = handler;
        this.track = track;
    }

    @Override
    public void onClick(View v, int i) {
        String playUrl;
        int playSize;
        // Index 1 picks the AMR URL and size; any other index picks the 32 URL and size.
        if(i==1){
            playUrl = track.getPlayUrlAmr();
            playSize = track.getPlaySizeAmr();
        }else{
            playUrl = track.getPlayUrl32();
            playSize = track.getPlaySize32();
        }
        if(handler.owner.myApp.getCurWatchConfigData().isSwitch_Watch_Del()){}else {
            // loaded stays false until doCallBack stores a download list with rc 1; until then the
            // net service request is sent again and a network error toast replaces the dialog.
            if (!handler.owner.isLoaded()) {
                if (handler.owner.myApp.getNetService() != null) {
                    handler.owner.myApp.getNetService().requestRemoveWatchFromGroup(handler.owner.getWatch().getEid(), handler.owner.getWatch().getFamilyId(), handler.owner);
                }
                ToastUtil2.show(handler.owner, handler.owner.getResources().getString(R.string.network_err));
                return;
            }
            int size = XimalayaUtil.getWatchMemorySize(handler.owner.myApp);
            int curSize = XimalayaStoryUtil.getTrackTotalSize(handler.owner.getDownloadList());
            int playSize1 = playSize;
            int totalSize = curSize + playSize1;
            // Sizes are bytes and the sum is cut to whole KB before the compare: 3,000,000 already
            // listed plus 500,000 for this track gives 3417, refused when getWatchMemorySize
            // returns 3000.
            totalSize = totalSize / 1024;
            if (totalSize > size) {
                ToastUtil2.show(handler.owner, handler.owner.getResources().getString(R.string.ximalaya_stroy_memory_lower));
                return;
            }
            int curCount = handler.owner.getDownloadList().size();
            // The test is strictly greater, so a list of exactly 50 items still lets one more
            // through, making 51.
            if (curCount > 50) {
                ToastUtil2.show(handler.owner, handler.owner.getResources().getString(R.string.ximalaya_stroy_count_limit));
                return;
            }
        }
        String title,message;
        // A track already downloaded to the focused watch gets the repeat title and an extra
        // reminder before the size text; playSize/1024 truncates, so 1500 bytes reads as 1KB.
        if(XimalayaStoryUtil.isHaveRepeatDownload(handler.owner.myApp, handler.owner.myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))){
            title = handler.owner.getResources().getString(R.string.ximalaya_stroy_repeat_download,track.getTrackTitle());
            message = handler.owner.getText(R.string.ximalaya_story_repeat_download_remind).toString()
                    + handler.owner.getText(R.string.ximalaya_download_begin_sw502).toString()
                    + playSize/1024 + "KB" + handler.owner.getText(R.string.ximalaya_download_end_sw502).toString();
        }else{
            title = handler.owner.getResources().getString(R.string.ximalaya_stroy_download_title,track.getTrackTitle());
            message = handler.owner.getText(R.string.ximalaya_download_begin_sw502).toString()
                    + playSize/1024 + "KB" + handler.owner.getText(R.string.ximalaya_download_end_sw502).toString();
        }
        int[] colotIndex = new int[2];
        // The highlighted span starts where the Wi-Fi setting label appears in the message and
        // covers six characters; if the label is absent, indexOf gives -1 and the span runs from
        // -1 to 5.
        colotIndex[0] = message.indexOf(handler.owner.getString(R.string.setting_watch_wifi));
        colotIndex[1] = colotIndex[0] + 6;
        boolean checked = false;
        // checked is true only when the Wi-Fi switch is on and the version control value for the
        // focused watch equals "0"; it is passed as the dialog's last argument.
        if(handler.owner.myApp.getCurWatchConfigData().getSwitch_wifi()) {
            String verTxx = handler.owner.myApp.getVerControlValue(handler.owner.myApp.getVerTxx(handler.owner.myApp.getCurUser().getFocusWatch(), false), handler.owner.myApp.getCurWatchConfigData().getValue_wifi_type());
            if ("0".equals(verTxx)) {
                checked = true;
            }
        }else{
            checked = false;
        }
        DialogUtil.CustomNormalDialogWithSpan(handler.owner,
                title,
                message,
                new QualityCancelListener(this), handler.owner.getText(R.string.cancel).toString(),
                new QualityConfirmListener(this,playUrl,playSize), handler.owner.getText(R.string.confirm).toString(),colotIndex,new QualitySpanClickListener(this,playUrl,playSize),checked).show();
    }
}
