/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, carrying ciphertext as
 * unwrapped, unpadded Base64 text. Each call builds its own Cipher, so nothing is shared, and any
 * failure is logged and becomes null.
 */
package com.welderex.wear

import android.util.Base64

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES 加解密工具，密文以 Base64 编码。
 * */
object AppLogUtil {
    private val TAG = AppLogUtil::class.java.simpleName
    private val CHARSET = Charsets.UTF_8

    fun encrypt(plainText: String?, base64Key: String?): String? {
        // Null or empty text or key returns null before any cipher work.
        if (plainText.isNullOrEmpty() || base64Key.isNullOrEmpty()) return null
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            // The key string's UTF-8 bytes are used directly as the AES key, so it must be 16, 24
            // or 32 bytes long; any other length makes init throw, which ends in null.
            val keyBytes = base64Key.toByteArray(CHARSET)
            val secretKey = SecretKeySpec(keyBytes, "AES")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            val encrypted = cipher.doFinal(plainText.toByteArray(CHARSET))
            Base64.encodeToString(encrypted, Base64.NO_WRAP or Base64.NO_PADDING)
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
            null
        }
    }

    fun decrypt(encryptedBase64: String?, base64Key: String?): String? {
        if (encryptedBase64.isNullOrEmpty() || base64Key.isNullOrEmpty()) return null
        return try {
            // These flags match encrypt, so its unpadded, single-line output decodes here.
            val decoded = Base64.decode(
                encryptedBase64,
                Base64.NO_WRAP or Base64.NO_PADDING
            )
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            val keyBytes = base64Key.toByteArray(CHARSET)
            val secretKey = SecretKeySpec(keyBytes, "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            val decrypted = cipher.doFinal(decoded)
            String(decrypted, CHARSET)
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
            null
        }
    }
}
