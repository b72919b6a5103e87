/*
 * Wraps two preference files: a plain one whose strings can be passed through AESUtil before
 * storing, and one created with EncryptedSharedPreferences under an AES256-GCM master key. init
 * must run first. Until then every setter, remover and clear does nothing, getters return the
 * default, and key checks return false. The runtime type of a value or default decides which typed
 * put or get is used.
 */
package com.evdevan.xun.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object ConfigUtils {

    private var appSharedPreferences: SharedPreferences? = null
    private var appEditor: SharedPreferences.Editor? = null

    private var secretSharedPreferences: SharedPreferences? = null
    private var secretEditor: SharedPreferences.Editor? = null

    private val TAG: String = "ConfigUtils"

    private val appSPFileName: String = "bralalor_share"
    private val secretSPFileName: String = "secret_shared_prefs"

    fun init(context: Context) {

        appSharedPreferences = context.getSharedPreferences(appSPFileName, Context.MODE_PRIVATE)
        // These editors are reused by every later write, and each write ends with apply, which
        // commits asynchronously.
        appEditor = appSharedPreferences!!.edit()

        //创建密钥
        val masterKey = MasterKey
            .Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        //创建安全的sp
        secretSharedPreferences = EncryptedSharedPreferences
            .create(
                context,
                //文件名字
                secretSPFileName,
                //密钥
                masterKey,
                //key value 加密的方式
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

        secretEditor = secretSharedPreferences!!.edit()

    }

    @JvmOverloads
    fun <T> setValue(key: String, v: T, encryptDataStr: Boolean = true) {
        // A null value is stored as an empty string, and anything not Boolean, Int, Float or Long
        // is cast to String.
        val value = v ?: ""
        when (value) {
            is Boolean -> appEditor?.putBoolean(key, value)
            is Int -> appEditor?.putInt(key, value)
            is Float -> appEditor?.putFloat(key, value)
            is Long -> appEditor?.putLong(key, value)
            else -> {
                appEditor?.let { editor ->
                    val data = if (encryptDataStr && (value as String).isNotEmpty()) {
                        try {
                            AESUtil.getInstance().encryptDataStr(value)
                        } catch (e: Exception) {
                            // If encryption throws, the method returns here, so nothing is put and
                            // apply is skipped.
                            return
                        }
                    } else {
                        value as String
                    }
                    editor.putString(key, data)
                }
            }
        }
        appEditor?.apply()
    }

    @JvmOverloads
    fun <T> getValue(key: String, defValue: T, decryptDataStr: Boolean = true): T? {
        var result: T? = defValue
        // The default's runtime type picks the read. A null default goes to the string branch, and
        // if the file is not yet open the default itself is used.
        when (defValue) {
            is Boolean -> appSharedPreferences?.let { result = it.getBoolean(key, defValue) as T }
            is Int -> appSharedPreferences?.let { result = it.getInt(key, defValue) as T }
            is Float -> appSharedPreferences?.let { result = it.getFloat(key, defValue) as T }
            is Long -> appSharedPreferences?.let { result = it.getLong(key, defValue) as T }
            else -> {
                val defDataStr = appSharedPreferences?.getString(key, defValue as String?) ?: defValue as String?
                defDataStr?.let { dataStr ->
                    if (dataStr.isNotEmpty() && defValue != dataStr && decryptDataStr) {
                        try {
                            val dataStrDecrypted = AESUtil.getInstance().decryptDataStr(dataStr)
                            // If decryption returns the same string, result keeps defValue rather
                            // than the stored text. If it throws, defValue is returned as well.
                            if (dataStrDecrypted != dataStr) {
                                result = dataStrDecrypted as T
                            }
                        } catch (e: Exception) {
                            result = defValue
                        }
                    } else {
                        result = dataStr as T
                    }
                }
            }
        }
        return result
    }

    /**
     * Values here skip AESUtil and rely on the encrypted file itself. Anything that is not Int,
     * Boolean, Float or Long is cast to String.
     */
    fun setSecretValue(key: String, value: Any) {
        when (value) {
            is Int -> secretEditor?.putInt(key, value)
            is Boolean -> secretEditor?.putBoolean(key, value)
            is Float -> secretEditor?.putFloat(key, value)
            is Long -> secretEditor?.putLong(key, value)
            else -> secretEditor?.putString(key, value as String)
        }
        secretEditor?.apply()
    }

    fun <T> getSecretValue(key: String, defValue: T): T? {
        var result: T? = defValue
        when (defValue) {
            is Boolean -> secretSharedPreferences?.let { result = it.getBoolean(key, defValue) as T }
            is Int -> secretSharedPreferences?.let { result = it.getInt(key, defValue) as T }
            is Float -> secretSharedPreferences?.let { result = it.getFloat(key, defValue) as T }
            is Long -> secretSharedPreferences?.let { result = it.getLong(key, defValue) as T }
            else -> secretSharedPreferences?.let { result = it.getString(key, defValue as String?) as T? }
        }
        return result
    }

    fun removeKey(key: String) {
        appEditor?.remove(key)
        appEditor?.apply()
    }

    fun removeSecretKey(key: String) {
        secretEditor?.remove(key)
        secretEditor?.apply()
    }

    fun hasKey(key: String): Boolean {
        return appSharedPreferences?.contains(key) ?: false
    }

    fun hasSecretKey(key: String): Boolean {
        return secretSharedPreferences?.contains(key) ?: false
    }

    fun clear() {
        // Empties both files with two separate applies, so the two clears are not done as one
        // step.
        appEditor?.clear()
        appEditor?.apply()
        secretEditor?.clear()
        secretEditor?.apply()
    }
}
