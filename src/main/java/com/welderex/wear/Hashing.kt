/*
 * Stateless helpers that turn a string into an MD5 hex digest or into unpadded Base64.
 */
package com.welderex.wear

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Hashing {

    fun md5Hex(s: String?): String? {
        // Null or empty input, or a missing MD5 provider, yields null.
        if (!s.isNullOrEmpty()) {
            val bytes = s.toByteArray(Charsets.UTF_8)
            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(bytes)
                val digest = messageDigest.digest()
                val sb = StringBuilder()
                for (b in digest) {
                    // Masking with 0xFF stops negative bytes from sign-extending; byte 0x0A gives
                    // "a", which is padded to "0a", so the result is always 32 hex characters.
                    val hexString = Integer.toHexString(b.toInt() and 0xFF)
                    if (hexString.length == 1) {
                        sb.append('0')
                    }
                    sb.append(hexString)
                }
                return sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                AppLogger.logException(e)
            }
        }
        return null
    }

    fun base64Encode(key: String?): String {
        return if (!key.isNullOrEmpty()) {
            // The result has no padding or line breaks: "ab" encodes to "YWI" rather than "YWI=",
            // and null or empty input gives an empty string.
            String(
                Base64.encode(
                    key.toByteArray(Charsets.UTF_8),
                    Base64.NO_PADDING or Base64.NO_WRAP
                ), Charsets.UTF_8
            )
        } else ""
    }
}
