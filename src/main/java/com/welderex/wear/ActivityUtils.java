package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import alex.photojar.photoView.PhotoView;

import com.bralalor.client.R;
import com.bumptech.glide.Glide;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.netdisk.xiaomi.bean.MiImage;
import com.evdevan.xun.utils.LogUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Whether a screen can still be worked on: an activity that is gone (null), finishing or
 * destroyed must not get new views, dialogs or image loads.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** How many netdisk pictures the current sync has downloaded (reset by the netdisk screen). */
    private static int downloadedCount;

    public static void setDownloadedCount(int count) {
        downloadedCount = count;
    }

    /** Local copies of netdisk pictures whose download is running. */
    private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Shows a netdisk picture full size: its local copy, or the placeholder while the copy is
     * downloaded, then the copy if the screen is still there.
     */
    public static void loadImage(final Activity activity, MiImage image, final PhotoView view, int placeholder) {
        final File file = localFile(image);
        if (file.exists()) {
            Glide.with(activity).load(file).placeholder(placeholder).into(view);
            return;
        }
        view.setImageResource(placeholder);
        download(activity, image, file, new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestroyed(activity)) {
                    Glide.with(activity).load(file).into(view);
                }
            }
        });
    }

    /**
     * Shows a netdisk picture in the grid: its local copy, or the placeholder while the copy is
     * downloaded. Each finished download counts towards mode (the pictures this sync downloads),
     * shows the count in tipView and tells the netdisk screen to redraw the grid.
     */
    public static void loadThumbnail(final Context context, MiImage image, ImageView view, int placeholder, final int mode, final TextView tipView) {
        File file = localFile(image);
        if (file.exists()) {
            Glide.with(context).load(file).placeholder(placeholder).into(view);
            return;
        }
        view.setImageResource(placeholder);
        download(context, image, file, new Runnable() {
            @Override
            public void run() {
                downloadedCount++;
                if (downloadedCount >= mode) {
                    tipView.setText(context.getString(R.string.synced));
                } else {
                    tipView.setText(context.getString(R.string.sync, downloadedCount, mode));
                }
                LiveEventBus.get("connect").post(new ConnectEvent("com.bralalor.client.action.mi.image.download.success"));
            }
        });
    }

    /** The local copy of a netdisk picture: icon/<file name, or dateTaken when it has none>. */
    private static File localFile(MiImage image) {
        String name = TextUtils.isEmpty(image.getFileName()) ? String.valueOf(image.getDateTaken()) : image.getFileName();
        return new File(BralalorApp.getSaveDir(), "/icon/" + name);
    }

    /**
     * Asks the gallery for the picture's download address (reply data.url), saves the picture
     * into file and runs onDone on the main thread. A failed download leaves no file.
     */
    private static void download(final Context context, final MiImage image, final File file, final Runnable onDone) {
        if (!downloading.add(file.getPath())) {
            return;
        }
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                HttpURLConnection conn = null;
                try {
                    String url = new GalleryDownloadRequest(context, String.valueOf(image.getId()))
                            .execute().getJSONObject("data").getString("url");
                    file.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    out.close();
                    if (part.renameTo(file)) {
                        new Handler(Looper.getMainLooper()).post(onDone);
                    }
                } catch (Exception e) {
                    LogUtil.e("netdisk download failed: " + e);
                    part.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    downloading.remove(file.getPath());
                }
            }
        });
    }
}
