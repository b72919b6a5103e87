package com.welderex.wear

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * Where AppLogger's lines go: each line goes to the system log and, once init has given a
 * context, into the encrypted log database of AppLogStore (LogDatabaseHelper's
 * welderex_sdk_log.db); upload hands the stored lines to the upload task given to init.
 */
class AppLogStorage private constructor() {

    private var context: Context? = null
    private var helper: LogDatabaseHelper? = null
    private var logUploadTask: ((String) -> Boolean)? = null
    private var getCidTask: (() -> Any?)? = null
    private var getChannelTask: (() -> Any?)? = null

    /** Set while a line is being stored, so the database's own log lines are not stored again. */
    private val storing = ThreadLocal<Boolean>()

    fun init(
        context: Context,
        logUploadTask: (String) -> Boolean,
        getCidTask: () -> Any?,
        getChannelTask: () -> Any?
    ) {
        this.context = context.applicationContext
        this.logUploadTask = logUploadTask
        this.getCidTask = getCidTask
        this.getChannelTask = getChannelTask
    }

    /** The log database, or null before init. */
    @Synchronized
    fun getLogDatabase(writable: Boolean): SQLiteDatabase? {
        val ctx = context ?: return null
        val db = helper ?: LogDatabaseHelper(ctx).also { helper = it }
        // The database's own lines while it opens are not stored either: storing them would wait
        // for appendLog's lock, which another thread may hold while it waits for this one.
        val nested = storing.get() == true
        storing.set(true)
        try {
            return if (writable) db.writableDatabase else db.readableDatabase
        } finally {
            storing.set(nested)
        }
    }

    /** The upload body: the client id and channel (userInfo / extInfo) and the lines, oldest first. */
    fun getJsonToSave(userInfo: String?, extInfo: String?, logs: ArrayList<AppLogInfo>): String? {
        if (logs.isEmpty()) return null
        val lines = JSONArray()
        logs.forEach { lines.put(JSONObject().put("ts", it.logTs).put("level", it.logLevel).put("data", it.logData)) }
        return JSONObject().put("user", userInfo).put("ext", extInfo).put("logs", lines).toString()
    }

    /** Uploads the stored lines on a background thread; nothing happens before init. */
    fun upload() {
        val task = logUploadTask ?: return
        Thread({
            AppLogStore.uploadLogs(task, { getCidTask?.invoke()?.toString() }, { getChannelTask?.invoke()?.toString() })
        }, "welderex-log-upload").start()
    }

    private fun store(priority: Int, tag: String, message: String?) {
        Log.println(priority, tag, message ?: "null")
        if (context == null || storing.get() == true) return
        storing.set(true)
        try {
            val level = when (priority) {
                Log.WARN -> "W"
                Log.INFO -> "I"
                Log.ERROR -> "E"
                else -> "V"
            }
            val now = System.currentTimeMillis()
            AppLogStore.appendLog(now, level, JSONObject().put("tag", tag).put("msg", message).toString())
        } finally {
            storing.set(false)
        }
    }

    fun writeLog(level: Int, message: String?) {
        val priority = when (level) {
            2 -> Log.WARN
            4 -> Log.INFO
            else -> Log.VERBOSE
        }
        store(priority, TAG, message)
    }

    fun writeTagged(tag: String?, message: String?) = store(Log.VERBOSE, tag ?: TAG, message)

    fun writeTaggedInfo(tag: String?, message: String?) = store(Log.INFO, tag ?: TAG, message)

    fun writeTaggedWarning(tag: String?, message: String?) = store(Log.WARN, tag ?: TAG, message)

    fun writeThrowable(tag: String?, throwable: Throwable?) =
        store(Log.ERROR, tag ?: TAG, throwable?.let { Log.getStackTraceString(it) })

    companion object {
        private const val TAG = "WelderexLog"

        private val sharedInstance by lazy { AppLogStorage() }

        /** The shared instance (AppLogStore reads it under this name). */
        @get:JvmName("sharedStorage")
        val instance: AppLogStorage
            get() = sharedInstance

        @JvmStatic
        fun getInstance(): AppLogStorage = sharedInstance
    }
}
