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

    /** A size in KB as {number, unit}: " KB", " MB" or " GB" (spaced), two decimals from MB on. */
    public static String[] formatFlowStatiticsDataInfo(Context context, double kb) {
        return formatFlow(kb, "%.2f");
    }

    /** As formatFlowStatiticsDataInfo, one decimal. */
    public static String[] formatFlowStatiticsDataInfo2(Context context, double kb) {
        return formatFlow(kb, "%.1f");
    }

    private static String[] formatFlow(double kb, String format) {
        if (kb < 1024) return new String[]{String.valueOf(Math.round(kb)), " KB"};
        if (kb < 1024 * 1024) return new String[]{String.format(java.util.Locale.US, format, kb / 1024), " MB"};
        return new String[]{String.format(java.util.Locale.US, format, kb / 1024 / 1024), " GB"};
    }

    /*
     * Family album file names: a picture is "IMG_<time>.jpg", a video "VID_<time>.mp4"; the preview of
     * either is a picture named like its source with ".jpg" ("VID_<time>.jpg" for a video).
     */

    /** 1 for a video's name, 0 for a picture's. */
    public static int imgOrVideo(String name) {
        String lower = name.toLowerCase(java.util.Locale.US);
        return lower.startsWith("vid") || lower.endsWith(".mp4") ? 1 : 0;
    }

    /** The source file's name of a preview's name: a picture keeps its name, a video gets ".mp4". */
    public static String getSrcName(String name) {
        if (imgOrVideo(name) == 0) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(0, dot)) + ".mp4";
    }

    /** The digits of the name (its time), "" when it has none. */
    public static String getTimeFromName(String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(name);
        return m.find() ? m.group() : "";
    }

    /** The text of a reply encrypted with the session key (AES-CBC, base64). */
    public static String decryptUrl(String message, String aesKey) {
        byte[] plain = AESUtil.decryptAESCBC(android.util.Base64.decode(message, android.util.Base64.NO_WRAP), aesKey, aesKey);
        return new String(plain);
    }
}
