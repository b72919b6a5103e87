package com.welderex.wear

import android.content.Context
import android.graphics.Bitmap

/**
 * The module's shared resources as the screens reach them: the app context that AppEnv holds,
 * resource ids by name and PNG bytes of bitmaps. Every form the callers use reads the same AppEnv
 * state.
 */
class ResourceCache private constructor() {

    /** The app context, or null before setContext. */
    @get:JvmName("contextOrNull")
    val context: Context?
        get() = AppEnv.context

    /** The app context; throws NullPointerException before setContext. */
    fun getContext(): Context = AppEnv.context!!

    fun setContext(context: Context?) = AppEnv.setContext(context)

    fun getResourceId(name: String?): Int = AppEnv.getResourceId(name)

    fun bitmapToPngBytes(bmp: Bitmap): ByteArray = AppEnv.bitmapToPngBytes(bmp)

    companion object {
        @get:JvmName("sharedInstance")
        val instance: ResourceCache by lazy { ResourceCache() }

        /** Read only to make sure the shared instance exists. */
        val defaultValue: ResourceCache
            get() = instance

        fun getInstance(): ResourceCache = instance

        fun getContext(): Context? = AppEnv.context
    }

    object ResourceCacheHolder {
        fun getInstance(): ResourceCache = instance
    }
}
