/*
 * Adapts an SQLite open helper to the androidx SupportSQLiteOpenHelper interface. The outer class
 * forwards every call to one nested OpenHelper built at construction. OpenHelper routes each
 * lifecycle hook to the androidx callback, handing it a single WelderexDBDatabase wrapper that is
 * created on first use and cached in a one-slot array. The corruption handler reads that same
 * slot, and close empties it.
 */
package org.sqlite.database.bridge

import android.content.Context

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteOpenHelper

class WelderexDBOpenHelper (context: Context, name: String?, callback: SupportSQLiteOpenHelper.Callback) : SupportSQLiteOpenHelper{

    private var mDelegate: OpenHelper

    init {
        mDelegate = createDelegate(context, name, callback)
    }

    private fun createDelegate(
        context: Context, name: String?,
        callback: SupportSQLiteOpenHelper.Callback
    ): OpenHelper {
        // A fresh one-element array holding null, so OpenHelper starts with no wrapper.
        return OpenHelper(context, name, arrayOf(null), callback)
    }
    override fun close() {
        mDelegate.close()
    }

    override fun getDatabaseName(): String? {
        return mDelegate.getDatabaseName()
    }

    override fun getReadableDatabase(): SupportSQLiteDatabase {
        return mDelegate.getReadableSupportDatabase()
    }

    override fun getWritableDatabase(): SupportSQLiteDatabase {
        return mDelegate.getWritableSupportDatabase()
    }

    fun setAsyncCheckpointEnabled(enabled: Boolean) {
        mDelegate.setAsyncCheckpoint(enabled)
    }

    fun setMasterKey(key: String?) {
        mDelegate.setMasterKey(key)
    }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        mDelegate.setWriteAheadLoggingEnabled(enabled)
    }

    /**
     * dbRef is an array so the corruption lambda, passed to the superclass constructor, can
     * capture a slot that is filled in later.
     */
    class OpenHelper(
        context: Context,
        name: String?,
        var dbRef: Array<WelderexDBDatabase?>,
        private val mCallback: SupportSQLiteOpenHelper.Callback
    ) : SQLiteOpenHelper(
        context,
        name,
        null,
        mCallback.version,
        // Corruption is only reported once a wrapped database exists
        { sqLiteDatabase: SQLiteDatabase? ->
            dbRef.first()?.let {
                mCallback.onCorruption(it)
            }
        }
    ) {
        private var mMasterKey: String? = null
        private var mAsyncCheckpoint = false

        override fun onConfigure(db: SQLiteDatabase) {
            if (!mMasterKey.isNullOrEmpty()) {
                // Single quotes are doubled so the key stays one SQL string literal, e.g. it's
                // becomes 'it''s'.
                db.execSQL("PRAGMA key = '${mMasterKey?.replace("'", "''")}'")
            }
            mCallback.onConfigure(getWrappedDb(db))
        }

        override fun close() {
            super.close()
            // Clearing the slot after closing makes the next database request wrap the new
            // connection instead of the old one.
            dbRef[0] = null
        }

        fun getReadableSupportDatabase(): SupportSQLiteDatabase {
            return getWrappedDb(super.getReadableDatabase())
        }

        fun getWrappedDb(sqLiteDatabase: SQLiteDatabase): WelderexDBDatabase {
            // Once a wrapper is cached, later calls return it and ignore the argument.
            if (dbRef.first() == null) {
                dbRef[0] = WelderexDBDatabase(sqLiteDatabase)
            }
            return dbRef[0]!!
        }

        fun getWritableSupportDatabase(): SupportSQLiteDatabase {
            return getWrappedDb(super.getWritableDatabase())
        }

        override fun onBeforeDelete(db: SQLiteDatabase) {
            super.onBeforeDelete(db)
        }

        override fun onCreate(db: SQLiteDatabase) {
            mCallback.onCreate(getWrappedDb(db))
        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            mCallback.onDowngrade(getWrappedDb(db), oldVersion, newVersion);
        }

        override fun onOpen(db: SQLiteDatabase) {
            mCallback.onOpen(getWrappedDb(db))
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            mCallback.onUpgrade(getWrappedDb(db), oldVersion, newVersion)
        }

        fun setAsyncCheckpoint(asyncCheckpoint: Boolean) {
            mAsyncCheckpoint = asyncCheckpoint
        }

        fun setMasterKey(key: String?) {
            // The key is read only in onConfigure, so it applies only if set before the database
            // is opened.
            mMasterKey = key
        }

    }
}
