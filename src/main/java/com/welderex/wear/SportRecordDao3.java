/*
 * Implements SportRecordDao2 on a Room database for the SportRecordSummeryItem table. The
 * constructor prepares four statement helpers: an insert-or-replace, a delete by id, an update by
 * id and a delete-all. Each helper that takes an item binds its fields to the columns in declared
 * order. insertAll sends a whole list through the insert helper inside one transaction. getAll
 * reads every row back into a new item object.
 */
package com.welderex.wear;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SportRecordDao3 implements SportRecordDao2 {
    /**
     * The same database backs every statement helper and query in this class.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter __insertionAdapterOfSportRecordSummeryItem;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSportRecordSummeryItem;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSportRecordSummeryItem;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SportRecordDao3(RoomDatabase __db) {
        this.database = __db;
        this.__insertionAdapterOfSportRecordSummeryItem = new EntityInsertionAdapter<SportRecordSummeryItem>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id. For
                // example, id 0 inserts a new row, while id 7 replaces any existing row 7 through
                // OR REPLACE.
                return "INSERT OR REPLACE INTO `SportRecordSummeryItem` (`id`,`sportType`,`timeStamp`,`mainValue`,`duration`,`calorie`,`evaluate`,`isTest`,`testContent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SportRecordSummeryItem value) {
                // Parameter indexes start at 1 and follow the column list in the query above.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSportType());
                // Each nullable text column is bound as NULL when its getter returns null, and as
                // its text otherwise.
                if (value.getTimeStamp() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTimeStamp());
                }
                if (value.getMainValue() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMainValue());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDuration());
                }
                if (value.getCalorie() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCalorie());
                }
                if (value.getEvaluate() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEvaluate());
                }
                final int _tmp;
                // The boolean is stored as 1 or 0; getAll reads any nonzero value back as true.
                _tmp = value.isTest() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.getTestContent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTestContent());
                }
            }
        };
        this.__deletionAdapterOfSportRecordSummeryItem = new EntityDeletionOrUpdateAdapter<SportRecordSummeryItem>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so the item's other fields play no part in which row is
                // deleted.
                return "DELETE FROM `SportRecordSummeryItem` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SportRecordSummeryItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSportRecordSummeryItem = new EntityDeletionOrUpdateAdapter<SportRecordSummeryItem>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict abort this statement and undo its changes,
                // instead of replacing another row.
                return "UPDATE OR ABORT `SportRecordSummeryItem` SET `id` = ?,`sportType` = ?,`timeStamp` = ?,`mainValue` = ?,`duration` = ?,`calorie` = ?,`evaluate` = ?,`isTest` = ?,`testContent` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SportRecordSummeryItem value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSportType());
                if (value.getTimeStamp() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTimeStamp());
                }
                if (value.getMainValue() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMainValue());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDuration());
                }
                if (value.getCalorie() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCalorie());
                }
                if (value.getEvaluate() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEvaluate());
                }
                final int _tmp;
                _tmp = value.isTest() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.getTestContent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTestContent());
                }
                // The item's id is bound both as the new id and as the WHERE key, so an update
                // never moves a row to a different id.
                stmt.bindLong(10, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This statement takes no parameters and removes every row in the table.
                final String _query = "delete from SportRecordSummeryItem";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<SportRecordSummeryItem> records) {
        // Room checks that this blocking call is not made inside a suspending transaction before
        // opening its own.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All records go through one transaction: if, say, the third of five inserts throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the first two.
            __insertionAdapterOfSportRecordSummeryItem.insert(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SportRecordSummeryItem> getAll() {
        final String _sql = "select * from SportRecordSummeryItem";
        // The query has no arguments, so the statement is acquired with 0 bind slots; it is
        // released in the finally block so Room can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // false asks for the cursor as returned, without copying it, and null means the query has
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each index lookup throws if the column is missing, so a schema mismatch fails before
            // any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSportType = CursorUtil.getColumnIndexOrThrow(_cursor, "sportType");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfMainValue = CursorUtil.getColumnIndexOrThrow(_cursor, "mainValue");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
            final int _cursorIndexOfEvaluate = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluate");
            final int _cursorIndexOfIsTest = CursorUtil.getColumnIndexOrThrow(_cursor, "isTest");
            final int _cursorIndexOfTestContent = CursorUtil.getColumnIndexOrThrow(_cursor, "testContent");
            // The list is sized to the row count up front, so it does not need to grow while rows
            // are added.
            final List<SportRecordSummeryItem> _result = new ArrayList<SportRecordSummeryItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SportRecordSummeryItem _item;
                final int _tmpId;
                // id and sportType are read as plain ints, with no null check.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpSportType;
                _tmpSportType = _cursor.getInt(_cursorIndexOfSportType);
                final String _tmpTimeStamp;
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _tmpTimeStamp = null;
                } else {
                    _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                }
                final String _tmpMainValue;
                if (_cursor.isNull(_cursorIndexOfMainValue)) {
                    _tmpMainValue = null;
                } else {
                    _tmpMainValue = _cursor.getString(_cursorIndexOfMainValue);
                }
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                final String _tmpCalorie;
                if (_cursor.isNull(_cursorIndexOfCalorie)) {
                    _tmpCalorie = null;
                } else {
                    _tmpCalorie = _cursor.getString(_cursorIndexOfCalorie);
                }
                final String _tmpEvaluate;
                if (_cursor.isNull(_cursorIndexOfEvaluate)) {
                    _tmpEvaluate = null;
                } else {
                    _tmpEvaluate = _cursor.getString(_cursorIndexOfEvaluate);
                }
                final boolean _tmpIsTest;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTest);
                _tmpIsTest = _tmp != 0;
                final String _tmpTestContent;
                if (_cursor.isNull(_cursorIndexOfTestContent)) {
                    _tmpTestContent = null;
                } else {
                    _tmpTestContent = _cursor.getString(_cursorIndexOfTestContent);
                }
                // The constructor takes isTest before evaluate, unlike the table's column order,
                // so the arguments are not in column sequence.
                _item = new SportRecordSummeryItem(_tmpId,_tmpSportType,_tmpTimeStamp,_tmpMainValue,_tmpDuration,_tmpCalorie,_tmpIsTest,_tmpEvaluate,_tmpTestContent);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the shared immutable empty list, so adding to it throws
     * UnsupportedOperationException.
     */
    public static List<SportRecordSummeryItem> emptyList() {
        return Collections.emptyList();
    }
}
