package com.evdevan.xun.utils;

/** Digests of data as lower-case hex. */
public class HashUtil {

    public static String md5Hex(byte[] data) {
        return MD5.md5_bytes(data);
    }
}
