package com.welderex.wear

import android.content.Context
import android.util.Log

/**
 * Where AppLogger's lines go: each line is written to the system log under its tag (level 1
 * verbose, 2 warning, 4 info). init keeps the upload callback and the client id / channel
 * providers for the log upload.
 */
class AppLogStorage private constructor() {

    private var context: Context? = null
    var logUploadTask: ((Any?) -> Unit)? = null
        private set
    var getCidTask: (() -> Any?)? = null
        private set
    var getChannelTask: (() -> Any?)? = null
        private set

    fun init(
        context: Context,
        logUploadTask: (Any?) -> Unit,
        getCidTask: () -> Any?,
        getChannelTask: () -> Any?
    ) {
        this.context = context.applicationContext
        this.logUploadTask = logUploadTask
        this.getCidTask = getCidTask
        this.getChannelTask = getChannelTask
    }

    /** Lines written since the last upload, oldest first; at most MAX_KEPT are kept. */
    private val pending = ArrayDeque<String>()

    private fun keep(tag: String, message: String?) {
        synchronized(pending) {
            if (pending.size >= MAX_KEPT) pending.removeFirst()
            pending.addLast("${System.currentTimeMillis()} $tag $message")
        }
    }

    /**
     * Sends the kept lines, one a line, to the upload task on a background thread (the task posts
     * them to the server); nothing happens before init.
     */
    fun upload() {
        val task = logUploadTask ?: return
        val text = synchronized(pending) {
            if (pending.isEmpty()) return
            pending.joinToString("\n").also { pending.clear() }
        }
        Thread({ task(text) }, "welderex-log-upload").start()
    }

    fun writeLog(level: Int, message: String?) {
        keep(TAG, message)
        val priority = when (level) {
            2 -> Log.WARN
            4 -> Log.INFO
            else -> Log.VERBOSE
        }
        Log.println(priority, TAG, message ?: "null")
    }

    fun writeTagged(tag: String?, message: String?) {
        keep(tag ?: TAG, message)
        Log.v(tag ?: TAG, message ?: "null")
    }

    fun writeTaggedInfo(tag: String?, message: String?) {
        keep(tag ?: TAG, message)
        Log.i(tag ?: TAG, message ?: "null")
    }

    fun writeTaggedWarning(tag: String?, message: String?) {
        keep(tag ?: TAG, message)
        Log.w(tag ?: TAG, message ?: "null")
    }

    fun writeThrowable(tag: String?, throwable: Throwable?) {
        keep(tag ?: TAG, throwable?.toString())
        Log.e(tag ?: TAG, throwable?.message ?: "null", throwable)
    }

    companion object {
        private const val TAG = "WelderexLog"
        private const val MAX_KEPT = 500

        private val sharedInstance by lazy { AppLogStorage() }

        @JvmStatic
        fun getInstance(): AppLogStorage = sharedInstance
    }
}
