package com.evdevan.xun.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small text and device helpers.
 */
public class ToolUtils {

    /** True for a non-empty text of digits only (a reply that is an error code, not data). */
    public static boolean isNumberic(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** "SW710-sn1/sn2" gives {"SW710", "sn1/sn2"}. */
    public static String[] splitStringByMidline(String text) {
        return text.split("-");
    }

    /** "sn1/sn2" gives {"sn1", "sn2"}. */
    public static String[] splitStringBySlash(String text) {
        return text.split("/");
    }

    /** -1 no network, 1 mobile data, 2 any other network (Wi-Fi). */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    /** Whether the Alipay app is on the phone. */
    public static boolean isAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A size in KB as {number, unit}: KB, MB or GB, two decimals from MB on. */
    public static String[] formatFlowStatiticsDataInfo(Context context, double kb) {
        return formatFlow(kb, "%.2f");
    }

    /** As formatFlowStatiticsDataInfo, one decimal. */
    public static String[] formatFlowStatiticsDataInfo2(Context context, double kb) {
        return formatFlow(kb, "%.1f");
    }

    private static String[] formatFlow(double kb, String format) {
        if (kb < 1024) return new String[]{String.valueOf(Math.round(kb)), "KB"};
        if (kb < 1024 * 1024) return new String[]{String.format(java.util.Locale.US, format, kb / 1024), "MB"};
        return new String[]{String.format(java.util.Locale.US, format, kb / 1024 / 1024), "GB"};
    }
}
