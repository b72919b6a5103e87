/*
 * Acts as a Kotlin property delegate that reads and writes one SharedPreferences key. The typed
 * getter is chosen from the runtime type of the default, and the typed putter from the runtime
 * type of the value. PreferenceUtils creates the SharedPreferences lazily from AppEnv.context on
 * first use. If the context is unset at that moment, the lazy keeps null, so reads return
 * fallbacks and writes do nothing. Unsupported types throw in the delegate but are only logged by
 * putPreference.
 */
package com.welderex.wear

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * 记录值
 */
class PreferenceDelegate<T>(private val name: String, private val default: T) {
  /**
   * When prefs is null, only the Boolean branch returns the default. For example, a delegate for
   * key "n" with default 5 yields 0, not 5.
   */
  @Suppress("UNCHECKED_CAST") operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
    val res: Any = with(PreferenceUtils.prefs) {
      when (default) {
        is Long       -> this?.getLong(name, default) ?: 0L
        is String     -> this?.getString(name, default) ?: ""
        is Int        -> this?.getInt(name, default) ?: 0
        is Boolean    -> this?.getBoolean(name, default) ?: default
        is Float      -> this?.getFloat(name, default) ?: 0F
        is Set<*> -> this?.getStringSet(name, default as Set<String>) ?: setOf<String>()
        else          -> throw IllegalArgumentException("SharedPreferences can't be get this type")
      }
    }
    // If the key holds a value of another type, SharedPreferences throws ClassCastException before
    // this cast is reached.
    return res as T
  }

  /**
   * A null value matches no branch and throws IllegalArgumentException.
   */
  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    with(PreferenceUtils.prefs?.edit()) {
      when (value) {
        is Long    -> this?.putLong(name, value)
        is String  -> this?.putString(name, value)
        is Int     -> this?.putInt(name, value)
        is Boolean -> this?.putBoolean(name, value)
        is Float   -> this?.putFloat(name, value)
        is Set<*>  -> this?.putStringSet(name, value as Set<String>)
        else       -> throw IllegalArgumentException("SharedPreferences can't be save this type value=$value")
      }
    }?.apply()

  }

  /**
   * 获取sharePrefetence工具的属性
   */
  companion object PreferenceUtils {
    private val tagLazy = lazy { PreferenceDelegate::class.java.simpleName }

    /**
     * @see SharedPreferences
     */
    private val prefsLazy= lazy {
      // makes sure the AppEnv singleton exists before reading its context
      AppEnv.ResourceCacheHolder.instance
      // Returns null if AppEnv.setContext has not been called yet.
      AppEnv.context?.getSharedPreferences("com_welderex_module_wear", Context.MODE_PRIVATE)
    }
    private val prefs: SharedPreferences? by prefsLazy

    /**
     * 读取值
     */
    @Suppress("SpellCheckingInspection") fun getPreference(key: String): Any {
      // The "" default always routes the read through getString, so a missing key gives "".
      val value by PreferenceDelegate(key, "")
      return value
    }

    /**
     * 存储值
     */
    @Suppress("SpellCheckingInspection") fun putPreference(key: String, value: Any) {
      // The editor is null when prefs is null, and then every put is skipped.
      val editor = prefs?.edit()
      with(editor) {
        when (value) {
          is Long    -> this?.putLong(key, value)
          is String  -> this?.putString(key, value)
          is Int     -> this?.putInt(key, value)
          is Boolean -> this?.putBoolean(key, value)
          is Float   -> this?.putFloat(key, value)
          is Set<*>  -> this?.putStringSet(key, value as MutableSet<String>)
          else       -> AppLogger.logV("SharedPreferences can't be save this type key=$key value=$value")
        }
      }
      // apply() updates memory at once and writes to disk asynchronously, without reporting
      // failure.
      editor?.apply()
    }


  }

}
