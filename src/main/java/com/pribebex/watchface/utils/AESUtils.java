package com.pribebex.watchface.utils;

import com.welderex.wear.Base64Utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a random 128-bit key given as Base64 text; the ciphertext is Base64
 * text too.
 */
public class AESUtils {

    public static String generateAESKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64Utils.encodeToString(key);
    }

    /** Returns null when the key is not a usable AES key. */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64Utils.decode(key), "AES"));
            return Base64Utils.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
