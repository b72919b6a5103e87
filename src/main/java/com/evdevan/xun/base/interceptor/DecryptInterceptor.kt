/*
 * Decrypts successful response bodies for requests whose KEY_DECRYPT header is a number other than
 * 0. It runs after chain.proceed, so it works on the server's reply. The body text is
 * Base64-decoded and AES-CBC decrypted, with netService.aesKey passed as both key and IV. The
 * result is trimmed and returned as a new body with the original content type. Any exception
 * inside the try leaves the original response returned as it was.
 */
package com.evdevan.xun.base.interceptor

import android.util.Base64

import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.h
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.utils.AESUtil

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource

class DecryptInterceptor : Interceptor{
    companion object {
        /*是否解密拦截的请求*/
        const val KEY_DECRYPT = "KEY_DECRYPT"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Lazy, so the application is only looked up when a body is actually decrypted.
        val mApp: BralalorApp by lazy { a_2.a().application as BralalorApp }
        val request = chain.request()
        val response = chain.proceed(request)
        // A missing or non-numeric header gives 0, which skips decryption. Values such as "1" or
        // "2" both decrypt.
        val decryptType = request.header(KEY_DECRYPT)?.toIntOrNull() ?: 0

        if (response.isSuccessful) {
            // The elvis branch after this block runs only when the body is null, because the block
            // otherwise yields Unit.
            response.body?.let {
                if (decryptType != 0) {
                    try {
                        val source: BufferedSource = it.source()
                        // Pulls the whole body into the source's buffer so it can be read as one
                        // string.
                        source.request(Long.MAX_VALUE) // Buffer the entire body.
                        val buffer: Buffer = source.buffer()
                        var charset: Charset = Charset.forName("UTF-8")
                        val contentType: MediaType? = it.contentType()
                        if (contentType != null) {
                            // The charset comes from the Content-Type when one is declared.
                            // Otherwise UTF-8 is used.
                            charset = contentType.charset(charset) ?: charset
                        }
                        // Reading a clone leaves the buffered body unconsumed. If decryption
                        // throws, the returned original response is still readable.
                        val decMesBase64 = buffer.clone().readString(charset)
                        val decMesByte = AESUtil.decryptAESCBC(
                            Base64.decode(decMesBase64, Base64.NO_WRAP),
                            mApp.netService.aesKey, mApp.netService.aesKey
                        )

                        // Kotlin's String(ByteArray) decodes as UTF-8, whatever charset the
                        // Content-Type declares.
                        val decMesString = String(decMesByte)
                        val decResponseBody =
                            ResponseBody.create(contentType, decMesString.trim())
                        h.k("DecryptInterceptor decMesString = $decMesString")
                        return response.newBuilder().body(decResponseBody).build()
                    } catch (e: Exception) {
                        h.k("解密异常====》$e")
                    }
                }
            }
            ?: h.s("响应体为空")
        }
        return response
    }
}
