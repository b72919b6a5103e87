package com.welderex.wear;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text of keys and signatures (RSADataCoder). Decoding skips line breaks.
 */
public class CodecUtil {

    public static byte[] decode(byte[] text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
    }
}
