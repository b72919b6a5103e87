/*
 * Binds a ReviewRecord's uid and record id into a Room statement that deletes the matching row of
 * table_app_room_0007. A null uid or id is bound as SQL NULL. Because = never matches NULL, such a
 * record deletes nothing.
 */
package com.welderex.wear;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

final class RoomDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    RoomDeletionAdapter(AppRoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `table_app_room_0007` WHERE `uid` = ? AND `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        ReviewRecord reviewRecord = (ReviewRecord) obj;
        if (reviewRecord.getUid() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, reviewRecord.getUid());
        }
        if (reviewRecord.getRecordId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, reviewRecord.getRecordId());
        }
    }
}
