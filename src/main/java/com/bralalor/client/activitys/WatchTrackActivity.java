/*
 * Shows the tracks stored on the current watch as a list with a storage bar, and lets the user
 * delete or retry them. onCreate builds the views, registers a receiver for the watch download
 * change and notice actions, then asks the net service for the watch's download list. Replies
 * arrive in onResponse, which updates the shared tracks list, the adapter and the storage bar.
 * TrackAdapter binds each row from that same list. The receiver registered in onCreate is released
 * in onDestroy.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.DownloadItem;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.ImageLoader;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WatchTrackActivity extends NormalActivity implements View.OnClickListener,ResponseListener{

	private ImageButton backButton;
	private RelativeLayout noStoryLayout;
	private LinearLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private RelativeLayout storageLayout;
	ProgressBar storageProgress;
	TextView storageProgressText;
	
	TrackAdapter adapter;
	private ImageLoader imageLoader;
	/**
	 * Shared by onResponse, getDownloadedSizeKb and the adapter; only items whose type is 0 are
	 * kept in it.
	 */
	List<DownloadItem> tracks = new ArrayList();
	Watch watchDevice;
	private BroadcastReceiver receiver9 = null;
	/**
	 * Row that delete and retry replies act on: a successful delete removes it, and a failed retry
	 * sets its status to 105 so its retry button shows again.
	 */
	DownloadItem selectedTrack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_track);
		watchDevice = AppContext.getWatchManager().getCurrentWatch();
		imageLoader = new ImageLoader(getApplicationContext());
		// Views and the receiver are set up before the list request, because onResponse writes to
		// the adapter and the storage views. With no net service nothing is requested and the list
		// stays empty.
		initViews();
		registerDownloadReceiver();
		if(AppContext.getNetService() != null)
		AppContext.getNetService().requestDownloadList(watchDevice.getWatchId(), watchDevice.getGroupId(), this);
	}
	private void initViews(){
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("手表中故事列表");

		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.watch_track_recyclerview);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		
		adapter = new TrackAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new TrackItemDecoration(this, this, 1));
		// Row click, delete and retry handlers are only attached once this listener is set.
		adapter.setItemClickListener(new WatchTrackClickListener(this));
		storageLayout = (RelativeLayout) findViewById(R.id.layout_watch_storage);
		storageLayout.setVisibility(View.VISIBLE);
		storageProgress = (ProgressBar) findViewById(R.id.watch_storage_progress);
		storageProgressText = (TextView)findViewById(R.id.tv_storage_progress);
		noStoryLayout = (RelativeLayout)findViewById(R.id.layout_no_story);
	}
	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}
	}
	/**
	 * Shows the empty-list layout when tracks is null or has no items, and hides it otherwise.
	 */
	final void updateEmptyView(){
		if(tracks != null && tracks.size() > 0){
			noStoryLayout.setVisibility(View.GONE);
		}else{
			noStoryLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	@Override
	public void onResponse(JSONObject jsonData, JSONObject header) {
		int cmd = MessageUtil.getCmd(header);
		int status = MessageUtil.getStatus(header);
		switch(cmd){
		case 70162: //下载开始，正在下载，结束, 删除
			// The op type comes from the reply content: 2 is handled as a delete and 0 as a retry,
			// and any other value is ignored.
			int opType =  (int)(MessageUtil.getContent(jsonData)).get("optype");
			if(opType == 2){  //delete
				if(status == 1){  //delete success
					tracks.remove(selectedTrack);
					adapter.notifyDataSetChanged();
					updateEmptyView();
					// The bar is scaled to 2048 KB, matching the text; for example, 1024 KB of
					// tracks gives 1024 * 100 / 2048 = 50.
					storageProgress.setProgress(getDownloadedSizeKb() * 100 /2048);
					storageProgressText.setText(getDownloadedSizeKb()+"k/2048k");
					ToastUtil.showToast(this, "删除成功");
				}else if(status == -120){  //delete Fail 不存在
					ToastUtil.showToast(this, "故事不存在");
				}else{  //delete Fail 失败
					ToastUtil.showToast(this, "删除失败");
					// For any other failure status, the list is requested again so the rows match
					// what the watch reports.
					AppContext.getNetService().requestDownloadList(watchDevice.getWatchId(), watchDevice.getGroupId(), this);
				}
			}else if(opType == 0){ //重试
				if(status == 1){
					adapter.notifyDataSetChanged();
				}else{
					selectedTrack.setStatus(105);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(this, "重试失败");
				}
			}
			break;
		case 70172: //下载列表返回
			if(status == 1){
				JSONObject content = MessageUtil.getContent(jsonData);
				if(content != null){
				JSONArray array = (JSONArray) content.get("List");
				// A successful reply replaces the whole list rather than merging with it.
				tracks.clear();

				for(int i=0;i<array.size();i++){
					DownloadItem item = MessageUtil.parseDownloadItem((JSONObject) array.get(i));
					// Items of any type other than 0 are parsed but not shown.
					if(item.getType() == 0)
						tracks.add(item);
				}
				
				adapter.notifyDataSetChanged();
				updateEmptyView();
				// The full, unfiltered array is saved under a key made from the current watch id.
				AppContext.saveValue("watch_download_list"+AppContext.getWatchManager().getCurrentWatch().getWatchId(), array.toString());
				}
				// Runs whenever the status is 1, even when the content is null and the list was
				// left unchanged.
				storageProgress.setProgress(getDownloadedSizeKb() * 100 /2048);
				storageProgressText.setText(getDownloadedSizeKb()+"k/2048k");
			}
			break;
		}
	}
	/**
	 * Sums the byte sizes and then divides once, so 1500 + 700 bytes gives 2200 / 1024 = 2 KB, not
	 * 1 + 0.
	 */
	final int getDownloadedSizeKb(){
		int size = 0;
		for(DownloadItem s: tracks)
			size += s.getSize();
		return size / 1024;
	}
	void registerDownloadReceiver(){
			receiver9 = new DownloadChangeReceiver(this);
			IntentFilter downloadCHangeFilter = new IntentFilter();
			downloadCHangeFilter.addAction("com.bralalor.client.action.watch.download.change");
			downloadCHangeFilter.addAction("com.bralalor.client.action.watch.download.notice");
			registerReceiver(receiver9, downloadCHangeFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerDownloadReceiver, which is called in onCreate.
		unregisterReceiver(receiver9);
	}
	
	class TrackAdapter extends RecyclerView.Adapter{

		public TrackAdapter(){
	
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindViewHolder((TrackViewHolder)holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		@Override
		public int getItemCount() {
			return tracks != null ? tracks.size() : 0;
		}
		XimalayaAlbumActivity.AlbumClickListener listener;
		public TrackViewHolder createItemViewHolder(ViewGroup parent, int viewType){
			View view = getLayoutInflater().inflate(R.layout.ximalaya_track_item, null);
			TrackViewHolder viewHolder = new TrackViewHolder(view);
			return viewHolder;
		}
		public void bindViewHolder(TrackViewHolder holder, int position){
	
			DownloadItem track = tracks.get(position);
			// The track info string is parsed as JSON on every bind; a missing duration is shown
			// as 0.
			JSONObject jsonData = (JSONObject) JSONValue.parse(track.getTrackInfo());
			String coverPath = (String) jsonData.get("cover_url");
			int duration = jsonData.get("duration") == null ? 0: (int)jsonData.get("duration");
			if(coverPath != null && coverPath.length() > 0){
				// If loadImage returns no bitmap, the default cover is shown, and the callback is
				// given the holder for this row.
				Bitmap bitmap = imageLoader.loadImage(coverPath, new CoverLoadCallback(this, holder));
				if(bitmap != null)
					holder.coverView.setImageBitmap(bitmap);
				else holder.coverView.setImageResource(R.drawable.track_default);
			}else{
				holder.coverView.setImageResource(R.drawable.track_default);
			}
			holder.nameView.setText(track.getTitle());
			holder.durationView.setText(TimeUtil.formatDuration(duration));
			// Sizes under 1 KB are shown in bytes, and larger ones in whole KB: 900 shows "900b",
			// while 3000 gives 3000 / 1024 = 2 and shows "2k".
			int sizeKb = (int) track.getSize()/1024;
			int sizeRemain = (int) track.getSize()%1024;
			holder.sizeView.setText((sizeKb == 0 ? sizeRemain +"b": sizeKb +"k"));
			holder.deleteButton.setText("删除");
			// Status 105 shows a retry button, 0 to 99 show the downloading background with no
			// text, and 100 hides the button.
			if(track.getStatus() == 105){  // 下载失败
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.retryButton.setBackgroundResource(R.drawable.btn_system_update_selector);
				holder.retryButton.setText("重试");
			}else if(track.getStatus() >= 0 && track.getStatus() < 100){  //下载中
				holder.retryButton.setBackgroundResource(R.drawable.watch_file_downloading);
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.retryButton.setText("");
			}else if(track.getStatus() == 100){ //下载完成
				holder.retryButton.setVisibility(View.GONE);
			}
			if(listener != null){
				holder.itemLayout.setOnClickListener(new ItemClickListener(this, holder));
				holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder));
				holder.retryButton.setOnClickListener(new RetryClickListener(this, holder));
			}
		}
		class TrackViewHolder extends RecyclerView.ViewHolder{
			RelativeLayout itemLayout;
			ImageView coverView;
			TextView nameView;
			TextView durationView;
			TextView sizeView;
			Button deleteButton;
			Button retryButton;
			public TrackViewHolder(View itemView) {
				super(itemView);
				itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_track_item);
				coverView = (ImageView)itemView.findViewById(R.id.iv_track);
				nameView = (TextView) itemView.findViewById(R.id.tv_track_name);
				durationView = (TextView) itemView.findViewById(R.id.tv_track_duration);
				sizeView = (TextView) itemView.findViewById(R.id.tv_track_size);
				deleteButton = (Button) itemView.findViewById(R.id.btn_download_to_watch);
				retryButton = (Button) itemView.findViewById(R.id.iv_downloading);
			}	
				
		}
	
		/**
		 * Takes the album activity's click listener type; bindViewHolder only wires the row
		 * buttons when this is non-null.
		 */
		public void setItemClickListener(XimalayaAlbumActivity.AlbumClickListener l){
			listener = l;
		}
	}
}
