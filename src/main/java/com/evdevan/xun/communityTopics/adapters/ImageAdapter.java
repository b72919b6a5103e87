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
 * The picture grid of the image picker. A tap selects or unselects a picture; at most maxCount
 * (only one when isSingle, the new one replacing the old) can be selected at a time.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    public interface OnImageSelectListener {
        void onImageSelected(Image item, boolean isAdd, int selectedItemCount);
    }

    private final Context context;
    private final int maxCount;
    private final boolean isSingle;
    private ArrayList<Image> images = new ArrayList<Image>();
    private final ArrayList<Image> selectImages = new ArrayList<Image>();
    private OnImageSelectListener listener;

    public ImageAdapter(Context context, int maxCount, boolean isSingle, boolean isViewImage) {
        this.context = context;
        this.maxCount = maxCount;
        this.isSingle = isSingle;
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    public ArrayList<Image> getSelectImages() {
        return selectImages;
    }

    /** Selects the pictures of the shown list whose path is in paths. */
    public void setSelectedImages(ArrayList<String> paths) {
        if (paths == null) return;
        for (Image image : images) {
            if (paths.contains(image.getImagePath()) && !selectImages.contains(image)) {
                selectImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    /** Shows another folder's pictures. */
    public void refresh(ArrayList<Image> data, boolean useCamera) {
        images = data == null ? new ArrayList<Image>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(2, 2, 2, 2);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        final Image image = images.get(position);
        Glide.with(context).load(image.getUri()).into(holder.imageView);
        boolean selected = selectImages.contains(image);
        holder.imageView.setSelected(selected);
        if (selected) {
            holder.imageView.setColorFilter(0x66000000);
        } else {
            holder.imageView.clearColorFilter();
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(image);
            }
        });
    }

    private void toggle(Image image) {
        boolean isAdd;
        if (selectImages.contains(image)) {
            selectImages.remove(image);
            isAdd = false;
        } else if (isSingle) {
            selectImages.clear();
            selectImages.add(image);
            isAdd = true;
        } else if (selectImages.size() < maxCount) {
            selectImages.add(image);
            isAdd = true;
        } else {
            return;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onImageSelected(image, isAdd, selectImages.size());
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
