package com.evdevan.xun.utils;

import android.content.Context;

import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.WatchData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers: phone number checks and the hashes the sign-in sends.
 */
public class StrUtil {

    /**
     * type 1: a mainland China mobile number (11 digits starting 13-19); any other type: a phone
     * number of 5 to 15 digits (any country).
     */
    public static boolean isMobileNumber(String number, int type) {
        if (number == null) {
            return false;
        }
        if (type == 1) {
            return number.matches("1[3-9][0-9]{9}");
        }
        return number.matches("[0-9]{5,15}");
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The password of the cloud login of an account: MD5 of its login id and access key. */
    public static String getXioaoMiPsw(String loginId, String accessKey) {
        return md5(loginId + accessKey);
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }

    /** The file's bytes; null when it cannot be read. */
    public static byte[] getBytesFromFile(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Digits of a phone number without spaces, dashes and a leading +86 / 86 country code. */
    public static String formatPhoneNumber(String number) {
        if (number == null) return null;
        String s = number.replaceAll("[\\s\\-()]", "");
        if (s.startsWith("+86")) s = s.substring(3);
        else if (s.startsWith("86") && s.length() == 13) s = s.substring(2);
        return s;
    }

    /** A watch IMEI: 15 digits. */
    public static boolean isDeviceImei(String imei) {
        return imei != null && imei.matches("[0-9]{15}");
    }

    /**
     * A data amount given in MB as text: "512MB", or "1.5GB" from 1024 MB up; withDecimal keeps
     * one decimal place (else whole numbers).
     */
    public static String flowmeterChange(Double mb, boolean withDecimal) {
        double v = mb == null ? 0 : mb;
        String unit = "MB";
        if (v >= 1024) {
            v = v / 1024;
            unit = "GB";
        }
        return (withDecimal ? String.format(java.util.Locale.US, "%.1f", v) : String.valueOf(Math.round(v))) + unit;
    }

    /** The name of a family: the name of its (first) watch + the family suffix; the kept name when it has no watch. */
    public static String genFamilyName(FamilyData family, Context context) {
        ArrayList<WatchData> watches = family.getWatchlist();
        if (watches != null && !watches.isEmpty() && watches.get(0).getNickname() != null) {
            return context.getString(com.bralalor.client.R.string.family_name_format, watches.get(0).getNickname());
        }
        return family.getFamilyName();
    }

    /** The number with its middle digits hidden ("138****5678"); short numbers stay as they are. */
    public static String makePhoneMarkCode(String number) {
        if (number == null || number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /** The file's bytes as Base64 (no line breaks); null when it cannot be read. */
    public static String encodeBase64File(String path) {
        byte[] data = getBytesFromFile(new File(path));
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
