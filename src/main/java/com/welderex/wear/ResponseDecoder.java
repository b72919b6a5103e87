package com.welderex.wear;

import android.util.Base64;

/** The bytes of a ciphered server answer: the answer is their Base64 text. */
public class ResponseDecoder {

    public static byte[] decode(String text) {
        return Base64.decode(text == null ? "" : text.trim(), Base64.DEFAULT);
    }
}
