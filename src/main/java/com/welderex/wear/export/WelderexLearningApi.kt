/*
 * Saves the device serial, user name, icon URL and optional dictation id to preferences, then
 * starts HomeActivity. The first use of the object loads two native libraries.
 */
package com.welderex.wear.export

import android.content.Context
import android.content.Intent
import com.welderex.wear.AppLogger
import com.welderex.wear.PreferenceDelegate.PreferenceUtils
import com.welderex.wear.ResourceCache
import com.welderex.wear.ui.modules.home.HomeActivity

object WelderexLearningApi {

    private val TAG by lazy { "WelderexLearningApi" }

    init {
        System.loadLibrary("hdapplib")
        System.loadLibrary("haidiidb")
    }

    fun openWelderexLearningModule(context: Context?, wearDeviceSn: String, userName: String,
                                 userIconUrl: String, dictationId: String? = null) {
        AppLogger.logInfo("$TAG->openWelderexLearningModule() context=$context wearDeviceSn=$wearDeviceSn dictationId=$dictationId")
        // The call is logged first; without a context nothing else happens.
        context ?: return

        ResourceCache.Companion.getInstance().setContext(context)

        val intent = Intent()
        // Read before key "001" is overwritten below, so a new serial sets "200002" to "1" and the
        // same serial leaves it unchanged.
        val oldId = PreferenceUtils.getPreference("001") as String?
        if (oldId != wearDeviceSn) {
            PreferenceUtils.putPreference("200002", "1")
        }
        PreferenceUtils.putPreference("002", if (dictationId == null) "" else dictationId)
        PreferenceUtils.putPreference("001", wearDeviceSn)
        PreferenceUtils.putPreference("003", userName)
        PreferenceUtils.putPreference("004", userIconUrl)
        intent.setClass(context, HomeActivity::class.java)
        context.startActivity(intent)
    }
}
