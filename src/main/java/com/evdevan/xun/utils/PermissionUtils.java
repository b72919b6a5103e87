package com.evdevan.xun.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralalor.client.R;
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
}
