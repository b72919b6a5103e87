package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/** The phone maker's app market: which one (by brand) and its comment page of the app. */
public class SysStoreCommontUtils {

    /** 1 Xiaomi, 2 Huawei/Honor, 3 OPPO, 4 vivo; -1 another brand. */
    public static int getPhoneBrand() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        if (brand.contains("xiaomi") || brand.contains("redmi")) return 1;
        if (brand.contains("huawei") || brand.contains("honor")) return 2;
        if (brand.contains("oppo")) return 3;
        if (brand.contains("vivo")) return 4;
        return -1;
    }

    /** Opens the market page of the package (where it can be rated); nothing when no market is there. */
    public static void openAppMarketComment(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
