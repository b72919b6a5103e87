package com.evdevan.xun.utils;

/** MD5 digests as lower-case hex text. */
public class MD5 {

    public static String md5_string(String text) {
        return StrUtil.md5(text == null ? "" : text);
    }

    public static String md5_bytes(byte[] data) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
