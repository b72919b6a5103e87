/*
 * Shows a three-column grid of story albums fetched page by page from the Ximalaya open SDK, plus
 * a small player bar tied to the app-wide xmPlayerManager. loadAlbums fetches the page at
 * pageIndex, and AlbumAdapter reads the shared albums list and asks for the next page when its
 * last item is bound. initPlayer registers a status listener that keeps currentTrack, the bar and
 * the button states current. showCurrentTrack looks up the track's album so the playlist screen
 * can be opened with it. onDestroy removes that listener and drops the loading dialog.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.R;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.ImageLoader;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.HashMap;
import java.util.Map;

/**
 * 专辑列表
 */
public class XimalayaAlbumActivity extends NormalActivity implements
		OnClickListener, LoadingDialog.CalendarDialogListener {

	private RecyclerView recyclerView;
	AlbumAdapter albumAdapter;
	private GridLayoutManager layoutManager;
	private ImageLoader imageLoader;
	/**
	 * Goes up by one each time a page arrives with albums. loadAlbums requests this page.
	 */
	private int pageIndex = 1;//默认第1页
	/**
	 * True from a request until its reply; it stops bindAlbum from asking for the same page twice.
	 */
	private boolean albumsLoading;
	/**
	 * Set false by the first empty or missing page, and nothing in this class sets it back.
	 */
	private boolean hasMoreAlbums = true;
	/**
	 * The first page received; later pages are appended to its album list, which the adapter
	 * reads.
	 */
	AlbumList albums;

	private ImageButton backButton;
	private ImageButton menuButton;

	RelativeLayout playerToolLayout;
	ImageView trackIcon;
	private TextView playerTrackName;
	ImageView playButton;
	private ImageView playlistButton;

	RelativeLayout refreshLayout;
	private Button refreshButton;
	LoadingDialog loadingDialog;
	/**
	 * Kept so onDestroy can remove this same listener from the app-wide player manager.
	 */
	private IXmAdsStatusListener playerStatusListener;

	/**
	 * When the player has no sound, initPlayer fills these from the saved ids to look up the last
	 * played track.
	 */
	private long albumId;//album id
	long trackId;
	/**
	 * The track shown in the player bar; while it is null the play button is disabled.
	 */
	Track currentTrack;
	/**
	 * Album of currentTrack, fetched by showCurrentTrack. The playlist button stays disabled until
	 * it is set.
	 */
	Album currentAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ximalaya_album);

		imageLoader = new ImageLoader(getApplicationContext());
		// initViews comes first because loadAlbums shows loadingDialog and initPlayer fills the
		// player bar views.
		initViews();
		loadAlbums();
		initPlayer();

	}

	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}else if(v==menuButton){
			Intent intent = new Intent(this, WatchTrackActivity.class);
			startActivity(intent);
		}else if(v==playerToolLayout){
			Intent intent = new Intent(this, XimalayaPlayerActivity.class);
			startActivity(intent);
		}else if(v==playButton){
			if(bralalorApp.xmPlayerManager.isPlaying()){
				bralalorApp.xmPlayerManager.pause();
			}else{
				// Plays at once on Wi-Fi or when mobile play is allowed; otherwise a confirm
				// dialog asks first. currentTrack is non-null here because updatePlayButtons
				// disables this button without it.
				if(bralalorApp.isWifiConnected()||(bralalorApp.allowMobilePlay)){
					bralalorApp.xmPlayerManager.play();
				}else{
					// The first listener goes with the cancel label and does nothing; the second,
					// under the confirm label, starts playback.
					DialogUtil.createConfirmDialog(
							this,
							"播放故事：" + currentTrack.getTrackTitle(),
							"非wifi环境，播放故事会消耗手机流量，确定要播放吗？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							},
							getText(R.string.cancel).toString(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bralalorApp.xmPlayerManager.play();
								}
							}, getText(R.string.confirm).toString()).show();

				}
			}
		}else if(v==playlistButton){

			// The button is only enabled once currentAlbum is known, and that album is what the
			// track screen receives as "album".
			if(currentTrack!=null){
				Bundle bundle=new Bundle();
				bundle.putParcelable("album",currentAlbum);
				Intent intent = new Intent(this, XimalayaTrackActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}else if(v==refreshButton){
			// Retries the same page, since pageIndex only advances on success. It also re-runs
			// showCurrentTrack so that a failed album lookup is tried again.
			refreshLayout.setVisibility(View.GONE);
			loadAlbums();
			if(currentTrack!=null){
				showCurrentTrack();
			}
		}

	}

	private void initViews(){

		((TextView)findViewById(R.id.tv_title)).setText(R.string.ximalaya_story);
		backButton = (ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		menuButton = (ImageButton)findViewById(R.id.iv_title_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setBackgroundResource(R.drawable.btn_watch_track_list_selector);
		menuButton.setOnClickListener(this);

		//RecyclerView控件
		recyclerView=(RecyclerView) findViewById(R.id.xm_album_recyclerview);
		albumAdapter = new AlbumAdapter();
        layoutManager =new GridLayoutManager(this,3);
		// Spacing 20 over 3 columns with no extra top gap; GridSpacingDecoration splits it between
		// neighbours.
		recyclerView.addItemDecoration(new GridSpacingDecoration(3, 20, 0));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);
        // Tapping any album ends this screen with RESULT_OK and no extras.
        albumAdapter.setItemClickListener(new AlbumClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setResult(Activity.RESULT_OK);
				XimalayaAlbumActivity.this.finish();

            }
        });

		playerToolLayout = (RelativeLayout)findViewById(R.id.layout_player_tool);
		playerToolLayout.setOnClickListener(this);
		trackIcon = (ImageView) findViewById(R.id.iv_player_track_icon);
		playerTrackName = (TextView) findViewById(R.id.tv_player_track_name);
		playButton = (ImageView) findViewById(R.id.iv_player_play);
		playButton.setOnClickListener(this);
		playlistButton = (ImageView) findViewById(R.id.iv_player_list);
		playlistButton.setOnClickListener(this);

		refreshLayout=(RelativeLayout)findViewById(R.id.layout_refresh);
		refreshButton=(Button)findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);

		// Created here so loadAlbums can show it. onDestroy sets it to null, and the null checks
		// in later callbacks rely on that.
		loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
	}

	private void loadAlbums() {
		// Shown only if not already showing, so a next-page request made while it is up does not
		// show it twice.
		if(loadingDialog!=null&&(!loadingDialog.isShowing())){
			loadingDialog.setCancelEnabled(false);
			loadingDialog.setTip(1, "正在获取故事专辑");
			loadingDialog.show();
		}
		Map<String, String> qry_params = new HashMap<String, String>();
		// The query is fixed except for the page number, which comes from pageIndex.
		qry_params.put("category_id", "6");
		qry_params.put("calc_dimension", "3");
		qry_params.put("page", pageIndex+"");
		albumsLoading = true;

		CommonRequest.getAlbumList(qry_params, new IDataCallBack<AlbumList>() {
			@Override
			public void onSuccess(AlbumList albumList) {
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				albumsLoading = false;
				// An empty or missing page marks the end of the list. The first page is adopted as albums,
				// and later pages are appended to its list.
				if(albumList!= null&&albumList.getAlbums()!=null&&albumList.getAlbums().size()>0){
					pageIndex++;
					//修改adapter重新加载数据源
					if(albums!=null&&albums.getAlbums()!=null){
						albums.getAlbums().addAll(albumList.getAlbums());
						albumAdapter.notifyDataSetChanged();
					}else{
						albums=albumList;
						albumAdapter.notifyDataSetChanged();
					}
				}else{
					hasMoreAlbums = false;
				}

			}
			@Override
			public void onError(int i, String s) {
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// pageIndex is left as it was, so the refresh button asks for the same page again.
				albumsLoading = false;
				refreshLayout.setVisibility(View.VISIBLE);
				showToast("获取专辑列表失败,请刷新重试");
			}
		});
	}

	private void initPlayer() {
		// Registered on the app-wide manager, so events arrive until onDestroy removes it. Play
		// and pause events and progress ticks refresh the buttons, and a prepared or switched
		// sound becomes currentTrack.
		bralalorApp.xmPlayerManager.addPlayerStatusListener(playerStatusListener = new IXmAdsStatusListener() {
			@Override
			public void onStartGetAdsInfo() {

			}

			@Override
			public void onGetAdsInfo(AdvertisList advertisList) {
			}
			@Override
			public void onAdsStartBuffering() {

			}

			@Override
			public void onAdsStopBuffering() {
			}

			@Override
			public void onStartPlayAds(Advertis advertis, int i) {
				// An ad starting or ending closes any loading dialog still on screen.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onCompletePlayAds() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(int i, int i1) {

			}

			@Override
			public void onStartPlayRadio() {

			}

			@Override
			public void onBufferingStart() {

			}

			@Override
			public void onBufferingStop() {

			}

			@Override
			public void onBufferProgress(int percent) {

			}

			@Override
			public void onPlayProgress(int currPos, int duration) {

				updatePlayButtons();
			}

			@Override
			public void onPlayStart() {
				updatePlayButtons();
			}

			@Override
			public void onPlayPause() {
				updatePlayButtons();
			}

			@Override
			public void onPlayStop() {
				updatePlayButtons();
			}

			@Override
			public void onSoundPlayComplete() {

			}

			@Override
			public void onSoundPrepared() {

				currentTrack = (Track) bralalorApp.xmPlayerManager.getCurrSound();
				showCurrentTrack();
				updatePlayButtons();
			}

			@Override
			public void onSoundSwitch(PlayableModel pmLast, PlayableModel pmCurr) {

				currentTrack = (Track) bralalorApp.xmPlayerManager.getCurrSound();
				showCurrentTrack();
			}

			@Override
			public void onBufferingStartWithAds() {

			}

			@Override
			public void onBufferingStopWithAds() {

			}

			@Override
			public void onPlayStartWithAds() {

			}

			@Override
			public void onPlayPauseWithAds() {

			}
		});

		// 恢复播放模式
		int mode = bralalorApp.getIntValue("ximalaya_player_mode", 0);
		// Saved mode 0 is list loop, 1 is single loop and 2 is random; any other value falls back
		// to list loop.
		if(mode == 0){
			bralalorApp.xmPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
		}else if(mode == 1){
			bralalorApp.xmPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
		}else if(mode == 2){
			bralalorApp.xmPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
		}else{
			bralalorApp.xmPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
		}
		// A sound already loaded in the player is shown first. Otherwise the saved album and track
		// ids, with "0" as the default, ask the SDK for the last played tracks, and the first one
		// returned is shown.
		currentTrack = (Track) bralalorApp.xmPlayerManager.getCurrSound();
		if(currentTrack!=null){
			showCurrentTrack();
		}else {
			albumId = Long.valueOf(bralalorApp.getStringValue("ximalaya_album_id", "0"));
			trackId = Long.valueOf(bralalorApp.getStringValue("ximalaya_track_id", "0"));
			Map<String, String> params = new HashMap<String, String>();
			params.put("album_id", albumId + "");
			params.put("track_id", trackId + "");
			params.put("sort", "desc");
			CommonRequest.getLastPlayTracks(params, new IDataCallBack<TrackList>() {
				@Override
				public void onSuccess(TrackList trackList) {
					if (trackList != null && trackList.getTracks() != null && trackList.getTracks().size() > 0) {
						currentTrack = trackList.getTracks().get(0);
						showCurrentTrack();
						updatePlayButtons();
					}
				}

				@Override
				public void onError(int i, String s) {

				}
			});
		}
		// Runs before any async reply, so the buttons reflect only what the player already holds.
		updatePlayButtons();
	}
	/**
	 * Expects a non-null currentTrack. It shows the cached cover at once, or the default drawable
	 * until the loader's callback supplies it, then sets the title. It fetches the album through
	 * getBatch only when currentAlbum is missing or has a different id.
	 */
	final void showCurrentTrack() {
		Bitmap icon = imageLoader.loadBitmap(currentTrack.getCoverUrlMiddle(), new ImageLoader.ImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String s, boolean isSync) {
						if (trackIcon != null && bitmap != null) {
							trackIcon.setImageBitmap(bitmap);
						}
					}
				}
		);
		if (icon != null) {
			trackIcon.setImageBitmap(icon);
		} else {
			trackIcon.setImageResource(R.drawable.track_default);
		}

		playerTrackName.setText(currentTrack.getTrackTitle());

		Map<String,String> params= new HashMap<String,String>();
		long albumId;
		// The album id comes from the track, or from the saved album id when the track carries no
		// album.
		if(currentTrack.getAlbum()!=null){
			albumId=currentTrack.getAlbum().getAlbumId();
		}else {
			albumId = Long.valueOf(bralalorApp.getStringValue("ximalaya_album_id", "0"));
		}

		if(currentAlbum==null||currentAlbum.getId()!=albumId){
			params.put("ids", albumId + "");
			CommonRequest.getBatch(params, new IDataCallBack<BatchAlbumList>() {
				@Override
				public void onSuccess(BatchAlbumList batchAlbumList) {
					if(batchAlbumList!=null&&batchAlbumList.getAlbumList()!=null&&!batchAlbumList.getAlbumList().isEmpty()){
						// The first album of the batch becomes currentAlbum, and updatePlayButtons
						// then enables the playlist button.
						currentAlbum=batchAlbumList.getAlbumList().get(0);
						updatePlayButtons();
					}
				}

				@Override
				public void onError(int i, String s) {

				}
			});
		}
	}

	/**
	 * Also called on every progress tick, so it only sets the enabled flags and the play or pause
	 * icon.
	 */
	final void updatePlayButtons() {
		if(currentAlbum!=null){
			playlistButton.setEnabled(true);
		}else{
			playlistButton.setEnabled(false);
		}
		if(currentTrack!=null){
			playButton.setEnabled(true);
		}else{
			playButton.setEnabled(false);
		}
		if (bralalorApp.xmPlayerManager.isPlaying()) {
			playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
		} else {
			playButton.setBackgroundResource(R.drawable.ic_player_small_play);
		}
	}

	@Override
	public void onCancel() {

	}

    public interface AlbumClickListener {
        void onItemClick(View v, int position);
    }

	/**
	 * Reads the activity's albums field rather than holding its own list, so notifyDataSetChanged
	 * is needed after each page is stored.
	 */
	class AlbumAdapter extends RecyclerView.Adapter{

		AlbumClickListener itemClickListener;

		private AlbumAdapter() {
		}

		@Override
		public int getItemCount() {
			// Gives 0 until a page with albums has arrived.
			return (albums != null && albums.getAlbums()!= null) ? albums.getAlbums().size() : 0;
		}

		/**
		 * 创建ViewHolder
		 */
		@Override
		public AlbumViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
			return createItemView(parent, viewType);
		}


		/**
		 * 绑定数据
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			AlbumViewHolder contentView = (AlbumViewHolder) holder;
			bindAlbum(contentView, position);
		}

		// 创建普通布局
		public AlbumViewHolder createItemView(ViewGroup parent,int viewType) {
			// 创建新视图
			View itemView = getLayoutInflater().inflate(R.layout.ximalaya_album_item, null);

			// 使用自定义的ViewHolder保存控件
			AlbumViewHolder holder = new AlbumViewHolder(itemView);
			return holder;
		}


		// 绑定数据
		public void bindAlbum(AlbumViewHolder holder,int position) {
			// 获取数据，进行绑定
			Album album = albums.getAlbums().get(position);
			String coverUrl=album.getCoverUrlMiddle();
			// The URL is set as the view's tag so the async callback can find the view still
			// showing this URL. A recycled view carries a new tag, so a late bitmap for the old
			// URL is not applied to it.
			holder.coverImage.setTag(coverUrl);
			Bitmap bitmap = imageLoader.loadBitmap(coverUrl, new ImageLoader.ImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap, String url, boolean isSync) {
					ImageView mImageView=(ImageView)recyclerView.findViewWithTag(url);
					if(mImageView!=null&&bitmap!=null){
						mImageView.setImageBitmap(bitmap);
					}
				}
			});
			// A cached bitmap shows at once; otherwise the default cover stays until the callback
			// finds the tagged view.
			if(bitmap!=null){
				holder.coverImage.setImageBitmap(bitmap);
			}else {
				holder.coverImage.setImageResource(R.drawable.album_default);
			}
			holder.titleText.setText(album.getAlbumTitle());
			// 如果设置了回调，则设置点击事件
			if (itemClickListener != null) {
				// A new listener is set on each bind, so it reports the position of the current
				// binding.
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(v, position);
					}
				});
			}
			//加载下一页
			if(position==getItemCount()-1&&!albumsLoading&&hasMoreAlbums){
				// Requests the next page when none is loading and the last reply was not empty.
				loadAlbums();
			}
		}

		public void setItemClickListener(AlbumClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		class AlbumViewHolder extends RecyclerView.ViewHolder{
			RelativeLayout itemLayout;
			ImageView coverImage;
			TextView titleText;

			public AlbumViewHolder(View view){
				super(view);
				itemLayout=(RelativeLayout)view.findViewById(R.id.layout_album_item);
				coverImage=(ImageView)view.findViewById(R.id.iv_album);
				titleText=(TextView)view.findViewById(R.id.tv_album_name);
			}
		}
	}

	/**
	 * 网格间距
	 */
	class GridSpacingDecoration extends RecyclerView.ItemDecoration {

		private int spanCount;
		private int spacing;
		private int topOffset;

		public GridSpacingDecoration(int spanCount, int spacing, int topOffset) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.topOffset = topOffset;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % spanCount; // item column

			// Splits spacing so that each gap between neighbours adds up to spacing and the outer
			// edges get none. With 3 columns and 20, the columns get left 0, 6, 13 and right 14,
			// 7, 0, so 14+6 and 7+13 both make 20.
			outRect.left = spacing * column / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;

			// Only items below the first row get topOffset; this screen passes 0.
			if (position >= spanCount) {
				outRect.top = topOffset;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and nulled so that callbacks arriving after destruction skip it.
		// The listener is removed so the shared player manager stops calling into this activity.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		loadingDialog=null;
		bralalorApp.xmPlayerManager.removePlayerStatusListener(playerStatusListener);

	}
}
