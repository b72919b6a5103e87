/*
 * Shows and controls playback of the current SDK track and can send that track to a watch. The
 * shared player manager drives the title, cover, seek bar and buttons through
 * playerStatusListener. onCreate may first fetch an album's track list and start one of its
 * tracks. downloadTrack stores a new entry in pendingDownload and sends it. doCallBack handles the
 * send reply and the list reply that fills downloadList. Connect-bus events patch downloadList or
 * request it again, and updateDownloadButton draws the icon from that list or, with the
 * watch-delete switch on, from a local record.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaInstant;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.evdevan.xun.utils.XimalayaUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl.PlayMode;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class XimalayaPlayerActivity extends NormalActivity implements View.OnClickListener, CloudCallback, HistoryTraceDialog.ConfirmListener {

    private ImageButton backButton;
    private TextView titleText;
    private ImageView coverView;

    private SeekBar progressBar;
    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView playModeButton;
    private ImageView downloadButton;

    private TextView currentTimeView;
    private TextView durationView;
    
    /**
     * This flag is cleared while the user drags the seek bar, so onPlayProgress does not move the
     * thumb under the finger. It is set again when the drag ends.
     */
    private boolean progressUpdateEnabled = true;
    
    /**
     * Track being shown. It is null when the player's current sound is not a Track, which disables
     * the play and download buttons.
     */
    private Track currentTrack;
    /**
     * Local copy of the player mode; switchPlayMode cycles it and pushes it to the player manager.
     */
    private PlayMode playMode;
    private String watchId;
    private ImageDownloadHelper imageDownloadHelper;
    /**
     * Watch named by the watch_id extra. Every download send and list request in this class is
     * addressed to it.
     */
    WatchData watchData;

    /**
     * Holds WatchDownloadBean entries of type 0 for this watch. It is rebuilt from each list
     * reply, patched by connect events and extended on a successful send. The memory limit, the
     * count limit and the download icon all read it.
     */
    List downloadList = new ArrayList();
    /**
     * Entry most recently built by downloadTrack, or looked up for the current track in the
     * download branches. doCallBack adds it to downloadList, or reads its JSON data for the track
     * id.
     */
    WatchDownloadBean pendingDownload;
    /**
     * Set only by a successful list reply in doCallBack. The default download branch and
     * QualityItemClickListener refuse to go on while it is false.
     */
    boolean listLoaded = false; //曲目列表是否加载完成
    /**
     * Progress dialog shown while a download send waits for its reply. doCallBack dismisses it,
     * and onDestroy dismisses it and sets it to null, which is why every use checks for null.
     */
    HistoryTraceDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_player);
        
        // The watch id selects watchData from the current user's watches; the list request at the
        // end of onCreate already uses it.
        watchId = getIntent().getStringExtra("watch_id");
        watchData  = myApp.getCurUser().queryWatchDataByEid(watchId);
        imageDownloadHelper  = new ImageDownloadHelper(getApplicationContext());


        // The listener is registered here and removed in onDestroy, so player status callbacks
        // reach this screen only while it exists.
        XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().addPlayerStatusListener(playerStatusListener);


        
        // playMode must be read before initView, because updatePlayModeIcon there draws from it.
        playMode = XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().getPlayMode();
        PlayableModel currSound = XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().getCurrSound();
        // A Schedule or Radio sound leaves currentTrack null, which updateTrackView and the button
        // updates treat as nothing to show.
        currentTrack = currSound instanceof Track ? (Track) currSound : null;
        
        // initView must run before any updateTrackView call, since that method writes into the
        // views looked up here.
        initView();
        registerConnectEvents();

        String isWatchDownLoadMessage=getIntent().getStringExtra("isWatchDownLoadMessage");
        // When opened from a watch download message, the extras name an album and a track. The
        // album's track list is fetched and played from that track before the view is filled;
        // otherwise the view is filled at once.
        if(isWatchDownLoadMessage!=null && isWatchDownLoadMessage.equals("1")){
            // Missing ids default to -1 and are sent to the request as the string "-1".
            final int albumId=getIntent().getIntExtra("ximalaya_album_id",-1);
            final int trackId=getIntent().getIntExtra("ximalaya_track_id",-1);
            Map<String, String> paramAlbum = new HashMap<String, String>();
            paramAlbum.put("album_id", albumId+"");
            paramAlbum.put("track_id", trackId+"");
            paramAlbum.put("sort", "desc");
            CommonRequest.getLastPlayTracks(paramAlbum, new IDataCallBack<LastPlayTrackList>(){
                @Override
                public void onSuccess(final LastPlayTrackList lastPlayTrackList) {
                    handleLastPlayTracks(lastPlayTrackList);
                }

                @Override
                public void onError(int i, String s) {

                }

                public void handleLastPlayTracks(final LastPlayTrackList lastPlayTrackList){
                    // A null, missing or empty track list leaves the player and the view
                    // untouched.
                    if(lastPlayTrackList==null||lastPlayTrackList.getTracks()==null||lastPlayTrackList.getTracks().size()<=0){
                        return;
                    }
                    ((BralalorApp)getApplication()).checkTrackSize(lastPlayTrackList.getTracks());
                    // playIndex stays 0 when no track matches trackId, so playback starts at the
                    // first track. For example, ids [11, 22, 33] with trackId 22 give index 1.
                    int playIndex=0;
                    for (PlayableModel messageModel : lastPlayTrackList.getTracks()) {
                        if(messageModel.getDataId()==(trackId)){
                            playIndex=lastPlayTrackList.getTracks().indexOf(messageModel);
                            break;
                        }
                    }
                    // currentTrack is not reassigned here, so this refresh still shows the track
                    // read in onCreate. onSoundSwitch replaces it when the player reports a
                    // switch.
                    XimalayaInstant.getInstance(XimalayaPlayerActivity.this).getmXimalayaPlayerManager().playList(lastPlayTrackList,playIndex);
                    updateTrackView();
                }
            });
        }else{
            updateTrackView();
        }


        // The download list is requested on every open. listLoaded stays false until the reply
        // reaches doCallBack.
        if(myApp.getNetService()!=null){
            myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(),this);
        }
    }
    
    private void initView() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.ximalaya_story);
        // One line of at most 15 ems with an end ellipsis keeps long track titles from wrapping.
        titleText.setMaxLines(1);
        titleText.setMaxEms(15);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        coverView = findViewById(R.id.iv_track_icon);
        currentTimeView = findViewById(R.id.tv_time);
        durationView = findViewById(R.id.tv_duration);
        progressBar = findViewById(R.id.player_seekbar);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the time label here; playback progress arrives through
                // onPlayProgress. Duration is in seconds and is scaled to ms: 200 s, progress 250
                // and a max of 1000 give 50000 ms.
                if (currentTrack != null && fromUser) {
                    int duration = (int) (currentTrack.getDuration()*1000);
                    int newPosition = (int) ((float) duration * progress / seekBar.getMax());
                    currentTimeView.setText(TimeUtil.formatTimeMs(newPosition, true));
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressUpdateEnabled = false;
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only when the drag ends, as a fraction of the bar's max; 250 of
                // 1000 seeks to 25 percent.
                XimalayaInstant.getInstance(XimalayaPlayerActivity.this).getmXimalayaPlayerManager().seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
                progressUpdateEnabled = true;
            }
        });

        playButton =  findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        prevButton =  findViewById(R.id.iv_play_pre);
        prevButton.setOnClickListener(this);
        nextButton =  findViewById(R.id.iv_play_next);
        nextButton.setOnClickListener(this);
        playModeButton =  findViewById(R.id.iv_play_mode);
        playModeButton.setOnClickListener(this);
        downloadButton =  findViewById(R.id.iv_download_to_watch);
        downloadButton.setOnClickListener(this);
        // Draws the icon for the mode read in onCreate.
        updatePlayModeIcon();

        // The dialog is created once here and reused for every download wait.
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
    }
    
    /**
     * Refreshes title, cover, cover size, time labels and seek bar for currentTrack. The control
     * and download buttons are refreshed in every case, including when currentTrack is null.
     */
    private void updateTrackView() {
        if (currentTrack != null) {
            // Update title
            titleText.setText(currentTrack.getTrackTitle());
            
            // Update cover image
            Bitmap coverBitmap = imageDownloadHelper.downloadImage(currentTrack.getCoverUrlMiddle(), new ImageDownloadHelper.OnImageDownloadListener() {
                @Override
                public void onImageDownload(String url, Bitmap bitmap) {
                    if (coverView != null && bitmap != null) {
                        coverView.setImageBitmap(bitmap);
                    }
                }
            });
            // A non-null return is shown at once. With null, the default cover is shown, and the
            // listener replaces it if the bitmap arrives later.
            if (coverBitmap != null) {
                coverView.setImageBitmap(coverBitmap);
            } else {
                coverView.setImageResource(R.drawable.track_default);
            }
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            int navigationHeight = DensityUtil.getNavigationBarHeight(XimalayaPlayerActivity.this);
            // The cover is kept square: 273.3 dp converted to px, minus the navigation bar height,
            // on both sides.
            layoutParams.height = DensityUtil.dip2px(XimalayaPlayerActivity.this, 273.3f) - navigationHeight;
            layoutParams.width = DensityUtil.dip2px(XimalayaPlayerActivity.this, 273.3f) - navigationHeight;
            coverView.setLayoutParams(layoutParams);

            // The 00:00 text is replaced a few lines below by the saved position.
            currentTimeView.setText("00:00");
            durationView.setText(TimeUtil.formatTimeMs((int)(currentTrack.getDuration()*1000), true));

            // getHistoryPos gives the saved position in ms, and the bar uses parts of 1000. For
            // example, 30000 ms of a 120 s track gives 30000 * 1000 / 120000 = 250.
            int currentPosition = XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().getHistoryPos(currentTrack.getDataId());
            progressBar.setProgress((int) ((float) currentPosition * 1000 / (currentTrack.getDuration()*1000)));
            currentTimeView.setText(TimeUtil.formatTimeMs(currentPosition, true));
        }

        // Update play/pause button
        updatePlayerControls();

        //update download button
        updateDownloadButton();


    }

    /**
     * Enables prev and next from the player's queue and play by whether a track is shown. It picks
     * the pause or play icon from the playing state.
     */
    private void updatePlayerControls() {
        //prev button
        if (XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().hasPreSound()) {
            prevButton.setEnabled(true);
        } else {
            prevButton.setEnabled(false);
        }
        //next button
        if (XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().hasNextSound()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        //play button

        if (currentTrack != null) {
            playButton.setEnabled(true);
        } else {
            playButton.setEnabled(false);
        }

        if (XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().isPlaying()) {
            playButton.setBackgroundResource(R.drawable.ic_player_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_player_play);
        }
    }

    /**
     * The button is enabled only when a track is shown and the user has a focus watch;
     * clickability and icon are decided separately below.
     */
    private void updateDownloadButton() {
        if (currentTrack != null && myApp.getCurUser().getFocusWatch() != null) {
            downloadButton.setEnabled(true);
            // With the watch-delete switch on, the icon only marks tracks recorded locally as
            // downloaded. The button stays clickable, so repeat downloads are possible.
            if (myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                if(XimalayaStoryUtil.isHaveRepeatDownload(myApp, myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(currentTrack.getDataId()))){
                    downloadButton.setBackgroundResource(R.drawable.download_to_watch_pressed);
                }else {
                    downloadButton.setBackgroundResource(R.drawable.ic_download_to_watch);
                }
                downloadButton.setClickable(true);
            } else {
                // Otherwise the watch's list decides. Status 100 and any status other than 105
                // lock the button. Status 105, or no entry at all, leaves it clickable.
                WatchDownloadBean wdb = XimalayaStoryUtil.isDownload(currentTrack, downloadList);
                if (wdb != null) {
                    if (wdb.getStatus() == 100) { //已下载
                        downloadButton.setBackgroundResource(R.drawable.downloaded_to_watch);
                        downloadButton.setClickable(false);
                    } else if (wdb.getStatus() == 105) {
                        downloadButton.setBackgroundResource(R.drawable.ic_download_to_watch);
                        downloadButton.setClickable(true);
                    } else { //下载中
                        downloadButton.setBackgroundResource(R.drawable.downloading_to_watch);
                        downloadButton.setClickable(false);
                    }
                } else {
                    downloadButton.setBackgroundResource(R.drawable.ic_download_to_watch);
                    downloadButton.setClickable(true);
                }
            }
        } else {
            downloadButton.setEnabled(false);
        }
    }
    
    /**
     * Any mode other than the three known ones shows the list-loop icon.
     */
    private void updatePlayModeIcon() {
        if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
            playModeButton.setImageResource(R.drawable.play_mode_random);
        } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
            playModeButton.setImageResource(R.drawable.play_mode_list_loop);
        } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
            playModeButton.setImageResource(R.drawable.play_mode_single_loop);
        } else {
            playModeButton.setImageResource(R.drawable.play_mode_list_loop); // Default
        }
    }
    
    /**
     * Cycles list loop, then single loop, then random, then back to list loop. An unknown mode
     * restarts at list loop.
     */
    private void switchPlayMode() {
        // stored mode: 0 list loop, 1 single loop, 2 random
        int modeValue = 0;
        if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
            playMode = PlayMode.PLAY_MODEL_LIST_LOOP;
            playModeButton.setImageResource(R.drawable.play_mode_list_loop);
        } else if (playMode == PlayMode.PLAY_MODEL_LIST_LOOP) {
            playMode = PlayMode.PLAY_MODEL_SINGLE_LOOP;
            playModeButton.setImageResource(R.drawable.play_mode_single_loop);
            modeValue = 1;
        } else if (playMode == PlayMode.PLAY_MODEL_SINGLE_LOOP) {
            playMode = PlayMode.PLAY_MODEL_RANDOM;
            playModeButton.setImageResource(R.drawable.play_mode_random);
            modeValue = 2;
        } else {
            playMode = PlayMode.PLAY_MODEL_LIST_LOOP; // Default
            playModeButton.setImageResource(R.drawable.play_mode_list_loop);
        }
        // The new mode is applied to the player and its code is stored under ximalaya_player_mode.
        XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().setPlayMode(playMode);
        myApp.setValue("ximalaya_player_mode", modeValue);
        // Prev and next are read back from the player, so they are refreshed after the mode
        // change.
        updatePlayerControls();
    }

    /**
     * Keeps the views in step with the shared player; the player manager calls it, not this
     * activity.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onBufferingStart() {
            // Seeking is blocked while buffering and allowed again when buffering stops or the
            // sound is prepared.
            progressBar.setEnabled(false);
        }

        @Override
        public void onBufferingStop() {
            progressBar.setEnabled(true);
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            currentTimeView.setText(TimeUtil.formatTimeMs(currPos, true));
            durationView.setText(TimeUtil.formatTimeMs(duration, true));
            
            // The labels update on every tick, but the thumb moves only when no drag is in
            // progress and duration is non-zero, which avoids dividing by zero. For example, 45000
            // of 180000 ms sets 250.
            if (progressUpdateEnabled && duration != 0) {
                progressBar.setProgress((int) ((float) currPos * 1000 / duration));
            }

        }

        @Override
        public void onPlayPause() {
            // Pause, stop and completion all show the play icon; only updatePlayerControls sets
            // the pause icon.
            playButton.setBackgroundResource(R.drawable.ic_player_play);
        }

        @Override
        public void onPlayStop() {
            playButton.setBackgroundResource(R.drawable.ic_player_play);
        }

        @Override
        public void onSoundPlayComplete() {
            playButton.setBackgroundResource(R.drawable.ic_player_play);
        }

        @Override
        public void onSoundPrepared() {
            // Seeking is re-enabled once the new sound is ready.
            progressBar.setEnabled(true);
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            //切换歌曲时，查询记录是否有保存的播放进度

            PlayableModel lastSongSound = XimalayaInstant.getInstance(XimalayaPlayerActivity.this).getmXimalayaPlayerManager().getCurrSound();
            // The sound is read again from the player rather than taken from curModel. Only a
            // Track becomes currentTrack and redraws the screen; for a Schedule or Radio,
            // currentTrack keeps the previous track.
            if (null != lastSongSound) {
                String title = null, subtitle = null, description = null, coverImgUrl = null;
                if (lastSongSound instanceof Track) {
                    currentTrack = (Track) lastSongSound;
                    updateTrackView();
                } else if (lastSongSound instanceof Schedule) {
                    Schedule programSchedule = (Schedule) lastSongSound;
                    title = programSchedule.getRelatedProgram().getProgramName();
                    subtitle = programSchedule.getRelatedProgram().getProgramName();
                    description = programSchedule.getRelatedProgram().getBackPicUrl();
                    coverImgUrl = programSchedule.getRelatedProgram().getBackPicUrl();
                } else if (lastSongSound instanceof Radio) {
                    Radio radio = (Radio) lastSongSound;
                    title = radio.getRadioName();
                    subtitle = radio.getRadioDesc();
                    description = radio.getCoverUrlLarge();
                    coverImgUrl = radio.getCoverUrlSmall();
                }

                if(TextUtils.isEmpty(coverImgUrl)) {
                }
            }
            // Runs on every switch, including when the player has no current sound.
            updatePlayerControls();
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes clicks by comparing the view with each stored button.
     */
    @Override
    public void onClick(View v) {
        if(v == backButton) {
            finish();
        } else if(v == playButton) {
            if (XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().isPlaying()) {
                XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().pause();
            } else {
                // When myApp reports Wi-Fi off and the play-without-Wi-Fi flag is unset, play
                // first asks for consent.
                if (!myApp.isWifiEnabled() && !XimalayaInstant.getInstance(this).isPlayWithoutWifi()) {
                    DialogUtil.CustomNormalDialog(XimalayaPlayerActivity.this, getText(R.string.ximalaya_play_story_title).toString() + currentTrack.getTrackTitle(), getText(R.string.ximalaya_play_story_start).toString(), new DialogClickListener2() {
                        @Override
                        public void onClick(View c) {
                        }
                    }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                        @Override
                        public void onClick(View c) {
                            // Confirming sets the flag, so later presses play without the dialog.
                            XimalayaInstant.getInstance(XimalayaPlayerActivity.this).setPlayWithoutWifi(true);
                            XimalayaInstant.getInstance(XimalayaPlayerActivity.this).getmXimalayaPlayerManager().play();
                        }
                    }, getText(R.string.confirm).toString()).show();
                } else {
                    XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().play();
                }
            }
        } else if(v == prevButton) {
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().playPre();
        } else if(v == nextButton) {
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().playNext();
        } else if(v == playModeButton) {
            switchPlayMode();
        } else if (v == downloadButton) {
            // Download paths are tried in order. First comes M4a support. Next is an AMR-only
            // config with the wifi and watch-delete switches on. Then comes the MP3/AMR quality
            // picker. Otherwise a single default download runs with local checks.
            if (currentTrack == null) return;
            final Track track = currentTrack;
            if (XimalayaStoryUtil.isSupportM4a(myApp, watchData)) {
                // The message shows size / 1024 with truncation, so 1,500,000 bytes reads as
                // 1464KB.
                final String url = track.getPlayUrl24M4a();
                final int size = Integer.valueOf(track.getPlaySize24M4a());
                String title = "";
                String msg = "";
                // A track already recorded locally for the focus watch gets the repeat title, with
                // a reminder in front of the same size text.
                if(XimalayaStoryUtil.isHaveRepeatDownload(myApp, myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))){
                    title=getResources().getString(R.string.ximalaya_stroy_repeat_download,track.getTrackTitle());
                    msg = getText(R.string.ximalaya_story_repeat_download_remind).toString() +
                            getText(R.string.ximalaya_download_begin_sw502).toString() + size / 1024 + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                }else{
                    title=getResources().getString(R.string.ximalaya_stroy_download_title,track.getTrackTitle());
                    msg = getText(R.string.ximalaya_download_begin_sw502).toString() + size / 1024 + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                }
                int[] span = new int[2];
                // span is the index of the wifi-setting phrase in msg and that index plus 6. In
                // this branch the span click is empty and isChangeWifi is passed as false.
                span[0] = msg.indexOf(getString(R.string.setting_watch_wifi));
                span[1] = span[0]+6;

                DialogUtil.CustomNormalDialogWithSpan(XimalayaPlayerActivity.this, title, msg, new DialogClickListener2() {
                    @Override
                    public void onClick(View c) {
                    }
                }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                    @Override
                    public void onClick(View c) {
                        downloadTrack(track, url, size);
                    }
                }, getText(R.string.confirm).toString(), span, new DialogUtil.OnCustomDialogSpanClickListenr() {
                    @Override
                    public void ClickableSpan() {
                    }
                },false).show();

            } else if (!myApp.getCurWatchConfigData().isSwitch_M4a() && !myApp.getCurWatchConfigData().isSwitch_Mp3_and_amr() && myApp.getCurWatchConfigData().getSwitch_wifi() && myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                // Taken when neither M4a nor MP3/AMR is switched on but the wifi and watch-delete
                // switches are; this branch always offers the AMR url and size.
                final String url = track.getPlayUrlAmr();
                final int size = track.getPlaySizeAmr();

                String title="";
                String msg="";

                if(XimalayaStoryUtil.isHaveRepeatDownload(myApp, myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))){
                    title=getResources().getString(R.string.ximalaya_stroy_repeat_download,track.getTrackTitle());
                    msg = getText(R.string.ximalaya_story_repeat_download_remind).toString() +
                            getText(R.string.ximalaya_download_begin_sw502).toString() + size / 1024 + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                }else{
                    title=getResources().getString(R.string.ximalaya_stroy_download_title,track.getTrackTitle());
                    msg = getText(R.string.ximalaya_download_begin_sw502).toString() + size / 1024 + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                }
                final int[] span = new int[2];
                span[0] = msg.indexOf(getString(R.string.setting_watch_wifi));
                span[1] = span[0]+6;
                // Same rule as in QualityItemClickListener: true only with the wifi switch on and
                // the string "0" as the focus watch's version control value for the wifi type.
                boolean isChangeWifi = false;
                //手表是否可以更改WiFi设置 true可以更改，false不可以
                if(myApp.getCurWatchConfigData().getSwitch_wifi()){
                    if("0".equals(myApp.getVerControlValue(myApp.getVerTxx(myApp.getCurUser().getFocusWatch(),false),myApp.getCurWatchConfigData().getValue_wifi_type()))){
                        isChangeWifi = true;
                    }else{
                        isChangeWifi = false;
                    }
                }

                DialogUtil.CustomNormalDialogWithSpan(XimalayaPlayerActivity.this, title, msg, new DialogClickListener2() {
                    @Override
                    public void onClick(View c) {
                    }
                }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                    @Override
                    public void onClick(View c) {
                        downloadTrack(track, url, size);
                    }
                }, getText(R.string.confirm).toString(), span, new DialogUtil.OnCustomDialogSpanClickListenr() {
                    @Override
                    public void ClickableSpan() {

                        // The span opens the watch Wi-Fi settings screen with setType ximalaya. A
                        // storyData bundle carries the url, size, track id, duration, cover, title
                        // and album id, and request code 1 is used.
                        Intent intent = new Intent(XimalayaPlayerActivity.this, WatchWifiActivity.class);
                        intent.putExtra("setType", "ximalaya");
                        Bundle data = new Bundle();
                        data.putString("downStoryUrl", url);
                        data.putInt("downStorySize", size);
                        data.putLong("dataId", track.getDataId());
                        data.putInt("duration", track.getDuration());
                        data.putString("coverUrlMiddle", track.getCoverUrlMiddle());
                        data.putString("trackTitle", track.getTrackTitle());
                        data.putLong("albumId", track.getAlbum().getAlbumId());
                        intent.putExtra("storyData", data);
                        startActivityForResult(intent, 1);
                    }
                }, isChangeWifi).show();

            } else if (myApp.getCurWatchConfigData().isSwitch_Mp3_and_amr()) {
                //显示对话框
                List<String> items = new ArrayList<String>();
                // With watch-delete off, pendingDownload becomes this track's list entry or null.
                // An entry with a status other than 105 stops here, while a 105 entry is later
                // resent by DownloadConfirmClickListener.
                if(!myApp.getCurWatchConfigData().isSwitch_Watch_Del()){
                    WatchDownloadBean watchDownloadBean = XimalayaStoryUtil.isDownload(track, downloadList);
                    pendingDownload = watchDownloadBean;
                    if (watchDownloadBean != null && watchDownloadBean.getStatus() != 105) {//下载中,不能再次下载
                        return;
                    }
                }

                // Sizes are shown in whole KB, or in bytes when below 1 KB. For example, 800 bytes
                // shows as 800B and 5000 bytes as 4K.
                int amrLeftSize = track.getPlaySizeAmr()/1024;
                int amrLeftSizeB = track.getPlaySizeAmr()%1024;

                int mp3LeftSize = track.getPlaySize32()/1024;
                int mp3LeftSizeB = track.getPlaySize32()%1024;

                items.add(getString(R.string.ximalaya_story_quality_normal) + "（" + (amrLeftSize==0?amrLeftSizeB+"B":amrLeftSize+"K") + "）");
                items.add(getString(R.string.ximalaya_story_quality_senior) + "（" + (mp3LeftSize==0?mp3LeftSizeB+"B":mp3LeftSize+"K")  + "）");
                // Picks go to QualityItemClickListener, which runs the list, memory and count
                // checks for the chosen quality.
                CustomSelectDialogUtil.CustomItemSelectDialog(this, items,new QualityItemClickListener(XimalayaPlayerActivity.this, track), 1).show();
            }else{
                // Default path: a missing list triggers a new request and a network error instead
                // of a dialog.
                if(!listLoaded) {
                    if(myApp.getNetService()!=null) {
                        myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                    }
                    ToastUtil2.show(this, getResources().getString(R.string.network_err));
                    return;
                }
                // As in the picker path, pendingDownload becomes this track's entry or null, and
                // the confirm handler below reads it.
                WatchDownloadBean watchDownloadBean = XimalayaStoryUtil.isDownload(track, downloadList);
                pendingDownload = watchDownloadBean;
                if (watchDownloadBean != null && watchDownloadBean.getStatus()!=105) {//下载中,不能再次下载
                    return;
                }
                int watchMemorySize = XimalayaUtil.getWatchMemorySize(myApp);
                // A track whose AMR size is 0 or less is measured with the ...32 size. The sum is
                // divided by 1024 before comparison with the watch memory.
                if(((XimalayaStoryUtil.getTrackTotalSize(downloadList) + (track.getPlaySizeAmr() <= 0 ? track.getPlaySize32() : track.getPlaySizeAmr()))/1024 > watchMemorySize)) {
                    String memoryTips = getResources().getString(R.string.ximalaya_stroy_memory_lower);
                    ToastUtil2.show(this,memoryTips);
                    return;
                }
                // > 50 lets a list of exactly 50 entries take one more download.
                if(downloadList.size() > 50) {
                    String countTips = getResources().getString(R.string.ximalaya_stroy_count_limit);
                    ToastUtil2.show(this,countTips);
                    return;
                }

                int amrLeftSize = -1;
                int amrLeftSizeB=-1;
                // The same fallback sets the size shown in the message and, in confirm, the url
                // and size sent.
                if (track.getPlaySizeAmr() <= 0) {//无AMR
                    amrLeftSize = track.getPlaySize32() / 1024;
                    amrLeftSizeB = track.getPlaySize32() % 1024;
                } else {
                    amrLeftSize = track.getPlaySizeAmr() / 1024;
                    amrLeftSizeB= track.getPlaySizeAmr() % 1024;
                }
                String content = new StringBuilder().append(getText(R.string.ximalaya_download_begin).toString())
                        .append(amrLeftSize==0?amrLeftSizeB+"B":amrLeftSize+"K")
                        .append(getText(R.string.ximalaya_download_end).toString()).toString();
                // The wifi switch selects the _sw502 pair of strings around the size; otherwise
                // the plain pair is used.
                if(myApp.getCurWatchConfigData().getSwitch_wifi()){
                    content= new StringBuilder().append(getText(R.string.ximalaya_download_begin_sw502).toString())
                            .append(amrLeftSize==0?amrLeftSizeB+"B":amrLeftSize+"K")
                            .append(getText(R.string.ximalaya_download_end_sw502).toString()).toString();
                }
                DialogUtil.CustomNormalDialog(XimalayaPlayerActivity.this, getString(R.string.ximalaya_stroy_download_title, track.getTrackTitle()), content, new DialogClickListener2() {
                    @Override
                    public void onClick(View c) {

                    }
                }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                    @Override
                    public void onClick(View c) {
                        // Confirm resends an existing entry with status 105 after resetting it to
                        // 0. Every other case starts a new download with the AMR or fallback pair.
                        if(pendingDownload!=null&&pendingDownload.getStatus()==105){

                            pendingDownload.setStatus(0);
                            myApp.getNetService().sendWatchDownload(0,pendingDownload,watchData,XimalayaPlayerActivity.this);

                            if(loadingDialog != null && !loadingDialog.isShowing()){
                                loadingDialog.setTouchOutsideCancelable(false);
                                loadingDialog.setStatus(1,getString(R.string.ximalaya_story_sync_data));
                                loadingDialog.show();
                            }
                        }else {
                            String url;
                            int size;
                            if (track.getPlaySizeAmr() <= 0) {
                                url = track.getPlayUrl32();
                                size = track.getPlaySize32();
                            } else {
                                url = track.getPlayUrlAmr();
                                size = track.getPlaySizeAmr();
                            }
                            downloadTrack(track, url, size);
                        }
                    }
                }, getText(R.string.confirm).toString()).show();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped, and the status listener is removed, so player
        // callbacks stop reaching this screen.
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog=null;
        XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().removePlayerStatusListener(playerStatusListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icon from downloadList and the local record after returning from another
        // screen.
        updateDownloadButton(); //实时更新视图状态
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a type-0 entry with status 0, a fresh serial number, the track title as file, the
     * given url and size, an empty md5 and JSON data. The data holds track id, album id, duration
     * and cover url.
     */
    void downloadTrack(final Track track, String playUrl, int size) {
        JSONObject story = new JSONObject();
        story.put("track_id", track.getDataId());
        story.put("album_id", track.getAlbum().getAlbumId());
        story.put("duration", track.getDuration());
        story.put("cover_url", track.getCoverUrlMiddle());

        WatchDownloadBean wdb = new WatchDownloadBean();
        int sn= TimeUtil.generateMsgSN();
        wdb.setSn(sn);
        wdb.setFile(track.getTrackTitle());
        wdb.setType(0);
        wdb.setStatus(0);
        wdb.setUrl(playUrl);
        wdb.setSize(size);
        wdb.setMd5("");
        wdb.setData(story.toString());
        // The entry is stored before the watchData check, so pendingDownload points at it even
        // when nothing is sent.
        pendingDownload=wdb;
        if (watchData == null) {
            ToastUtil2.show(this, getString(R.string.network_err));
            return;
        }
        // The reply arrives in doCallBack under command id 70162, which dismisses the dialog shown
        // next.
        myApp.getNetService().sendWatchDownload(0, wdb, watchData, this);

        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1,getString(R.string.ximalaya_story_sync_data));
            loadingDialog.show();
        }
    }

    @Override
    public void doCallBack(JSONObject script, JSONObject retEntry) {
        // Replies are dispatched by command id: 70162 answers a download send and 70172 carries
        // the watch's download list. Other ids are ignored.
        switch (CloudBridgeUtil.getCloudMsgCID(retEntry)) {
            case 70162:
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // rc 1 counts as success and -120 gets the missing-story message. Any other
                // failure requests the list again to resync.
                int rc=CloudBridgeUtil.getCloudMsgRC(retEntry);
                if(rc==1){
                    // With watch-delete on, success is recorded locally under the track id taken
                    // from pendingDownload's JSON data, which lets updateDownloadButton show the
                    // repeat icon.
                    if(myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                        ToastUtil2.show(this, getResources().getString(R.string.ximalaya_download_finish_new));
                        JSONObject story = (JSONObject) JSONValue.parse(pendingDownload.getData());
                        XimalayaStoryUtil.saveDownloadDataToLocal(myApp, watchData.getEid(), String.valueOf(story.get("track_id")));
                        updateDownloadButton();
                    } else {
                        ToastUtil2.show(this, getResources().getString(R.string.ximalaya_download_finish_new));
                        // Otherwise pendingDownload joins downloadList at once, so it counts
                        // toward the memory and count limits before the next list reply.
                        downloadList.add(pendingDownload);
                        downloadButton.setClickable(false);
                        updateDownloadButton();
                    }
                    //发送广播更新下载列表
                    ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.watch.download.notice");
                    LiveEventBus.get("connect").postOrderly(connectEvent);
                }else{
                    if(rc==-120){
                        //歌曲不存在
                        String tip=getString(R.string.ximalaya_story_no_exist);
                        ToastUtil2.show(XimalayaPlayerActivity.this,tip);
                    } else {
                        String tip=getString(R.string.ximalaya_story_add_fail);
                        ToastUtil2.show(XimalayaPlayerActivity.this,tip);
                        myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                    }
                }
                break;
            case 70172:
                int rc1=CloudBridgeUtil.getCloudMsgRC(retEntry);
                if(rc1==1){
                    // listLoaded becomes true on any successful reply, even one without a payload.
                    listLoaded=true;
                    AbstractMap params=CloudBridgeUtil.getCloudMsgPL(retEntry);
                    if(params!=null) {
                        JSONArray array = (JSONArray) params.get("List");
                        // The list is rebuilt from scratch and only type-0 entries are kept. The
                        // whole raw array, other types included, is saved under
                        // watch_download_list plus the watch id.
                        downloadList.clear();//清空原列表中信息，列表将刷新
                        for (int i = 0; i < array.size(); i++) {
                            WatchDownloadBean wdb = CloudBridgeUtil.getWatchDownloadBean((JSONObject) array.get(i));
                            if (wdb.getType() == 0)  //只保存有声阅读，其他的不保存
                                downloadList.add(wdb);
                        }
                        //保存下载列表信息
                        myApp.setValue("watch_download_list" + watchData.getEid(), array.toString());
                    }
                    updateDownloadButton();
                }
                break;
        }
    }

    /**
     * Confirm callback of loadingDialog; it does nothing.
     */
    @Override
    public void onConfirm2() {

    }

    void registerConnectEvents() {
        // The observer is tied to this activity's lifecycle, so events stop arriving once the
        // activity is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, this::onConnectEvent);
    }

    /**
     * Applies watch-side changes to downloadList. A change event for another watch is ignored.
     * optype 0 or 1 updates the entry with the same sn, and 2 removes it. When sn is missing or
     * matches no entry, the whole list is requested instead. A notice event always requests the
     * list.
     */
    private void onConnectEvent(ConnectEvent event) {

        String action = event.getEventName();
        if (action.equals("com.bralalor.client.action.watch.download.change")) {
            String json = event.getStringExtra("json_msg");//解析消息体
            if (json != null) {
                Object obj = JSONValue.parse(json);
                AbstractMap params = CloudBridgeUtil.getCloudMsgPL((JSONObject) obj);

                String eid = (String) params.get("EID");
                if (!watchData.getEid().equals(eid)) return;

                // optype values other than 0, 1 and 2 change nothing, but the icon is still
                // refreshed below.
                int type=(Integer) params.get("optype");
                switch(type){
                    case 0:
                    case 1:
                        // When sn matches an entry, size, status and type are replaced only if
                        // present in the message. file, data, updateTS, url and md5 are set even
                        // when absent, which makes them null.
                        if(params.get("sn")!=null) {
                            int sn = (Integer) params.get("sn");
                            boolean add=true;
                            for (Object obj2 : downloadList) {
                                WatchDownloadBean wdb = (WatchDownloadBean)obj2;
                                if (wdb.getSn() == sn) {
                                    add=false;
                                    wdb.setFile((String)params.get("file"));
                                    wdb.setData((String)params.get("data"));
                                    if(params.get("size")!=null)
                                        wdb.setSize((Integer)params.get("size"));
                                    if(params.get("status")!=null)
                                        wdb.setStatus((Integer)params.get("status"));
                                    if(params.get("type")!=null)
                                        wdb.setType((Integer)params.get("type"));
                                    wdb.setUpdateTS((String)params.get("updateTS"));
                                    wdb.setUrl((String)params.get("url"));
                                    wdb.setMd5((String)params.get("md5"));
                                    break;
                                }
                            }
                            if(add){
                                if(myApp.getNetService()!=null)
                                    myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(),this);
                            }
                        }else{
                            if(myApp.getNetService()!=null)
                                myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(),this);
                        }
                        break;
                    case 2:
                        if(params.get("sn")!=null) {
                            int sn = (Integer) params.get("sn");
                            // The index is found first and the removal done after the loop, so the
                            // list is not changed while it is being iterated.
                            int removeIndex=-1;
                            for (Object obj2 : downloadList) {
                                WatchDownloadBean wdb = (WatchDownloadBean)obj2;
                                if (wdb.getSn() == sn) {
                                    removeIndex=downloadList.indexOf(wdb);
                                    break;
                                }
                            }

                            if(removeIndex!=-1){//找到了要移除的元素
                                downloadList.remove(removeIndex);
                            }else{
                                if(myApp.getNetService()!=null)
                                    myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                            }
                        } else{
                            if(myApp.getNetService()!=null)
                                myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(),this);
                        }
                        break;
                }
                // The icon is refreshed right after a local patch; a requested list refreshes it
                // again in doCallBack.
                updateDownloadButton();
            }
        } else if (action.equals("com.bralalor.client.action.watch.download.notice")) {
            // Request made after every notice, including the one this class posts after a
            // successful send.
            if(myApp.getNetService()!=null)
                myApp.getNetService().requestWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
        }
    }

}
