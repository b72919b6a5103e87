/*
 * Encrypts outgoing request bodies when the KEY_ENCRYPT header is a nonzero number. Requests pass
 * through unchanged if they have no body, if the header is missing or 0, or if the content type is
 * multipart. Otherwise the body text is AES-CBC encrypted, with netService.aesKey as both key and
 * IV, then Base64-encoded without line breaks. It is sent with the same content type. Errors are
 * rethrown as IOException, so the call fails instead of sending plain text.
 */
package com.evdevan.xun.base.interceptor

import android.util.Base64

import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.h
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.utils.AESUtil

import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

class EncryptInterceptor : Interceptor{
    companion object {
        const val KEY_ENCRYPT = "KEY_ENCRYPT"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Lazy, so the application is only looked up once the early returns are past.
        val mApp: BralalorApp by lazy { a_2.a().application as BralalorApp }
        var request = chain.request()//用于获取请求
        val charset = Charset.forName("UTF-8")
        val method = request.method.lowercase(Locale.ROOT).trim()
        // Header value 2 appends the token after the Base64 text. Any other nonzero value sends
        // the Base64 text alone.
        val encryptType = request.header(KEY_ENCRYPT)?.toIntOrNull() ?: 0
        val url = request.url
        var requestBody = request.body //获取请求体
        if (requestBody == null || encryptType == 0) {
            return chain.proceed(request)
        }
        val contentType = requestBody.contentType()  // 请求类型
        contentType?.charset(charset)
        // Multipart bodies are skipped, and so is any body whose content type is a multipart
        // subtype.
        if (contentType != null && contentType.type.lowercase(Locale.ROOT) == "multipart") {
            return chain.proceed(request)
        }
        try {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            // The body is read as UTF-8, and every backslash is removed before encryption. For
            // example, JSON "a\/b" becomes "a/b".
            val qs = buffer.readUtf8().replace("\\", "")

            if (encryptType == 2){
                val encryptByte = AESUtil.encryptAESCBC(qs, mApp.netService.aesKey, mApp.netService.aesKey)
                // The token is joined after the ciphertext, so the body is the Base64 text
                // followed directly by the token.
                val encryptBase64Str = Base64.encodeToString(encryptByte, Base64.NO_WRAP) + mApp.token
                requestBody = encryptBase64Str.toRequestBody(contentType)
            }else{
                val encryptByte = AESUtil.encryptAESCBC(qs, mApp.netService.aesKey, mApp.netService.aesKey)
                val encryptBase64Str = Base64.encodeToString(encryptByte, Base64.NO_WRAP)
                requestBody = encryptBase64Str.toRequestBody(contentType)
            }


            val builder = request.newBuilder()
            // Only POST and PUT get the encrypted body. For other methods, such as PATCH, the
            // rebuilt request keeps its original body.
            if (method == "post"){
                builder.post(requestBody)
            }else if (method == "put"){
                builder.put(requestBody)
            }
            request = builder.build()
        } catch (e: Exception) {
            h.k("加密异常====》$e")
            throw IOException("加密异常", e)
        }
        return chain.proceed(request)
    }
}
