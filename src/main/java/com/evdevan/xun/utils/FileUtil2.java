package com.evdevan.xun.utils;

import java.nio.charset.StandardCharsets;

/** Text carried as bytes in cloud messages (e.g. the SMS a watch got). */
public class FileUtil2 {

    /** The UTF-8 text of length bytes of data from offset on. */
    public static String decodeString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }
}
