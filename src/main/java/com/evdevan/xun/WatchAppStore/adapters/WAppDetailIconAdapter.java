/*
 * Shows a list of screenshot URLs as images loaded with Glide. Tapping any image opens
 * PicPreviewDialog over the full URL list, starting at that image's position.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welderex.wear.PicPreviewDialog;
import com.bralalor.client.R;

import java.util.Arrays;

public class WAppDetailIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String[] urls;
    Context context;

    public WAppDetailIconAdapter(Context context, String[] strings) {
        this.context = context;
        urls = strings;
    }

    /**
     * Replaces the array without notifying the RecyclerView, so the caller must call a notify
     * method for the list to redraw.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        // urls must not be null, since its length is read directly.
        return urls.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String url = urls[position];
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        IconViewHolder iconViewHolder = (IconViewHolder) holder;
        requestBuilder.into(iconViewHolder.icon);
        iconViewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The urls field is read at tap time, so after setUrls the dialog gets the new
                // array, while position stays the one captured at bind time.
                PicPreviewDialog dialog = new PicPreviewDialog(context, Arrays.asList(urls), position);
                dialog.show();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters on the item layout's root are not resolved
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.item_watch_icon, null);
        return new IconViewHolder(view);
    }

    class IconViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        IconViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
        }
    }


}
