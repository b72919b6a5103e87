/*
 * Shows album search results as rows with a cover, title and play count, and drives paging. Each
 * time the last row is bound, page goes up by one and the new value goes to the refresh listener,
 * which is expected to hand back a larger AlbumList through setAlbums. Covers come from
 * ImageDownloadHelper, either returned at once or delivered later to a callback. The callback
 * checks the holder's tag, so a reused row does not take another album's image.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChangeListener;
import com.welderex.wear.OnItemClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

public class XimalayaSearchAlbumAdapter extends RecyclerView.Adapter<XimalayaSearchAlbumAdapter.AlbumViewHolder> {
    private Context context;

    private LayoutInflater inflater;

    private ChangeListener refreshListener;

    private AlbumList albums;

    private OnItemClickListener itemClickListener;

    /**
     * Starts at the constructor's value and is only ever raised, by one for each bind of the last
     * row.
     */
    private int page;

    private ImageDownloadHelper imageHelper;

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        //item布局，所有子控件全部定义在这里，方面统一管理
        RelativeLayout layout;

        ImageView cover;

        TextView title;

        TextView playCount;

        TextView size;

        public AlbumViewHolder(View view){
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout_search_album_item);
            cover = (ImageView) view.findViewById(R.id.iv_album_icon);
            title =  (TextView) view.findViewById(R.id.tv_album_name);
            playCount = (TextView) view.findViewById(R.id.tv_album_hot_show);
            size =  (TextView) view.findViewById(R.id.tv_album_size);
        }
    }

    public XimalayaSearchAlbumAdapter(Context context, AlbumList albums, int page){
        this.context = context;
        this.albums = albums;
        this.page = page;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageHelper = new ImageDownloadHelper(this.context.getApplicationContext());
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        Album album = (Album) albums.getAlbums().get(position);

        String coverUrlMiddle = album.getCoverUrlMiddle();
        // The tag is set before downloadImage, so a callback can compare its URL with the album
        // the holder shows at that moment, whenever it runs.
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
        // The default drawable clears a recycled holder's previous cover until the callback
        // delivers the image.
        if(bitmap != null){
            holder.cover.setImageBitmap(bitmap);
        }else{
            holder.cover.setImageResource(R.drawable.track_default);
        }

        holder.title.setText(album.getAlbumTitle());
        String playCount = "";
        // Above 10000 the count is shown in units of 万 using integer division, e.g. 25000 gives
        // "2万次". Exactly 10000 stays "10000次".
        if(album.getPlayCount() > 10000L){
            playCount = String.valueOf(album.getPlayCount()/10000L) + "万次";
        }else{
            playCount = String.valueOf(album.getPlayCount()) + "次";
        }
        holder.playCount.setText(playCount);

        //如果设置了回调，则设置点击事件
        if(itemClickListener != null){
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(v, position);
                }
            });
        }

        // Rebinding the last row, for example after scrolling away and back, raises page again.
        // refreshListener must be set before the last row binds, or this call throws
        // NullPointerException.
        if(position == getItemCount()-1){
            page++;
            refreshListener.onChanged(page);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ximalaya_search_album_item, null);

        AlbumViewHolder holder = new AlbumViewHolder(view);

        return holder;
    }

    /**
     * Replaces the data without notifying the RecyclerView, so the caller must call a notify
     * method for the rows to update.
     */
    public void setAlbums(AlbumList albums) {
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        if(albums == null || albums.getAlbums() == null){
            return 0;
        }
        return albums.getAlbums().size();
    }

    public void setOnItemClickLitener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setOnRefreshItemListener(ChangeListener refreshListener){
        this.refreshListener = refreshListener;
    }
}
