/*
 * Writes media into the device's shared MediaStore collections: images through Bitmap compression,
 * and videos from raw bytes. Each method first inserts a row describing the file, then streams the
 * content into the URI that the insert returns.
 */
package com.evdevan.xun.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bralalor.client.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class FileTools {

    /**
     * Quality is passed straight to Bitmap.compress, where it ranges from 0 to 100 and affects
     * lossy formats such as JPEG. Failures are not returned to the caller; the user only sees a
     * toast.
     */
    public static void saveImgFileToMediaStore(Context context, String fileName, Bitmap bmp, int quality, Bitmap.CompressFormat fmt){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME,fileName);
        // Only JPEG gets its own MIME type. Any other format passed in is recorded as image/png.
        if (fmt == Bitmap.CompressFormat.JPEG) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        } else {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The insert creates the entry in external image storage. The URI it returns is the target
        // that the stream below writes into.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        try (OutputStream outStream = contentResolver.openOutputStream(uri)) {
            bmp.compress(fmt, quality, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.getStackTrace();
            // On an IO failure the user sees the bind-save-failed message for a long toast
            // duration, and the method returns normally.
            ToastUtil.showMyToast(context, context.getString(R.string.wechat_notice_bind_save_fail), Toast.LENGTH_LONG);
        }
    }

    /**
     * The bytes must already be a complete encoded video file; they are written as-is. Only a
     * display name is set, with no MIME type.
     */
    public static void saveVideoFileToMediaStore(Context context, String fileName,byte[] date){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME,fileName);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,values);
        try (OutputStream outStream = contentResolver.openOutputStream(uri)) {
            outStream.write(date);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            // Unlike the image method, write failures here are rethrown unchecked, so the caller's
            // thread sees the error instead of a toast.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
