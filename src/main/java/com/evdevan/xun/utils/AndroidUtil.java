package com.evdevan.xun.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the installed app and the phone.
 */
public class AndroidUtil {

    /** True while the app runs as first installed: no update has been installed over it. */
    public static boolean isFristInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** Whether the phone runs MIUI (its system property ro.miui.ui.version.name is set). */
    public static boolean isMIUI(com.evdevan.xun.BralalorApp app) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Object v = props.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return v != null && !v.toString().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
