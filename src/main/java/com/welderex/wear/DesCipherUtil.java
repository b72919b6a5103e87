/*
 * Encrypts and decrypts with Triple DES in CBC mode and PKCS5 padding. The key string's bytes are
 * the key, and CipherIvUtil.getIv builds the IV from the cipher and the iv string. The Base64
 * methods wrap the byte methods through Base64Util; each method catches Exception, and the byte
 * methods return null on failure.
 */
package com.welderex.wear;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class DesCipherUtil {

	private static String transformation = "DESede/CBC/PKCS5Padding";

	public static String encryptToBase64(String key, String text, String iv) {
		String result = null;

		try {
			// text.getBytes() here and new String in decryptFromBase64 use the platform default
			// charset, so both sides must share it.
			byte[] encrypted = encrypt(key, text.getBytes(), iv);
			result = Base64Util.encode(encrypted);
		} catch (Exception e) {
		}

		return result;
	}

	public static byte[] encrypt(String key, byte[] data, String iv) {
		byte[] result = null;

		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
			Cipher cipher = Cipher.getInstance(transformation);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(CipherIvUtil.getIv(cipher, iv));

			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);

			// PKCS5 padding makes the output a whole number of 8-byte blocks.
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String decryptFromBase64(String key, String text, String iv) {
		String result = null;

		try {
			byte[] decryptedBytes = decrypt(key, Base64Util.decode(text), iv);
			result = new String(decryptedBytes);
		} catch (Exception e) {
		}

		return result;
	}

	public static byte[] decrypt(String key, byte[] data, String iv) {
		byte[] result = null;

		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
			Cipher cipher = Cipher.getInstance(transformation);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(CipherIvUtil.getIv(cipher, iv));

			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
