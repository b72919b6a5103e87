/*
 * String helpers for MD5 digests, HTML-to-Spanned conversion, rewriting `<e>` tags into
 * font-colour tags, random lowercase words and byte-to-hex conversion. The String MD5 overload
 * encodes the text as UTF-8 and delegates to the ByteArray overload. That overload passes the
 * 16-byte digest to toHexString, so a successful digest is 32 lowercase hex characters.
 */
package com.welderex.wear.base.tools

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import com.welderex.wear.AppLogger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.random.Random
import kotlin.random.asJavaRandom

/**
 * @usage  字符串处理
 */
class AppStringApi {

    companion object {
        private val TAG by lazy {
            AppStringApi::class.java.simpleName
        }

        fun getMD5String(str: String): String? {
            // An empty string returns null and is never hashed, so callers must handle null here
            // as well as when the digest fails.
            return if (TextUtils.isEmpty(str)) {
                null
            } else getMD5String(str.toByteArray(Charsets.UTF_8))
        }

        fun getMD5String(bytes: ByteArray): String? {
            return try {
                val md = MessageDigest.getInstance("MD5")
                md.update(bytes)
                val encryptedBytes = md.digest()
                toHexString(encryptedBytes)
            } catch (e: NoSuchAlgorithmException) {
                // If the MD5 algorithm is unavailable, the error is logged and null is returned
                // instead of throwing.
                AppLogger.logWithThrowable(TAG, e)
                null
            }
        }

        /**
         * 将字符串转换成富文本
         *
         * @param text  待转换的文本
         * @return
         */
        fun text2Html(
            text: String?,
            imageGetter: Html.ImageGetter? = null,
            tagHandler: Html.TagHandler? = null
        ): Spanned {
            // Null or empty text returns an empty SpannableString without calling Html.fromHtml.
            return if (text == null || text.isEmpty()) {
                SpannableString("")
            } else Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_LEGACY,
                imageGetter,
                tagHandler
            )
        }

        /**
         * 标题栏字体标亮显示
         * 文本中e标签包裹的字体需要显示成主题色
         *
         * @param datas
         * @return
         */
        fun ee(datas: String?): String {
            var result = datas
            if (TextUtils.isEmpty(datas)) {
                return datas ?: ""
            }
            //标题栏字体标亮显示：文本中e标签包裹的字体需要显示成主题色
            if (datas?.contains("<e>") == true && datas.contains("</e>")) {
                result = datas.replace("<e>", "<font color='#FF8A5E'>")
                    .replace("</e>", "</font>")
            }
            return result ?: ""
        }

        /**
         * @param numberOfWords Int  生成单词的个数
         * @return Array<String>  一个单词数组
         */
        fun generateRandomWords(numberOfWords: Int): Array<String> {
            // 定义生成单词的最小和最大长度
            val minLength = 3
            val maxLength = 10

            // 创建一个单词数组
            val words = arrayOfNulls<String>(numberOfWords)

            // 使用 Kotlin 的 Random 类来生成随机数
            val random = Random.asJavaRandom()

            // 生成单词
            for (i in words.indices) {
                // nextInt(8) yields 0..7, and adding 3 gives a length from 3 to 10 inclusive.
                val length = random.nextInt(maxLength - minLength + 1) + minLength
                // Each character is 'a' plus 0..25, so every word uses only lowercase a–z.
                val word = CharArray(length) { random.nextInt(26).plus('a'.code)
                    .toChar()
                }
                words[i] =
                String(word)
            }

            // Every slot has been filled, so filterNotNull drops nothing; it only turns
            // Array<String?> into Array<String>. A negative count makes arrayOfNulls throw.
            return words.filterNotNull().toTypedArray()
        }

        /**
         * byte数组转十六进制
         * @param byteArray byte转16进制
         * @return
         */
        fun toHexString(byteArray: ByteArray): String {
            return buildString {
                byteArray.forEach {
                    // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff".
                    // Single-digit results get a leading zero, so 0x0A becomes "0a".
                    val hex = Integer.toHexString(it.toInt() and 0xFF)
                    if (hex.length == 1) {
                        append('0')
                    }
                    append(hex)
                }
            }
        }

    }

}
