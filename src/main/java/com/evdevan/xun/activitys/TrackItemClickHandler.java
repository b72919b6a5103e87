/*
 * Routes taps on the activity's track list: a tap on a row (RelativeLayout) plays the track, a tap
 * on a Button starts a download flow for the focused watch. Playing goes straight to the player
 * when Wi-Fi is on or play without Wi-Fi was allowed; otherwise a dialog runs the same steps
 * through PlayConfirmListener. Downloads take one of four flows chosen from the watch config
 * switches: an M4A dialog, an AMR-only dialog, a quality list, or a plain dialog after load,
 * memory and count checks. Every dialog listener gets this handler and reaches the shared
 * trackList, downloadList and pendingDownload through owner.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welderex.wear.OnItemClickListener;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.XimalayaInstant;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.evdevan.xun.utils.XimalayaUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

class TrackItemClickHandler implements OnItemClickListener {
    

    TrackItemClickHandler(XimalayaTrackActivity activity) {
        owner = activity;
    }
    /**
     * The activity whose state all the listeners built here read and change; set once in the
     * constructor.
     */
    final  XimalayaTrackActivity owner;

    @Override
    public void onItemClick(View view, int i) {
        // Position i indexes the loaded tracks directly, so it must lie within the list the
        // adapter shows; a view that is neither a RelativeLayout nor a Button does nothing after
        // this lookup.
        Track track = (Track) owner.getTrackList().getTracks().get(i);
                if (view instanceof RelativeLayout) {
                    // Wi-Fi or the saved play-without-Wi-Fi flag lets playback start at once;
                    // PlayConfirmListener sets that flag when the user confirms the dialog.
                    if (owner.myApp.isWifiEnabled() || XimalayaInstant.getInstance(owner).isPlayWithoutWifi()) {
                        // The whole loaded list is queued with playback at i, and the album and
                        // track ids are saved so the activity's initPlayer can restore this list
                        // when the player has no current sound.
                        XimalayaInstant.getInstance(owner).getmXimalayaPlayerManager().playList(owner.getTrackList(), i);
                        owner.myApp.setValue("ximalaya_album_id", "" + owner.getAlbum().getId());
                        owner.myApp.setValue("ximalaya_track_id", "" + track.getDataId());
                        Intent intent = new Intent(owner, XimalayaPlayerActivity.class);
                        intent.putExtra("watch_id", owner.getWatch().getEid());
                        owner.startActivity(intent);
                    }else{
                        DialogUtil.CustomNormalDialog(owner,
                                owner.getText(R.string.ximalaya_play_story_title).toString()+ track.getTrackTitle(),
                                owner.getText(R.string.ximalaya_play_story_start).toString(),
                                new PlayCancelListener(this), owner.getText(R.string.cancel).toString(),
                                new PlayConfirmListener(this, i, track), owner.getText(R.string.confirm).toString()).show();
                    }
                }else if(view instanceof Button){
                    // This check comes first, so a watch that supports M4A always gets the 24 M4A
                    // file whatever the other switches say.
                    if(XimalayaStoryUtil.isSupportM4a(owner.myApp,owner.getWatch())){
                        String playUrl = track.getPlayUrl24M4a();
                        // The byte size feeds both the KB text and the confirm listener; 2048
                        // bytes reads as 2KB.
                        int playSize = Integer.valueOf(track.getPlaySize24M4a());
                        String title,message;
                        // A track already downloaded to the focused watch gets the repeat title
                        // and reminder text in front of the size.
                        if(XimalayaStoryUtil.isHaveRepeatDownload(owner.myApp, owner.myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))){
                            title = owner.getResources().getString(R.string.ximalaya_stroy_repeat_download,track.getTrackTitle());
                            message = owner.getText(R.string.ximalaya_story_repeat_download_remind).toString()
                                    + owner.getText(R.string.ximalaya_download_begin_sw502).toString()
                                    + playSize/1024 + "KB" +owner.getText(R.string.ximalaya_download_end_sw502).toString();
                        }else{
                            title = owner.getResources().getString(R.string.ximalaya_stroy_download_title,track.getTrackTitle());
                            message = owner.getText(R.string.ximalaya_download_begin_sw502).toString()
                                    + playSize/1024 + "KB" + owner.getText(R.string.ximalaya_download_end_sw502).toString();
                        }
                        // The span covers six characters from the Wi-Fi label; an absent label
                        // gives -1, so the span runs from -1 to 5, and false is passed as the
                        // dialog's final flag here.
                        int[] colorIndex = new int[2];
                        colorIndex[0] = message.indexOf(owner.getString(R.string.setting_watch_wifi));
                        colorIndex[1] = colorIndex[0] + 6;
                        DialogUtil.CustomNormalDialogWithSpan(owner,
                                title,
                                message,
                                new M4aDownloadCancelListener(this), owner.getText(R.string.cancel).toString(),
                                new M4aDownloadConfirmListener(this,track,playUrl,playSize), owner.getText(R.string.confirm).toString(),colorIndex,new M4aSpanClickListener(this),false).show();
                    }else if(!owner.myApp.getCurWatchConfigData().isSwitch_M4a() && !owner.myApp.getCurWatchConfigData().isSwitch_Mp3_and_amr()
                            && owner.myApp.getCurWatchConfigData().getSwitch_wifi() && owner.myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                        // Reached only with the M4A and MP3/AMR switches off and both the Wi-Fi
                        // and watch-delete switches on; the AMR file is offered with no load,
                        // memory or count check first.
                        String playUrl = track.getPlayUrlAmr();
                        int playSize = track.getPlaySizeAmr();
                        String title, message;
                        if(XimalayaStoryUtil.isHaveRepeatDownload(owner.myApp, owner.myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))){
                            title = owner.getResources().getString(R.string.ximalaya_stroy_repeat_download,track.getTrackTitle());
                            message = owner.getText(R.string.ximalaya_story_repeat_download_remind).toString()
                                    + owner.getText(R.string.ximalaya_download_begin_sw502).toString()
                                    + playSize/1024 + "KB" +owner.getText(R.string.ximalaya_download_end_sw502).toString();
                        }else{
                            title = owner.getResources().getString(R.string.ximalaya_stroy_download_title,track.getTrackTitle());
                            message =owner.getText(R.string.ximalaya_download_begin_sw502).toString()
                                    + playSize/1024 + "KB" +owner.getText(R.string.ximalaya_download_end_sw502).toString();
                        }
                        int[] colotIndex = new int[2];
                        colotIndex[0] = message.indexOf(owner.getString(R.string.setting_watch_wifi));
                        colotIndex[1] = colotIndex[0] + 6;
                        // checked is true only when the Wi-Fi switch is on and the version control
                        // value for the focused watch equals "0".
                        boolean checked = false;
                        if(owner.myApp.getCurWatchConfigData().getSwitch_wifi()) {
                            String verTxx = owner.myApp.getVerControlValue(owner.myApp.getVerTxx(owner.myApp.getCurUser().getFocusWatch(), false), owner.myApp.getCurWatchConfigData().getValue_wifi_type());
                            if ("0".equals(verTxx)) {
                                checked = true;
                            }
                        }else{
                            checked = false;
                        }
                        DialogUtil.CustomNormalDialogWithSpan(owner,
                                title,
                                message,
                                new AmrDownloadCancelListener(this), owner.getText(R.string.cancel).toString(),
                                new AmrDownloadConfirmListener(this,track,playUrl,playSize), owner.getText(R.string.confirm).toString(),colotIndex,new AmrSpanClickListener(this,playUrl,playSize,track),checked).show();
                    }else if(owner.myApp.getCurWatchConfigData().isSwitch_Mp3_and_amr()){
                        // With the MP3/AMR switch on, the user picks between the AMR and 32 files
                        // from a list instead of confirming one file.
                        List<String > stringList = new ArrayList<>();
                        // With the watch-delete switch off, a track already on the download list
                        // ends the click unless its status is 105; that bean stays in
                        // pendingDownload for QualityConfirmListener to resend.
                        if(!owner.myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                            owner.pendingDownload = XimalayaStoryUtil.isDownload(track, owner.getDownloadList());
                            if (owner.pendingDownload != null) {
                                if (owner.pendingDownload.getStatus() != 105)
                                    return;
                            }
                        }
                        // Each size shows in whole K, or in bytes when under 1024: 800 reads as
                        // "800B" and 5000 as "4K".
                        int sizeK = track.getPlaySizeAmr()/1024;
                        int sizeB = track.getPlaySizeAmr()%1024;
                        int sizeHighK = track.getPlaySize32()/1024;
                        int sizeHighB = track.getPlaySize32()%1024;
                        String q1 = owner.getString(R.string.ximalaya_story_quality_normal)+"（"+(sizeK==0?sizeB+"B":sizeK+"K")+"）";
                        String q2 = owner.getString(R.string.ximalaya_story_quality_senior)+"（"+(sizeHighK==0?sizeHighB+"B":sizeHighK+"K")+"）";
                        stringList.add(q1);
                        stringList.add(q2);
                        // QualitySelectListener receives the tapped index and maps index 1 to the
                        // AMR file and any other index to the 32 file.
                        CustomSelectDialogUtil.CustomItemSelectDialog(owner, stringList, new QualitySelectListener(this,track),1).show();
                    }else {
                        // The list must be loaded first, since the duplicate, memory and count
                        // checks below all read it.
                        if (!owner.isLoaded()){
                            if (owner.myApp.getNetService() != null) {
                                owner.myApp.getNetService().requestRemoveWatchFromGroup(owner.getWatch().getEid(), owner.getWatch().getFamilyId(), owner);
                            }
                            ToastUtil2.show(owner, owner.getResources().getString(R.string.network_err));
                            return;
                        }
                        // isDownload returns this track's bean from the list; a found bean with
                        // any status other than 105 ends the click with no dialog, while null or
                        // 105 goes on and leaves the bean for ResumeDownloadListener.
                        owner.pendingDownload = XimalayaStoryUtil.isDownload(track, owner.getDownloadList());
                        if (owner.pendingDownload != null) {
                            if (owner.pendingDownload.getStatus() != 105)
                                return;
                        }
                        int size = XimalayaUtil.getWatchMemorySize(owner.myApp);
                        int curSize = XimalayaStoryUtil.getTrackTotalSize(owner.getDownloadList());
                        // AMR is preferred when its size is above zero, the same choice
                        // ResumeDownloadListener makes, so the size checked here is the size sent.
                        int playSize = track.getPlaySizeAmr() > 0 ? track.getPlaySizeAmr() : track.getPlaySize32();
                        int totalSize = curSize + playSize;
                        // Bytes are summed and cut to whole KB: 3,000,000 listed plus 500,000
                        // gives 3417, refused when getWatchMemorySize returns 3000.
                        totalSize = totalSize/1024;
                        if (totalSize > size) {
                            ToastUtil2.show(owner, owner.getResources().getString(R.string.ximalaya_stroy_memory_lower));
                            return;
                        }
                        int curCount = owner.getDownloadList().size();
                        // Strictly greater, so 50 items still pass and the list may reach 51.
                        if (curCount > 50) {
                            ToastUtil2.show(owner, owner.getResources().getString(R.string.ximalaya_stroy_count_limit));
                            return;
                        }

                        // Same AMR-first choice as above for the text: an AMR size of 700 shows
                        // "700B", a 0 AMR size with a 32 size of 300000 shows "292K".
                        int sizeK = (track.getPlaySizeAmr() > 0) ? (track.getPlaySizeAmr() / 1024) : (track.getPlaySize32() / 1024);
                        int sizeB = (track.getPlaySizeAmr() > 0) ? (track.getPlaySizeAmr() % 1024) : (track.getPlaySize32() % 1024);
                        String text = owner.getText(R.string.ximalaya_download_begin).toString() + (sizeK == 0 ? sizeB + "B" : sizeK + "K") + owner.getText(R.string.ximalaya_download_end).toString();
                        String textSW502 = "";
                        // With the Wi-Fi switch on, the message uses the sw502 begin and end text;
                        // otherwise it uses the plain begin and end text.
                        if (owner.myApp.getCurWatchConfigData().getSwitch_wifi()) {
                            textSW502 = owner.getText(R.string.ximalaya_download_begin_sw502).toString() + (sizeK == 0 ? sizeB + "B" : sizeK + "K") + owner.getText(R.string.ximalaya_download_end_sw502).toString();
                        } else {
                            textSW502 = text;
                        }
                        DialogUtil.CustomNormalDialog(owner,
                                owner.getString(R.string.ximalaya_stroy_download_title, track.getTrackTitle()),
                                textSW502,
                                new DownloadCancelListener(this), owner.getText(R.string.cancel).toString(),
                                new ResumeDownloadListener(this,track), owner.getText(R.string.confirm).toString()).show();
                    }}

    }


}
