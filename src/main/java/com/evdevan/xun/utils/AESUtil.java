package com.evdevan.xun.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key given as text (its UTF-8 bytes, 16/24/32 of them) and an IV of
 * the first 16 bytes of the iv text. The code passes the session key for both.
 */
public class AESUtil {

    /** A wrong key or broken data throws IllegalArgumentException. */
    private static byte[] cbc(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBytes = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(ivBytes));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] encryptAESCBC(String data, String key, String iv) {
        return cbc(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key, iv);
    }

    public static byte[] decryptAESCBC(byte[] data, String key, String iv) {
        return cbc(Cipher.DECRYPT_MODE, data, key, iv);
    }
}
