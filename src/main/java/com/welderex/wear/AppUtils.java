/*
 * Static helpers: a zero-padded lowercase hex MD5 of a string, and a PackageManager check for
 * whether a package is installed.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AppUtils {

    public static String md5(String string) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        // BigInteger with signum 1 reads the digest as a positive number, and toString(16) drops
        // leading zeros. A digest starting with byte 0x0f therefore yields 31 digits, and the loop
        // below prepends one 0.
        StringBuilder hex = new StringBuilder(new BigInteger(1, hash).toString(16));
        // 左侧补零到 32 位
        for (int i = hex.length(); i < 32; i++) {
            hex.insert(0, "0");
        }
        return hex.toString();
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Throwable t) {

        }
        // Any Throwable, such as NameNotFoundException, leaves info null, so every failure reads
        // as not installed.
        if (info == null) {
            return false;
        }
        return true;
    }

}
