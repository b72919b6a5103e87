/*
 * Maps WordRecord objects onto rows of table_app_room_0009 for Room's insertion machinery:
 * createQuery supplies an INSERT OR REPLACE statement with six placeholders, and bind fills those
 * placeholders from one record. A row that clashes with an existing key replaces the old row
 * instead of making the insert fail.
 */
package com.welderex.wear;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

final class AppRoomRecordInsertAdapter extends EntityInsertionAdapter<WordRecord> {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `table_app_room_0009` (`uid`,`book_id`,`uwid`,`word`,`result`,`zero_time`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * Positions are 1-based and follow the column order in createQuery: uid takes getSessionId,
     * then come book_id, uwid, word and result, and zero_time takes getTimestamp. A null string
     * getter becomes SQL NULL.
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, WordRecord wordRecord) {
        WordRecord wordRecord2 = wordRecord;
        if (wordRecord2.getSessionId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, wordRecord2.getSessionId());
        }
        if (wordRecord2.getBook_id() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, wordRecord2.getBook_id());
        }
        if (wordRecord2.getUwid() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, wordRecord2.getUwid());
        }
        if (wordRecord2.getWord() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, wordRecord2.getWord());
        }
        if (wordRecord2.getResult() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, wordRecord2.getResult());
        }
        statement.bindLong(6, wordRecord2.getTimestamp());
    }

    AppRoomRecordInsertAdapter(AppRoomDatabase appRoomDb) {
        super(appRoomDb);
    }
}
