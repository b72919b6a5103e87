/*
 * Shows a page of tracks as rows with a cover, title, duration, file size and a download-to-watch
 * button, and asks for the next page when the end of the list is reached.
 * XimalayaStoryUtil.isDownload matches each track against the downloads list to pick the button's
 * look. Unmatched tracks are checked for a repeat download on the current user's focused watch.
 * Row and button taps both go to one OnItemClickListener, which tells them apart by the view it
 * receives. useM4aSize is fixed at construction and decides which size field is shown.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChangeListener;
import com.welderex.wear.OnItemClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.List;

public class XimalayaTrackAdapter extends RecyclerView.Adapter<XimalayaTrackAdapter.TrackViewHolder> {
    private Context context;

    private LayoutInflater inflater;

    private ChangeListener refreshListener;

    private TrackList tracks;

    private OnItemClickListener itemClickListener;

    /**
     * The default of 1 is always overwritten by the constructor argument.
     */
    private int page = 1;

    /**
     * Item count at which the last page request was made; -1 lets the first end-of-list bind fire.
     * With 20 tracks, binding row 19 sets this to 20 and raises page from 1 to 2. Later binds of
     * row 19 do nothing until setTracks supplies a list of another size, such as 40.
     */
    private int requestedCount = -1;

    /**
     * Starts as an empty list, and the constructor keeps it when given null, so isDownload gets a
     * list at first. setDownloads stores whatever it is given.
     */
    private List downloads = new ArrayList();

    private ImageDownloadHelper imageHelper;

    /**
     * Chosen once in the constructor. There is no setter, so switching size formats needs a new
     * adapter.
     */
    private boolean useM4aSize;

    class TrackViewHolder extends RecyclerView.ViewHolder {
        //item布局，所有子控件全部定义在这里，方面统一管理
        RelativeLayout layout;

        ImageView cover;

        TextView title;

        TextView duration;

        TextView size;

        Button downloadButton;

        public TrackViewHolder(View view){
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout_track_item);
            cover = (ImageView) view.findViewById(R.id.iv_track);
            title =  (TextView) view.findViewById(R.id.tv_track_name);
            duration = (TextView) view.findViewById(R.id.tv_track_duration);
            size =  (TextView) view.findViewById(R.id.tv_track_size);
            downloadButton =  (Button) view.findViewById(R.id.btn_download_to_watch);
        }
    }

    public XimalayaTrackAdapter(Context context, TrackList tracks, int page, List downloads,boolean useM4aSize){
        this.context = context;
        this.tracks = tracks;
        this.page = page;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageHelper = new ImageDownloadHelper(this.context.getApplicationContext());
        if(downloads != null) {
            this.downloads = downloads;
        }
        this.useM4aSize = useM4aSize;
    }

    @Override
    public void onBindViewHolder(final TrackViewHolder holder, final int position) {
        Track track = (Track) tracks.getTracks().get(position);

        String coverUrlMiddle = track.getCoverUrlMiddle();
        // The tag is set before the download call, so the callback can tell whether this holder
        // still shows the same track when the image arrives.
        holder.cover.setTag(coverUrlMiddle);
        Bitmap bitmap = imageHelper.downloadImage(coverUrlMiddle, new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String url, Bitmap map) {
                if(holder.cover != null && map != null
                        && url != null && url.equals(holder.cover.getTag())){
                    holder.cover.setImageBitmap(map);
                }
            }
        });
        if(bitmap != null){
            holder.cover.setImageBitmap(bitmap);
        }else{
            holder.cover.setImageResource(R.drawable.track_default);
        }

        holder.title.setText(track.getTrackTitle());
        holder.duration.setText(TimeUtil.formatTime(track.getDuration()));
        // M4a sizes can reach megabytes. 1572864 bytes gives fileSizek 1536 and fileSizem 1.5,
        // shown as "1.5M". 2048 bytes gives "2K", and 500 bytes gives fileSizek 0 and so "500B".
        if (useM4aSize) {
            int fileSizek = Integer.valueOf(track.getPlaySize24M4a()) / 1024;
            float fileSizem = (float) fileSizek / 1024;
            int fileSizeb = Integer.valueOf(track.getPlaySize24M4a()) - fileSizek * 1024;

            if (fileSizem >= 1) {
                holder.size.setText(String.format("%.1fM", fileSizem));
            } else {
                holder.size.setText(fileSizek == 0?fileSizeb+"B":fileSizek+"K");
            }
        }else {
            int fileSizek;
            int fileSizeb;
            // Uses the AMR size when it is positive and falls back to getPlaySize32 otherwise.
            // This branch shows only K or B, never M: 3000 bytes gives 3000/1024 = 2, shown as
            // "2K".
            if (track.getPlaySizeAmr() <= 0) {
                fileSizek = track.getPlaySize32() / 1024;
                fileSizeb = track.getPlaySize32() - fileSizek * 1024;
            } else {
                fileSizek = track.getPlaySizeAmr() / 1024;
                fileSizeb = track.getPlaySizeAmr() - fileSizek * 1024;
            }

            holder.size.setText(fileSizek == 0?fileSizeb+"B":fileSizek+"K");
        }

        //下载按钮的显示切换
        WatchDownloadBean down = XimalayaStoryUtil.isDownload(track, downloads);
        if(down != null){
            // Status 100 hides the button. Status 105 shows the retry text on the normal selector
            // background. Every other status shows the downloading text on the downloading
            // background.
            switch (down.getStatus()){
                case 100:
                    holder.downloadButton.setVisibility(View.GONE);
                    break;
                case 105:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setTextColor(context.getResources().getColor(R.color.color_13));
                    holder.downloadButton.setBackgroundResource(R.drawable.btn_system_update_selector);
                    holder.downloadButton.setText(R.string.retry);
                    break;
                default:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setText(R.string.is_download_ing);
                    holder.downloadButton.setTextColor(context.getResources().getColor(R.color.white));
                    holder.downloadButton.setBackgroundResource(R.drawable.watch_file_downloading_bg);
            }
        }else{
            // Assumes the application context is BralalorApp and has a current user with a focused
            // watch. A null at any step throws here.
            BralalorApp app = (BralalorApp) context.getApplicationContext();
            boolean isRepeat = XimalayaStoryUtil.isHaveRepeatDownload(app, app.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()));
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setTextColor(context.getResources().getColor(R.color.color_13));
            // A repeat download changes only the background drawable; the text stays
            // watch_download.
            if(isRepeat){
                holder.downloadButton.setBackgroundResource(R.drawable.btn_system_update_1);
            }else{
                holder.downloadButton.setBackgroundResource(R.drawable.btn_system_update_selector);
            }
            holder.downloadButton.setText(R.string.watch_download);
        }


        //如果设置了回调，则设置点击事件
        if(itemClickListener != null){
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(v, position);
                }
            });
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(v, position);
                }
            });
        }

        // This runs on the first bind of the last row for each item count, and then page goes up by one.
        // refreshListener must be set before the list can reach its end.
        if(position == getItemCount()-1 && getItemCount() != requestedCount){
            // The count is recorded before calling out. So a listener that rebinds the last row
            // straight away with the same count does not start a second request.
            requestedCount = getItemCount();
            page++;
            refreshListener.onChanged(page);
        }
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ximalaya_track_item, null);

        TrackViewHolder holder = new TrackViewHolder(view);

        return holder;
    }

    public void setDownloads(List downloads) {
        this.downloads = downloads;
    }

    /**
     * Like setDownloads, this does not notify the RecyclerView. A new list of a different size
     * lets the end-of-list request fire again.
     */
    public void setTracks(TrackList tracks) {
        this.tracks = tracks;
    }

    @Override
    public int getItemCount() {
        if(tracks == null || tracks.getTracks() == null){
            return 0;
        }
        return tracks.getTracks().size();
    }

    public void setOnItemClickLitener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setOnRefreshItemListener(ChangeListener refreshListener){
        this.refreshListener = refreshListener;
    }
}
