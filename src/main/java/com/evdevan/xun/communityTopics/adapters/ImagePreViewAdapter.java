package com.evdevan.xun.communityTopics.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdevan.xun.communityTopics.beans.Image;

import java.util.ArrayList;

/**
 * The strip of selected pictures under the picker grid; a tap on any of them calls the click
 * listener.
 */
public class ImagePreViewAdapter extends RecyclerView.Adapter<ImagePreViewAdapter.PreviewHolder> {

    private final Context context;
    private final ArrayList images;
    private View.OnClickListener onClickListener;

    public ImagePreViewAdapter(Context context, ArrayList images) {
        this.context = context;
        this.images = images;
    }

    public ArrayList getImages() {
        return images;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(4, 4, 4, 4);
        return new PreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        Glide.with(context).load(((Image) images.get(position)).getUri()).into(holder.imageView);
        holder.imageView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    static class PreviewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PreviewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
