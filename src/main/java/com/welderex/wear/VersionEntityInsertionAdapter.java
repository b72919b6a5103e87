/*
 * Binds a VersionRecord into Room's insert statement, filling uid, serverTag, version and
 * timestamp into placeholders 1 to 4 in that order.
 */
package com.welderex.wear;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

final class VersionEntityInsertionAdapter extends EntityInsertionAdapter {
    @Override
    public final void bind(final SupportSQLiteStatement supportSQLiteStatement, final Object o) {
        // The cast throws ClassCastException for any other entity type; every getter is
        // null-checked, so an absent value is stored as SQL NULL rather than passed to bindString.
        final VersionRecord versionRecord = (VersionRecord)o;
        if (versionRecord.getUid() == null) {
            supportSQLiteStatement.bindNull(1);
        }
        else {
            supportSQLiteStatement.bindString(1, versionRecord.getUid());
        }
        if (versionRecord.getServerTag() == null) {
            supportSQLiteStatement.bindNull(2);
        }
        else {
            supportSQLiteStatement.bindString(2, versionRecord.getServerTag());
        }
        if (versionRecord.getVersion() == null) {
            supportSQLiteStatement.bindNull(3);
        }
        else {
            supportSQLiteStatement.bindString(3, versionRecord.getVersion());
        }
        if (versionRecord.getTimestamp() == null) {
            supportSQLiteStatement.bindNull(4);
        }
        else {
            supportSQLiteStatement.bindString(4, versionRecord.getTimestamp());
        }
    }
    
    VersionEntityInsertionAdapter(final AppRoomDatabase appRoomDatabase) {
        super(appRoomDatabase);
    }
    
    @Override
    public final String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key replace the stored row instead of
        // failing; the column list must keep the bind order above, so getTimestamp lands in
        // modify_time.
        return "INSERT OR REPLACE INTO `table_app_room_0005` (`uid`,`serverTag`,`version`,`modify_time`) VALUES (?,?,?,?)";
    }
}
