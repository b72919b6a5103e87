/*
 * Room insertion adapter that writes BookMapInfo rows into table_app_room_0011, replacing any
 * existing row that conflicts on a unique constraint.
 */
package com.welderex.wear;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

final class BookListInsertAdapter extends EntityInsertionAdapter<BookMapInfo> {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `table_app_room_0011` (`uwid`,`books`) VALUES (?,?)";
    }

    BookListInsertAdapter(AppRoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, BookMapInfo bookMapInfo) {
        // Placeholders are 1-based in column-list order, uwid then books, and a null getter result
        // binds SQL NULL instead of a string.
        BookMapInfo entity = bookMapInfo;
        if (entity.getUwid() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, entity.getUwid());
        }
        if (entity.getBooks() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, entity.getBooks());
        }
    }
}
