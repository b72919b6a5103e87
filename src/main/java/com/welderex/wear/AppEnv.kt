/*
 * Keeps one process-wide AppEnv instance and a weakly held application Context, plus two lazily
 * created caches: typefaces loaded from asset files and drawable resource ids looked up by name.
 * It also encodes a Bitmap to PNG bytes. setContext must run before loadTypeface or getResourceId
 * can succeed, because both read the stored context. ResourceCacheHolder reaches the maps through
 * the companion's lazy values, so both paths share one map each.
 */
package com.welderex.wear

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

/**
 * The private constructor means the only instance is the one built by instanceLazy.
 */
internal class AppEnv private constructor() {
  /**
   *
   * API Implementation
   */
  companion object {
    /** @suppress */
    private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      AppEnv()
    }

    /** for android component */
    @Suppress("RedundantGetter")
    val instance @Synchronized
    get() = instanceLazy.value


    /** for set android Context */
    private var appContext: WeakReference<Context>? = null

    /** for get android Context */
    val context: Context?  get() { return appContext?.get()}

    /** @suppress */
    val tagLazy = lazy { AppEnv::class.java.simpleName }

    /** @suppress */
    val tagId = 0x00

    /**
     * Set Application context
     * @param context Application context
     */
    /** The shared ResourceCache, which reads this object's context and maps. */
    fun getResourceCache(): ResourceCache = ResourceCache.instance

    /**
     * Clears any earlier reference first, so passing null leaves context returning null. A
     * non-null argument stores its applicationContext rather than the caller itself.
     */
    fun setContext(context: Context?) {
      if (appContext != null) appContext?.clear()
      if (context != null) appContext = WeakReference(context.applicationContext)
    }

    /**
     * just for get font typeface from asset file
     */
    private val typefaceMapLazy = lazy {
      HashMap<String, Typeface>()
    }

    /**
     * just for get resource id from name
     */
    private val resourceIdMapLazy = lazy {
      // Values are typed Int?, but getResourceId only ever stores positive ids.
      HashMap<String, Int?>()
    }

    /**
     * @suppress
     */
    fun bitmapToPngBytes(bmp: Bitmap): ByteArray {
      val baos = ByteArrayOutputStream()
      // PNG is lossless, so the quality argument of 100 has no effect on the output.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
      val result = baos.toByteArray()
      try {
        baos.close()
      } catch (e: Exception) {
        AppLogger.logI(message = e.message, tag = ResourceCacheHolder.tag)
      }
      return result

    }

    /**
     * @hide
     */
    fun loadTypeface(name: String?): Typeface? {
      if (name == null) return null
      val context = context?.applicationContext
      // Failed loads are not cached, so a later call with the same name tries the asset again.
      if (!ResourceCacheHolder.typefaceMap.containsKey(name)) {
        try {
          val typeface = Typeface.createFromAsset(context?.assets, name)
          ResourceCacheHolder.typefaceMap[name] = typeface
        } catch (e: Exception) {
          AppLogger.logI(message = "Get Typeface " + name + " failed , because " + e.message, tag = ResourceCacheHolder.tag)
          return null
        }

      }
      return ResourceCacheHolder.typefaceMap[name]
    }

    /**
     * @hide
     */
    @SuppressLint("DefaultLocale")
    fun getResourceId(name: String?): Int {
      // An id of 0 is the "not found" result for null, empty or unresolved names.
      if (name == null || name.isEmpty()) return 0
      var resId = 0
      try {
        val context = context?.applicationContext

        if (ResourceCacheHolder.resourceIdMap.containsKey(name))
          return ResourceCacheHolder.resourceIdMap[name] ?: 0

        var resDir: String? = null
        // Takes the type name of a built-in drawable, so the lookup searches the drawable type of
        // this package; for example, "icon" resolves as drawable/icon.
        if (context != null) resDir = context.resources?.getResourceTypeName(android.R.drawable.sym_def_app_icon)
        if (context != null) resId = context.resources?.getIdentifier(name, resDir, context.packageName) ?: 0
        // Only hits are cached, so names that resolved to 0 are looked up again on every call.
        if (resId > 0) ResourceCacheHolder.resourceIdMap[name] = resId
      } catch (e: Exception) {
        AppLogger.logWithThrowable(throwable = e, tag = ResourceCacheHolder.tag)
      }

      return resId
    }
  }

  /**
   * Each property delegates to the companion's lazy value, so the first read here creates that
   * value.
   */
  object ResourceCacheHolder {
    val tag by tagLazy
    val typefaceMap by typefaceMapLazy
    val resourceIdMap by resourceIdMapLazy
    val instance by instanceLazy
  }


}
