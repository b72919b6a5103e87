/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. Both directions build
 * a fresh Cipher through createCipher with the caller's key and one constant IV, so data encrypted
 * here decrypts here with the same key.
 */
package com.welderex.wear;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {

    /**
     * Fixed 16-byte initialization vector shared by every call; CBC needs exactly one AES block,
     * and both directions must use the same value.
     */
    private static final byte[] IV = new byte[]{100, 23, 84, 114, 72, 0, 4, 97, 73, 97, 2, 52, 84, 102, 18, 32};

    /**
     * Cipher.init throws InvalidKeyException unless the key is 16, 24 or 32 bytes long; a new
     * instance is made per call, so no Cipher state is shared.
     */
    private static Cipher createCipher(byte[] key, int mode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Key secretKeySpec = new SecretKeySpec(key, "AES");
        AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(IV);
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        instance.init(mode, secretKeySpec, ivParameterSpec);
        return instance;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Mode 2 is Cipher.DECRYPT_MODE; doFinal strips the padding and throws BadPaddingException
        // when the key is wrong or the data is damaged.
        return createCipher(key, 2).doFinal(data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Mode 1 is Cipher.ENCRYPT_MODE; output is padded up to the next 16-byte multiple, so 20
        // bytes give 32 and exactly 16 bytes also give 32.
        return createCipher(key, 1).doFinal(data);
    }

}
