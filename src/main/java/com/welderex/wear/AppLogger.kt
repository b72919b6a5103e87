/*
 * Gives the app one place to log: every method forwards to the AppLogStorage singleton. Some go
 * through writeLog with a fixed number: 1 for logVerbose, 4 for logInfo and 2 for logWarning. The
 * others use the tagged, info, warning or throwable writers. Short names such as i, logI, logV and
 * logError only call those methods. init hands the context and three callbacks to the same
 * storage, and uploadAppLog asks it to upload.
 */
package com.welderex.wear

import android.content.Context

object AppLogger {
    private val TAG by lazy {
        LogTagProvider()
    }

    private object LogTagProvider : () -> String {
        override fun invoke(): String {
            val tag = AppLogger::class.java.simpleName
            return tag
        }
    }

    fun logVerbose(message: String?) {
        AppLogStorage.getInstance().writeLog(1, message)
    }

    fun logTagged(tag: String?, message: String?) {
        AppLogStorage.getInstance().writeTagged(tag, message)
    }

    fun logWithThrowable(tag: String?, throwable: Throwable?) {
        AppLogStorage.getInstance().writeThrowable(tag, throwable)
    }

    fun logException(throwable: Throwable?) {
        // Reuses the throwable path with a null tag, so the storage receives no tag for these
        // entries.
        logWithThrowable(null, throwable)
    }

    fun logInfo(message: String?) {
        AppLogStorage.getInstance().writeLog(4, message)
    }

    fun logTaggedInfo(tag: String?, message: String?) {
        AppLogStorage.getInstance().writeTaggedInfo(tag, message)
    }

    fun logWarning(message: String?) {
        AppLogStorage.getInstance().writeLog(2, message)
    }

    /**
     * This overload takes a tag, so it goes to writeTaggedInfo rather than to writeLog with 4.
     */
    fun logInfo(tag: String?, msg: String?) = logTaggedInfo(tag, msg)

    fun i(tag: String?, message: String?) = logTaggedInfo(tag, message)

    fun logI(tag: String?, message: String?) = logTaggedInfo(tag, message)

    fun logI(message: String?) = logInfo(message)

    fun logV(message: String?) = logVerbose(message)

    fun logError(tag: String?, throwable: Throwable?) = logWithThrowable(tag, throwable)

    /**
     * Hands the lines kept since the last upload to the upload task given to init.
     */
    fun uploadAppLog() {
        AppLogStorage.getInstance().upload()
    }

    fun logTaggedWarning(tag: String?, message: String?) {
        AppLogStorage.getInstance().writeTaggedWarning(tag, message)
    }

    fun init(
        applicationContext: Context,
        logUploadTask: (String) -> Boolean,
        getCidTask: () -> Any?,
        getChannelTask: () -> Any?
    ) {
        AppLogStorage.getInstance()
            .init(applicationContext, logUploadTask, getCidTask, getChannelTask)
    }
}
