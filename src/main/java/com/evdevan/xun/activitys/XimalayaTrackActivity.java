/*
 * Shows one album's tracks for the focused watch, lets the user play them through the shared
 * player manager and sends chosen tracks to the watch as download tasks. onCreate reads the album
 * from the intent, builds the views, loads the first page, hooks a player status listener and
 * makes its first net service request. Replies reach doCallBack, which fills downloadList, sets
 * loaded and reports on sent downloads, while connect events update or remove list items by sn.
 * TrackItemClickHandler and its dialog listeners read and change trackList, downloadList,
 * pendingDownload and loadingDialog here and call startDownload to create a task.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChangeListener;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.XimalayaTrackAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaInstant;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.evdevan.xun.views.DividerItemDecoration;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Track List Activity for Ximalaya Music Function
 */

public class XimalayaTrackActivity extends NormalActivity implements View.OnClickListener, CloudCallback, HistoryTraceDialog.ConfirmListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImageButton backButton, menuButton;
    private ImageView albumIconView, trackIconView;
    private TextView albumNameView, trackNameView, albumInfoView, trackCountView,sortButton;
    private ImageView playButton, nextButton;
    private WatchData watch;
    private XimalayaTrackAdapter adapter;
    private Album album;
    private ImageDownloadHelper imageDownloadHelper;
    /**
     * Null until the first non-empty page arrives; later pages are appended to this same object,
     * which the adapter also shows.
     */
    private TrackList trackList;
    /**
     * The sound shown in the player bar, taken from the player manager or from the last-played
     * list; when null after a page loads, the bar is hidden.
     */
    private Track track;
    /**
     * Page number sent to getTracks; the adapter sets it when it wants more rows and the sort
     * button resets it to 1.
     */
    private int page = 1;
    /**
     * Either "desc" or "asc", toggled by the sort button and sent as the sort parameter.
     */
    private String sortOrder = "desc";
    private RelativeLayout playerToolLayout;
    private HistoryTraceDialog loadingDialog;
    /**
     * Ids read back from the values saved on play; used only to ask for the last-played list.
     */
    private long trackId, albumId;
    private RelativeLayout refreshLayout;
    private Button refreshButton;
    /**
     * Shared by reference with the adapter and the click handlers; doCallBack keeps only type 0
     * items, and connect events update or remove items by sn.
     */
    private List<WatchDownloadBean> downloadList = new ArrayList<>();
    /**
     * The bean last built by downloadTrack or found by TrackItemClickHandler; doCallBack adds it
     * to downloadList or saves its track id when the send succeeds with rc 1.
     */
    WatchDownloadBean pendingDownload;
    /**
     * False until a download list reply with rc 1 arrives in doCallBack; several download paths in
     * the click handlers refuse to go on while it is false.
     */
    private boolean loaded = false;
    /**
     * Kept so onDestroy can remove the same listener that initPlayer added.
     */
    private IXmPlayerStatusListener playerStatusListener;

    TrackList getTrackList() {
        return trackList;
    }

    Album getAlbum() {
        return album;
    }

    WatchData getWatch() {
        return watch;
    }

    boolean isLoaded() {
        return loaded;
    }

    List<WatchDownloadBean> getDownloadList() {
        return downloadList;
    }

    HistoryTraceDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Entry point for the dialog listeners in this package, since downloadTrack is private.
     */
    static void startDownload(XimalayaTrackActivity activity, Track track, String playUrl, int playSize) {
        activity.downloadTrack(track, playUrl, playSize);
    }

    /**
     * Fetches one page of the album's tracks with the current sort order and page number; the
     * loading dialog opens only if it is not already showing, and both reply paths close it.
     */
    private void loadTracks() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_get_story_list));
            loadingDialog.show();
        }
        Map<String, String> map = new HashMap<>();
        map.put("album_id", "" + this.album.getId());
        map.put("sort", sortOrder);
        map.put("page", ""+page);
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                // An empty or missing page leaves the list unchanged but still closes the loading
                // dialog and updates the player bar.
                if(trackList != null && trackList.getTracks() != null && trackList.getTracks().size() > 0){
                    myApp.checkTrackSize(trackList.getTracks());
                    // The first page becomes the list and later pages are appended, so a sort
                    // change must clear the list before loading again, as onClick does.
                    if (XimalayaTrackActivity.this.trackList == null) {
                        XimalayaTrackActivity.this.trackList = trackList;
                    }else{
                        XimalayaTrackActivity.this.trackList.getTracks().addAll(trackList.getTracks());
                    }
                    adapter.setTracks(XimalayaTrackActivity.this.trackList);
                    adapter.notifyDataSetChanged();
                    // Shows the album total reported by the reply, not the number loaded so far.
                    trackCountView.setText(getString(R.string.ximalaya_story_total, "" + trackList.getTotalCount()));
                }
                if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                // After any successful reply the player bar is shown only when a current track is
                // known.
                if(track != null) playerToolLayout.setVisibility(View.VISIBLE);
                else {
                    playerToolLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i, String s) {
                // On failure the refresh area appears; its button hides it again and retries with
                // the same page and sort.
                refreshLayout.setVisibility(View.VISIBLE);
                playerToolLayout.setVisibility(View.GONE);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * Registers a listener that keeps the play button and player bar in step with the player, then
     * finds the track to show. If the player has no current sound, the album and track ids saved
     * on the last play are used to fetch the last-played list, which is set as the player's list
     * at the matching position without starting playback.
     */
    private void initPlayer() {
        playerStatusListener = new IXmPlayerStatusListener() {
            @Override
            public void onPlayStart() {
                playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
            }

            @Override
            public void onPlayPause() {
                playButton.setBackgroundResource(R.drawable.ic_player_small_play);
            }

            @Override
            public void onPlayStop() {
                playButton.setBackgroundResource(R.drawable.ic_player_small_play);
            }

            @Override
            public void onSoundPlayComplete() {
                playButton.setBackgroundResource(R.drawable.ic_player_small_play);
            }

            @Override
            public void onSoundPrepared() {

            }

            @Override
            public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
                // Reading the current sound on each switch keeps the bar title and cover on the
                // sound the player moved to.
                track = (Track)XimalayaInstant.getInstance(XimalayaTrackActivity.this).getmXimalayaPlayerManager().getCurrSound();
                if(track != null) {
                    playerToolLayout.setVisibility(View.VISIBLE);
                    loadTrackCover();
                }
                updatePlayerButtons();
            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingStop() {

            }

            @Override
            public void onBufferProgress(int i) {

            }

            @Override
            public void onPlayProgress(int i, int i1) {

            }

            @Override
            public boolean onError(XmPlayerException e) {
                return false;
            }
        };
        XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().addPlayerStatusListener(playerStatusListener);
        track = (Track) XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().getCurrSound();
        if(track != null){
            loadTrackCover();
        } else {
            // With nothing saved both ids default to 0, and the request is still sent with those
            // values.
            albumId = Long.valueOf(myApp.getStringValue("ximalaya_album_id","0"));
            trackId = Long.valueOf(myApp.getStringValue("ximalaya_track_id","0"));
            Map<String, String> map = new HashMap<>();
            map.put("album_id", "" + albumId);
            map.put("track_id", "" + trackId);
            map.put("sort", "desc");
            CommonRequest.getLastPlayTracks(map, new IDataCallBack<LastPlayTrackList>() {
                @Override
                public void onSuccess(LastPlayTrackList lastPlayTrackList) {
                    if(lastPlayTrackList != null && lastPlayTrackList.getTracks() != null && lastPlayTrackList.getTracks().size() > 0){
                        myApp.checkTrackSize(lastPlayTrackList.getTracks());
                        if (lastPlayTrackList.getTracks().size() == 0) {
                            playerToolLayout.setVisibility(View.GONE);
                        } else {
                            playerToolLayout.setVisibility(View.VISIBLE);
                            int position = 0;
                            // The first returned track is used unless one carries the saved track
                            // id; if the saved id matches the third item, position 2 goes to
                            // setPlayList.
                            track = lastPlayTrackList.getTracks().get(0);
                            for (Track tr : lastPlayTrackList.getTracks()) {
                                if (tr.getDataId() == trackId) {
                                    track = tr;
                                    position = lastPlayTrackList.getTracks().indexOf(tr);
                                    break;
                                }
                            }
                            XimalayaInstant.getInstance(XimalayaTrackActivity.this).getmXimalayaPlayerManager().setPlayList(lastPlayTrackList, position);
                            if(track != null) loadTrackCover();
                            updatePlayerButtons();
                        }
                    }else{
                        playerToolLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
        // This runs before the last-played reply can arrive, so the buttons first show the state
        // at this moment and onSuccess updates them again.
        updatePlayerButtons();
    }

    /**
     * Next is enabled only while the player has a next sound, play only while a track is known,
     * and the play icon shows pause while playing.
     */
    private void updatePlayerButtons() {
        if(XimalayaInstant.getInstance(XimalayaTrackActivity.this).getmXimalayaPlayerManager().hasNextSound()){
            nextButton.setEnabled(true);
        }else {
            nextButton.setEnabled(false);
        }
        if(track != null) {
            playButton.setEnabled(true);
        }else{
            playButton.setEnabled(false);
        }
        if (XimalayaInstant.getInstance(XimalayaTrackActivity.this).getmXimalayaPlayerManager().isPlaying()) {
            playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_player_small_play);
        }
    }

    /**
     * Requires track to be non-null. A bitmap returned at once is shown directly; otherwise the
     * default image is shown and the listener replaces it when the download delivers a bitmap.
     */
    private void loadTrackCover() {
        Bitmap imageBitmap = imageDownloadHelper.downloadImage(track.getCoverUrlMiddle(), new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String imageUrl, Bitmap bitmap) {
                if(trackIconView != null && bitmap != null) trackIconView.setImageBitmap(bitmap);
            }
        });
        if(imageBitmap!=null) trackIconView.setImageBitmap(imageBitmap);
        else trackIconView.setImageResource(R.drawable.track_default);
        trackNameView.setText(track.getTrackTitle());
    }

    /**
     * Must run before loadAlbumInfo, loadTracks and initPlayer, which use the views, adapter and
     * loading dialog created here.
     */
    private void initView() {
        TextView title = this.findViewById(R.id.tv_title);
        title.setText(getString(R.string.ximalaya_story_data_title));
        backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        menuButton = (ImageButton)this.findViewById(R.id.iv_title_menu);
        // The watch track list button is hidden only when both the Wi-Fi and watch-delete switches
        // are on.
        if(myApp.getCurWatchConfigData().getSwitch_wifi() && myApp.getCurWatchConfigData().isSwitch_Watch_Del()){
            menuButton.setVisibility(View.GONE);
        }else{
            menuButton.setVisibility(View.VISIBLE);
        }
        menuButton.setBackgroundResource(R.drawable.btn_watch_track_list_selector);
        menuButton.setOnClickListener(this);
        trackCountView = (TextView) this.findViewById(R.id.tv_track_count);
        sortButton = (TextView)this.findViewById(R.id.tv_track_sort);
        sortButton.setOnClickListener(this);
        albumIconView = (ImageView) this.findViewById(R.id.iv_album_icon);
        albumNameView = (TextView) this.findViewById(R.id.tv_album_name);
        albumInfoView = (TextView) this.findViewById(R.id.tv_album_info);
        playerToolLayout = (RelativeLayout)this.findViewById(R.id.layout_player_tool);
        recyclerView = (RecyclerView) this.findViewById(R.id.xm_track_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same downloadList instance, so later changes appear after
        // notifyDataSetChanged; its last argument is true only when the watch supports M4A.
        if(XimalayaStoryUtil.isSupportM4a(myApp,watch)) {
            adapter = new XimalayaTrackAdapter(this, this.trackList, 1,downloadList,true);
        }else {
            adapter = new XimalayaTrackAdapter(this, this.trackList, 1,downloadList,false);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL) {

        });
        // When the adapter asks for another page, its page number is stored and that page is
        // loaded and appended.
        adapter.setOnRefreshItemListener(new ChangeListener() {
            @Override
            public void onChanged(int currentpage) {
                page = currentpage;
                loadTracks();
            }
        });
        adapter.setOnItemClickLitener(new TrackItemClickHandler(this));
        playerToolLayout.setOnClickListener(this);
        trackIconView = (ImageView)this.findViewById(R.id.iv_player_track_icon);
        trackNameView = (TextView)this.findViewById(R.id.tv_player_track_name);
        playButton = (ImageView)this.findViewById(R.id.iv_player_play);
        playButton.setOnClickListener(this);
        nextButton = (ImageView) this.findViewById(R.id.iv_player_list);
        nextButton.setOnClickListener(this);
        refreshLayout = (RelativeLayout)this.findViewById(R.id.layout_refresh);
        refreshButton = (Button)this.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        loadingDialog = new HistoryTraceDialog(XimalayaTrackActivity.this,R.style.Theme_DataSheet,this);
    }

    /**
     * Observing with this activity as lifecycle owner ties the connect event subscription to the
     * activity's lifecycle.
     */
    void observeEvents(){
         LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(this, this::onConnectEvent);
    }

    /**
     * Download change events for another watch are ignored by comparing the event's EID with this
     * watch's eid; a notice event only repeats the net service request.
     */
    private void onConnectEvent(ConnectEvent s) {
        String eventName=s.getEventName();
        if(eventName.equals("com.bralalor.client.action.watch.download.change")){
            String data = s.getStringExtra("json_msg");
            if (data != null) {
                JSONObject jsonObject = (JSONObject) JSONValue.parse(data);
                AbstractMap pl = CloudBridgeUtil.getCloudMsgPL(jsonObject);
                String eid = (String) pl.get("EID");
                if (!watch.getEid().equals(eid)) {
                    return;
                }
                // optype 0 and 1 update the item with the same sn, 2 removes it, and other values
                // are ignored; the int casts need these values present as Integers.
                int optype = (int) pl.get("optype");
                switch (optype) {
                    case 0:
                    case 1:
                        // Only the first item with the sn is updated before returning; when no
                        // item has that sn, or the event has no sn, the net service request from
                        // onCreate is sent again.
                        if (pl.get("sn") != null) {
                            int sn = (int) pl.get("sn");
                            for (WatchDownloadBean watchDownloadBean : downloadList) {
                                if (watchDownloadBean.getSn() == sn) {
                                    watchDownloadBean.setFile((String) pl.get("file"));
                                    watchDownloadBean.setData((String) pl.get("data"));
                                    // size, status and type change only when present; file, data,
                                    // updateTS, url and md5 are always copied, so an absent key
                                    // passes null to its setter.
                                    if (pl.get("size") != null) {
                                        watchDownloadBean.setSize((int) pl.get("size"));
                                    }
                                    if (pl.get("status") != null) {
                                        watchDownloadBean.setStatus((int) pl.get("status"));
                                    }
                                    if (pl.get("type") != null) {
                                        watchDownloadBean.setType((int) pl.get("type"));
                                    }
                                    watchDownloadBean.setUpdateTS((String) pl.get("updateTS"));
                                    watchDownloadBean.setUrl((String) pl.get("url"));
                                    watchDownloadBean.setMd5((String) pl.get("md5"));
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                            if (myApp.getNetService() != null) {
                                myApp.getNetService().requestRemoveWatchFromGroup(watch.getEid(), watch.getFamilyId(), XimalayaTrackActivity.this);
                            }
                        } else {
                            if (myApp.getNetService() != null) {
                                myApp.getNetService().requestRemoveWatchFromGroup(watch.getEid(), watch.getFamilyId(), XimalayaTrackActivity.this);
                            }
                        }
                        break;
                    case 2:
                        if (pl.get("sn") != null) {
                            int sn = (int) pl.get("sn");
                            // The index is found first and the item removed after the loop ends,
                            // so the list is not changed while it is being iterated.
                            int index = -1;
                            for (WatchDownloadBean bean : downloadList) {
                                if (bean.getSn() == sn) {
                                    index = downloadList.indexOf(bean);
                                    break;
                                }
                            }
                            if (index != -1) {
                                downloadList.remove(index);
                                adapter.setDownloads(downloadList);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (myApp.getNetService() != null) {
                                    myApp.getNetService().requestRemoveWatchFromGroup(watch.getEid(), watch.getFamilyId(), XimalayaTrackActivity.this);
                                }
                            }
                        } else {
                            if (myApp.getNetService() != null) {
                                myApp.getNetService().requestRemoveWatchFromGroup(watch.getEid(), watch.getFamilyId(), XimalayaTrackActivity.this);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (eventName.equals("com.bralalor.client.action.watch.download.notice")) {
            // The notice event carries nothing used here; it only repeats the net service request.
            if (myApp.getNetService() != null) {
                myApp.getNetService().requestRemoveWatchFromGroup(watch.getEid(), watch.getFamilyId(), XimalayaTrackActivity.this);
            }
        }
    }

    /**
     * Builds a download bean for the track and sends it to the watch with this activity as
     * callback, so the result arrives in doCallBack. A track without album info, or a missing
     * watch, stops with a network error toast.
     */
    private void downloadTrack(Track track,String playUrl,int playSize) {
        if (track.getAlbum() == null) {
            ToastUtil2.show(XimalayaTrackActivity.this, getString(R.string.network_err));
            return;
        }else {
            JSONObject extraObj = new JSONObject();
            // The extra JSON stores ids, duration and cover; doCallBack reads track_id back from
            // it when the watch-delete switch is on.
            extraObj.put("track_id", track.getDataId());
            extraObj.put("album_id", track.getAlbum().getAlbumId());
            extraObj.put("duration", track.getDuration());
            extraObj.put("cover_url", track.getCoverUrlMiddle());
            WatchDownloadBean bean = new WatchDownloadBean();
            // pendingDownload points at the new bean before the send, so doCallBack can add it to
            // downloadList or save its track id when the reply comes.
            pendingDownload = bean;
            // Connect events find items in downloadList by this sn.
            int sn = TimeUtil.generateMsgSN();
            bean.setSn(sn);
            bean.setFile(track.getTrackTitle());
            bean.setType(0);
            bean.setStatus(0);
            bean.setUrl(playUrl);
            bean.setSize(playSize);
            bean.setMd5("");
            bean.setData(extraObj.toString());
            if (watch == null) {
                ToastUtil2.show(XimalayaTrackActivity.this, getString(R.string.network_err));
                return;
            }
            myApp.getNetService().sendDownloadTask(0, bean, watch, XimalayaTrackActivity.this);
            // The loading dialog stays up until doCallBack dismisses it on the reply.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setTouchOutsideCancelable(false);
                loadingDialog.setStatus(1, getString(R.string.ximalaya_story_sync_data));
                loadingDialog.show();
            }
        }
    }

    /**
     * Does nothing when no album came with the intent; the info line falls back to the album tags
     * when the intro is null.
     */
    private void loadAlbumInfo() {
        if(album != null){
            // Display cover picture
            Bitmap imageBitmap = imageDownloadHelper.downloadImage(album.getCoverUrlMiddle(), new ImageDownloadHelper.OnImageDownloadListener() {
                @Override
                public void onImageDownload(String imageUrl, Bitmap bitmap) {
                    if (albumIconView != null && bitmap != null)
                        albumIconView.setImageBitmap(bitmap);
                }
            });
            if (imageBitmap != null) albumIconView.setImageBitmap(imageBitmap);
            else albumIconView.setImageResource(R.drawable.album_default);
            // Display Album Name
            albumNameView.setText(album.getAlbumTitle());
            // Display Album Info
            albumInfoView.setText(album.getAlbumIntro() == null ? album.getAlbumTags() : album.getAlbumIntro());
        }
    }

    /**
     * The intent must carry extras holding an "album" parcelable, since loadTracks reads its id.
     * Views are built before anything that fills them, and the net service request runs only when
     * the service exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_track);
        // Get focusing watch
        this.watch = myApp.getCurUser().getFocusWatch();
        // Get album info from intent
        Bundle bundle = getIntent().getExtras();
        // getExtras gives null when the intent has no extras, so the call here would then fail;
        // the album itself may be null, which loadAlbumInfo tolerates.
        this.album = bundle.getParcelable("album");
        imageDownloadHelper = new ImageDownloadHelper(this.getApplicationContext());
        initView();
        loadAlbumInfo();
        observeEvents();
        loadTracks();
        initPlayer();
        if (myApp.getNetService() != null) {
            myApp.getNetService().requestRemoveWatchFromGroup(watch.getEid(), watch.getFamilyId(), XimalayaTrackActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the rows on return to this screen, for example after the player or watch track
        // screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }else if(view == menuButton){
            Intent intent = new Intent(XimalayaTrackActivity.this, WatchTrackActivity.class);
            intent.putExtra("watch_id", watch.getEid());
            startActivity(intent);
        }else if(view == sortButton){
            // Toggling the order resets to page 1 and clears the loaded tracks before reloading,
            // because loadTracks appends to the existing list.
            if(sortOrder.equals("desc")){
                sortOrder = "asc";
            }else{
                sortOrder = "desc";
            }
            page = 1;
            if (trackList != null) {
                trackList.getTracks().clear();
            }
            adapter.notifyDataSetChanged();
            loadTracks();
        } else if (view == playerToolLayout) {
            // Show overview of player
            Intent intent = new Intent(XimalayaTrackActivity.this, XimalayaPlayerActivity.class);
            intent.putExtra("watch_id", watch.getEid());
            startActivity(intent);
        } else if (view == playButton) {
            // Play/Pause current story
            if (XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().isPlaying()) {
                XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().pause();
            } else {
                // Without Wi-Fi and without the saved flag, play waits for a dialog whose confirm
                // sets the flag and plays and whose cancel does nothing; the play button is only
                // enabled while track is non-null.
                if (!myApp.isWifiEnabled() && !XimalayaInstant.getInstance(this).isPlayWithoutWifi()) {
                    DialogUtil.CustomNormalDialog(this,
                            getResources().getString(R.string.ximalaya_play_story_title)+track.getTrackTitle(),
                            getResources().getString(R.string.ximalaya_play_story_start),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {

                                }
                            }, XimalayaTrackActivity.this.getText(R.string.cancel).toString(),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {
                                    XimalayaInstant.getInstance(XimalayaTrackActivity.this).setPlayWithoutWifi(true);
                                    XimalayaInstant.getInstance(XimalayaTrackActivity.this).getmXimalayaPlayerManager().play();
                                }
                            }, XimalayaTrackActivity.this.getText(R.string.confirm).toString()).show();
                } else {
                    XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().play();
                }
            }
        } else if (view == nextButton) {
            // Play next story
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().playNext();
        } else if (view == refreshButton) {
            // Hides the refresh area and retries the last page request with the current sort.
            refreshLayout.setVisibility(View.GONE);
            loadTracks();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and removing the player listener stop later callbacks from
        // touching this destroyed activity's views.
        if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog = null;
        if (playerStatusListener != null) {
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().removePlayerStatusListener(playerStatusListener);
            playerStatusListener = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void doCallBack(JSONObject sendObj, JSONObject recvObj) {
        // Replies are told apart by their command id, and rc is the result code each case checks.
        int CID = CloudBridgeUtil.getCloudMsgCID(recvObj);
        int rc = CloudBridgeUtil.getCloudMsgRC(recvObj);
        switch (CID) {
            case 70172:
                // Only rc 1 sets loaded; the list is rebuilt from type 0 items and the full raw
                // reply list is stored under "watch_download_list" plus the watch eid.
                if(rc == 1) {
                    loaded = true;
                    AbstractMap pl = CloudBridgeUtil.getCloudMsgPL(recvObj);
                    if(pl!=null) {
                        JSONArray downloadBeanList = (JSONArray) pl.get("List");
                        // Clearing first replaces rather than merges the list, and the adapter
                        // keeps the same instance.
                        downloadList.clear();
                        for (int i = 0; i < downloadBeanList.size(); i++) {
                            WatchDownloadBean watchDownloadBean = CloudBridgeUtil.getWatchDownloadBean(((JSONObject) downloadBeanList.get(i)));
                            if(watchDownloadBean.getType() == 0) {
                                downloadList.add(watchDownloadBean);
                            }
                        }
                        adapter.setDownloads(downloadList);
                        adapter.notifyDataSetChanged();
                        myApp.setValue("watch_download_list"+watch.getEid(),downloadBeanList.toString());
                    }
                }
                break;
            case 70162:
                // The loading dialog from downloadTrack or a resend closes on any reply, and
                // replies whose sent optype is 2 stop there.
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                int optype = (int)CloudBridgeUtil.getCloudMsgPL(sendObj).get("optype");
                if(optype == 2) return;
                if(rc == 1) {
                    // With the watch-delete switch on, the track id from the pending bean's extra
                    // JSON is saved locally instead of kept in downloadList; otherwise contains
                    // keeps a resent bean from being added twice.
                    if(myApp.getCurWatchConfigData().isSwitch_Watch_Del()){
                        ToastUtil2.show(XimalayaTrackActivity.this, getResources().getString(R.string.ximalaya_download_finish_new));
                        JSONObject pl = (JSONObject) JSONValue.parse(pendingDownload.getData());
                        XimalayaStoryUtil.saveDownloadDataToLocal(myApp,watch.getEid(),String.valueOf(pl.get("track_id")));
                        adapter.notifyDataSetChanged();
                    }else {
                        if(!downloadList.contains(pendingDownload)) {
                            downloadList.add(pendingDownload);
                        }
                        adapter.setDownloads(downloadList);
                        adapter.notifyDataSetChanged();
                        ToastUtil2.show(XimalayaTrackActivity.this, getResources().getString(R.string.ximalaya_download_finish_new));
                    }
                }else if(rc==-120){
                    // A result code of -120 shows the ximalaya_story_no_exist text and leaves the
                    // list unchanged.
                    ToastUtil2.show(XimalayaTrackActivity.this, getString(R.string.ximalaya_story_no_exist));
                }else {
                    // Any other code shows the failure text and repeats the net service request
                    // made in onCreate.
                    ToastUtil2.show(XimalayaTrackActivity.this, getString(R.string.ximalaya_story_add_fail));
                    myApp.getNetService().requestRemoveWatchFromGroup(watch.getEid(), watch.getFamilyId(), XimalayaTrackActivity.this);
                }
                break;
        }

    }

    /**
     * The confirm hook of the loading dialog runs no code here.
     */
    @Override
    public void onConfirm2() {

    }
}
