/*
 * Room DAO for the book mapping table, offering a LIKE query and a bulk insert. Both methods
 * assert that no suspending transaction is active, so they must not be called from inside one. The
 * insert runs in its own transaction through BookListInsertAdapter.
 */
package com.welderex.wear;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

import java.util.ArrayList;

public final class BookDao implements  BookSupportDao{
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertAdapter;

    public BookDao(AppRoomDatabase appRoomDatabase) {
        this.database = appRoomDatabase;
        this.insertAdapter = new BookListInsertAdapter(appRoomDatabase);
    }

    @Override
    public final ArrayList queryByBooks(String pattern) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM table_app_room_0011 WHERE books like ?", 1);
        // The pattern is bound as given, so callers add any % or _ wildcards; a null pattern binds
        // NULL, and LIKE NULL matches no rows.
        if (pattern == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pattern);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, statement, false, null);
        try {
            // Each row becomes a BookMapInfo of uwid and books, with null columns kept as null.
            // The cursor and statement are released in finally even when a column is missing.
            ArrayList arrayList = new ArrayList(query.getCount());
            int wid = CursorUtil.getColumnIndexOrThrow(query, "uwid");
            int books = CursorUtil.getColumnIndexOrThrow(query, "books");
            while (query.moveToNext()) {
                String uwidValue = query.isNull(wid) ? null : query.getString(wid);
                String booksValue = query.isNull(books) ? null : query.getString(books);
                arrayList.add(new BookMapInfo(uwidValue, booksValue));
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public final void insertAll(java.util.List arrayList) {
        this.database.assertNotSuspendingTransaction();
        // If the adapter throws, endTransaction runs without setTransactionSuccessful, which rolls
        // back every row of the batch.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert( arrayList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

}
