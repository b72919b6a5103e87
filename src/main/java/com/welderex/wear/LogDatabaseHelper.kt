/*
 * Opens a version-1 SQLite log database whose onCreate builds one table of log text, level and
 * timestamp, with an index on the timestamp. The other lifecycle callbacks only write log lines,
 * so onUpgrade and onDowngrade leave the schema unchanged. On corruption, the error handler closes
 * the database and deletes its file. The overridden close() only logs.
 */
package com.welderex.wear

import android.content.Context
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.File

internal class LogDatabaseHelper(
    /**
     * @see Context
     * @suppress
     */
    context: Context)
  : SQLiteOpenHelper(
    context,
    "welderex_sdk_log.db",
    null,
    1,
    DatabaseErrorHandler { dbObj -> onCorruption(dbObj) }) {
  /** @suppress */
  private val logTag by lazy { LogDatabaseHelper::class.java.simpleName }

  override fun onCreate(db: SQLiteDatabase?) {
    try {
      AppLogger.logI("[log database][onCreate][path=${db?.path}]")
      // IF NOT EXISTS makes repeated runs harmless. Any failure is logged and swallowed, so
      // opening continues even without the table.
      db?.execSQL("CREATE TABLE IF NOT EXISTS table_framework_aus_0002(lid INTEGER PRIMARY KEY AUTOINCREMENT,logData TEXT NOT NULL,level TEXT NOT NULL,ts LONG NOT NULL);")
      db?.execSQL("CREATE INDEX IF NOT EXISTS table_framework_aus_0002_index on table_framework_aus_0002(ts);")
    } catch (throwable: Throwable) {
      AppLogger.logWithThrowable(throwable = throwable, tag = logTag)
    }
  }

  override fun onConfigure(db: SQLiteDatabase?) {
    AppLogger.logI("[log database][onConfigure][path=${db?.path}]")
  }

  override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    AppLogger.logI("[log database][onUpgrade][path=${db?.path}][oldVersion=$oldVersion newVersion=$newVersion]")
  }

  override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    AppLogger.logI("[log database][onDowngrade][path=${db?.path}][oldVersion=$oldVersion newVersion=$newVersion]")

  }

  override fun onOpen(db: SQLiteDatabase?) {
    AppLogger.logI("[log database][onOpen][path=${db?.path}]")

  }

  override fun close() {
    AppLogger.logI("[log database][close]")
  }

  companion object {
    /**
     * Runs from the DatabaseErrorHandler passed to the superclass. It replaces the framework's own
     * corruption handling for this database.
     */
    private fun onCorruption(dbObj: SQLiteDatabase?) {
      try {
        if (dbObj != null) {
          dbObj.close()
          // The file is deleted while the log message is built, and the message records whether
          // delete() returned true.
          AppLogger.logV("[log database][onCorruption][path=${dbObj.path}][close and delete db=${File(dbObj.path).delete()}]")
        }

      } catch (throwable: Throwable) {
        AppLogger.logException(throwable)
      }
    }
  }
}
