/*
 * Maps rows of one Room table to BookDetail objects and writes them back, with every lookup keyed
 * by the uid column. The three readers bind the same single uid parameter and return different
 * things: the first matching row, a list of rows whose state is not 0, or the open cursor itself.
 * Each row is built by passing indexkey, limit, order, unit, dictation and modify_time to the
 * BookDetail constructor, then setting uid, count and state through setters. Writes go through an
 * insertion adapter and a shared two-argument statement, each inside its own transaction.
 */
package com.welderex.wear;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

import java.util.ArrayList;

public final class AppInfoDao implements BookDao {
    private final RoomDatabase database;
    /**
     * Batch insert helper bound to the same database as the reads; saveAll is its only user here.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Reusable compiled statement with two bind slots, filled by putValue; every acquire must be
     * paired with a release so the next caller can reuse it.
     */
    private final SharedSQLiteStatement updateStatement;

    @Override
    public final BookDetail queryEntity(String str) {
        // Pooled query with one bind argument; it must be released in the finally block below so
        // the pool gets it back.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM table_app_room_0003 WHERE uid = ?", 1);
        // A null uid binds SQL NULL, and since uid = NULL is never true in SQL, the lookup then
        // returns null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Throws if called from within a suspending Room transaction, where this blocking read is
        // not allowed.
        this.database.assertNotSuspendingTransaction();
        String str2 = null;
        BookDetail bookDetail = null;
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are resolved by name, so if any of these nine names is missing this throws
            // IllegalArgumentException before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "indexkey");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "count");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "limit");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "order");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "unit");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "dictation");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "modify_time");
            // Only the first row is read; with no match bookDetail stays null and null is
            // returned.
            if (query.moveToFirst()) {
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                int i = query.getInt(columnIndexOrThrow4);
                int i2 = query.getInt(columnIndexOrThrow5);
                int i3 = query.getInt(columnIndexOrThrow6);
                int i4 = query.getInt(columnIndexOrThrow7);
                long j = query.getLong(columnIndexOrThrow9);
                // Example: a row with limit 10, order 1, unit 3, dictation 0 and modify_time 1000
                // becomes new BookDetail(indexkey, 10, 1, 3, 0, 1000L), with indexkey null if that
                // column is NULL.
                BookDetail bookDetail2 = new BookDetail(string, i, i2, i3, i4, Long.valueOf(j));
                // uid is read separately and stays null when the column holds NULL.
                if (!query.isNull(columnIndexOrThrow)) {
                    str2 = query.getString(columnIndexOrThrow);
                }
                bookDetail2.setUid(str2);
                bookDetail2.setCount(query.getInt(columnIndexOrThrow3));
                bookDetail2.setStatus(query.getInt(columnIndexOrThrow8));
                bookDetail = bookDetail2;
            }
            return bookDetail;
        } finally {
            // Runs on both the return and the exception path; once released, the query object may
            // be handed to another caller, so it must not be used again.
            query.close();
            acquire.release();
        }
    }

    @Override
    public final void putValue(String str, String str2) {
        // The statement is acquired and both arguments bound before the transaction starts; a null
        // argument binds SQL NULL.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the change back.
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released only after the transaction ends, so the shared statement is free for the
            // next putValue call.
            this.updateStatement.release(acquire);
        }
    }

    @Override
    public final void saveAll(BookDetail... bookDetailArr) {
        this.database.assertNotSuspendingTransaction();
        // All rows in the array are inserted in one transaction, so an exception on any row rolls
        // back the whole batch; an empty array commits nothing.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(bookDetailArr);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The insertion adapter and update statement are created once per DAO and bound to the same
     * database the reads use.
     */
    public AppInfoDao(AppRoomDatabase appRoomDatabase) {
        this.database = appRoomDatabase;
        this.insertionAdapter = new BookDetailInsertAdapter(appRoomDatabase);
        this.updateStatement = new BookDetailUpdateStatement(appRoomDatabase);
    }

    @Override
    public final ArrayList queryList(String str) {
        // Same lookup as queryEntity plus state != 0; rows whose state is NULL are excluded too,
        // because NULL != 0 is not true in SQL.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM table_app_room_0003 WHERE uid = ? AND state != 0", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "indexkey");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "count");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "limit");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "order");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "unit");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "dictation");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "modify_time");
            // Pre-sized to the row count; with no matches an empty list is returned, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            // Each row goes through the same constructor-then-setters mapping as queryEntity.
            while (query.moveToNext()) {
                BookDetail bookDetail = new BookDetail(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), Long.valueOf(query.getLong(columnIndexOrThrow9)));
                bookDetail.setUid(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                bookDetail.setCount(query.getInt(columnIndexOrThrow3));
                bookDetail.setStatus(query.getInt(columnIndexOrThrow8));
                arrayList.add(bookDetail);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public final Cursor queryCursor(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM table_app_room_0003 WHERE uid = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Returns the live cursor without closing it or releasing the query, so the caller owns
        // the cursor and must close it.
        return this.database.query(acquire);
    }
}
