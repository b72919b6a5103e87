/*
 * Reads and writes word records through Room. findRecord runs a parameterized select on uid, uwid
 * and zero_time and maps the first matching row into a WordRecord. populateList inserts a whole
 * list in one transaction through an insertion adapter built in the constructor. Both methods
 * first check that they are not running inside a suspending transaction.
 */
package com.welderex.wear;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

import java.util.List;

public final class RoomResultDao implements WordRecordDao {
    /**
     * The database that every query and transaction here runs on.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfAppRoomRecord;

    @Override
    public final WordRecord findRecord(long zeroTime, String uid, String uwid) {
        // The query comes from Room's pool with three arguments and is handed back by release in
        // the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_app_room_0009 WHERE uid = ? and uwid=? and zero_time = ?", 3);
        // A null key binds SQL NULL, and since "= NULL" never matches in SQL, a null uid or uwid
        // finds no row.
        if (uid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uid);
        }
        if (uwid == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, uwid);
        }
        query.bindLong(3, zeroTime);
        this.__db.assertNotSuspendingTransaction();
        RoomDatabase database = this.__db;
        // The cursor is read in place without copying, so it must stay open until mapping is done.
        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Each column lookup throws if the result lacks that column, before any row is read.
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int uwidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uwid");
            int wordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word");
            int resultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "result");
            int zeroTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zero_time");

            WordRecord record;
            String word;
            // Only the first row is mapped; if nothing matches, the method returns null.
            if (cursor.moveToFirst()) {
                String bookId;
                if (cursor.isNull(bookIdIndex)) {
                    bookId = null;
                } else {
                    bookId = cursor.getString(bookIdIndex);
                }

                String recordUwid;
                if (cursor.isNull(uwidIndex)) {
                    recordUwid = null;
                } else {
                    recordUwid = cursor.getString(uwidIndex);
                }

                if (cursor.isNull(wordIndex)) {
                    word = null;
                } else {
                    word = cursor.getString(wordIndex);
                }

                String result;
                if (cursor.isNull(resultIndex)) {
                    result = null;
                } else {
                    result = cursor.getString(resultIndex);
                }

                long recordZeroTime = cursor.getLong(zeroTimeIndex);
                // The constructor takes no uid, so it is set afterwards through setSessionId.
                record = new WordRecord(bookId, recordUwid, word, result, recordZeroTime);
                String recordUid;
                if (cursor.isNull(uidIndex)) {
                    recordUid = null;
                } else {
                    recordUid = cursor.getString(uidIndex);
                }

                record.setSessionId(recordUid);
            } else {
                record = null;
            }

            return record;
        } finally {
            // The cursor is closed and the query released on every path, including when an
            // exception is thrown.
            cursor.close();
            query.release();
        }
    }

    public RoomResultDao(AppRoomDatabase database) {
        this.__db = database;
        // The adapter is built once per DAO and reused by every populateList call.
        this.__insertionAdapterOfAppRoomRecord = new AppRoomRecordInsertAdapter(database);
    }

    @Override
    public final void populateList(List<WordRecord> list) {
        this.__db.assertNotSuspendingTransaction();
        // One transaction wraps the whole list; if insert throws, setTransactionSuccessful is
        // skipped, so endTransaction commits none of the rows.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfAppRoomRecord.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
