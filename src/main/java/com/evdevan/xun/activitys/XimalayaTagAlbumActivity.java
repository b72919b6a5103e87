/*
 * Shows a three-column grid of albums for the tag name passed in the intent, with a small player
 * bar for the current or last played track. Albums are fetched page by page through
 * CommonRequest.getAlbumList and added to one shared AlbumList that the adapter reads directly.
 * Binding the last grid item asks for the next page, and the loadingPage flag blocks a second
 * request while one is pending. initPlayer registers a status listener that keeps the bar and play
 * button in step with the player; when the player holds no sound, it rebuilds the last played list
 * from stored album and track ids. currentTrack and currentAlbum decide which bar buttons are
 * enabled, and onDestroy removes the listener again.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.OnItemClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.XimalayaInstant;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.Map;

public class XimalayaTagAlbumActivity extends NormalActivity implements View.OnClickListener,LoadingDialog.ConfirmListener{
    private ImageButton backButton, menuButton;
    private RecyclerView albumRecyclerView;
    private AlbumAdapter adapter;
    private GridLayoutManager layoutManager;
    private ImageDownloadHelper imageDownloadHelper;
    private RelativeLayout playerToolLayout;
    private ImageView trackIconView;
    private TextView trackNameView;
    private ImageView playButton, listButton;
    private RelativeLayout refreshLayout;
    private Button refreshButton;
    /**
     * Read from the "tag_name" intent extra; shown as the title and sent as the tag_name request
     * parameter.
     */
    private String tagName;
    /**
     * Null until the first non-empty page arrives; later pages are appended to its album list
     * rather than replacing it.
     */
    private AlbumList albumList;
    /**
     * One-based page number sent with each album request; the adapter raises it before asking for
     * the next page.
     */
    private int currentPage = 1;
    /**
     * Parsed from stored strings in initPlayer; both become 0 if either parse fails.
     */
    private long albumId;
    private long trackId;
    private LoadingDialog loadingDialog;
    /**
     * Album of the current track, fetched by getBatch in bindTrackInfo; while null the list button
     * stays disabled.
     */
    private Album currentAlbum;
    private Track currentTrack;
    private IXmPlayerStatusListener playerStatusListener;
    /**
     * True from the start of an album request until either callback runs, so the adapter does not
     * start overlapping page loads.
     */
    private boolean loadingPage;

    /**
     * Registers the player status listener, applies the stored play mode, then either binds the
     * player's current sound or asks the server for the last played track list.
     */
    private void initPlayer() {
        XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().addPlayerStatusListener(playerStatusListener = new IXmPlayerStatusListener() {
            @Override
            public void onPlayStart() {
                playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
                // Stores the playing track's id as a decimal string, the same form initPlayer
                // later parses with Long.valueOf to pick the track to restore.
                myApp.setValue("ximalaya_track_id", ""+((Track)XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().getCurrSound()).getDataId());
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
                // The new sound is read back from the player rather than from the callback
                // arguments; the bar is only shown when there is one.
                currentTrack = (Track)XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().getCurrSound();
               if (currentTrack != null) {
                  playerToolLayout.setVisibility(View.VISIBLE);
                  bindTrackInfo();
               }
               refreshPlayerControls();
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
        });
        // Stored mode 0 means list loop, 1 single loop and 2 random; any other value falls back to
        // list loop, the same as 0.
        int playMode = myApp.getIntValue("ximalaya_player_mode", 0);
        if (playMode == 0) {
            XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
        } else if (playMode ==1) {
            XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
        } else if (playMode == 2) {
            XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
        } else {
            XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
        }
        // A sound already in the player wins; only when there is none is the previous session
        // restored from storage.
        currentTrack = (Track)XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().getCurrSound();
        if (currentTrack != null) {
            bindTrackInfo();
        } else {
            try {
                // A stored "12345" parses to 12345; if either string is not a number, the catch
                // resets both ids to 0, even when the album id had parsed.
                albumId = Long.valueOf(myApp.getStringValue("ximalaya_album_id", "0"));
                trackId = Long.valueOf(myApp.getStringValue("ximalaya_track_id", "0"));
            } catch (Exception e) {
                e.printStackTrace();
                albumId = 0;
                trackId = 0;
            }
            Map<String, String> params = new HashMap<>();
            params.put("album_id", ""+albumId);
            params.put("track_id", ""+trackId);
            params.put("sort", "desc");
            CommonRequest.getLastPlayTracks(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object object) {
                    LastPlayTrackList lastPlayTrackList = (LastPlayTrackList) object;
                    if (lastPlayTrackList != null && lastPlayTrackList.getTracks() != null && lastPlayTrackList.getTracks().size() > 0) {
                        //去除不能播放的节目
                        myApp.checkTrackSize(lastPlayTrackList.getTracks());
                        // checkTrackSize runs on the same list just above, and its comment says it
                        // removes unplayable tracks, so the size is checked again before any track
                        // is used.
                        if (lastPlayTrackList.getTracks().size() == 0) {
                            playerToolLayout.setVisibility(View.GONE);
                            return;
                        }
                        //恢复播放
                        playerToolLayout.setVisibility(View.VISIBLE);
                        // Falls back to the first track; the loop replaces it with the one whose
                        // id equals the stored trackId. For ids [7, 9, 11] and trackId 9, index
                        // becomes 1.
                        currentTrack = lastPlayTrackList.getTracks().get(0);
                        int index = 0;
                        for (Track track : lastPlayTrackList.getTracks()) {
                            if (track.getDataId() == trackId) {
                                currentTrack = track;
                                index = lastPlayTrackList.getTracks().indexOf(track);
                                break;
                            }
                        }
                        // Hands the whole restored list to the player with the chosen index, so
                        // the bar and the player refer to the same track.
                        XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().setPlayList(lastPlayTrackList, index);
                        if (currentTrack != null) {
                            bindTrackInfo();
                        }
                        refreshPlayerControls();

                    } else {
                        playerToolLayout.setVisibility(View.GONE);
                    }
                }

                // Errors are ignored, leaving the bar as it was before the request.
                @Override
                public void onError(int i, String s) {

                }
            });
        }
        // Runs right after the asynchronous request starts, so it reflects the state before any
        // restore; the success callback calls it again once a track is set.
        refreshPlayerControls();
    }

    /**
     * Requests page currentPage for tagName and merges it into albumList. The dialog is shown only
     * if it is not already up, so chained page loads reuse one dialog.
     */
    private void loadAlbums() {
        loadingPage = true;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_get_story_album));
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "6");
        params.put("calc_dimension", "1");
        params.put("tag_name", tagName);
        params.put("page", "" + currentPage);
        CommonRequest.getAlbumList(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object object) {
                loadingPage = false;
                AlbumList list = (AlbumList) object;
                // A null or empty page leaves albumList unchanged and skips the notify, but
                // loadingPage is still cleared and the dialog dismissed.
                if (list != null && list.getAlbums() != null && list.getAlbums().size() > 0) {
                    // The first page adopts the returned list object itself; later pages only add
                    // their albums to it.
                    if (albumList == null) {
                        albumList = list;
                    } else {
                        albumList.getAlbums().addAll(list.getAlbums());
                    }
                    adapter.notifyDataSetChanged();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The bar is visible only when a track is known, since its buttons act on
                // currentTrack.
                if (currentTrack != null) {
                    playerToolLayout.setVisibility(View.VISIBLE);
                } else {
                    playerToolLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i, String s) {
                // On failure the refresh layout appears and currentPage keeps its value, so the
                // refresh button asks for the same page number again.
                loadingPage = false;
                refreshLayout.setVisibility(View.VISIBLE);
                playerToolLayout.setVisibility(View.GONE);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The list button depends on currentAlbum and the play button on currentTrack; the play icon
     * follows the player's isPlaying state.
     */
    private void refreshPlayerControls() {
        if (currentAlbum != null) {
            listButton.setEnabled(true);
        } else {
            listButton.setEnabled(false);
        }
        if (currentTrack != null) {
            playButton.setEnabled(true);
        } else {
            playButton.setEnabled(false);
        }
        if (XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().isPlaying()) {
            playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_player_small_play);
        }
    }

    /**
     * Shows the current track's cover and title, then fetches the track's album with getBatch
     * unless currentAlbum already has that id. Requires currentTrack to be non-null.
     */
    private void bindTrackInfo() {
        //更新图片
        Bitmap downloadedBitmap = imageDownloadHelper.downloadImage(currentTrack.getCoverUrlMiddle(), new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String imageUrl, Bitmap bitmap) {
                if (trackIconView != null && bitmap != null) {
                    trackIconView.setImageBitmap(bitmap);
                }
            }
        });
        // A non-null return is shown at once; otherwise the default image stays until the download
        // listener delivers a bitmap.
        if (downloadedBitmap != null) {
            trackIconView.setImageBitmap(downloadedBitmap);
        } else {
            trackIconView.setImageResource(R.drawable.track_default);
        }
        trackNameView.setText(currentTrack.getTrackTitle());
        Map<String, String> params = new HashMap<>();
        // The id comes from the track's own album when present, else from the stored string; a
        // parse failure leaves 0.
        long currentAlbumId = 0;
        if(currentTrack.getAlbum() != null) {
            currentAlbumId = currentTrack.getAlbum().getAlbumId();
        } else {
            try {
                currentAlbumId = Long.valueOf(myApp.getStringValue("ximalaya_album_id", "0"));
            } catch (Exception e) {

            }
        }

        // Skips the request when the album is already loaded, so switching between tracks of one
        // album fetches it only once.
        if(currentAlbum != null && currentAlbum.getId() == currentAlbumId) {
            return;
        }
        params.put("ids", "" + currentAlbumId);
        CommonRequest.getBatch(params, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(BatchAlbumList albumList) {
                if (albumList != null && albumList.getAlbums() != null && albumList.getAlbums().size() > 0) {
                    // The first album of the batch result becomes currentAlbum; on error or an
                    // empty result currentAlbum keeps its old value.
                    currentAlbum = albumList.getAlbums().get(0);
                    refreshPlayerControls();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Looks up all views, wires click handling to this activity, sets up the grid and adapter, and
     * creates the loading dialog that loadAlbums uses.
     */
    private void initView() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(tagName);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        menuButton = (ImageButton)findViewById(R.id.iv_title_menu);
        // The menu button is hidden only when both watch config switches are on.
        if(myApp.getCurWatchConfigData().getSwitch_wifi() && myApp.getCurWatchConfigData().isSwitch_Watch_Del()){
            menuButton.setVisibility(View.GONE);
        }else{
            menuButton.setVisibility(View.VISIBLE);
        }
        menuButton.setBackgroundResource(R.drawable.btn_watch_track_list_selector);
        menuButton.setOnClickListener(this);
        albumRecyclerView = (RecyclerView)findViewById(R.id.xm_album_recyclerview);
        adapter = new AlbumAdapter();
        getLayoutInflater().inflate(R.layout.ximalaya_search_header, null);
        // Three columns with 20 px of horizontal spacing and no extra top offset; see
        // GridSpacingDecoration for how the 20 px is split.
        layoutManager = new GridLayoutManager(this, 3);
        albumRecyclerView.addItemDecoration(new GridSpacingDecoration(3, 20, 0));
        albumRecyclerView.setLayoutManager(layoutManager);
        albumRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes albumList directly, the same list the adapter binds from,
                // and the chosen album is passed to the track screen.
                bundle.putParcelable("album", albumList.getAlbums().get(position));
                Intent intent = new Intent(XimalayaTagAlbumActivity.this, XimalayaTrackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        playerToolLayout = (RelativeLayout)findViewById(R.id.layout_player_tool);
        playerToolLayout.setOnClickListener(this);
        trackIconView = (ImageView)findViewById(R.id.iv_player_track_icon);
        trackNameView = (TextView)findViewById(R.id.tv_player_track_name);
        playButton = (ImageView)findViewById(R.id.iv_player_play);
        playButton.setOnClickListener(this);
        listButton = (ImageView)findViewById(R.id.iv_player_list);
        listButton.setOnClickListener(this);
        refreshLayout = (RelativeLayout)findViewById(R.id.layout_refresh);
        refreshButton = (Button)findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        // The activity is passed as the dialog's ConfirmListener, whose onConfirm2 below does
        // nothing.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet,this);
    }

    @Override
    public void onConfirm2() {
        
    }

    /**
     * Splits a fixed horizontal gap between the columns of a grid and adds a top gap to every row
     * after the first.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private int topSpacing;

        public GridSpacingDecoration(int spanCount, int spacing, int topSpacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // With spanCount 3 and spacing 20, column 0 gets left 0 and right 20, column 1 left 6
            // and right 14, and column 2 left 13 and right 7, using integer division.
            int column = childAdapterPosition % spanCount;
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column * spacing) / spanCount;
            // Items in the first row (positions below spanCount) keep a top offset of 0; with
            // topSpacing 0 the other rows also get none.
            if (childAdapterPosition >= spanCount) {
                outRect.top = topSpacing;
            }
        }
    }

    /**
     * Dispatches by comparing the clicked view with the stored view fields.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == menuButton) {
            Intent intent = new Intent(this, WatchTrackActivity.class);
            // Opens the track list screen for the focused watch's eid.
            intent.putExtra("watch_id", myApp.getCurUser().getFocusWatch().getEid());
            startActivity(intent);
        } else if (view == playerToolLayout) {
            Intent intent = new Intent(this, XimalayaPlayerActivity.class);
            intent.putExtra("watch_id", myApp.getCurUser().getFocusWatch().getEid());
            startActivity(intent);
        } else if (view == playButton) {
            if (XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().isPlaying()) {
                XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().pause();
            } else {
                // Plays at once on Wi-Fi or when playing without Wi-Fi was already allowed;
                // otherwise a dialog asks, and its confirm button sets that flag on
                // XimalayaInstant before playing, so later presses skip the dialog.
                if (myApp.isWifiEnabled() || XimalayaInstant.getInstance(this).isPlayWithoutWifi()) {
                    XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().play();
                } else {
                    DialogUtil.CustomNormalDialog(this, this.getString(R.string.ximalaya_story_play_title,currentTrack.getTrackTitle()), this.getString(R.string.ximalaya_play_story_start), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, this.getText(R.string.cancel).toString(), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).setPlayWithoutWifi(true);
                            XimalayaInstant.getInstance(XimalayaTagAlbumActivity.this).getmXimalayaPlayerManager().play();
                        }
                    }, this.getText(R.string.confirm).toString()).show();
                }
            }
        } else if (view == listButton) {
            // Without a current track there is nothing to list, so the click is ignored.
            if (currentTrack == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("album", currentAlbum);
            Intent intent = new Intent(this, XimalayaTrackActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view == refreshButton) {
            // Hides the error layout and retries the current page; a known track is bound again so
            // its album fetch is retried too.
            refreshLayout.setVisibility(View.GONE);
            loadAlbums();
            if (currentTrack != null) {
                bindTrackInfo();
            }
        }
    }

    /**
     * tagName must be read before initView, which shows it as the title, and initView must run
     * before loadAlbums and initPlayer, which use the adapter, dialog and bar views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_tag_album);
        imageDownloadHelper= new ImageDownloadHelper(this.getApplicationContext());
        tagName = getIntent().getStringExtra("tag_name");
        initView();
        loadAlbums();
        initPlayer();
    }

    /**
     * Nulling the dialog makes later album callbacks skip their dismiss, and removing the listener
     * stops the player from updating this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null&&loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog=null;
        XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().removePlayerStatusListener(playerStatusListener);
    }

    /**
     * Binds the outer albumList into the grid; getItemCount returns 0 until the first page
     * arrives.
     */
    private class AlbumAdapter extends RecyclerView.Adapter {
        private OnItemClickListener itemClickListener;
        @Override
        public int getItemCount() {
            if (albumList != null && albumList.getAlbums() != null) {
                return albumList.getAlbums().size();
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            Album album = albumList.getAlbums().get(position);
            String iconUrl = album.getCoverUrlMiddle();
            // The URL tag lets the asynchronous callback set the bitmap only if this recycled view
            // still shows the same album.
            viewHolder.coverView.setTag(iconUrl);
            Bitmap downloadedBitmap = imageDownloadHelper.downloadImage(iconUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                @Override
                public void onImageDownload(String imageUrl, Bitmap bitmap) {
                    if (viewHolder.coverView != null && bitmap != null && ((String) viewHolder.coverView.getTag()).equals(imageUrl)) {
                        viewHolder.coverView.setImageBitmap(bitmap);
                    }
                }
            });
            if (downloadedBitmap != null) {
                viewHolder.coverView.setImageBitmap(downloadedBitmap);
            } else {
                viewHolder.coverView.setImageResource(R.drawable.album_default);
            }
            viewHolder.titleView.setText(album.getAlbumTitle());
            if (itemClickListener != null) {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the holder's layout position at click time, not the position
                        // captured when the view was bound.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                });
            }
            // Binding the last item starts the next page when none is pending; with 20 albums
            // loaded, binding position 19 raises currentPage to 2 and calls loadAlbums.
            if (position == getItemCount() - 1 && !loadingPage) {
                currentPage += 1;
                loadAlbums();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent view.
            View view = getLayoutInflater().inflate(R.layout.ximalaya_album_item, null);
            return new AlbumViewHolder(view);
        }

        public void setOnItemClickLitener(OnItemClickListener itemClickLitener) {
            this.itemClickListener = itemClickLitener;
        }

        /**
         * Holds the item layout, cover and title views of one album cell so binding does not look
         * them up again.
         */
        class AlbumViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            ImageView coverView;
            TextView titleView;
            public AlbumViewHolder(View view) {
                super(view);
                itemLayout = (RelativeLayout)view.findViewById(R.id.layout_album_item);
                coverView = (ImageView)view.findViewById(R.id.iv_album);
                titleView = (TextView)view.findViewById(R.id.tv_album_name);
            }
        }
    }
}
