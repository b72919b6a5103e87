/*
 * Adapts Glide to the banner library's ImageLoader so banner slides load their images through
 * Glide. It caches the decoded resource on disk and skips any load whose activity is already gone.
 */
package com.evdevan.xun.WatchAppStore.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welderex.wear.ActivityUtils;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The context is cast to Activity, so callers must pass an Activity. When it is destroyed
        // the load is skipped, because Glide.with refuses to start a load for a destroyed
        // activity.
        if (ActivityUtils.isActivityDestroyed((Activity) context)) {
            return;
        }
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }
}
