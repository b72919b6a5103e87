package com.welderex.wear;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts a crop screen (ClipPicActivity / ClipPic2Activity) for a picture: the screen reads the source
 * and target Uri from the extras and answers RESULT_OK with the target Uri (request code 69).
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.squre.xiaoma.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.squre.xiaoma.OutputUri";

    private final Intent intent = new Intent();
    private Class<?> cropActivity;

    private ImageCropper(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /** The crop screen's own defaults (nothing is added to the request). */
    public ImageCropper withDefaultOptions() {
        return this;
    }

    public ImageCropper withActivityClass(Class<?> activityClass) {
        this.cropActivity = activityClass;
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, cropActivity);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutputUri(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
