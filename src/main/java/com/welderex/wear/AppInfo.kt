/*
 * Groups small app-level helpers: the nested ChannelHelper returns the UMENG_CHANNEL meta value as
 * a nullable string, and the companion holds a zero constant and a lazily computed class-name tag.
 */
package com.welderex.wear

import com.welderex.wear.base.utils.WelderexAppEnvApi

abstract class AppInfo
{
    companion object
    {
        const val ZERO_VALUE: Int = 0
        
        private val tagLazy: String by lazy {
            AppInfo::class.java.simpleName
        }
    }
    
    abstract class ChannelHelper
    {
        companion object
        {
            fun getUmengChannel(): String?
            {
                // Reads the "UMENG_CHANNEL" meta value through WelderexAppEnvApi.
                return WelderexAppEnvApi.getMetaValueData("UMENG_CHANNEL")
            }
        }
    }
}
