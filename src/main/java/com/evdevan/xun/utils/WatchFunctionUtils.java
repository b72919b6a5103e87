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
import com.welderex.wear.CloudCallback;

import net.minidev.json.JSONObject;

/**
 * What the watch cards offer: calling the watch's number, a video call to the watch, listening in,
 * finding the watch, a photo taken by the watch and the watch's address book. The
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
        // the call screen runs only for a new call id; without one it closes at once
        intent.putExtra("id", String.valueOf(System.currentTimeMillis()));
        activity.startActivity(intent);
    }

    /** Has the watch call this phone back silently (listen in: call-back request type 2). */
    public static void listen(final BralalorApp app, final Activity activity, WatchData watch, int type) {
        String number = app.getCurUser().getCellNum();
        if (watch == null || app.getNetService() == null || TextUtils.isEmpty(number)) {
            ToastUtil.show(activity, activity.getString(R.string.listen_fail));
            return;
        }
        app.setValue("share_pref_phone_monitor_lasttime", TimeUtil.getTimeStampLocal());
        app.setIntValue(watch.getEid() + "listen_state", 1);
        final String eid = watch.getEid();
        app.getNetService().sendCallBackRequest(eid, number, type, (request, response) -> {
            app.setIntValue(eid + "listen_state", 0);
            Object pl = response == null ? null : response.get("PL");
            Object rc = pl instanceof JSONObject ? ((JSONObject) pl).get("RC") : null;
            int text = Integer.valueOf(1).equals(rc) ? R.string.listen_success
                    : Integer.valueOf(-1).equals(rc) ? R.string.listen_reject : R.string.listen_timeout;
            activity.runOnUiThread(() -> ToastUtil.show(activity, activity.getString(text)));
        });
    }

    /** Makes the watch ring (e2e sub_action 158, as the watch settings' find watch). */
    public static void findWatch(BralalorApp app, Activity activity, WatchData watch) {
        Integer onlineState = watch == null ? null : app.getmWatchIsOn().get(watch.getEid());
        if (onlineState != null && onlineState == 2) {
            ToastUtil.show(activity, activity.getString(R.string.watch_poweroff_prompt));
            return;
        }
        JSONObject pl = new JSONObject();
        pl.put("sub_action", 158);
        pl.put("Key", "1");
        sendToWatch(app, activity, watch, pl);
    }

    /** Has the watch take a photo; it comes back as an image message of the watch. */
    public static void takePhoto(BralalorApp app, Activity activity, WatchData watch) {
        JSONObject pl = new JSONObject();
        pl.put("sub_action", "takePhoto");
        if (sendToWatch(app, activity, watch, pl)) {
            app.setForceTakePhotoState(watch.getEid(), true);
        }
    }

    private static boolean sendToWatch(BralalorApp app, final Activity activity, WatchData watch, JSONObject pl) {
        if (watch == null || app.getNetService() == null) {
            ToastUtil.show(activity, activity.getString(R.string.network_err));
            return false;
        }
        app.getNetService().sendE2EMsg(watch.getEid(), TimeUtil.generateMsgSN(), pl, 30 * 1000, false, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                Object rc = respMsg == null ? null : respMsg.get("RC");
                if (!Integer.valueOf(1).equals(rc)) {
                    activity.runOnUiThread(() -> ToastUtil.show(activity, activity.getString(
                            Integer.valueOf(-160).equals(rc) ? R.string.watch_offline : R.string.set_error8)));
                }
            }
        });
        return true;
    }

    /** Opens the watch's address book (the call white list screen). */
    public static void toAddressBook(Activity activity, WatchData watch) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.evdevan.xun.activitys.CallWhiteListActivity");
        intent.putExtra("watch_id", watch.getEid());
        activity.startActivity(intent);
    }
}
