package com.welderex.wear;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts of this phone.
 */
public class ScreenUtil2 {

    private static ScreenUtil2 instance;
    private final Context context;

    private ScreenUtil2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenUtil2 getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil2(context);
        }
        return instance;
    }

    /**
     * Which splash picture fits the screen best, by the ratio of its long to its short side:
     * 0 for about 3:2, 1 for about 16:9, 2 for about 39:18 (and longer).
     */
    public int getScreenRatioType() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float ratio = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        if (ratio < (1.5f + 16f / 9f) / 2) {
            return 0;
        } else if (ratio < (16f / 9f + 39f / 18f) / 2) {
            return 1;
        }
        return 2;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** This app's version name, or "" when the package manager does not know it. */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
