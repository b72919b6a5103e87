/*
 * Shows the track currently held by the shared player manager (title, cover, elapsed time,
 * progress, play/pause, previous/next and play mode) and lets the user queue that track for
 * download to the account's current watch. onCreate reads the watch, play mode and current track
 * from AppContext, builds the views, registers a player status listener and a download broadcast
 * receiver, and then asks the net service for the watch's download list. onResponse keeps
 * downloadList in step with that list. updateDownloadButton and the storage check read
 * downloadList. The listener and receiver objects are handed this activity, and both are released
 * in onDestroy.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.DownloadItem;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DensityUtil;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.ImageLoader;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class XimalayaPlayerActivity extends NormalActivity implements View.OnClickListener, ResponseListener{

    private ImageButton backButton;
    private TextView titleView;
    /**
     * Watch whose id and group id key every download-list request and the cached list.
     */
    Watch baby;
    ImageView coverView;
    TextView currentTimeView;
    TextView durationView;
    SeekBar progressBar;
    ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Read once from the player manager in onCreate and used for the title, progress, play
     * enabling and download lookups.
     */
    Track currentTrack;
    boolean autoStart = true;
    private ImageLoader imageLoader;

    /**
     * Download entries of type 0 for the watch, rebuilt from each list response and extended on a
     * successful add response.
     */
    List<DownloadItem> downloadList = new ArrayList<>();
    private ImageView playModeButton;
    private ImageView downloadButton;
    private XmPlayListControl.PlayMode playMode;
    /**
     * Entry appended to downloadList when an add-to-watch response reports result 1.
     */
    DownloadItem pendingItem;

    private IXmPlayerStatusListener playerStatusListener = new PlayerStatusListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_player);
        baby = AppContext.getAccount().getCurrentWatch();
        imageLoader = new ImageLoader(getApplicationContext());
        AppContext.playerManager.addPlayerStatusListener(playerStatusListener);
        playMode = AppContext.playerManager.getPlayMode();
        currentTrack = (Track)AppContext.playerManager.getCurrSound();
        initViews();
        registerDownloadReceiver();
        refreshTrackInfo();
        if(AppContext.getNetService()!=null)
            AppContext.getNetService().requestWatchDownloadList(baby.getWatchId(), baby.getGroupId(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDownloadButton();
    }

    /**
     * Maps the current track's entry in downloadList to an icon and clickability. Status 100 and
     * statuses other than 105 leave the button unclickable. Status 105, or no entry at all, shows
     * the download icon and allows a click. With no current track, the button is only disabled and
     * its background is left unchanged.
     */
    final void updateDownloadButton(){
        if(currentTrack!=null){
            DownloadItem item = findDownloadItem(currentTrack);
            if(item!=null){
                if(item.getStatus()==100){
                    downloadButton.setBackgroundResource(R.drawable.downloaded_to_watch);
                    downloadButton.setClickable(false);
                }else if(item.getStatus()==105){
                    downloadButton.setBackgroundResource(R.drawable.ic_download_to_watch);
                    downloadButton.setClickable(true);
                }else{
                    downloadButton.setBackgroundResource(R.drawable.downloading_to_watch);
                    downloadButton.setClickable(false);
                }
            }else{
                downloadButton.setBackgroundResource(R.drawable.ic_download_to_watch);
                downloadButton.setClickable(true);
            }
        }else{
            downloadButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields set in initViews, so a click from any
        // other view does nothing.
        if(v==backButton) {
            finish();
        }else if(v==playButton) {
            // A click on the play button while playing pauses and returns, so the network check
            // only applies when starting playback.
            if (AppContext.playerManager.isPlaying()){
                AppContext.playerManager.pause();
                return;
            }
            if (AppContext.isWifiConnected() || AppContext.mobileDataAllowed) {
                AppContext.playerManager.play();
            } else {
                // on mobile data, ask before playing
                DialogUtil.createDialog(XimalayaPlayerActivity.this, "播放故事："
                                + currentTrack.getTrackTitle(),
                        "非wifi环境，播放故事会消耗手机流量，确定要播放吗？",
                        new PlayConfirmListener(XimalayaPlayerActivity.this), getText(R.string.cancel).toString(), new PlayCancelListener(XimalayaPlayerActivity.this),
                        getText(R.string.confirm).toString()).show();
            }
        }else if(v == prevButton){
            AppContext.playerManager.playPre();
        }else if(v == nextButton){
            AppContext.playerManager.playNext();
        }else if(v == playModeButton){
            togglePlayMode();
        }else if(v == downloadButton){
            if(currentTrack!=null){
                // The projected total is the size of entries already counted on the watch plus
                // this track's AMR size, or its 32 size when the AMR size is not positive. For
                // example, 1,500,000 + 700,000 = 2,200,000, and 2,200,000/1024 = 2148, which is
                // over 2048, so the toast is shown.
                int currentSize = getPendingDownloadSize();
                int newSize = currentTrack.getPlaySizeAmr() > 0? currentTrack.getPlaySizeAmr() : currentTrack.getPlaySize32();
                // the watch holds at most 2048 KB of pending stories
                if( (currentSize + newSize )/1024 > 2*1024){
                    ToastUtil.show(XimalayaPlayerActivity.this, "手表存储空间不足");
                    return;
                }
                // Size text for the dialog. A track under 1024 bytes shows the remainder with "B",
                // for example 800 gives "800B". Otherwise it shows whole kilobytes with "K", for
                // example 5000 gives "4K", and the remainder is dropped.
                final Track track = currentTrack;
                final int size =  (track.getPlaySizeAmr()<=0? track.getPlaySize32()/1024 : track.getPlaySizeAmr()/1024);
                final int unit =  (track.getPlaySizeAmr()<=0? track.getPlaySize32()%1024 : track.getPlaySizeAmr()%1024);
                DialogUtil.createDialog(this, "下载" + track.getTrackTitle() + "到手表",  "手表将下载故事：" + track.getTrackTitle()+"，大小为"
                        + (size==0 ? unit + "B" : size + "K") + "，是否使用数据连接下载该故事？（数据连接下载将产生相应流量以及需要几分钟才能下载到手表）",
                        new DownloadCancelListener(this), getText(R.string.cancel).toString(), new DownloadConfirmListener(this, track),
                        getText(R.string.confirm).toString()).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Wires every clickable control to this activity's onClick and the seek bar to its own
     * listener. The title is limited to one line of 15 ems and is cut with an ellipsis at the end.
     */
    private void initViews() {
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(R.string.ximalaya_story);
        titleView.setMaxLines(1);
        titleView.setMaxEms(15);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        coverView = (ImageView)findViewById(R.id.iv_track_icon);
        currentTimeView = (TextView)findViewById(R.id.tv_time);
        durationView = (TextView)findViewById(R.id.tv_duration);
        progressBar = (SeekBar) findViewById(R.id.player_seekbar);
        progressBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        prevButton = (ImageView) findViewById(R.id.iv_play_pre);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView)findViewById(R.id.iv_play_next);
        nextButton.setOnClickListener(this);

        playModeButton = (ImageView)findViewById(R.id.iv_play_mode);
        playModeButton.setOnClickListener(this);
        downloadButton = (ImageView) findViewById(R.id.iv_download_to_watch);
        downloadButton.setOnClickListener(this);
        updatePlayModeIcon();
    }

    /**
     * Cycles list loop, then single loop, then random, then back to list loop. Any other mode
     * falls back to list loop. The new mode is applied to the player manager and saved to config,
     * and updateControls is called because the mode can change whether previous and next are
     * available.
     */
    private void togglePlayMode(){
        // stored mode: 0 = list loop, 1 = single loop, 2 = random
        int mode = 0;
        if(playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM){
            playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
            playModeButton.setImageResource(R.drawable.play_mode_list_loop);
        }else if(playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP){
            playMode = XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP;
            playModeButton.setImageResource(R.drawable.play_mode_single_loop);
            mode = 1;
        }else if(playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP){
            playMode = XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM;
            playModeButton.setImageResource(R.drawable.play_mode_random);
            mode = 2;
        }else{
            playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
            playModeButton.setImageResource(R.drawable.play_mode_list_loop);
        }
        AppContext.playerManager.setPlayMode(playMode);
        AppContext.setIntConfig("ximalaya_player_mode", mode);
        updateControls();
    }

    /**
     * Sets the icon for the mode read in onCreate without changing the mode. Unknown modes show
     * the list-loop icon.
     */
    private void updatePlayModeIcon(){
        if(playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM)
            playModeButton.setImageResource(R.drawable.play_mode_random);
        else if(playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP)
            playModeButton.setImageResource(R.drawable.play_mode_list_loop);
        else if(playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP)
            playModeButton.setImageResource(R.drawable.play_mode_single_loop);
        else
            playModeButton.setImageResource(R.drawable.play_mode_list_loop);
    }


    /**
     * Fills the title, cover, duration and saved position for currentTrack, then refreshes the
     * controls and the download button. With a null track, only those two refreshes run.
     */
    final void refreshTrackInfo() {
        if(currentTrack != null){
            titleView.setText(currentTrack.getTrackTitle());
            // The loader may return a cached bitmap at once. Otherwise the default image is shown,
            // and the listener receives the bitmap later.
            Bitmap bitmap = imageLoader.loadBitmap(currentTrack.getCoverUrlMiddle(),
                    new CoverLoadListener(XimalayaPlayerActivity.this));
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
            } else {
                coverView.setImageResource(R.drawable.track_default);
            }
            // The cover shrinks by the device-dependent offset from DensityUtil, taken from the
            // current layout size each time this runs.
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            int deltaSize = DensityUtil.getSizeOffset(this);
            params.height = params.height - deltaSize;
            params.width = params.width - deltaSize;
            coverView.setLayoutParams(params);

            currentTimeView.setText("00:00");
            durationView.setText(TimeUtil.formatTime(currentTrack.getDuration() * 1000));

            int pos = AppContext.playerManager.getHistoryPos(currentTrack.getDataId());;
            // Duration is in seconds and the saved position is in milliseconds, so the position is
            // scaled to thousandths of the track. For example, a position of 30000 in a 120 s
            // track gives 30000*1000/120000 = 250.
            progressBar.setProgress((int)(((float)pos)*1000/ (currentTrack.getDuration()*1000)));
            currentTimeView.setText(TimeUtil.formatTime(pos));
        }
        updateControls();
        updateDownloadButton();
    }

    /**
     * Re-derives all control states from the player manager and currentTrack, so it can be called
     * after any track or mode change.
     */
    final void updateControls(){
        if(AppContext.playerManager.hasPreSound()){
            prevButton.setEnabled(true);
        }else{
            prevButton.setEnabled(false);
        }
        if(AppContext.playerManager.hasNextSound()){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }
        if(currentTrack != null){
            playButton.setEnabled(true);
        }else{
            playButton.setEnabled(false);
        }
        if(AppContext.playerManager.isPlaying()){
            playButton.setBackgroundResource(R.drawable.ic_player_pause);
        }else{
            playButton.setBackgroundResource(R.drawable.ic_player_play);
        }
    }

    @Override
    public void onResponse(JSONObject request, JSONObject response) {
        // Responses are routed by message id. Unknown ids are ignored.
        int messageId = MessageUtil.getMessageId(response);
        int result = MessageUtil.getResultCode(response);
        switch (messageId){
            case 70162:{
                if(result==1){
                    ToastUtil.show(this, "添加成功");
                    // The button is made unclickable at once, and then updateDownloadButton sets
                    // the icon from the new entry's status.
                    downloadList.add(pendingItem);
                    downloadButton.setClickable(false);
                    updateDownloadButton();
                }else if(result==-120){
                    ToastUtil.show(this, "故事不存在");
                }else{
                    ToastUtil.show(this, "添加失败");
                    // On any other failure, the list is fetched again so the button matches the
                    // watch's real state.
                    AppContext.getNetService().requestWatchDownloadList(baby.getWatchId(), baby.getGroupId(), this);
                }
                break;
            }
            case 70172:{
                if(result==1){
                    JSONObject body = MessageUtil.getBody(response);
                    if(body!=null){
                        // The list is replaced wholesale, keeping only type-0 entries. The full
                        // unfiltered array is cached under a key ending with the watch id. Without
                        // a body, only the button refresh runs.
                        JSONArray array = (JSONArray)body.get("List");
                        downloadList.clear();
                        for(int i=0; i<array.size(); i++){
                            DownloadItem item = MessageUtil.parseDownloadItem((JSONObject)array.get(i));
                            if(item.getType()==0){
                                downloadList.add(item);
                            }
                        }
                        AppContext.setStringConfig("watch_download_list" + baby.getWatchId(), array.toString());
                    }
                    updateDownloadButton();
                }
                break;
            }
        }
    }

    /**
     * Each entry's content is JSON text. The text is parsed on every call, and its "track_id" is
     * compared with the track's data id. The first match is returned, and null is returned when
     * none matches.
     */
    final DownloadItem findDownloadItem(Track track){
        for(DownloadItem item : downloadList){
            JSONObject object = (JSONObject)JSONValue. parse(item.getContent());
            if((Integer)object.get("track_id")==track.getDataId()){
                return item;
            }
        }
        return null;
    }

    /**
     * Sums the sizes of every entry whose status is not 105. Those entries count against the
     * watch's storage in the download check, and status-105 entries do not.
     */
    private int getPendingDownloadSize(){
        int size = 0;
        for(DownloadItem item : downloadList){
            if(item.getStatus()!=105){
                size += item.getSize();
            }
        }
        return size;
    }

    private BroadcastReceiver downloadReceiver = null;

    /**
     * One receiver listens for both the download change action and the download notice action. Its
     * reference is kept so onDestroy can unregister it.
     */
    void registerDownloadReceiver(){
        downloadReceiver = new DownloadChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralalor.client.action.watch.download.change");
        filter.addAction("com.bralalor.client.action.watch.download.notice");
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations made in onCreate.
        unregisterReceiver(downloadReceiver);
        // Removing the listener stops player status callbacks from reaching this finished
        // activity.
        AppContext.playerManager.removePlayerStatusListener(playerStatusListener);
    }
}
