package com.evdevan.xun.gallary.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.ToolUtils;

import java.io.File;
import java.util.List;

/**
 * The grid of a watch's album (CloudGalleryFragment): each file's preview picture (from the preview
 * folder, once fetched) and, for a video, its mark; a tap hands the file's name to the listener.
 */
public class GalleryGridAdapter extends BaseGridAdapter<GalleryGridAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    private final List<String> names;
    private final String previewDir;
    private final OnItemClickListener listener;

    public GalleryGridAdapter(List<String> names, String previewDir, OnItemClickListener listener) {
        this.names = names;
        this.previewDir = previewDir;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = names.get(position);
        File preview = new File(previewDir, name);
        if (preview.exists()) {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(preview.getAbsolutePath()));
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.videoMark.setVisibility(ToolUtils.imgOrVideo(name) == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(name));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView videoMark;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.gallery_item_image);
            videoMark = view.findViewById(R.id.gallery_item_video);
        }
    }
}
