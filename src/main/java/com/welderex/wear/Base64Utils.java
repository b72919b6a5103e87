package com.welderex.wear;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (standard alphabet, no line breaks) between bytes and text, for the RSA keys and
 * ciphertexts of the dial market.
 */
public class Base64Utils {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] encodeToUtf8Bytes(byte[] data) {
        return encodeToString(data).getBytes(StandardCharsets.UTF_8);
    }
}
