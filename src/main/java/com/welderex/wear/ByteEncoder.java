package com.welderex.wear;

import android.util.Base64;

/**
 * Turns bytes into request-safe text (Base64, URL-safe alphabet, one line), e.g. the packed SNS login state.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
