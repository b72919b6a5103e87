package com.evdevan.xun.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL: downloadImage answers at once with the picture when it is in the memory
 * or file cache (app cache dir, "images"), else returns null, downloads it in the background into
 * the file cache and hands it (or null when it failed) to the listener on the main thread.
 */
public class ImageDownloadHelper {

    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final File cacheDir;

    public ImageDownloadHelper(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "images");
    }

    public Bitmap downloadImage(final String url, final OnImageDownloadListener listener) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap cached = MEMORY.get(url);
        if (cached != null) {
            return cached;
        }
        final File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                MEMORY.put(url, bitmap);
                return bitmap;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, file);
                if (bitmap != null) {
                    MEMORY.put(url, bitmap);
                }
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageDownload(url, bitmap);
                        }
                    });
                }
            }
        });
        return null;
    }

    private Bitmap fetch(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            cacheDir.mkdirs();
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            LogUtil.e("ImageDownloadHelper " + url + " : " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface OnImageDownloadListener {
        void onImageDownload(String url, Bitmap bitmap);
    }
}
