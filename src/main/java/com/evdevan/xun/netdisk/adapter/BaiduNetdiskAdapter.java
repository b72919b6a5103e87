/*
 * Shows one thumbnail per FileInfo in a RecyclerView. When a copy of the file already exists under
 * BralalorApp's save directory at the file's path, that local file is loaded; otherwise the item's
 * remote icon is loaded with Glide. Each holder forwards taps on its thumbnail, along with the
 * current layout position, to the optional ItemClickListener2.
 */
package com.evdevan.xun.netdisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.netdisk.request.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class BaiduNetdiskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and then used by onBindViewHolder for Glide.
     * RecyclerView creates a holder before binding it, so the field is set before any bind.
     */
    private Context context;
    /**
     * Backing list, starting empty; getItemCount reports its size.
     */
    private ArrayList<FileInfo> files = new ArrayList<>();
    private ItemClickListener2 itemClickListener;

    public void setOnItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileInfo fileInfo = files.get(position);
        // Resolves the path relative to the save directory, so a path of "a/b.jpg" maps to
        // saveDir/a/b.jpg.
        File saveFile = new File(BralalorApp.getSaveDir(), fileInfo.getPath());
        // A local copy takes precedence over the remote icon, so no network load happens for files
        // already saved.
        if (saveFile.exists()) {
            Glide.with(context).load(saveFile).into(((BaiduNetdiskAdapter.FileViewHolder) holder).thumbnail);
        } else {
            Glide.with(context).load(fileInfo.getThumbs().getIcon()).into(((BaiduNetdiskAdapter.FileViewHolder) holder).thumbnail);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.netdisk_file_item, parent, false);
        return new FileViewHolder(itemView);
    }

    /**
     * The holder registers itself as the click listener on the thumbnail only, so taps elsewhere
     * on the row are not reported.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_file_thumb);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps that arrive before setOnItemClickListener is called are dropped.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
