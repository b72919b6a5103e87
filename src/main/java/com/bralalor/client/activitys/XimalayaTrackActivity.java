/*
 * Shows one album's tracks from the Ximalaya open SDK page by page, with a mini player bar and
 * each track's download state on the current watch. onCreate reads the album from the intent
 * extras, builds the views, registers for download broadcasts, requests the first page and
 * attaches to AppContext.playerManager. onStart asks the net service for the watch's download
 * list, and the reply reaches onResult. The adapter reads the trackList and downloadItems fields
 * directly, so whenever either changes the adapter must be notified. The receiver and player
 * listener added in onCreate are removed in onDestroy.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.DownloadItem;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.ImageLoader;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class XimalayaTrackActivity extends NormalActivity implements View.OnClickListener, LoadingDialog.CalendarDialogListener, ResponseListener {
	
	/**
	 * Set, together with albumId, from stored preferences only when nothing is playing, to ask the
	 * SDK for the last played tracks.
	 */
	long trackId;
	Watch watch;
	/**
	 * onResult adds this item to downloadItems when a 70162 reply succeeds.
	 */
	DownloadItem downloadItem;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	TrackAdapter adapter;
	TrackList trackList;
	Album album;
	Track track;
	private ImageButton backButton;
	private ImageButton menuButton;
	private ImageLoader imageLoader;
	ImageView albumIcon;
	private TextView albumName;
	private TextView albumInfo;
	TextView trackCount;
	private TextView sortButton;
	RelativeLayout playerToolLayout;
	ImageView playerTrackIcon;
	private TextView playerTrackName;
	ImageView playerPlayButton;
	private ImageView playerListButton;
	RelativeLayout refreshLayout;
	private Button refreshButton;
	LoadingDialog loadingDialog;
	private long albumId;
	/**
	 * 1-based page sent to the SDK; bindItem increments it before each next-page request.
	 */
	private int page = 1;
	/**
	 * Row count at which the last next-page request was made; -1 means none yet, so the first bind
	 * of the last row always requests more.
	 */
	private int requestedCount = -1;
	/**
	 * Toggled between "desc" and "asc" by the sort button and sent as the "sort" parameter.
	 */
	private String sortOrder = "desc";
	/**
	 * Download list from the latest 70172 reply, holding only items of type 0; each bound row
	 * searches it through findDownloadItem.
	 */
	List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
	
	private BroadcastReceiver downloadReceiver = null;
	private PlayerStatusListener playerStatusListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ximalaya_track);
		// Supplies the watch and group ids used in onStart and onResult.
		watch = AppContext.getAccount().getCurrentWatch();
		album = (Album)getIntent().getExtras().getParcelable("album");
		imageLoader = new ImageLoader(getApplicationContext());
		// Views and the loading dialog must exist before loadAlbumInfo, loadTracks and
		// loadPlayerState touch them.
		initViews();
		loadAlbumInfo();
		registerDownloadReceiver();
		loadTracks();
		loadPlayerState();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Without a net service the list is not queried, and every row keeps its plain download
		// button.
		if(AppContext.getNetService() != null) {
			AppContext.getNetService().queryDownloadList(watch.getWatchId(), watch.getGroupId(), this);
		}

	}
	
	private void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText("故事专辑");
		backButton = (ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		menuButton = (ImageButton)findViewById(R.id.iv_title_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setBackgroundResource(R.drawable.btn_watch_track_list_selector);
		menuButton.setOnClickListener(this);
		trackCount = (TextView)findViewById(R.id.tv_track_count);
		sortButton = (TextView)findViewById(R.id.tv_track_sort);
		sortButton.setOnClickListener(this);
		albumIcon = (ImageView)findViewById(R.id.iv_album_icon);
		albumName = (TextView)findViewById(R.id.tv_album_name);
		albumInfo = (TextView)findViewById(R.id.tv_album_info);
		recyclerView =(RecyclerView)findViewById(R.id.xm_track_recyclerview);
		layoutManager = new LinearLayoutManager(this);//实例化
		recyclerView.setLayoutManager(layoutManager);//设置布局管理器
		adapter = new TrackAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new TrackDividerDecoration(this,this,LinearLayoutManager.VERTICAL));
		adapter.setItemListener(new TrackSelectListener(this));
		playerToolLayout = (RelativeLayout)findViewById(R.id.layout_player_tool);
		playerToolLayout.setOnClickListener(this);
		playerTrackIcon = (ImageView)findViewById(R.id.iv_player_track_icon);
		playerTrackName = (TextView)findViewById(R.id.tv_player_track_name);
		playerPlayButton = (ImageView)findViewById(R.id.iv_player_play);
		playerPlayButton.setOnClickListener(this);
		playerListButton = (ImageView)findViewById(R.id.iv_player_list);
		playerListButton.setOnClickListener(this);
		refreshLayout = (RelativeLayout)findViewById(R.id.layout_refresh);
		refreshButton = (Button)findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		// The activity is the dialog's listener; onDialogCancel does nothing.
		loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
    }
	
	private void loadAlbumInfo() {
		if(album != null) {
			// loadBitmap can return null, in which case the default cover is shown.
			Bitmap bitmap = imageLoader.loadBitmap(album.getCoverUrlMiddle(),new AlbumCoverLoadCallback(this));
			if(bitmap != null) {
				albumIcon.setImageBitmap(bitmap);
 			} else {
				albumIcon.setImageResource(R.drawable.album_default);
			}
			albumName.setText(album.getAlbumTitle());
			// The intro is preferred; the tags are used only when the intro is null, so an empty
			// intro still replaces them.
			albumInfo.setText(album.getAlbumIntro() == null ? album.getAlbumTags() : album.getAlbumIntro());
		}
	}
	
	void registerDownloadReceiver() {
		downloadReceiver = new DownloadChangeReceiver(this);
		IntentFilter filter = new IntentFilter();  
        // Both actions reach the same DownloadChangeReceiver.
        filter.addAction("com.bralalor.client.action.watch.download.change");
        filter.addAction("com.bralalor.client.action.watch.download.notice");
        registerReceiver(downloadReceiver, filter);
	}
	
	private void loadPlayerState() {
		playerStatusListener = new PlayerStatusListener(this);
		AppContext.playerManager.addPlayerStatusListener(playerStatusListener);
		// The current sound is cast to Track; a null result leads to the restore branch.
		track = (Track)AppContext.playerManager.getCurrSound();
		if(track != null) {
			refreshPlayerTrack();
		} else {
			// nothing is playing: restore the last played track
			albumId = Long.valueOf(AppContext.getStringValue("ximalaya_album_id", "0"));
			// Missing preferences default to "0", giving id 0.
			trackId = Long.valueOf(AppContext.getStringValue("ximalaya_track_id", "0"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("album_id", albumId + "");
			map.put("track_id", trackId + "");
			// Always "desc", whatever sortOrder the list currently uses.
			map.put("sort", "desc");
			CommonRequest.getLastPlayTracks(map, new LastPlayTracksCallback(this));
		}
		// Runs at once, so while the restore request is pending track may be null and the play
		// button stays disabled.
		refreshPlayerControls();
	}
	
	/**
	 * Requires track to be non-null; callers check it first.
	 */
	final void refreshPlayerTrack() {
		Bitmap bitmap = imageLoader.loadBitmap(track.getCoverUrlMiddle(), new TrackCoverLoadCallback(this));
		if (bitmap != null) {
			playerTrackIcon.setImageBitmap(bitmap);
		} else {
			playerTrackIcon.setImageResource(R.drawable.track_default);
		}
		playerTrackName.setText(track.getTrackTitle());
	}

	final void refreshPlayerControls() {
		// The next button is enabled only while the player reports a next sound.
		if(AppContext.playerManager.hasNextSound()) {
			playerListButton.setEnabled(true);
		} else {
			playerListButton.setEnabled(false);
		}
		if(track != null) {
			playerPlayButton.setEnabled(true);
		} else {
			playerPlayButton.setEnabled(false);
		}
		// The icon follows isPlaying separately from the enabled state set above.
		if(AppContext.playerManager.isPlaying()) {
			playerPlayButton.setBackgroundResource(R.drawable.ic_player_small_pause);
		} else {
			playerPlayButton.setBackgroundResource(R.drawable.ic_player_small_play);
		}
    }
	
	private void loadTracks() {
		// The dialog is shown only if not already showing, so overlapping requests share one
		// non-dismissible dialog.
		if(loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.setDismissible(false);
			loadingDialog.setContent(1, "正在获取故事列表");
			loadingDialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("album_id", album.getId() + "");
		map.put("sort", sortOrder);
		map.put("page", page + "");
		CommonRequest.getTracks(map, new TracksLoadCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton) {
			finish();
		} else if (v == menuButton) {
			startActivity(new Intent(this, WatchTrackActivity.class));
		} else if (v == sortButton) {
			if(sortOrder.equals("desc")) {
				sortOrder = "asc";
			} else {
				sortOrder = "desc";
			}
			// Changing the order restarts from page 1 and empties the rows before reloading, so
			// pages from the old order are not mixed in, and the last row may ask for page 2 again.
			page = 1;
			requestedCount = -1;
			if(trackList != null) {
				trackList.getTracks().clear();
			}
			adapter.notifyDataSetChanged();
			loadTracks();
		} else if (v == playerToolLayout) {
			startActivity(new Intent(this, XimalayaPlayerActivity.class));
		} else if (v == playerPlayButton) {
			if(AppContext.playerManager.isPlaying()) {
				AppContext.playerManager.pause();
			} else {
				// Plays directly on Wi-Fi or once mobile-data playback is allowed; otherwise a
				// confirm dialog decides. track is non-null here because the play button is
				// enabled only when it is set.
				if(AppContext.isWifiConnected() || AppContext.mobileDataPlayAllowed) {
					AppContext.playerManager.play();
				} else {
					// warn before playing over mobile data
					DialogUtil.createDialog(this,
							"播放故事：" + track.getTrackTitle(),
							"非wifi环境，播放故事会消耗手机流量，确定要播放吗？",
							new PlayConfirmListener(this),
							getText(R.string.cancel).toString(),
							new PlayCancelListener(this),
							getText(R.string.confirm).toString()).show();
				}
			}
		} else if (v == playerListButton) {
			AppContext.playerManager.playNext();
		} else if (v == refreshButton) {
			// Retries with the current page and sort, since neither changes here.
			refreshLayout.setVisibility(View.GONE);
			loadTracks();
		}
		
	}

	
	/**
	 * One view type; each row is a Track taken from trackList by position.
	 */
	class TrackAdapter extends RecyclerView.Adapter{

		/**
		 * Set to a TrackSelectListener in initViews; row click listeners are attached only when it
		 * is non-null.
		 */
		XimalayaAlbumActivity.AlbumClickListener itemListener;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemView(parent, viewType);
		}

		@Override
	    public int getItemCount() {
			// Zero while no list has loaded or its track list is null.
			return (trackList != null && trackList.getTracks() != null) ? trackList.getTracks().size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((TrackViewHolder) holder, position);
		}

		public TrackViewHolder createItemView(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.ximalaya_track_item, null);
			return new TrackViewHolder(view);
		}

		public void bindItem(TrackViewHolder holder, final int position) {
			Track track = trackList.getTracks().get(position);
			String coverUrl = track.getCoverUrlMiddle();
			// The icon is tagged with the cover URL it asked for, and the callback is given this
			// holder.
			holder.trackIcon.setTag(coverUrl);
			Bitmap bitmap = imageLoader.loadBitmap(coverUrl, new ItemCoverLoadCallback(this,holder));

			if(bitmap != null) {
				holder.trackIcon.setImageBitmap(bitmap);
			} else {
				holder.trackIcon.setImageResource(R.drawable.track_default);
			}
			holder.trackTitle.setText(track.getTrackTitle());
			holder.trackDuration.setText(TimeUtil.formatDuration(track.getDuration()));
			// Prefers the AMR size when positive, else the 32 size. Example: AMR 0 and 32 size
			// 2500 give size 2 and label "2K"; a 32 size of 800 gives size 0, sizeB 800 and label
			// "800B".
			int size = track.getPlaySizeAmr() <= 0 ? track.getPlaySize32() / 1024 : track.getPlaySizeAmr() / 1024;
			int sizeB = track.getPlaySizeAmr() <= 0 ? track.getPlaySize32() % 1024 : track.getPlaySizeAmr() % 1024;
			holder.trackSize.setText(size == 0 ? sizeB + "B" : size + "K");

			DownloadItem downloadItem = findDownloadItem(track);
			// Status 100 hides the button, 105 shows it with a retry label, any other status shows
			// the downloading drawable, and a track with no item gets the plain download button.
			if(downloadItem != null) {
				int status = downloadItem.getStatus();
				if (status == 100) {
					holder.downloadButton.setVisibility(View.GONE);
				} else if(status == 105) {
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.downloadButton.setBackgroundResource(R.drawable.btn_system_update_selector);
					holder.downloadButton.setText("重试");
				} else {
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.downloadButton.setBackgroundResource(R.drawable.watch_file_downloading);
					holder.downloadButton.setText("");
				}
			} else {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setBackgroundResource(R.drawable.btn_system_update_selector);
				holder.downloadButton.setText("手表下载");
			}

			if(itemListener != null) {
				// New listener objects are made on every bind, each holding this holder.
				holder.itemLayout.setOnClickListener(new ItemClickListener(this,holder));
				holder.downloadButton.setOnClickListener(new DownloadClickListener(this,holder));
			}
			// last item bound: request the next page, once for each row count, so a rebind while a
			// page loads or after the last page asks for no other
			if(position == getItemCount() - 1 && getItemCount() != requestedCount) {
				requestedCount = getItemCount();
				page++;
				loadTracks();
			}
		}
	
		public void setItemListener(XimalayaAlbumActivity.AlbumClickListener itemListener) {
			this.itemListener = itemListener;
		}

		/**
		 * Looks up each row view by id once, when the holder is created.
		 */
		class TrackViewHolder extends RecyclerView.ViewHolder{

			RelativeLayout itemLayout;
			ImageView trackIcon;
			TextView trackTitle;
			TextView trackDuration;
			TextView trackSize;
			Button downloadButton;

			public TrackViewHolder(View itemView) {
				super(itemView);
				itemLayout = (RelativeLayout)itemView.findViewById(R.id.layout_track_item);
				trackIcon = (ImageView)itemView.findViewById(R.id.iv_track);
				trackTitle = (TextView)itemView.findViewById(R.id.tv_track_name);
				trackDuration = (TextView)itemView.findViewById(R.id.tv_track_duration);
				trackSize = (TextView)itemView.findViewById(R.id.tv_track_size);
				downloadButton = (Button)itemView.findViewById(R.id.btn_download_to_watch);
			}
		}
	}
	
	
	/**
	 * Parses each item's extraInfo JSON and compares its "track_id" with the track's data id,
	 * returning the first match or null. This runs for every bound row, so its cost grows with the
	 * size of the download list.
	 */
	final DownloadItem findDownloadItem(Track track) {
		DownloadItem item = null;
		for (DownloadItem downloadItem : downloadItems) {
			JSONObject jsonObject = (JSONObject) JSONValue.parse(downloadItem.getExtraInfo());
			int trackId = (Integer) jsonObject.get("track_id");
			if (trackId == track.getDataId()) {
				item = downloadItem;
				break;
			}
		}
		return item;
	}
	
	@Override
	public void onResult(JSONObject request, JSONObject response) {
		// The reply's command picks the branch; any other command is ignored.
		int cmd = MessageUtil.getCmd(response);
		int result = MessageUtil.getResultCode(response);
		switch(cmd) {
		case 70162:
			// Reads optype from the request body; replies to optype 2 change nothing here.
			int type = (Integer)MessageUtil.getBody(request).get("optype");
			if(type != 2) {
				if(result == 1) {
					// The contains check keeps a repeated success from adding the same item twice.
					if (!downloadItems.contains(downloadItem)) {
						downloadItems.add(downloadItem);
					}
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(this, "添加成功");
				} else if (result == -120) {
					ToastUtil.showToast(this, "故事不存在");
				} else {
					ToastUtil.showToast(this, "添加失败");
					// Any other failure re-queries the download list so rows reflect the watch's
					// actual state.
					AppContext.getNetService().queryDownloadList(watch.getWatchId(), watch.getGroupId(), this);
				}
			}
			break;
		// Replaces the whole list, keeping only type 0 items, and stores the raw list JSON under a
		// key ending in the watch id.
		case 70172:
			if(result == 1) {
				JSONObject objBody = MessageUtil.getBody(response);
				if(objBody != null) {
					JSONArray list = (JSONArray)objBody.get("List");
					// Cleared first so items no longer on the watch drop out.
					downloadItems.clear();
					for (int i = 0; i < list.size(); i++) {
						DownloadItem downloadItem = MessageUtil.parseDownloadItem((JSONObject)list.get(i));
						if(downloadItem.getType() == 0) {
							downloadItems.add(downloadItem);
						}
					}
					adapter.notifyDataSetChanged();
					AppContext.setStringValue("watch_download_list" + watch.getWatchId(), list.toString());
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Sums the sizes of all items whose status is not 105, and gives 0 for an empty list. Example:
	 * sizes 300, 500 with status 105, and 200 give 500.
	 */
	final int totalDownloadSize() {
		int size = 0;
		for (DownloadItem downloadItem : downloadItems) {
			if(downloadItem.getStatus() != 105) {
				size += downloadItem.getSize();
			}
		}
		return size;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate; the receiver must be unregistered because it
		// was registered on this activity.
		unregisterReceiver(downloadReceiver);
		AppContext.playerManager.removePlayerStatusListener(playerStatusListener);
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// loadTracks checks for null, so a later call only skips the dialog.
		loadingDialog = null;
	}

	/**
	 * Cancelling the loading dialog triggers no action in this activity.
	 */
	@Override
	public void onDialogCancel() {
		
	}
}
