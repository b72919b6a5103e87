package com.welderex.wear;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;

/**
 * Downloads album files with the system download manager into the app's external files folder
 * (dir + folder + "/" + file name). A finished download is posted on the "connect" bus as a
 * ConnectEvent named DownloadManager.ACTION_DOWNLOAD_COMPLETE with the id (a Long) under
 * DownloadManager.EXTRA_DOWNLOAD_ID, where the album screens wait for it.
 */
public class DownloadManagerHelper {
    public static final int NETWORK_MOBILE = DownloadManager.Request.NETWORK_MOBILE;
    public static final int NETWORK_WIFI = DownloadManager.Request.NETWORK_WIFI;
    public static final int ALLOWED_NETWORK_MOBILE = NETWORK_MOBILE;
    public static final int ALLOWED_NETWORK_WIFI = NETWORK_WIFI;

    private static BroadcastReceiver completeReceiver;

    private final DownloadManager manager;

    public DownloadManagerHelper(Context context) {
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        registerCompleteReceiver(context.getApplicationContext());
    }

    private static synchronized void registerCompleteReceiver(Context appContext) {
        if (completeReceiver != null) {
            return;
        }
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LiveEventBus.get("connect").post(new ConnectEvent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The download manager is another app: from API 33 its broadcast needs an exported receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(completeReceiver, filter);
        }
    }

    /** Enqueues url into dir + folder + "/" + fileName; returns the download id, -1 without a download manager. */
    public long startDownload(Context context, String url, int networks, String folder, String fileName, String dir) {
        return download(context, url, networks, dir + folder + "/" + fileName, fileName);
    }

    /** Enqueues url into PathConfig.VIDEO_DIR + folder + "/" + fileName, shown under title. */
    public long enqueue(Context context, String url, int networks, String folder, String fileName, String title) {
        return download(context, url, networks, PathConfig.VIDEO_DIR + folder + "/" + fileName, title);
    }

    private long download(Context context, String url, int networks, String subPath, String title) {
        if (manager == null) {
            return -1;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setAllowedNetworkTypes(networks)
                .setTitle(title)
                .setDestinationInExternalFilesDir(context, null, subPath);
        return manager.enqueue(request);
    }

    /** The download's "status" (DownloadManager.STATUS_*, -1 when unknown), "bytes" and "total". */
    public HashMap<String, Object> queryDownload(long downloadId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", -1);
        if (manager == null) {
            return map;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return map;
        }
        try {
            if (cursor.moveToFirst()) {
                map.put("status", cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)));
                map.put("bytes", cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                map.put("total", cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /** queryDownload under the name the video screen uses. */
    public HashMap<String, Object> queryStatus(long downloadId) {
        return queryDownload(downloadId);
    }
}
