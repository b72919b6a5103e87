package com.evdevan.xun.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.welderex.wear.DialogClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: which are granted, which the user refused, and the prompt that sends the
 * user to the app's settings page.
 */
public class PermissionUtils {

    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] callPhonePermissions = {Manifest.permission.CALL_PHONE};

    public static final String[] contactsPermissions = {Manifest.permission.READ_CONTACTS};

    public static final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    public static final String[] readMediaImages = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : storagePermissions;

    public static final String[] bluetoothPermissions = Build.VERSION.SDK_INT >= 31
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};

    /** Request code of the overlay ("draw over other apps") settings screen; the screen's result comes back with it. */
    public static final int REQUEST_ALERT_WINDOW = 1;

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the user refused one of the permissions before (Android would explain why now). */
    public static boolean hasRefusedPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static String[] getNoGrantedPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermissions(context, permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Tells why the permission is needed. Cancel runs onCancel; with gotoSettings the other button
     * opens the app's settings page, where the user can grant it.
     */
    public static void showPermissionPromptDialog(final Activity activity, String message, DialogClickListener2 onCancel, boolean gotoSettings) {
        DialogClickListener2 settings = new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        };
        DialogUtil.CustomNormalDialog(activity, activity.getString(R.string.prompt), message,
                onCancel, activity.getString(R.string.cancel),
                gotoSettings ? settings : null, gotoSettings ? activity.getString(R.string.goto_permission_set) : null).show();
    }

    /**
     * Asks for the storage permissions the app needs at start when some are missing (from an
     * activity); returns the request's explanation dialog, or null when nothing is asked.
     */
    public static Dialog checkInitPermission(BralalorApp app, Context context) {
        String[] missing = getNoGrantedPermissions(context, storagePermissions);
        if (missing.length == 0 || !(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        Dialog dialog = DialogUtil.CustomNormalDialog(activity, activity.getString(R.string.prompt),
                activity.getString(R.string.need_storage_permission), null, null, (DialogClickListener2) null, activity.getString(R.string.confirm));
        dialog.show();
        ActivityCompat.requestPermissions(activity, missing, 0);
        return dialog;
    }

    /**
     * Whether the app still needs the overlay permission (video calls show a floating window).
     * When it does, a prompt offers its settings screen (request code 1); cancelling posts the
     * "alert.window.cancel" event the call screens wait for. fromStart: asked once per install
     * from the home screen.
     */
    public static boolean needGotoAlertWindowActivity(final Activity activity, BralalorApp app, boolean fromStart) {
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity)) {
            return false;
        }
        if (fromStart) {
            if (app.getBoolValue("alert_window_asked", false)) {
                return false;
            }
            app.setValue("alert_window_asked", true);
        }
        showAlertWindowDialog(activity);
        return true;
    }

    /** After a video call that could not show its floating window: offers the overlay settings. */
    public static void openVideoFloatingWindowDialog(Activity activity, BralalorApp app) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            showAlertWindowDialog(activity);
        }
    }

    private static void showAlertWindowDialog(final Activity activity) {
        DialogUtil.CustomNormalDialog(activity, activity.getString(R.string.prompt),
                activity.getString(R.string.need_alert_window_permission), new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        LiveEventBus.get("connect").post(
                                new ConnectEvent("com.bralalor.client.action.request.alert.window.cancel"));
                    }
                }, activity.getString(R.string.cancel), new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_ALERT_WINDOW);
                    }
                }, activity.getString(R.string.goto_permission_set)).show();
    }

    /**
     * True when all permissions are granted. Else, when they were refused before, shows the
     * prompt (cancel: onCancel; settings: the app's settings screen); otherwise asks for them with
     * requestCode. Returns false in both cases.
     */
    public static boolean checkPermisson(Activity activity, String prompt, String[] permissions, int requestCode,
                                         DialogClickListener2 onCancel) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        if (hasRefusedPermissions(activity, permissions)) {
            showPermissionPromptDialog(activity, prompt, onCancel, true);
        } else {
            ActivityCompat.requestPermissions(activity, getNoGrantedPermissions(activity, permissions), requestCode);
        }
        return false;
    }
}
