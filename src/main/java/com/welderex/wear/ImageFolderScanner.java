package com.welderex.wear;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.beans.Folder;
import com.evdevan.xun.communityTopics.beans.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the phone's pictures (MediaStore, newest first) on a background thread and hands them to the
 * callback grouped by folder; with allFolder the first folder holds every picture.
 */
public class ImageFolderScanner {

    public interface ImageScanCallback {
        void onImagesScanned(ArrayList<Folder> folders);
    }

    public static void scanImages(final Context context, final boolean allFolder, final ImageScanCallback callback) {
        final Context app = context.getApplicationContext();
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onImagesScanned(scan(app, allFolder));
            }
        });
    }

    private static ArrayList<Folder> scan(Context context, boolean allFolder) {
        ArrayList<Image> all = new ArrayList<>();
        Map<String, ArrayList<Image>> byFolder = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                Image image = new Image(uri, path, cursor.getLong(2), cursor.getString(3), cursor.getString(4));
                all.add(image);
                String folder = path == null ? "" : new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
                if (!byFolder.containsKey(folder)) {
                    byFolder.put(folder, new ArrayList<Image>());
                }
                byFolder.get(folder).add(image);
            }
            cursor.close();
        }
        ArrayList<Folder> folders = new ArrayList<>();
        if (allFolder && !all.isEmpty()) {
            folders.add(new Folder(context.getString(R.string.image_folder_all), all));
        }
        for (Map.Entry<String, ArrayList<Image>> entry : byFolder.entrySet()) {
            folders.add(new Folder(entry.getKey(), entry.getValue()));
        }
        return folders;
    }
}
