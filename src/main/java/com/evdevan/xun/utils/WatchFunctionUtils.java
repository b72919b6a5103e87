package com.evdevan.xun.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;

/**
 * What the watch cards offer: calling the watch's number and a video call to the watch. The
 * dialog shown while the permission is asked (permission use note) is dismissed once it is granted.
 */
public class WatchFunctionUtils {
    /** The number call() is about to dial; the screen dials it when the call permission comes. */
    public static String phoneCallNumber;

    /** Calls the watch's number (asks for the call permission first, with requestCode). */
    public static void call(BralalorApp app, Activity activity, WatchData watch, int requestCode, Dialog useInfo) {
        if (watch == null || TextUtils.isEmpty(watch.getCellNum())) {
            ToastUtil.show(activity, activity.getString(R.string.no_watch_number));
            return;
        }
        phoneCallNumber = watch.getCellNum();
        if (!PermissionUtils.hasPermissions(activity, PermissionUtils.callPhonePermissions)) {
            if (useInfo != null) useInfo.show();
            ActivityCompat.requestPermissions(activity, PermissionUtils.callPhonePermissions, requestCode);
            return;
        }
        ShowAuthUseRequest.dismissDialogUseInfo(useInfo);
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + watch.getCellNum())));
    }

    /** Starts a video call to the watch (asks for camera and microphone first, with requestCode). */
    public static void clickVideoCall(BralalorApp app, Activity activity, WatchData watch, int requestCode, Dialog useInfo) {
        String[] needed = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (!PermissionUtils.hasPermissions(activity, needed)) {
            if (useInfo != null) useInfo.show();
            ActivityCompat.requestPermissions(activity, needed, requestCode);
            return;
        }
        ShowAuthUseRequest.dismissDialogUseInfo(useInfo);
        Intent intent = new Intent();
        intent.setClassName(activity, "com.evdevan.xun.activitys.VideoCallActivity2");
        intent.putExtra("EID", watch.getEid());
        intent.putExtra("videocall_type", 0);
        activity.startActivity(intent);
    }
}
