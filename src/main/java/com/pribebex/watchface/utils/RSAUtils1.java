/*
 * Static RSA helpers that take keys as Base64 strings: public keys in X.509 encoding, private keys
 * in PKCS#8. Encrypt and sign methods read the input as UTF-8 and return Base64, while decrypt
 * methods read Base64 and return a String. Apart from genKeyPair, each method that does key,
 * cipher or signature work catches every exception, prints it and returns null, or false for
 * verification, so a bad key shows up only as that result. genKeyPair stores a fresh pair in the
 * private keyMap.
 */
package com.pribebex.watchface.utils;

import com.welderex.wear.Base64Utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA公钥/私钥/签名工具类
 */

public class RSAUtils1 {

    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /**
     * 私钥解密
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥(BASE64编码)
     */
    public static String decryptByPrivateKey(String encryptedData, String privateKey) {

        // A bad key makes getPrivateKey return null, which makes cipher.init throw; that lands in
        // the catch below, and the method returns null.
        try {
            byte[] data;
            java.security.Key k = getPrivateKey(privateKey);
            // Plain "RSA" uses the provider's default mode and padding, so both sides of a round
            // trip must run on providers with the same defaults.
            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, k);
            data = cipher.doFinal(Base64Utils.decode(encryptedData));
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 公钥解密
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     */
    public static String decryptByPublicKey(String encryptedData, String publicKey) {
        // Reverses encryptByPrivateKey: data encrypted with the private key decrypts with the
        // matching public key.
        try {
            byte[] data;
            java.security.Key k = getPublicKey(publicKey);

            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, k);
            data = cipher.doFinal(Base64Utils.decode(encryptedData));
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 私钥加密
     *
     * @param data       源数据
     * @param privateKey 私钥(BASE64编码)
     */
    public static String encryptByPrivateKey(String data, String privateKey) {
        // Like the other methods, this prints the exception and returns null.
        try {
            // Pairs with decryptByPublicKey, and the same one-block limit as encryptByPublicKey
            // applies.
            java.security.Key k = getPrivateKey(privateKey);
            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, k);
            return Base64Utils.encodeToString(cipher.doFinal(data.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 公钥加密
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     */
    public static String encryptByPublicKey(String data, String publicKey) {

        try {
            java.security.Key k = getPublicKey(publicKey);
            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, k);
            // The ciphertext is one block as long as the modulus, e.g. 128 bytes for a 1024-bit
            // key, which Base64 turns into 172 characters; input too long for one block makes
            // doFinal throw, so the method returns null.
            String ret = Base64Utils.encodeToString(cipher.doFinal(data.getBytes("utf-8")));
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到私钥
     *
     * @param key 密钥字符串（经过base64编码）
     */
    public static PrivateKey getPrivateKey(String key) {
        PrivateKey result = null;
        try {
            byte[] keyBytes;
            // The string must be Base64 of a PKCS#8 key, such as the priKey that genKeyPair
            // produces; anything else throws inside and yields null.
            keyBytes = Base64Utils.decodeBytes(key.getBytes("utf-8"));
            PKCS8EncodedKeySpec pkcsKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            result = keyFactory.generatePrivate(pkcsKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects Base64 of an X.509-encoded public key, the form genKeyPair stores as pubKey; a parse
     * failure prints and returns null.
     */
    public static PublicKey getPublicKey(String key) {
        PublicKey result = null;
        try {
            //对secret进行base64解码
            byte[] keyBytes = Base64Utils.decode(key);
            //密钥规则
            X509EncodedKeySpec pkcsKeySpec = new X509EncodedKeySpec(keyBytes);
            //得到一个密钥工厂
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            //得到公钥
            result = keyFactory.generatePublic(pkcsKeySpec);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * <p>
     * 私钥签名
     * </p>
     *
     * @param content    待签名内容
     * @param privateKey 密钥
     * @return 返回base64后的字符
     */
    public static String signByPrivateKey(String content, String privateKey) {
        try {
            // SHA1WithRSA hashes the UTF-8 bytes with SHA-1 and signs the digest; a null key from
            // getPrivateKey makes initSign throw, giving null.
            PrivateKey priKey = getPrivateKey(privateKey);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));
            byte[] signed = signature.sign();
            return new String(Base64Utils.encodeToUtf8Bytes(signed), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 公钥签名的校验
     *
     * @param content   源串
     * @param sign      待校验的签名
     * @param publicKey 公钥
     */
    public static boolean verifySignByPublicKey(String content, String sign, String publicKey) {
        // 验证签名是否正常
        boolean ret = false;
        try {
            PublicKey pubKey = getPublicKey(publicKey);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            // False means either a mismatched signature or any exception, such as malformed Base64
            // in sign, so the two cannot be told apart.
            ret = signature.verify(Base64Utils.decodeBytes(sign.getBytes("utf-8")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * X.509证书格式
     **/
    public static final String X509 = "X.509";

    /**
     * 编码格式
     **/
    public static final String ENCODING = "utf-8";


    /**
     * 用于封装随机产生的公钥与私钥
     *
     * @throws NoSuchAlgorithmException
     */
    public static void genKeyPair() throws NoSuchAlgorithmException {

        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // A 1024-bit modulus gives 128-byte ciphertexts and signatures.
        keyPairGen.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // getEncoded yields X.509 for the public key and PKCS#8 for the private key, matching what
        // getPublicKey and getPrivateKey parse.
        String pubKey = new String(Base64Utils.encodeBytes(publicKey.getEncoded()));
        String priKey = new String(Base64Utils.encodeBytes(privateKey.getEncoded()));
        // key 0: public key, key 1: private key
        keyMap.put(0, pubKey);
        // Each call overwrites both entries, so only the latest pair is kept.
        keyMap.put(1, priKey);

    }

    /**
     * 保存到keyMap
     **/
    private static Map<Integer, String> keyMap = new HashMap<>();

    public static void main(String[] args) throws Exception {
    }
}
