/*
 * Room insertion adapter writing StudyReport records into table_app_room_0006, replacing any
 * existing row that conflicts on a unique constraint.
 */
package com.welderex.wear;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

final class LevelRecordInsertAdapter extends EntityInsertionAdapter<StudyReport> {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `table_app_room_0006` (`uid`,`uwid`,`level`,`state`,`modify_time`) VALUES (?,?,?,?,?)";
    }

    LevelRecordInsertAdapter(AppRoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, StudyReport studyReport) {
        // Bindings follow the column list: getSessionId fills uid, getUwid fills uwid, getKind
        // fills level, getType fills state and getTimestamp fills modify_time. The two string
        // columns bind NULL when their getter returns null, and the three numeric values are
        // always bound with bindLong.
        StudyReport record = studyReport;
        if (record.getSessionId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, record.getSessionId());
        }
        if (record.getUwid() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, record.getUwid());
        }
        supportSQLiteStatement.bindLong(3, record.getKind());
        supportSQLiteStatement.bindLong(4, record.getType());
        supportSQLiteStatement.bindLong(5, record.getTimestamp());
    }
}
