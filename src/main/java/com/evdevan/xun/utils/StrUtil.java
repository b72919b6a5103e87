package com.evdevan.xun.utils;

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
}
