/*
 * Shows a grid of recommended audio albums under a header of ten category tiles, with a mini
 * player bar for the current or last-played track. onCreate builds the views, requests recommended
 * albums into the shared albumList that AlbumAdapter reads, then initPlayer takes the player's
 * current track or restores the last one. loadTrackInfo and updatePlayControls refresh the bar
 * whenever currentTrack or currentAlbum changes. One onClick handles every tap on tiles, the bar
 * and the title buttons, opening other screens or toggling playback. A player status listener
 * added in initPlayer keeps the bar in sync and is removed in onDestroy.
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
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.XimalayaInstant;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for clicks on every button itself, so onClick tells sources apart by comparing view
 * references; the ConfirmListener side only serves the LoadingDialog callback.
 */
public class XimalayaAlbumActivity extends NormalActivity implements View.OnClickListener, LoadingDialog.ConfirmListener{
    private ImageButton backButton, menuButton;
    private ImageView trackIcon, playButton, playListButton;
    private TextView trackName;
    /**
     * These ten tiles live in the RecyclerView header view, not in the activity layout, so
     * bindTagLayers must look them up on that header.
     */
    private RelativeLayout tagLayer1, tagLayer2, tagLayer3, tagLayer4, tagLayer5, tagLayer6, tagLayer7, tagLayer8, tagLayer9, tagLayer10;
    private RelativeLayout playerLayout, searchLayout, refreshLayout;
    private Button refreshButton;
    private LoadingDialog loadingDialog;

    /**
     * Read from app storage in initPlayer when the player has no current sound; both fall back to
     * 0 if either stored string fails to parse, and trackId picks the starting track in the
     * restored list.
     */
    private long albumId, trackId;
    private ImageDownloadHelper imageDownloadHelper;
    /**
     * A null value means no track is known: the player bar stays hidden and updatePlayControls
     * disables the play button.
     */
    private Track currentTrack;
    /**
     * Filled only by loadTrackInfo's batch request; it enables the playlist button and is passed
     * to XimalayaTrackActivity.
     */
    private Album currentAlbum;
    private int pageNumber = 1;
    private IXmPlayerStatusListener playerStatusListener;

    private RecyclerView albumRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private AlbumAdapter albumAdapter;
    /**
     * Written by loadRecommendAlbums and read by AlbumAdapter; its album list stays null until the
     * first successful response, so readers check for null first.
     */
    private AlbumList albumList = new AlbumList();


    /**
     * Lays out one header row at position 0 followed by the albums, so adapter position n maps to
     * album index n - 1.
     */
    private class AlbumAdapter extends RecyclerView.Adapter { //创建自己的适配器继承Adapter
        private OnItemClickListener itemClickListener;
        private final View headerView; //头部view

        public AlbumAdapter(View headerView){
            this.headerView = headerView;
        }

        public boolean isHeaderPosition(int position){
            if (position == 0){
                return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            // While the album list is null the count is 0, which also hides the header; with 18
            // albums the count is 19.
            if (albumList != null && albumList.getAlbums() != null) {
                return albumList.getAlbums().size() + 1; //+1是添加头部
            } else
                return 0;
        }

        /**
         * Type 0 is the header and 1 is an album cell; onCreateViewHolder builds the holder from
         * this value.
         */
        @Override
        public int getItemViewType(int position) {
            //判断是不是第一个位置
            return  isHeaderPosition(position) ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isHeaderPosition(position)){
                return;
            }

            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            // For example position 1 reads album index 0 and position 18 reads index 17.
            Album album = albumList.getAlbums().get(position - 1); //减1是去除头部

            String imageUrl = album.getCoverUrlMiddle();
            // The tag records which URL this recycled holder shows now, so a download that
            // finishes late for an earlier binding can be spotted and dropped.
            viewHolder.coverImage.setTag(imageUrl);

            // A non-null return is used as an image ready at once; otherwise the default cover is
            // shown and the listener sets the image when it arrives.
            Bitmap bitmap = imageDownloadHelper.downloadImage(imageUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                @Override
                public void onImageDownload(String imgUrl, Bitmap bm) {
                    // The tag comparison keeps a slow download from overwriting the cover of a
                    // holder that has since been rebound to another album.
                    if (viewHolder.coverImage != null && bm != null && ((String)viewHolder.coverImage.getTag()).equals(imgUrl)) {
                        viewHolder.coverImage.setImageBitmap(bm);
                    }
                }
            });
            if (bitmap != null) {
                viewHolder.coverImage.setImageBitmap(bitmap);
            } else {
                viewHolder.coverImage.setImageResource(R.drawable.album_default);
            }

            viewHolder.nameText.setText(album.getAlbumTitle());


            if (itemClickListener != null){
                // A new listener is attached on every bind, and it reads the layout position at
                // click time rather than the bound position; that position counts the header, so
                // the receiver subtracts 1.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(v,pos);
                    }
                });
            }

            getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every header holder wraps the same header view instance passed to the constructor.
            if (viewType == 0){
                return  new HeaderViewHolder(headerView);
            }else {
                View layout = getLayoutInflater().inflate(R.layout.ximalaya_album_item, null);
                return new AlbumViewHolder(layout);
            }
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener){
            this.itemClickListener = itemClickListener;
        }

        /**
         * 通过itemViewType的不同获取不同的ViewHolder
         * 头部
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder{
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            ImageView coverImage;
            TextView nameText;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_album_item);
                coverImage = (ImageView) itemView.findViewById(R.id.iv_album);
                nameText = (TextView) itemView.findViewById(R.id.tv_album_name);
            }
        }
    }

    /**
     * Splits a fixed horizontal gap across grid columns so neighbouring cells sit spacing pixels
     * apart with no outer margin, and leaves the full-width header at position 0 untouched.
     */
    class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private int topSpacing;

        public GridSpacingItemDecoration2(int spanCount, int spacing, int topSpacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); //获取view 在adapter中的位置
            // Shifts by one to skip the header: positions 1, 2 and 3 give columns 0, 1 and 2, and
            // position 4 starts column 0 again.
            int column = (position - 1) % spanCount; //view 所属的列（去除头部）

            if (position == 0){//第一个不做处理
                return;
            }

            // With spanCount 3 and spacing 20 under integer division, column 0 gets left 0 and
            // right 14, column 1 gets 6 and 7, column 2 gets 13 and 0, so each gap between
            // neighbours adds up to 20.
            outRect.left = column * spacing / spanCount; //列左边距离
            outRect.right = spacing - (column + 1) * spacing / spanCount; //列右边距离
            // With spanCount 3, positions 1 and 2 get no top offset while 3 and later get
            // topSpacing; initView passes 0, so the offset is 0 either way.
            if (position >= spanCount) {
                outRect.top = topSpacing; //item top
            }
        }
    }

    /**
     * Must get the inflated header view, because these ids are looked up on it; each tile reports
     * to this activity's onClick.
     */
    private void bindTagLayers(View v) {
        tagLayer1 = (RelativeLayout) v.findViewById(R.id.layer_album1);
        tagLayer2 = (RelativeLayout) v.findViewById(R.id.layer_album2);
        tagLayer3 = (RelativeLayout) v.findViewById(R.id.layer_album3);
        tagLayer4 = (RelativeLayout) v.findViewById(R.id.layer_album4);
        tagLayer5 = (RelativeLayout) v.findViewById(R.id.layer_album5);
        tagLayer6 = (RelativeLayout) v.findViewById(R.id.layer_album6);
        tagLayer7 = (RelativeLayout) v.findViewById(R.id.layer_album7);
        tagLayer8 = (RelativeLayout) v.findViewById(R.id.layer_album8);
        tagLayer9 = (RelativeLayout) v.findViewById(R.id.layer_album9);
        tagLayer10 = (RelativeLayout) v.findViewById(R.id.layer_album10);

        tagLayer1.setOnClickListener(this);
        tagLayer2.setOnClickListener(this);
        tagLayer3.setOnClickListener(this);
        tagLayer4.setOnClickListener(this);
        tagLayer5.setOnClickListener(this);
        tagLayer6.setOnClickListener(this);
        tagLayer7.setOnClickListener(this);
        tagLayer8.setOnClickListener(this);
        tagLayer9.setOnClickListener(this);
        tagLayer10.setOnClickListener(this);
    }

    /**
     * Hooks the bar to the shared player, applies the saved play mode, and either shows the
     * player's current track or asks the service for the last-played list so the bar has something
     * to show.
     */
    private void initPlayer() {
        playerStatusListener = new IXmPlayerStatusListener() {
            @Override
            public void onPlayStart() {
                playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
                // Stores the id of the sound now playing so a later launch can restore it through
                // the getLastPlayTracks branch below.
                myApp.setValue("ximalaya_track_id", ""+((Track) XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().getCurrSound()).getDataId());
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
            public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
                // Reloads the bar from the player's new current sound; loadTrackInfo skips its
                // album request when the album is unchanged.
                currentTrack = (Track) XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().getCurrSound();
                if (currentTrack != null) {
                    playerLayout.setVisibility(View.VISIBLE);
                    loadTrackInfo();
                }
                updatePlayControls();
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
            public void onPlayProgress(int i, int i2) {
            }

            @Override
            public boolean onError(XmPlayerException e) {
                return false;
            }
        };
        // The player manager is shared, so this listener outlives nothing only because onDestroy
        // removes it.
        XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().addPlayerStatusListener(playerStatusListener);
        // Saved mode 0 maps to list loop, 1 to single loop and 2 to random; any other value also
        // falls back to list loop.
        int playMode = myApp.getIntValue("ximalaya_player_mode", 0);
        if (playMode == 0) {
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
        } else if (playMode == 1) {
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
        } else if (playMode == 2) {
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
        } else {
            XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
        }

        // A sound already loaded in the player takes priority over the stored ids.
        currentTrack = (Track) XimalayaInstant.getInstance(this).getmXimalayaPlayerManager().getCurrSound();
        if (currentTrack != null) {
            loadTrackInfo();
        } else {
            try {
                albumId = Long.parseLong(myApp.getStringValue("ximalaya_album_id", "0"));
                trackId = Long.parseLong(myApp.getStringValue("ximalaya_track_id", "0"));
            } catch (Exception e) {
                albumId = 0;
                trackId = 0;
            }

            // Asks for the album's track list around the stored track id in descending order; the
            // stored ids are sent as strings, 0 when nothing was saved.
            Map<String, String> map = new HashMap<>();
            map.put("album_id", ""+albumId);
            map.put("track_id", ""+trackId);
            map.put("sort", "desc");
            CommonRequest.getLastPlayTracks(map, new IDataCallBack<LastPlayTrackList>() {
                @Override
                public void onSuccess(LastPlayTrackList lastPlayTrackList) {
                    if (lastPlayTrackList != null && lastPlayTrackList.getTracks() != null && lastPlayTrackList.getTracks().size() > 0) {
                        // checkTrackSize may change the list, so its size is tested again right
                        // after and the bar hides if nothing remains.
                        myApp.checkTrackSize(lastPlayTrackList.getTracks());
                        if (lastPlayTrackList.getTracks().size() == 0) {
                            playerLayout.setVisibility(View.GONE);
                            return;
                        }
                        playerLayout.setVisibility(View.VISIBLE);
                        // Starts at the first track and switches to the one whose id equals
                        // trackId; if the saved id matches the third entry, index becomes 2 and
                        // playback would start there.
                        int index = 0;
                        currentTrack = lastPlayTrackList.getTracks().get(0);
                        for (Track track : lastPlayTrackList.getTracks()) {
                            if (track.getDataId() == trackId) {
                                currentTrack = track;
                                index = lastPlayTrackList.getTracks().indexOf(track);
                                break;
                            }
                        }
                        // Only loads the list with its start index into the player; nothing here
                        // starts playback.
                        XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().setPlayList(lastPlayTrackList, index);
                        if (currentTrack != null) {
                            loadTrackInfo();
                        }
                        updatePlayControls();
                    } else {
                        playerLayout.setVisibility(View.GONE);
                    }
                }

                // A failed request leaves the bar and controls as they were.
                @Override
                public void onError(int code, String message) {
                }
            });
        }

        // Runs at once, before the async request returns, so with no current track the buttons
        // stay disabled until onSuccess calls it again.
        updatePlayControls();
    }

    /**
     * Shows a blocking loading dialog, fetches recommended albums and appends them to albumList,
     * then sets the bar's visibility; on failure it shows the refresh layer instead.
     */
    private void loadRecommendAlbums() {
        // Shown only if not already visible, so a retry while loading does not stack dialogs;
        // touches outside cannot dismiss it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_get_story_album));
            loadingDialog.show();
        }

        Map<String, String> map = new HashMap<>();
        // Values are sent to the service as string request parameters.
        map.put("category_id", "6");
        map.put("display_count", "18");
        CommonRequest.getCategoryRecommendAlbums(map, new IDataCallBack<CategoryRecommendAlbumsList>() {
            @Override
            public void onSuccess(CategoryRecommendAlbumsList albumList) {
                LogUtil.i("abc"+ albumList.toString());
                // Albums from every returned category group are appended in order; the list is
                // created on first use and never cleared, so a second call adds to what is already
                // there.
                for (CategoryRecommendAlbums alist : albumList.getCategoryRecommendAlbumses()) {
                    if (XimalayaAlbumActivity.this.albumList.getAlbums() == null) {
                        XimalayaAlbumActivity.this.albumList.setAlbums(new ArrayList<Album>());
                    }
                    XimalayaAlbumActivity.this.albumList.getAlbums().addAll(alist.getAlbumList());
                }

                albumAdapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The bar appears only when a track is already known, which keeps it consistent
                // once the loading dialog is gone.
                if (currentTrack != null) {
                    playerLayout.setVisibility(View.VISIBLE);
                } else {
                    playerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Reveals the refresh layer whose button hides it again and repeats this request.
                refreshLayout.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Enables the playlist button only once an album is known and the play button only once a
     * track is known, and picks the play or pause icon from the player's live state.
     */
    private void updatePlayControls() {
        if (currentAlbum != null) {
            playListButton.setEnabled(true);
        } else {
            playListButton.setEnabled(false);
        }

        if (currentTrack != null) {
            playButton.setEnabled(true);
        } else {
            playButton.setEnabled(false);
        }

        if (XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().isPlaying()) {
            playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_player_small_play);
        }
    }

    /**
     * Precondition: currentTrack is non-null, as every caller checks first. Sets the bar's cover
     * and title, then fetches the track's album unless it is already current.
     */
    private void loadTrackInfo() {
        // Unlike the grid cells there is a single icon view, so the late callback sets the image
        // without a tag check.
        Bitmap bitmap = imageDownloadHelper.downloadImage(currentTrack.getCoverUrlMiddle(), new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String imgUrl, Bitmap bm) {
                if (trackIcon != null && bm != null) {
                    trackIcon.setImageBitmap(bm);
                }
            }
        });
        if (bitmap != null) {
            trackIcon.setImageBitmap(bitmap);
        } else {
            trackIcon.setImageResource(R.drawable.track_default);
        }

        trackName.setText(currentTrack.getTrackTitle());

        Map<String, String> map = new HashMap<>();
        // Takes the album id from the track, else the stored id, else keeps 0 when the stored
        // string fails to parse.
        long albumId = 0;
        if (currentTrack.getAlbum() != null) {
            albumId = currentTrack.getAlbum().getAlbumId();
        } else {
            try {
                albumId = Long.parseLong(myApp.getStringValue("ximalaya_album_id", "0"));
            } catch (Exception exception) {
            }
        }
        // Skipping here avoids a new request on each track switch within the same album.
        if (currentAlbum != null && currentAlbum.getId() == albumId) {
            return;
        }
        map.put("ids", ""+albumId);
        // Requests albums by id and keeps the first result as currentAlbum, then re-enables the
        // playlist button; errors leave currentAlbum unchanged.
        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(BatchAlbumList batchAlbumList) {
                if (batchAlbumList != null && batchAlbumList.getAlbums() != null && batchAlbumList.getAlbums().size() > 0) {
                    currentAlbum = batchAlbumList.getAlbums().get(0);
                    updatePlayControls();
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * Binds all views and listeners and sets up the grid; must run before loadRecommendAlbums and
     * initPlayer, which use the adapter, dialog and bar views set here.
     */
    private void initView() {
        ((TextView) findViewById(R.id.ximalaya_search_editText)).setText(R.string.ximalaya_search_title);

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.ximalaya_search_layer);
        searchLayout.setOnClickListener(this);

        menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        menuButton.setVisibility(View.VISIBLE);
        // The icon follows the same config flags that onClick uses to route the menu tap, so it
        // shows the settings style only for the wifi-only delete case.
        if(myApp.getCurWatchConfigData().getSwitch_wifi() && myApp.getCurWatchConfigData().isSwitch_Watch_Del() && !myApp.getCurWatchConfigData().isSwitch_mul_del()){
            menuButton.setBackgroundResource(R.drawable.btn_steps_setting_selector);
        }else {
            menuButton.setBackgroundResource(R.drawable.btn_watch_track_list_selector);
        }
        menuButton.setOnClickListener(this);

        albumRecyclerView = findViewById(R.id.xm_album_recyclerview);

        // Inflated without a parent and handed to the adapter as the single header instance.
        View header = this.getLayoutInflater().inflate(R.layout.ximalaya_search_header, null);
        bindTagLayers(header);//专辑布局区域

        albumAdapter = new AlbumAdapter(header);
        gridLayoutManager = new GridLayoutManager(this,3);
        // Three columns with a 20 px gap between columns and no extra top space.
        albumRecyclerView.addItemDecoration(new GridSpacingItemDecoration2(3, 20, 0));
        albumRecyclerView.setLayoutManager(gridLayoutManager);
        albumRecyclerView.setAdapter(albumAdapter);
        //header全行显示、
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return albumAdapter.isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        albumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //第0个是专辑布局
                if (position == 0){
                    return;
                }
                Bundle bundle = new Bundle();
                // The chosen album is passed as a Parcelable under the "album" key for
                // XimalayaTrackActivity.
                bundle.putParcelable("album",albumList.getAlbums().get(position - 1));
                Intent intent = new Intent(XimalayaAlbumActivity.this, XimalayaTrackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        playerLayout = (RelativeLayout) findViewById(R.id.layout_player_tool);
        playerLayout.setOnClickListener(this);
        trackIcon = (ImageView) findViewById(R.id.iv_player_track_icon);
        trackName = (TextView) findViewById(R.id.tv_player_track_name);
        playButton = (ImageView) findViewById(R.id.iv_player_play);
        playButton.setOnClickListener(this);
        playListButton = (ImageView) findViewById(R.id.iv_player_list);
        playListButton.setOnClickListener(this);
        refreshLayout = (RelativeLayout) findViewById(R.id.layout_refresh);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        // The activity itself is the dialog's confirm listener; onConfirm2 does nothing.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
    }

    @Override
    public void onConfirm2() {

    }

    /**
     * Compares the clicked view by reference against each stored field in turn; only the first
     * match acts.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == searchLayout) {
            Intent intent = new Intent(this, XimalayaSearchActivity.class);
            startActivity(intent);
        } else if (v == menuButton) {
            // Multi-delete is tested first, then wifi plus delete, else the plain track list; this
            // order matches the icon choice in initView.
            if (myApp.getCurWatchConfigData().isSwitch_mul_del()) {
                Intent intent = new Intent(this, WatchTrackDeleChooseActivity.class);
                intent.putExtra("watch_id", myApp.getCurUser().getFocusWatch().getEid());
                startActivity(intent);
            } else if(myApp.getCurWatchConfigData().getSwitch_wifi() && myApp.getCurWatchConfigData().isSwitch_Watch_Del()){
                Intent intent = new Intent(this, StoryWifiOnlyActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(this, WatchTrackActivity.class);
                intent.putExtra("watch_id", myApp.getCurUser().getFocusWatch().getEid());
                startActivity(intent);
            }
        } else if (v == playerLayout) {
            Intent intent = new Intent(this, XimalayaPlayerActivity.class);
            intent.putExtra("watch_id", myApp.getCurUser().getFocusWatch().getEid());
            startActivity(intent);
        } else if (v == playButton) {
            if (XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().isPlaying()) {
                XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().pause();
            } else {
                // Without wifi, and unless the user already allowed it, a dialog asks first; its
                // confirm button sets the allow flag so later taps play at once. The title uses
                // currentTrack, which is non-null whenever updatePlayControls has enabled this
                // button.
                if (!myApp.isWifiEnabled() && !XimalayaInstant.getInstance(XimalayaAlbumActivity.this).isPlayWithoutWifi()) {
                    DialogUtil.CustomNormalDialog(this,
                            getString(R.string.ximalaya_story_play_title, currentTrack.getTrackTitle()),
                            getString(R.string.ximalaya_play_story_start),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View v) {

                                }
                            },
                            getText(R.string.cancel).toString(),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View v) {
                                    XimalayaInstant.getInstance(XimalayaAlbumActivity.this).setPlayWithoutWifi(true);
                                    XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().play();
                                }
                            },
                            getText(R.string.confirm).toString()).show();
                } else {
                    XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().play();
                }
            }
        } else if (v == playListButton) {
            // Without a current track there is no album context to open, so the tap is ignored.
            if (currentTrack == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("album", currentAlbum);
            Intent intent = new Intent(XimalayaAlbumActivity.this, XimalayaTrackActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v == refreshButton) {
            // Hides the error layer, retries the album request and, if a track is known, refreshes
            // the bar's track info.
            refreshLayout.setVisibility(View.GONE);
            loadRecommendAlbums();
            if (currentTrack != null) {
                loadTrackInfo();
            }
        } else if (v == tagLayer1) {
            // Each tile opens the same tag screen and differs only in the localized tag name
            // passed under "tag_name".
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_loveStory));
            startActivity(intent);
        } else if (v == tagLayer2) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_englishEar));
            startActivity(intent);
        } else if (v == tagLayer3) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_cultureNice));
            startActivity(intent);
        } else if (v == tagLayer4) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_childrenSong));
            startActivity(intent);
        } else if (v == tagLayer5) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_knowledgeScient));
            startActivity(intent);
        } else if (v == tagLayer6) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_nationEducation));
            startActivity(intent);
        } else if (v == tagLayer7) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_parentSchool));
            startActivity(intent);
        } else if (v == tagLayer8) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_babyShow));
            startActivity(intent);
        } else if (v == tagLayer9) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_cartoonAnimation));
            startActivity(intent);
        } else if (v == tagLayer10) {
            Intent intent = new Intent(this, XimalayaTagAlbumActivity.class);
            intent.putExtra("tag_name", getString(R.string.ximalaya_search_class_primarySchool));
            startActivity(intent);
        }
    }

    /**
     * imageDownloadHelper must exist before any cell binds or track info loads; initView then runs
     * before both requests because they use its views, adapter and dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_album);

        imageDownloadHelper = new ImageDownloadHelper(getApplicationContext());

        initView();

        loadRecommendAlbums();
        initPlayer();
    }

    /**
     * Dismisses the dialog, unregisters the status listener from the shared player manager so it
     * no longer touches this activity's views, and pauses playback when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (playerStatusListener != null) {
            XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().removePlayerStatusListener(playerStatusListener);
            playerStatusListener = null;
        }
        XimalayaInstant.getInstance(XimalayaAlbumActivity.this).getmXimalayaPlayerManager().pause();
        loadingDialog = null;
    }
}
