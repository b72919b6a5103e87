/*
 * Exposes the app version by reading WelderexAppEnvApi.version on each getVersion call; nothing is
 * stored here.
 */
package com.welderex.wear

import com.welderex.wear.base.utils.WelderexAppEnvApi

object AppVersionInfo {
    private val TAG: String? by lazy { VersionTagProvider() }

    private object VersionTagProvider : () -> String? {
        override fun invoke(): String? {
            val tag = AppVersionInfo::class.simpleName
            return tag
        }
    }

    object VersionProvider {
        fun getVersion(): String {
            val version = WelderexAppEnvApi.version
            return version
        }
    }
}
