/*
 * Writes one ReviewRecord per row through Room's prepared insert: createQuery supplies the SQL
 * text and bind fills its eleven placeholders for each entity in the same order as the column
 * list, so the two must be changed together.
 */
package com.welderex.wear;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

final class RecordInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // The entity is cast without a check, so any other type throws ClassCastException.
        ReviewRecord record = (ReviewRecord) entity;
        // Each nullable string binds SQL NULL when absent, since the string binding does not take
        // null.
        if (record.getRecordId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, record.getRecordId());
        }

        if (record.getUid() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, record.getUid());
        }

        if (record.getBookId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, record.getBookId());
        }

        if (record.getLessonList() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, record.getLessonList());
        }

        // Placeholder 5 is the `type` column, so the count value lands there.
        statement.bindLong(5, record.getCount());
        if (record.getUwids() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, record.getUwids());
        }

        if (record.getWords() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, record.getWords());
        }

        if (record.getResults() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, record.getResults());
        }

        if (record.getImgs() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, record.getImgs());
        }

        // Status goes to `state` and timestamp to `modify_time`, the last two placeholders.
        statement.bindLong(10, record.getStatus());
        statement.bindLong(11, record.getTimestamp());
    }

    RecordInsertAdapter(AppRoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // With OR REPLACE, a row that conflicts with a unique or primary key is overwritten
        // instead of making the insert fail.
        return "INSERT OR REPLACE INTO `table_app_room_0007` (`_id`,`uid`,`book_id`,`lesson_list`,`type`,`uwids`,`words`,`results`,`imgs`,`state`,`modify_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
}
