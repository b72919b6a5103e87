/*
 * Static RSA helpers over keys held as encoded strings: dataSign signs bytes with a PKCS#8 private
 * key using MD5withRSA, encryptDataByPublicKey encrypts with an X.509 public key under PKCS1
 * padding, and initDataKey generates a fresh key pair. Key strings are turned into bytes through
 * CodecUtil.decode, and signatures back into text through CodecUtil.encode, so callers must supply
 * keys in that same encoding.
 */
package com.evdevan.xun.utils;

import com.welderex.wear.CodecUtil;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public abstract class RSADataCoder {
    public static final String KEY_INFO_ALGORITHM = "RSA";
    public static final String SIGNATURE_INFO_ALGORITHM = "MD5withRSA";

    /**
     * Map keys under which initDataKey returns the two halves of the pair.
     */
    private static final String PUBLIC_INFO_KEY = "RSAPublicKey";

    private static final String PRIVATE_INFO_KEY = "RSAPrivateKey";

    /**
     * Returns the signature as text; the private key must decode to PKCS#8 bytes or
     * generatePrivate throws, and every failure surfaces as a checked Exception.
     */
    public static String dataSign(byte[] data, String privateKey)throws Exception{

        byte[] keyBytes = CodecUtil.decode(privateKey.getBytes());

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_INFO_ALGORITHM);

        Signature signature = Signature.getInstance(SIGNATURE_INFO_ALGORITHM);

        signature.initSign(keyFactory.generatePrivate(pkcs8KeySpec));

        signature.update(data);

        return CodecUtil.encode(signature.sign()).toString();
    }

    public static byte[] encryptDataByPublicKey(byte[] data, String publicKey)
            throws Exception {
        // 解码公钥
        byte[] keyBytes = CodecUtil.decode(publicKey.getBytes());

        // 取得公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_INFO_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        return cipher.doFinal(data);
    }

    public static Map<String, Object> initDataKey() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_INFO_ALGORITHM);

        // Uses a 1024-bit modulus; the map holds key objects, not encoded strings, so callers must
        // encode them before passing them to the other methods.
        keyPairGen.initialize(1024);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        RSAPublicKey publicKey = (RSAPublicKey)keyPair.getPublic();

        RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();

        Map<String, Object> keyMap = new HashMap<>(2);

        keyMap.put(PUBLIC_INFO_KEY, publicKey);
        keyMap.put(PRIVATE_INFO_KEY, privateKey);

        return keyMap;
    }

}
