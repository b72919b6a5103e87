package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.evdevan.xun.BralalorApp;

import java.io.File;

/** Taking a head picture with the camera or picking one from the gallery. */
public class PhotoGetUtil {

    /** A new empty file in the app's image folder for the camera to write to. */
    public static File createImageFile(Activity activity) {
        return new File(BralalorApp.getImageDir(), "head_" + System.currentTimeMillis() + ".jpg");
    }

    /** Opens the camera writing into file (through the app's FileProvider); returns the Uri it writes to. */
    public static Uri startCameraCapture(BralalorApp app, Activity activity, File file, int requestCode) {
        Uri uri = ImageUtil.getUriFromFile(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /** Opens the gallery to pick a picture; the result comes back with requestCode. */
    public static void startPickHead(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
