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

    /** The MD5 digest (16 bytes) of the file at path; empty when it cannot be read. */
    public static byte[] getFileMD5(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
            return digest.digest();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
