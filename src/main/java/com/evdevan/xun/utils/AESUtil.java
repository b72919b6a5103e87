package com.evdevan.xun.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key given as text (its UTF-8 bytes, 16/24/32 of them) and an IV of
 * the first 16 bytes of the iv text. The code passes the session key for both.
 * The instance ciphers what the app keeps on this phone (database columns, cached files) with a
 * random key made once per install and kept in the app's preferences.
 */
public class AESUtil {
    private static AESUtil sInstance;
    private final String localKey;

    private AESUtil(String localKey) {
        this.localKey = localKey;
    }

    public static synchronized AESUtil getInstance() {
        if (sInstance == null) {
            SharedPreferences prefs = Utils.getApp().getSharedPreferences("bralalor_share", Context.MODE_PRIVATE);
            String key = prefs.getString("local_aes_key", "");
            if (key.length() != 16) {
                String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
                SecureRandom random = new SecureRandom();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 16; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
                key = sb.toString();
                prefs.edit().putString("local_aes_key", key).apply();
            }
            sInstance = new AESUtil(key);
        }
        return sInstance;
    }

    /** Base64 of the ciphered text; null stays null. */
    public String encryptDataStr(String data) {
        if (data == null) return null;
        return Base64.encodeToString(encryptAESCBC(data, localKey, localKey), Base64.NO_WRAP);
    }

    /** The text encryptDataStr ciphered; a value that is not such a text (kept before) comes back as it is. */
    public String decryptDataStr(String data) {
        if (data == null || data.isEmpty()) return data;
        try {
            return new String(decryptAESCBC(Base64.decode(data, Base64.NO_WRAP), localKey, localKey), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }

    public byte[] encrypt(byte[] data) {
        return cbc(Cipher.ENCRYPT_MODE, data, localKey, localKey);
    }

    public byte[] decrypt(byte[] data) {
        return cbc(Cipher.DECRYPT_MODE, data, localKey, localKey);
    }

    /** Ciphers the file in place with the local key (getInstance().decrypt reads it back). */
    public static void encryptFile(File file) {
        try {
            byte[] data = getInstance().encrypt(readAll(file));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The ciphered bytes of the file at path (the file stays as it is). */
    public static byte[] encryptFile(String path, String key, String iv) throws IOException {
        return cbc(Cipher.ENCRYPT_MODE, readAll(new File(path)), key, iv);
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return off == data.length ? data : Arrays.copyOf(data, off);
        }
    }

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

    public static byte[] encryptAESCBC(byte[] data, String key, String iv) {
        return cbc(Cipher.ENCRYPT_MODE, data, key, iv);
    }
}
