/*
 * Stores MotionSportRecordBeans objects as rows of the MotionSportRecordBeans table and reads them
 * back through Room, implementing SportRecordDao. The constructor builds three statement adapters
 * on the shared RoomDatabase: insert, delete by id, and update by id. insertRecord drives the
 * insert adapter inside a transaction. Each of the six query methods follows one pattern: acquire
 * a pooled RoomSQLiteQuery, bind its parameters, run it with DBUtil.query, and copy the 25 columns
 * of each row onto a new bean, looking columns up by name. The cursor is closed and the statement
 * released in a finally block. The column order in the INSERT and UPDATE text must stay in step
 * with the numbered bind indices, 1 to 25, plus 26 for the UPDATE's WHERE clause.
 */
package com.welderex.wear;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdevan.xun.networkv2.beans.MotionSportRecordBeans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MotionSportRecordDao implements SportRecordDao {
    /**
     * The one database every adapter and query in this class runs against. insertRecord also uses
     * it to begin, mark and end its transaction, so all work here shares this connection pool and
     * its transaction state.
     */
    private final RoomDatabase __db;
    /**
     * Supplies the INSERT OR ABORT text and binds one bean's 25 values into it. Its bind indices 1
     * to 25 follow the column list in its createQuery exactly, so reordering one side without the
     * other writes values into the wrong columns.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMotionSportRecordBeans;
    /**
     * Deletes by id alone. Every field of the passed bean other than id is ignored when binding,
     * so two beans with equal ids delete the same rows.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMotionSportRecordBeans;
    /**
     * Rewrites every column of the rows whose id equals the bean's id. It binds 26 values: the 25
     * SET values in insert order, plus the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMotionSportRecordBeans;

    /**
     * Only builds the adapters as anonymous subclasses of Room's adapter types. Each one supplies
     * its SQL through createQuery and fills placeholders through bind. All three hold the same
     * database reference stored here.
     */
    public MotionSportRecordDao(final RoomDatabase __db) {
        this.__db = __db;
        // The insert adapter. Room calls createQuery to get the statement text and bind to fill it
        // for each entity that insert is given.
        this.__insertionAdapterOfMotionSportRecordBeans = new EntityInsertionAdapter<MotionSportRecordBeans>(__db) {
            @Override
            protected String createQuery() {
                // The column list and VALUES list both have 25 entries. Position n in the column
                // list receives bind index n; for example `type` is fifth, so it is bound at index
                // 5. Under OR ABORT, a constraint conflict, such as a duplicate unique value,
                // aborts this one statement, undoes its partial changes and surfaces as an
                // exception to the caller.
                return "INSERT OR ABORT INTO `MotionSportRecordBeans` (`id`,`recordmonth`,`eid`,`time`,`type`,`stime`,`etime`,`avgspeed`,`testscore`,`istest`,`calorie`,`distance`,`velocity`,`count`,`continuous`,`uphigh`,`downhigh`,`duration`,`loc`,`heartRate`,`heartIntvl`,`mTemp0`,`mTemp1`,`mTemp2`,`mTemp3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders are 1-based. Every boxed or String getter is checked for null first,
            // because bindString and bindLong need a real value; a null field becomes SQL NULL
            // through bindNull instead.
            @Override
            protected void bind(SupportSQLiteStatement stmt, MotionSportRecordBeans value) {
                // id is a boxed Long. A bean without an id is written with NULL in the id column
                // rather than failing on unboxing.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // recordmonth is stored as its own column. None of the query methods below filter
                // on it: their parameter named recordmonth is compared against the time column.
                if (value.getRecordmonth() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRecordmonth());
                }
                // eid is the second filter of every list query (eid=?). A record stored with a
                // null eid can never be returned by them, because NULL = x is never true in SQL.
                if (value.getEid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEid());
                }
                // time is the column the list queries match with LIKE or = and sort by, so the
                // text written here decides which queries find the record and in what order.
                if (value.getTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTime());
                }
                // getType returns a primitive int, so there is no null case and it goes straight
                // to bindLong. The value 0 is stored when the bean's type was never set, as that
                // is the int default.
                stmt.bindLong(5, value.getType());
                if (value.getStime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStime());
                }
                if (value.getEtime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEtime());
                }
                // From here on, every remaining field is a nullable String and follows the same
                // null-or-bindString pattern, one index higher each time.
                if (value.getAvgspeed() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAvgspeed());
                }
                if (value.getTestscore() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTestscore());
                }
                // istest is stored as text through bindString, yet the test and non-test queries
                // compare it with the integer 1. A null istest becomes NULL, which matches neither
                // istest == 1 nor istest != 1.
                if (value.getIstest() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIstest());
                }
                if (value.getCalorie() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCalorie());
                }
                if (value.getDistance() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDistance());
                }
                if (value.getVelocity() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getVelocity());
                }
                if (value.getCount() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCount());
                }
                if (value.getContinuous() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getContinuous());
                }
                if (value.getUphigh() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUphigh());
                }
                if (value.getDownhigh() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDownhigh());
                }
                // duration, like the other measurement fields, is kept as whatever string the bean
                // holds; no parsing or unit conversion happens on the way in.
                if (value.getDuration() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDuration());
                }
                if (value.getLoc() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLoc());
                }
                if (value.getHeartRate() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getHeartRate());
                }
                if (value.getHeartIntvl() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getHeartIntvl());
                }
                // The four mTemp columns take indices 22 to 25 in order, matching the tail of the
                // column list.
                if (value.getMTemp0() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getMTemp0());
                }
                if (value.getMTemp1() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getMTemp1());
                }
                if (value.getMTemp2() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getMTemp2());
                }
                // mTemp3 fills placeholder 25, the last one. A new column needs matching changes
                // in the column list, the VALUES list, this bind sequence, the update adapter and
                // every row-mapping block below.
                if (value.getMTemp3() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getMTemp3());
                }
            }
        };
        // The delete adapter. Its statement has a single placeholder, so only the id is bound.
        this.__deletionAdapterOfMotionSportRecordBeans = new EntityDeletionOrUpdateAdapter<MotionSportRecordBeans>(__db) {
            @Override
            protected String createQuery() {
                // Removes every row whose id equals the bound value. Nothing else in the bean is
                // checked, so a bean whose other fields differ from the stored row still deletes
                // it.
                return "DELETE FROM `MotionSportRecordBeans` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, MotionSportRecordBeans value) {
                // A null id binds NULL, and id = NULL is never true in SQL. A bean without an id
                // therefore deletes no rows and raises no error.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // The update adapter. Its statement matches rows by id and overwrites all 25 columns from
        // the bean.
        this.__updateAdapterOfMotionSportRecordBeans = new EntityDeletionOrUpdateAdapter<MotionSportRecordBeans>(__db) {
            @Override
            protected String createQuery() {
                // There are 26 placeholders: 25 in the SET list, in the same order as the insert,
                // and the WHERE id at 26. Because id is both set (index 1) and matched (index 26)
                // from the same getter, a matched row keeps its id. OR ABORT makes a constraint
                // conflict cancel this statement's changes and throw.
                return "UPDATE OR ABORT `MotionSportRecordBeans` SET `id` = ?,`recordmonth` = ?,`eid` = ?,`time` = ?,`type` = ?,`stime` = ?,`etime` = ?,`avgspeed` = ?,`testscore` = ?,`istest` = ?,`calorie` = ?,`distance` = ?,`velocity` = ?,`count` = ?,`continuous` = ?,`uphigh` = ?,`downhigh` = ?,`duration` = ?,`loc` = ?,`heartRate` = ?,`heartIntvl` = ?,`mTemp0` = ?,`mTemp1` = ?,`mTemp2` = ?,`mTemp3` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, MotionSportRecordBeans value) {
                // Index 1 assigns the id column. The same value is bound again at 26 below, so the
                // row that is found is rewritten with its own id.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getRecordmonth() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRecordmonth());
                }
                if (value.getEid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEid());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTime());
                }
                // type is bound at 5 without a null check, exactly as in the insert. An update of
                // a bean whose type was never set writes 0 over the stored value.
                stmt.bindLong(5, value.getType());
                if (value.getStime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStime());
                }
                if (value.getEtime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEtime());
                }
                if (value.getAvgspeed() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAvgspeed());
                }
                if (value.getTestscore() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTestscore());
                }
                // istest is overwritten like every other column. An update with a bean whose
                // istest is null moves the row out of both the test and the non-test query
                // results.
                if (value.getIstest() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIstest());
                }
                if (value.getCalorie() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCalorie());
                }
                if (value.getDistance() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDistance());
                }
                if (value.getVelocity() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getVelocity());
                }
                if (value.getCount() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCount());
                }
                if (value.getContinuous() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getContinuous());
                }
                if (value.getUphigh() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUphigh());
                }
                if (value.getDownhigh() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDownhigh());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDuration());
                }
                if (value.getLoc() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLoc());
                }
                if (value.getHeartRate() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getHeartRate());
                }
                if (value.getHeartIntvl() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getHeartIntvl());
                }
                if (value.getMTemp0() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getMTemp0());
                }
                if (value.getMTemp1() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getMTemp1());
                }
                if (value.getMTemp2() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getMTemp2());
                }
                // mTemp3 is the last SET value, at 25. The next bind, at 26, belongs to the WHERE
                // clause, not to a column.
                if (value.getMTemp3() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getMTemp3());
                }
                // The WHERE id value. A null id matches no row, so the update silently changes
                // nothing, just as the delete does.
                if (value.getId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, value.getId());
                }
            }
        };
    }

    /**
     * Reports the type converters this DAO needs. The list is empty because every value read or
     * written here is a Long, String or int, which SQLite binding and Cursor getters handle
     * directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Writes one bean as a new row. An OR ABORT conflict propagates as an exception after the
     * transaction has been rolled back.
     */
    @Override
    public void insertRecord(final MotionSportRecordBeans sport) {
        // Room's guard against running this blocking call from a coroutine context while a
        // suspending Room transaction is active; in that case it throws instead of touching the
        // database.
        __db.assertNotSuspendingTransaction();
        // The insert runs inside an explicit transaction, so it either commits as a whole or is
        // rolled back when it throws.
        __db.beginTransaction();
        try {
            // The adapter acquires its compiled statement, calls bind with this bean and executes
            // it. If the statement aborts, the exception skips the next line.
            __insertionAdapterOfMotionSportRecordBeans.insert(sport);
            // Marks the transaction for commit. It must follow the insert and precede
            // endTransaction; without it, endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure. It commits when the transaction was marked
            // successful and rolls back otherwise, and it never leaves the transaction open.
            __db.endTransaction();
        }
    }

    /**
     * Returns the row with the given id as a bean, or null when no row matches. When several rows
     * share the id, only the first one the cursor yields is mapped.
     */
    @Override
    public MotionSportRecordBeans queryById(Long id) {
        // SELECT * works because the mapping below finds columns by name, not by position. The
        // table's column order can change, but each named column must exist.
        final String _sql = "SELECT * FROM MotionSportRecordBeans WHERE id=?";
        // Takes a query object from Room's pool, sized for one argument. It has to be handed back
        // with release, which the finally block does even when mapping throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL. Since id=NULL never matches, the method then returns null
        // rather than throwing.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        // The same suspending-transaction guard as in insertRecord. It runs before the query so
        // that an illegal calling context fails before any cursor is opened.
        __db.assertNotSuspendingTransaction();
        // maybeCopy is false and no cancellation signal is passed, so the cursor is read directly
        // from the database and the call cannot be cancelled part way.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once, before any row is read. getColumnIndexOrThrow
            // throws when a name is missing, so a table lacking any expected column fails here
            // instead of yielding half-filled beans.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRecordmonth = CursorUtil.getColumnIndexOrThrow(_cursor, "recordmonth");
            final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStime = CursorUtil.getColumnIndexOrThrow(_cursor, "stime");
            final int _cursorIndexOfEtime = CursorUtil.getColumnIndexOrThrow(_cursor, "etime");
            final int _cursorIndexOfAvgspeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgspeed");
            final int _cursorIndexOfTestscore = CursorUtil.getColumnIndexOrThrow(_cursor, "testscore");
            final int _cursorIndexOfIstest = CursorUtil.getColumnIndexOrThrow(_cursor, "istest");
            final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfVelocity = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfContinuous = CursorUtil.getColumnIndexOrThrow(_cursor, "continuous");
            final int _cursorIndexOfUphigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uphigh");
            final int _cursorIndexOfDownhigh = CursorUtil.getColumnIndexOrThrow(_cursor, "downhigh");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
            final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
            final int _cursorIndexOfHeartIntvl = CursorUtil.getColumnIndexOrThrow(_cursor, "heartIntvl");
            final int _cursorIndexOfMTemp0 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp0");
            final int _cursorIndexOfMTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp1");
            final int _cursorIndexOfMTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp2");
            final int _cursorIndexOfMTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp3");
            // A final local, assigned on both branches below, so the single return sees either a
            // fully mapped bean or null.
            final MotionSportRecordBeans _result;
            // moveToFirst reports whether any row exists. Only that first row is mapped; any
            // further matches are never read.
            if (_cursor.moveToFirst()) {
                _result = new MotionSportRecordBeans();
                final Long _tmpId;
                // isNull is checked before reading because getLong cannot return null. Checking
                // first lets a NULL id come back as a null Long instead of a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpRecordmonth;
                // Each String column uses the same isNull-then-getString pattern, so a NULL in the
                // table round-trips to a null field in the bean.
                if (_cursor.isNull(_cursorIndexOfRecordmonth)) {
                    _tmpRecordmonth = null;
                } else {
                    _tmpRecordmonth = _cursor.getString(_cursorIndexOfRecordmonth);
                }
                _result.setRecordmonth(_tmpRecordmonth);
                final String _tmpEid;
                if (_cursor.isNull(_cursorIndexOfEid)) {
                    _tmpEid = null;
                } else {
                    _tmpEid = _cursor.getString(_cursorIndexOfEid);
                }
                _result.setEid(_tmpEid);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _result.setTime(_tmpTime);
                // type has no isNull check because the bean stores a primitive int, which cannot
                // hold null. What getInt yields for a NULL value is left to the Cursor
                // implementation.
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpStime;
                if (_cursor.isNull(_cursorIndexOfStime)) {
                    _tmpStime = null;
                } else {
                    _tmpStime = _cursor.getString(_cursorIndexOfStime);
                }
                _result.setStime(_tmpStime);
                final String _tmpEtime;
                if (_cursor.isNull(_cursorIndexOfEtime)) {
                    _tmpEtime = null;
                } else {
                    _tmpEtime = _cursor.getString(_cursorIndexOfEtime);
                }
                _result.setEtime(_tmpEtime);
                final String _tmpAvgspeed;
                if (_cursor.isNull(_cursorIndexOfAvgspeed)) {
                    _tmpAvgspeed = null;
                } else {
                    _tmpAvgspeed = _cursor.getString(_cursorIndexOfAvgspeed);
                }
                _result.setAvgspeed(_tmpAvgspeed);
                final String _tmpTestscore;
                if (_cursor.isNull(_cursorIndexOfTestscore)) {
                    _tmpTestscore = null;
                } else {
                    _tmpTestscore = _cursor.getString(_cursorIndexOfTestscore);
                }
                _result.setTestscore(_tmpTestscore);
                // istest comes back as a String whatever was stored. Callers comparing it need to
                // handle text such as "1", not a number.
                final String _tmpIstest;
                if (_cursor.isNull(_cursorIndexOfIstest)) {
                    _tmpIstest = null;
                } else {
                    _tmpIstest = _cursor.getString(_cursorIndexOfIstest);
                }
                _result.setIstest(_tmpIstest);
                final String _tmpCalorie;
                if (_cursor.isNull(_cursorIndexOfCalorie)) {
                    _tmpCalorie = null;
                } else {
                    _tmpCalorie = _cursor.getString(_cursorIndexOfCalorie);
                }
                _result.setCalorie(_tmpCalorie);
                final String _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                }
                _result.setDistance(_tmpDistance);
                final String _tmpVelocity;
                if (_cursor.isNull(_cursorIndexOfVelocity)) {
                    _tmpVelocity = null;
                } else {
                    _tmpVelocity = _cursor.getString(_cursorIndexOfVelocity);
                }
                _result.setVelocity(_tmpVelocity);
                final String _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _tmpCount = null;
                } else {
                    _tmpCount = _cursor.getString(_cursorIndexOfCount);
                }
                _result.setCount(_tmpCount);
                final String _tmpContinuous;
                if (_cursor.isNull(_cursorIndexOfContinuous)) {
                    _tmpContinuous = null;
                } else {
                    _tmpContinuous = _cursor.getString(_cursorIndexOfContinuous);
                }
                _result.setContinuous(_tmpContinuous);
                final String _tmpUphigh;
                if (_cursor.isNull(_cursorIndexOfUphigh)) {
                    _tmpUphigh = null;
                } else {
                    _tmpUphigh = _cursor.getString(_cursorIndexOfUphigh);
                }
                _result.setUphigh(_tmpUphigh);
                final String _tmpDownhigh;
                if (_cursor.isNull(_cursorIndexOfDownhigh)) {
                    _tmpDownhigh = null;
                } else {
                    _tmpDownhigh = _cursor.getString(_cursorIndexOfDownhigh);
                }
                _result.setDownhigh(_tmpDownhigh);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _result.setDuration(_tmpDuration);
                final String _tmpLoc;
                if (_cursor.isNull(_cursorIndexOfLoc)) {
                    _tmpLoc = null;
                } else {
                    _tmpLoc = _cursor.getString(_cursorIndexOfLoc);
                }
                _result.setLoc(_tmpLoc);
                final String _tmpHeartRate;
                if (_cursor.isNull(_cursorIndexOfHeartRate)) {
                    _tmpHeartRate = null;
                } else {
                    _tmpHeartRate = _cursor.getString(_cursorIndexOfHeartRate);
                }
                _result.setHeartRate(_tmpHeartRate);
                final String _tmpHeartIntvl;
                if (_cursor.isNull(_cursorIndexOfHeartIntvl)) {
                    _tmpHeartIntvl = null;
                } else {
                    _tmpHeartIntvl = _cursor.getString(_cursorIndexOfHeartIntvl);
                }
                _result.setHeartIntvl(_tmpHeartIntvl);
                final String _tmpMTemp0;
                if (_cursor.isNull(_cursorIndexOfMTemp0)) {
                    _tmpMTemp0 = null;
                } else {
                    _tmpMTemp0 = _cursor.getString(_cursorIndexOfMTemp0);
                }
                _result.setMTemp0(_tmpMTemp0);
                final String _tmpMTemp1;
                if (_cursor.isNull(_cursorIndexOfMTemp1)) {
                    _tmpMTemp1 = null;
                } else {
                    _tmpMTemp1 = _cursor.getString(_cursorIndexOfMTemp1);
                }
                _result.setMTemp1(_tmpMTemp1);
                final String _tmpMTemp2;
                if (_cursor.isNull(_cursorIndexOfMTemp2)) {
                    _tmpMTemp2 = null;
                } else {
                    _tmpMTemp2 = _cursor.getString(_cursorIndexOfMTemp2);
                }
                _result.setMTemp2(_tmpMTemp2);
                final String _tmpMTemp3;
                if (_cursor.isNull(_cursorIndexOfMTemp3)) {
                    _tmpMTemp3 = null;
                } else {
                    _tmpMTemp3 = _cursor.getString(_cursorIndexOfMTemp3);
                }
                // This is the 25th and last column copied; the bean now holds every stored field
                // of the row.
                _result.setMTemp3(_tmpMTemp3);
            } else {
                // No row matched, for example an unknown id or a null id. Callers must check for
                // null before using the result.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first, then the statement is returned to the pool. Both run in
            // finally, so an exception while mapping still frees them.
            _cursor.close();
            // After release the pooled object may be handed to another query, so _statement must
            // not be touched past this point.
            _statement.release();
        }
    }

    /**
     * Lists test records for one eid whose time matches a LIKE pattern, newest time first by text
     * order. An empty list, never null, is returned when nothing matches.
     */
    @Override
    public List<MotionSportRecordBeans> queryTestRecords(String recordmonth, String eid) {
        // The first argument is compared against time with LIKE, not against the recordmonth
        // column. % matches any run of characters and _ exactly one, so "ab%" matches "ab" and
        // "abc" but not "xab"; for ASCII letters SQLite's LIKE ignores case. Only rows with istest
        // == 1 qualify, so a NULL istest is excluded. Values written with bindString sort as text,
        // so in DESC order "9" comes before "10".
        final String _sql = "SELECT * FROM MotionSportRecordBeans WHERE time LIKE ? AND eid=? AND istest == 1 ORDER BY time DESC";
        // Two arguments: the time pattern at 1 and eid at 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null pattern binds NULL. time LIKE NULL is never true, so the result is an empty list,
        // not an error.
        if (recordmonth == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, recordmonth);
        }
        // The argument index is set explicitly to 2 for eid. Adding a parameter means renumbering
        // these assignments to match the ? order in the SQL.
        _argIndex = 2;
        // A null eid likewise matches nothing, because eid=NULL is never true.
        if (eid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eid);
        }
        __db.assertNotSuspendingTransaction();
        // Same direct, non-cancellable cursor as in queryById; results are read straight from the
        // database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Resolved once per call; every row in the loop below reuses these positions.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRecordmonth = CursorUtil.getColumnIndexOrThrow(_cursor, "recordmonth");
            final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStime = CursorUtil.getColumnIndexOrThrow(_cursor, "stime");
            final int _cursorIndexOfEtime = CursorUtil.getColumnIndexOrThrow(_cursor, "etime");
            final int _cursorIndexOfAvgspeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgspeed");
            final int _cursorIndexOfTestscore = CursorUtil.getColumnIndexOrThrow(_cursor, "testscore");
            final int _cursorIndexOfIstest = CursorUtil.getColumnIndexOrThrow(_cursor, "istest");
            final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfVelocity = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfContinuous = CursorUtil.getColumnIndexOrThrow(_cursor, "continuous");
            final int _cursorIndexOfUphigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uphigh");
            final int _cursorIndexOfDownhigh = CursorUtil.getColumnIndexOrThrow(_cursor, "downhigh");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
            final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
            final int _cursorIndexOfHeartIntvl = CursorUtil.getColumnIndexOrThrow(_cursor, "heartIntvl");
            final int _cursorIndexOfMTemp0 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp0");
            final int _cursorIndexOfMTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp1");
            final int _cursorIndexOfMTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp2");
            final int _cursorIndexOfMTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp3");
            // The list is presized to the cursor's row count. A query with no matches yields an
            // empty list, so callers can iterate without a null check.
            final List<MotionSportRecordBeans> _result = new ArrayList<MotionSportRecordBeans>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once,
            // in the SQL's ORDER BY order, and stops after the last.
            while(_cursor.moveToNext()) {
                final MotionSportRecordBeans _item;
                // A fresh bean for each row, so the list entries share no state and changing one
                // does not affect the others.
                _item = new MotionSportRecordBeans();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpRecordmonth;
                if (_cursor.isNull(_cursorIndexOfRecordmonth)) {
                    _tmpRecordmonth = null;
                } else {
                    _tmpRecordmonth = _cursor.getString(_cursorIndexOfRecordmonth);
                }
                _item.setRecordmonth(_tmpRecordmonth);
                final String _tmpEid;
                if (_cursor.isNull(_cursorIndexOfEid)) {
                    _tmpEid = null;
                } else {
                    _tmpEid = _cursor.getString(_cursorIndexOfEid);
                }
                _item.setEid(_tmpEid);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                final int _tmpType;
                // Read without a null check, as in queryById, because the bean's type field is a
                // primitive int.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpStime;
                if (_cursor.isNull(_cursorIndexOfStime)) {
                    _tmpStime = null;
                } else {
                    _tmpStime = _cursor.getString(_cursorIndexOfStime);
                }
                _item.setStime(_tmpStime);
                final String _tmpEtime;
                if (_cursor.isNull(_cursorIndexOfEtime)) {
                    _tmpEtime = null;
                } else {
                    _tmpEtime = _cursor.getString(_cursorIndexOfEtime);
                }
                _item.setEtime(_tmpEtime);
                final String _tmpAvgspeed;
                if (_cursor.isNull(_cursorIndexOfAvgspeed)) {
                    _tmpAvgspeed = null;
                } else {
                    _tmpAvgspeed = _cursor.getString(_cursorIndexOfAvgspeed);
                }
                _item.setAvgspeed(_tmpAvgspeed);
                final String _tmpTestscore;
                if (_cursor.isNull(_cursorIndexOfTestscore)) {
                    _tmpTestscore = null;
                } else {
                    _tmpTestscore = _cursor.getString(_cursorIndexOfTestscore);
                }
                _item.setTestscore(_tmpTestscore);
                final String _tmpIstest;
                if (_cursor.isNull(_cursorIndexOfIstest)) {
                    _tmpIstest = null;
                } else {
                    // Since the SQL admits only rows with istest == 1, every bean returned here
                    // has an istest string that compared equal to 1.
                    _tmpIstest = _cursor.getString(_cursorIndexOfIstest);
                }
                _item.setIstest(_tmpIstest);
                final String _tmpCalorie;
                if (_cursor.isNull(_cursorIndexOfCalorie)) {
                    _tmpCalorie = null;
                } else {
                    _tmpCalorie = _cursor.getString(_cursorIndexOfCalorie);
                }
                _item.setCalorie(_tmpCalorie);
                final String _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                }
                _item.setDistance(_tmpDistance);
                final String _tmpVelocity;
                if (_cursor.isNull(_cursorIndexOfVelocity)) {
                    _tmpVelocity = null;
                } else {
                    _tmpVelocity = _cursor.getString(_cursorIndexOfVelocity);
                }
                _item.setVelocity(_tmpVelocity);
                final String _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _tmpCount = null;
                } else {
                    _tmpCount = _cursor.getString(_cursorIndexOfCount);
                }
                _item.setCount(_tmpCount);
                final String _tmpContinuous;
                if (_cursor.isNull(_cursorIndexOfContinuous)) {
                    _tmpContinuous = null;
                } else {
                    _tmpContinuous = _cursor.getString(_cursorIndexOfContinuous);
                }
                _item.setContinuous(_tmpContinuous);
                final String _tmpUphigh;
                if (_cursor.isNull(_cursorIndexOfUphigh)) {
                    _tmpUphigh = null;
                } else {
                    _tmpUphigh = _cursor.getString(_cursorIndexOfUphigh);
                }
                _item.setUphigh(_tmpUphigh);
                final String _tmpDownhigh;
                if (_cursor.isNull(_cursorIndexOfDownhigh)) {
                    _tmpDownhigh = null;
                } else {
                    _tmpDownhigh = _cursor.getString(_cursorIndexOfDownhigh);
                }
                _item.setDownhigh(_tmpDownhigh);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final String _tmpLoc;
                if (_cursor.isNull(_cursorIndexOfLoc)) {
                    _tmpLoc = null;
                } else {
                    _tmpLoc = _cursor.getString(_cursorIndexOfLoc);
                }
                _item.setLoc(_tmpLoc);
                final String _tmpHeartRate;
                if (_cursor.isNull(_cursorIndexOfHeartRate)) {
                    _tmpHeartRate = null;
                } else {
                    _tmpHeartRate = _cursor.getString(_cursorIndexOfHeartRate);
                }
                _item.setHeartRate(_tmpHeartRate);
                final String _tmpHeartIntvl;
                if (_cursor.isNull(_cursorIndexOfHeartIntvl)) {
                    _tmpHeartIntvl = null;
                } else {
                    _tmpHeartIntvl = _cursor.getString(_cursorIndexOfHeartIntvl);
                }
                _item.setHeartIntvl(_tmpHeartIntvl);
                final String _tmpMTemp0;
                if (_cursor.isNull(_cursorIndexOfMTemp0)) {
                    _tmpMTemp0 = null;
                } else {
                    _tmpMTemp0 = _cursor.getString(_cursorIndexOfMTemp0);
                }
                _item.setMTemp0(_tmpMTemp0);
                final String _tmpMTemp1;
                if (_cursor.isNull(_cursorIndexOfMTemp1)) {
                    _tmpMTemp1 = null;
                } else {
                    _tmpMTemp1 = _cursor.getString(_cursorIndexOfMTemp1);
                }
                _item.setMTemp1(_tmpMTemp1);
                final String _tmpMTemp2;
                if (_cursor.isNull(_cursorIndexOfMTemp2)) {
                    _tmpMTemp2 = null;
                } else {
                    _tmpMTemp2 = _cursor.getString(_cursorIndexOfMTemp2);
                }
                _item.setMTemp2(_tmpMTemp2);
                final String _tmpMTemp3;
                if (_cursor.isNull(_cursorIndexOfMTemp3)) {
                    _tmpMTemp3 = null;
                } else {
                    _tmpMTemp3 = _cursor.getString(_cursorIndexOfMTemp3);
                }
                _item.setMTemp3(_tmpMTemp3);
                // Items are appended in cursor order, so the list keeps the time-descending order
                // from the SQL.
                _result.add(_item);
            }
            // Returns the filled list. The cursor and statement are released in finally even on
            // this normal path.
            return _result;
        } finally {
            // The same cleanup order as in queryById: close the cursor, then release the pooled
            // statement.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists non-test records for one eid whose time matches a LIKE pattern, leaving out five type
     * values, newest time first by text order.
     */
    @Override
    public List<MotionSportRecordBeans> queryNonTestRecords(String recordmonth, String eid) {
        // istest !=1 drops test rows, and NULL istest rows are dropped too, because NULL != 1 is
        // not true. Any type equal to 5, 6, 8, 9 or 11 is also excluded. For example, a row with
        // istest "0" and type 5 is absent here, while one with istest "0" and type 7 is returned.
        // The pattern and sort rules are the same as in queryTestRecords.
        final String _sql = "SELECT * FROM MotionSportRecordBeans WHERE time LIKE ? AND eid=? AND istest !=1 AND type != 5 AND type != 6 AND type != 11 AND type != 8 AND type != 9 ORDER BY time DESC";
        // Two arguments, bound in the same order as in queryTestRecords: pattern first, then eid.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null pattern yields an empty list, since LIKE NULL never matches.
        if (recordmonth == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, recordmonth);
        }
        // The explicit index 2 for eid mirrors the second ? in the SQL.
        _argIndex = 2;
        if (eid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eid);
        }
        __db.assertNotSuspendingTransaction();
        // Opens the same kind of direct cursor; the excluded types never reach the mapping loop.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRecordmonth = CursorUtil.getColumnIndexOrThrow(_cursor, "recordmonth");
            final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStime = CursorUtil.getColumnIndexOrThrow(_cursor, "stime");
            final int _cursorIndexOfEtime = CursorUtil.getColumnIndexOrThrow(_cursor, "etime");
            final int _cursorIndexOfAvgspeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgspeed");
            final int _cursorIndexOfTestscore = CursorUtil.getColumnIndexOrThrow(_cursor, "testscore");
            final int _cursorIndexOfIstest = CursorUtil.getColumnIndexOrThrow(_cursor, "istest");
            final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfVelocity = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfContinuous = CursorUtil.getColumnIndexOrThrow(_cursor, "continuous");
            final int _cursorIndexOfUphigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uphigh");
            final int _cursorIndexOfDownhigh = CursorUtil.getColumnIndexOrThrow(_cursor, "downhigh");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
            final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
            final int _cursorIndexOfHeartIntvl = CursorUtil.getColumnIndexOrThrow(_cursor, "heartIntvl");
            final int _cursorIndexOfMTemp0 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp0");
            final int _cursorIndexOfMTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp1");
            final int _cursorIndexOfMTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp2");
            final int _cursorIndexOfMTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp3");
            // Presized to the row count. The result is an empty list, not null, when nothing
            // qualifies.
            final List<MotionSportRecordBeans> _result = new ArrayList<MotionSportRecordBeans>(_cursor.getCount());
            // Each qualifying row is visited once, in time-descending order.
            while(_cursor.moveToNext()) {
                final MotionSportRecordBeans _item;
                _item = new MotionSportRecordBeans();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpRecordmonth;
                if (_cursor.isNull(_cursorIndexOfRecordmonth)) {
                    _tmpRecordmonth = null;
                } else {
                    _tmpRecordmonth = _cursor.getString(_cursorIndexOfRecordmonth);
                }
                _item.setRecordmonth(_tmpRecordmonth);
                final String _tmpEid;
                if (_cursor.isNull(_cursorIndexOfEid)) {
                    _tmpEid = null;
                } else {
                    _tmpEid = _cursor.getString(_cursorIndexOfEid);
                }
                _item.setEid(_tmpEid);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                final int _tmpType;
                // Read straight into an int. Because of the SQL filter, no value here is 5, 6, 8,
                // 9 or 11.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpStime;
                if (_cursor.isNull(_cursorIndexOfStime)) {
                    _tmpStime = null;
                } else {
                    _tmpStime = _cursor.getString(_cursorIndexOfStime);
                }
                _item.setStime(_tmpStime);
                final String _tmpEtime;
                if (_cursor.isNull(_cursorIndexOfEtime)) {
                    _tmpEtime = null;
                } else {
                    _tmpEtime = _cursor.getString(_cursorIndexOfEtime);
                }
                _item.setEtime(_tmpEtime);
                final String _tmpAvgspeed;
                if (_cursor.isNull(_cursorIndexOfAvgspeed)) {
                    _tmpAvgspeed = null;
                } else {
                    _tmpAvgspeed = _cursor.getString(_cursorIndexOfAvgspeed);
                }
                _item.setAvgspeed(_tmpAvgspeed);
                final String _tmpTestscore;
                if (_cursor.isNull(_cursorIndexOfTestscore)) {
                    _tmpTestscore = null;
                } else {
                    _tmpTestscore = _cursor.getString(_cursorIndexOfTestscore);
                }
                _item.setTestscore(_tmpTestscore);
                final String _tmpIstest;
                if (_cursor.isNull(_cursorIndexOfIstest)) {
                    _tmpIstest = null;
                } else {
                    // istest comes back as text. Rows here held a non-NULL istest that did not
                    // compare equal to 1.
                    _tmpIstest = _cursor.getString(_cursorIndexOfIstest);
                }
                _item.setIstest(_tmpIstest);
                final String _tmpCalorie;
                if (_cursor.isNull(_cursorIndexOfCalorie)) {
                    _tmpCalorie = null;
                } else {
                    _tmpCalorie = _cursor.getString(_cursorIndexOfCalorie);
                }
                _item.setCalorie(_tmpCalorie);
                final String _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                }
                _item.setDistance(_tmpDistance);
                final String _tmpVelocity;
                if (_cursor.isNull(_cursorIndexOfVelocity)) {
                    _tmpVelocity = null;
                } else {
                    _tmpVelocity = _cursor.getString(_cursorIndexOfVelocity);
                }
                _item.setVelocity(_tmpVelocity);
                final String _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _tmpCount = null;
                } else {
                    _tmpCount = _cursor.getString(_cursorIndexOfCount);
                }
                _item.setCount(_tmpCount);
                final String _tmpContinuous;
                if (_cursor.isNull(_cursorIndexOfContinuous)) {
                    _tmpContinuous = null;
                } else {
                    _tmpContinuous = _cursor.getString(_cursorIndexOfContinuous);
                }
                _item.setContinuous(_tmpContinuous);
                final String _tmpUphigh;
                if (_cursor.isNull(_cursorIndexOfUphigh)) {
                    _tmpUphigh = null;
                } else {
                    _tmpUphigh = _cursor.getString(_cursorIndexOfUphigh);
                }
                _item.setUphigh(_tmpUphigh);
                final String _tmpDownhigh;
                if (_cursor.isNull(_cursorIndexOfDownhigh)) {
                    _tmpDownhigh = null;
                } else {
                    _tmpDownhigh = _cursor.getString(_cursorIndexOfDownhigh);
                }
                _item.setDownhigh(_tmpDownhigh);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final String _tmpLoc;
                if (_cursor.isNull(_cursorIndexOfLoc)) {
                    _tmpLoc = null;
                } else {
                    _tmpLoc = _cursor.getString(_cursorIndexOfLoc);
                }
                _item.setLoc(_tmpLoc);
                final String _tmpHeartRate;
                if (_cursor.isNull(_cursorIndexOfHeartRate)) {
                    _tmpHeartRate = null;
                } else {
                    _tmpHeartRate = _cursor.getString(_cursorIndexOfHeartRate);
                }
                _item.setHeartRate(_tmpHeartRate);
                final String _tmpHeartIntvl;
                if (_cursor.isNull(_cursorIndexOfHeartIntvl)) {
                    _tmpHeartIntvl = null;
                } else {
                    _tmpHeartIntvl = _cursor.getString(_cursorIndexOfHeartIntvl);
                }
                _item.setHeartIntvl(_tmpHeartIntvl);
                final String _tmpMTemp0;
                if (_cursor.isNull(_cursorIndexOfMTemp0)) {
                    _tmpMTemp0 = null;
                } else {
                    _tmpMTemp0 = _cursor.getString(_cursorIndexOfMTemp0);
                }
                _item.setMTemp0(_tmpMTemp0);
                final String _tmpMTemp1;
                if (_cursor.isNull(_cursorIndexOfMTemp1)) {
                    _tmpMTemp1 = null;
                } else {
                    _tmpMTemp1 = _cursor.getString(_cursorIndexOfMTemp1);
                }
                _item.setMTemp1(_tmpMTemp1);
                final String _tmpMTemp2;
                if (_cursor.isNull(_cursorIndexOfMTemp2)) {
                    _tmpMTemp2 = null;
                } else {
                    _tmpMTemp2 = _cursor.getString(_cursorIndexOfMTemp2);
                }
                _item.setMTemp2(_tmpMTemp2);
                final String _tmpMTemp3;
                if (_cursor.isNull(_cursorIndexOfMTemp3)) {
                    _tmpMTemp3 = null;
                } else {
                    _tmpMTemp3 = _cursor.getString(_cursorIndexOfMTemp3);
                }
                _item.setMTemp3(_tmpMTemp3);
                // Appended in cursor order, so the sort from the SQL is preserved.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs whether mapping finished or threw, closing the cursor before the
            // statement goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists every record whose time equals the first argument exactly and whose eid equals the
     * second, with no filter on istest or type.
     */
    @Override
    public List<MotionSportRecordBeans> queryByTimeAndEid(String recordmonth, String eid) {
        // This uses = rather than LIKE, so % and _ in the argument are literal characters, and
        // case must match exactly. There is no ORDER BY, so the order of the returned list is
        // whatever order SQLite produces and must not be relied on.
        final String _sql = "SELECT * FROM MotionSportRecordBeans WHERE time=? AND eid=?";
        // Two arguments: the exact time value at 1 and eid at 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The parameter named recordmonth is bound to the time comparison. A null binds NULL, and
        // time=NULL never matches, so the result is empty.
        if (recordmonth == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, recordmonth);
        }
        _argIndex = 2;
        // A null eid also yields an empty list, because eid=NULL is never true.
        if (eid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eid);
        }
        __db.assertNotSuspendingTransaction();
        // Same direct cursor as the other queries; the query holds no transaction of its own.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRecordmonth = CursorUtil.getColumnIndexOrThrow(_cursor, "recordmonth");
            final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStime = CursorUtil.getColumnIndexOrThrow(_cursor, "stime");
            final int _cursorIndexOfEtime = CursorUtil.getColumnIndexOrThrow(_cursor, "etime");
            final int _cursorIndexOfAvgspeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgspeed");
            final int _cursorIndexOfTestscore = CursorUtil.getColumnIndexOrThrow(_cursor, "testscore");
            final int _cursorIndexOfIstest = CursorUtil.getColumnIndexOrThrow(_cursor, "istest");
            final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfVelocity = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfContinuous = CursorUtil.getColumnIndexOrThrow(_cursor, "continuous");
            final int _cursorIndexOfUphigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uphigh");
            final int _cursorIndexOfDownhigh = CursorUtil.getColumnIndexOrThrow(_cursor, "downhigh");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
            final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
            final int _cursorIndexOfHeartIntvl = CursorUtil.getColumnIndexOrThrow(_cursor, "heartIntvl");
            final int _cursorIndexOfMTemp0 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp0");
            final int _cursorIndexOfMTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp1");
            final int _cursorIndexOfMTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp2");
            final int _cursorIndexOfMTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp3");
            // Presized to the row count. When several rows share the same time and eid, all of
            // them are returned.
            final List<MotionSportRecordBeans> _result = new ArrayList<MotionSportRecordBeans>(_cursor.getCount());
            // Rows are visited once each, in unspecified order, because the SQL has no ORDER BY.
            while(_cursor.moveToNext()) {
                final MotionSportRecordBeans _item;
                _item = new MotionSportRecordBeans();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpRecordmonth;
                if (_cursor.isNull(_cursorIndexOfRecordmonth)) {
                    _tmpRecordmonth = null;
                } else {
                    _tmpRecordmonth = _cursor.getString(_cursorIndexOfRecordmonth);
                }
                _item.setRecordmonth(_tmpRecordmonth);
                final String _tmpEid;
                if (_cursor.isNull(_cursorIndexOfEid)) {
                    _tmpEid = null;
                } else {
                    _tmpEid = _cursor.getString(_cursorIndexOfEid);
                }
                _item.setEid(_tmpEid);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                final int _tmpType;
                // Read without a null check because the bean's type field is a primitive int.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpStime;
                if (_cursor.isNull(_cursorIndexOfStime)) {
                    _tmpStime = null;
                } else {
                    _tmpStime = _cursor.getString(_cursorIndexOfStime);
                }
                _item.setStime(_tmpStime);
                final String _tmpEtime;
                if (_cursor.isNull(_cursorIndexOfEtime)) {
                    _tmpEtime = null;
                } else {
                    _tmpEtime = _cursor.getString(_cursorIndexOfEtime);
                }
                _item.setEtime(_tmpEtime);
                final String _tmpAvgspeed;
                if (_cursor.isNull(_cursorIndexOfAvgspeed)) {
                    _tmpAvgspeed = null;
                } else {
                    _tmpAvgspeed = _cursor.getString(_cursorIndexOfAvgspeed);
                }
                _item.setAvgspeed(_tmpAvgspeed);
                final String _tmpTestscore;
                if (_cursor.isNull(_cursorIndexOfTestscore)) {
                    _tmpTestscore = null;
                } else {
                    _tmpTestscore = _cursor.getString(_cursorIndexOfTestscore);
                }
                _item.setTestscore(_tmpTestscore);
                final String _tmpIstest;
                if (_cursor.isNull(_cursorIndexOfIstest)) {
                    _tmpIstest = null;
                } else {
                    _tmpIstest = _cursor.getString(_cursorIndexOfIstest);
                }
                _item.setIstest(_tmpIstest);
                final String _tmpCalorie;
                if (_cursor.isNull(_cursorIndexOfCalorie)) {
                    _tmpCalorie = null;
                } else {
                    _tmpCalorie = _cursor.getString(_cursorIndexOfCalorie);
                }
                _item.setCalorie(_tmpCalorie);
                final String _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                }
                _item.setDistance(_tmpDistance);
                final String _tmpVelocity;
                if (_cursor.isNull(_cursorIndexOfVelocity)) {
                    _tmpVelocity = null;
                } else {
                    _tmpVelocity = _cursor.getString(_cursorIndexOfVelocity);
                }
                _item.setVelocity(_tmpVelocity);
                final String _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _tmpCount = null;
                } else {
                    _tmpCount = _cursor.getString(_cursorIndexOfCount);
                }
                _item.setCount(_tmpCount);
                final String _tmpContinuous;
                if (_cursor.isNull(_cursorIndexOfContinuous)) {
                    _tmpContinuous = null;
                } else {
                    _tmpContinuous = _cursor.getString(_cursorIndexOfContinuous);
                }
                _item.setContinuous(_tmpContinuous);
                final String _tmpUphigh;
                if (_cursor.isNull(_cursorIndexOfUphigh)) {
                    _tmpUphigh = null;
                } else {
                    _tmpUphigh = _cursor.getString(_cursorIndexOfUphigh);
                }
                _item.setUphigh(_tmpUphigh);
                final String _tmpDownhigh;
                if (_cursor.isNull(_cursorIndexOfDownhigh)) {
                    _tmpDownhigh = null;
                } else {
                    _tmpDownhigh = _cursor.getString(_cursorIndexOfDownhigh);
                }
                _item.setDownhigh(_tmpDownhigh);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final String _tmpLoc;
                if (_cursor.isNull(_cursorIndexOfLoc)) {
                    _tmpLoc = null;
                } else {
                    _tmpLoc = _cursor.getString(_cursorIndexOfLoc);
                }
                _item.setLoc(_tmpLoc);
                final String _tmpHeartRate;
                if (_cursor.isNull(_cursorIndexOfHeartRate)) {
                    _tmpHeartRate = null;
                } else {
                    _tmpHeartRate = _cursor.getString(_cursorIndexOfHeartRate);
                }
                _item.setHeartRate(_tmpHeartRate);
                final String _tmpHeartIntvl;
                if (_cursor.isNull(_cursorIndexOfHeartIntvl)) {
                    _tmpHeartIntvl = null;
                } else {
                    _tmpHeartIntvl = _cursor.getString(_cursorIndexOfHeartIntvl);
                }
                _item.setHeartIntvl(_tmpHeartIntvl);
                final String _tmpMTemp0;
                if (_cursor.isNull(_cursorIndexOfMTemp0)) {
                    _tmpMTemp0 = null;
                } else {
                    _tmpMTemp0 = _cursor.getString(_cursorIndexOfMTemp0);
                }
                _item.setMTemp0(_tmpMTemp0);
                final String _tmpMTemp1;
                if (_cursor.isNull(_cursorIndexOfMTemp1)) {
                    _tmpMTemp1 = null;
                } else {
                    _tmpMTemp1 = _cursor.getString(_cursorIndexOfMTemp1);
                }
                _item.setMTemp1(_tmpMTemp1);
                final String _tmpMTemp2;
                if (_cursor.isNull(_cursorIndexOfMTemp2)) {
                    _tmpMTemp2 = null;
                } else {
                    _tmpMTemp2 = _cursor.getString(_cursorIndexOfMTemp2);
                }
                _item.setMTemp2(_tmpMTemp2);
                final String _tmpMTemp3;
                if (_cursor.isNull(_cursorIndexOfMTemp3)) {
                    _tmpMTemp3 = null;
                } else {
                    _tmpMTemp3 = _cursor.getString(_cursorIndexOfMTemp3);
                }
                _item.setMTemp3(_tmpMTemp3);
                // Appended as read, so the list order is the cursor's order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The usual finally cleanup: the cursor is closed, then the pooled statement is
            // released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists all records for one eid whose time matches a LIKE pattern, regardless of istest or
     * type, newest time first by text order.
     */
    @Override
    public List<MotionSportRecordBeans> queryByTimeLike(String recordmonth, String eid) {
        // This has no istest or type filter. For a given pattern and eid, its result covers the
        // rows of queryTestRecords and of queryNonTestRecords, plus non-test rows of types 5, 6,
        // 8, 9 and 11 and rows whose istest is NULL.
        final String _sql = "SELECT * FROM MotionSportRecordBeans WHERE time LIKE ? AND eid=? ORDER BY time DESC";
        // Two arguments: the time pattern at 1 and eid at 2, as in the other LIKE queries.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null pattern binds NULL, which matches no row, so the result is an empty list.
        if (recordmonth == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, recordmonth);
        }
        // eid goes to the second ? in the SQL.
        _argIndex = 2;
        if (eid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eid);
        }
        __db.assertNotSuspendingTransaction();
        // Opens a direct, non-cancellable cursor over the matching rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRecordmonth = CursorUtil.getColumnIndexOrThrow(_cursor, "recordmonth");
            final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStime = CursorUtil.getColumnIndexOrThrow(_cursor, "stime");
            final int _cursorIndexOfEtime = CursorUtil.getColumnIndexOrThrow(_cursor, "etime");
            final int _cursorIndexOfAvgspeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgspeed");
            final int _cursorIndexOfTestscore = CursorUtil.getColumnIndexOrThrow(_cursor, "testscore");
            final int _cursorIndexOfIstest = CursorUtil.getColumnIndexOrThrow(_cursor, "istest");
            final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfVelocity = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfContinuous = CursorUtil.getColumnIndexOrThrow(_cursor, "continuous");
            final int _cursorIndexOfUphigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uphigh");
            final int _cursorIndexOfDownhigh = CursorUtil.getColumnIndexOrThrow(_cursor, "downhigh");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
            final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
            final int _cursorIndexOfHeartIntvl = CursorUtil.getColumnIndexOrThrow(_cursor, "heartIntvl");
            final int _cursorIndexOfMTemp0 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp0");
            final int _cursorIndexOfMTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp1");
            final int _cursorIndexOfMTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp2");
            final int _cursorIndexOfMTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp3");
            // Presized to the row count; an empty list, not null, when nothing matches.
            final List<MotionSportRecordBeans> _result = new ArrayList<MotionSportRecordBeans>(_cursor.getCount());
            // Each row is visited once in time-descending order.
            while(_cursor.moveToNext()) {
                final MotionSportRecordBeans _item;
                _item = new MotionSportRecordBeans();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpRecordmonth;
                if (_cursor.isNull(_cursorIndexOfRecordmonth)) {
                    _tmpRecordmonth = null;
                } else {
                    _tmpRecordmonth = _cursor.getString(_cursorIndexOfRecordmonth);
                }
                _item.setRecordmonth(_tmpRecordmonth);
                final String _tmpEid;
                if (_cursor.isNull(_cursorIndexOfEid)) {
                    _tmpEid = null;
                } else {
                    _tmpEid = _cursor.getString(_cursorIndexOfEid);
                }
                _item.setEid(_tmpEid);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                final int _tmpType;
                // type is read as a primitive int; any stored value, including the ones the
                // non-test query excludes, comes back here.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpStime;
                if (_cursor.isNull(_cursorIndexOfStime)) {
                    _tmpStime = null;
                } else {
                    _tmpStime = _cursor.getString(_cursorIndexOfStime);
                }
                _item.setStime(_tmpStime);
                final String _tmpEtime;
                if (_cursor.isNull(_cursorIndexOfEtime)) {
                    _tmpEtime = null;
                } else {
                    _tmpEtime = _cursor.getString(_cursorIndexOfEtime);
                }
                _item.setEtime(_tmpEtime);
                final String _tmpAvgspeed;
                if (_cursor.isNull(_cursorIndexOfAvgspeed)) {
                    _tmpAvgspeed = null;
                } else {
                    _tmpAvgspeed = _cursor.getString(_cursorIndexOfAvgspeed);
                }
                _item.setAvgspeed(_tmpAvgspeed);
                final String _tmpTestscore;
                if (_cursor.isNull(_cursorIndexOfTestscore)) {
                    _tmpTestscore = null;
                } else {
                    _tmpTestscore = _cursor.getString(_cursorIndexOfTestscore);
                }
                _item.setTestscore(_tmpTestscore);
                final String _tmpIstest;
                if (_cursor.isNull(_cursorIndexOfIstest)) {
                    _tmpIstest = null;
                } else {
                    // istest may be "1", some other text or null here, because this query does not
                    // filter on it.
                    _tmpIstest = _cursor.getString(_cursorIndexOfIstest);
                }
                _item.setIstest(_tmpIstest);
                final String _tmpCalorie;
                if (_cursor.isNull(_cursorIndexOfCalorie)) {
                    _tmpCalorie = null;
                } else {
                    _tmpCalorie = _cursor.getString(_cursorIndexOfCalorie);
                }
                _item.setCalorie(_tmpCalorie);
                final String _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                }
                _item.setDistance(_tmpDistance);
                final String _tmpVelocity;
                if (_cursor.isNull(_cursorIndexOfVelocity)) {
                    _tmpVelocity = null;
                } else {
                    _tmpVelocity = _cursor.getString(_cursorIndexOfVelocity);
                }
                _item.setVelocity(_tmpVelocity);
                final String _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _tmpCount = null;
                } else {
                    _tmpCount = _cursor.getString(_cursorIndexOfCount);
                }
                _item.setCount(_tmpCount);
                final String _tmpContinuous;
                if (_cursor.isNull(_cursorIndexOfContinuous)) {
                    _tmpContinuous = null;
                } else {
                    _tmpContinuous = _cursor.getString(_cursorIndexOfContinuous);
                }
                _item.setContinuous(_tmpContinuous);
                final String _tmpUphigh;
                if (_cursor.isNull(_cursorIndexOfUphigh)) {
                    _tmpUphigh = null;
                } else {
                    _tmpUphigh = _cursor.getString(_cursorIndexOfUphigh);
                }
                _item.setUphigh(_tmpUphigh);
                final String _tmpDownhigh;
                if (_cursor.isNull(_cursorIndexOfDownhigh)) {
                    _tmpDownhigh = null;
                } else {
                    _tmpDownhigh = _cursor.getString(_cursorIndexOfDownhigh);
                }
                _item.setDownhigh(_tmpDownhigh);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final String _tmpLoc;
                if (_cursor.isNull(_cursorIndexOfLoc)) {
                    _tmpLoc = null;
                } else {
                    _tmpLoc = _cursor.getString(_cursorIndexOfLoc);
                }
                _item.setLoc(_tmpLoc);
                final String _tmpHeartRate;
                if (_cursor.isNull(_cursorIndexOfHeartRate)) {
                    _tmpHeartRate = null;
                } else {
                    _tmpHeartRate = _cursor.getString(_cursorIndexOfHeartRate);
                }
                _item.setHeartRate(_tmpHeartRate);
                final String _tmpHeartIntvl;
                if (_cursor.isNull(_cursorIndexOfHeartIntvl)) {
                    _tmpHeartIntvl = null;
                } else {
                    _tmpHeartIntvl = _cursor.getString(_cursorIndexOfHeartIntvl);
                }
                _item.setHeartIntvl(_tmpHeartIntvl);
                final String _tmpMTemp0;
                if (_cursor.isNull(_cursorIndexOfMTemp0)) {
                    _tmpMTemp0 = null;
                } else {
                    _tmpMTemp0 = _cursor.getString(_cursorIndexOfMTemp0);
                }
                _item.setMTemp0(_tmpMTemp0);
                final String _tmpMTemp1;
                if (_cursor.isNull(_cursorIndexOfMTemp1)) {
                    _tmpMTemp1 = null;
                } else {
                    _tmpMTemp1 = _cursor.getString(_cursorIndexOfMTemp1);
                }
                _item.setMTemp1(_tmpMTemp1);
                final String _tmpMTemp2;
                if (_cursor.isNull(_cursorIndexOfMTemp2)) {
                    _tmpMTemp2 = null;
                } else {
                    _tmpMTemp2 = _cursor.getString(_cursorIndexOfMTemp2);
                }
                _item.setMTemp2(_tmpMTemp2);
                final String _tmpMTemp3;
                if (_cursor.isNull(_cursorIndexOfMTemp3)) {
                    _tmpMTemp3 = null;
                } else {
                    _tmpMTemp3 = _cursor.getString(_cursorIndexOfMTemp3);
                }
                _item.setMTemp3(_tmpMTemp3);
                // Appended in cursor order, keeping the SQL's ordering.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and then releases the pooled statement, on success and on
            // exception alike.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists non-test records of one given type for one eid whose time matches a LIKE pattern,
     * newest time first by text order.
     */
    @Override
    public List<MotionSportRecordBeans> queryByTimeLikeAndEidAndType(String recordmonth, String eid,
            int type) {
        // The type must equal the third argument and istest must be non-NULL and not equal to 1.
        // Unlike queryNonTestRecords, no type values are excluded, so passing 5 returns non-test
        // type-5 rows that the other query leaves out.
        final String _sql = "SELECT * FROM MotionSportRecordBeans WHERE time LIKE ? AND eid=? AND type =? AND istest !=1 ORDER BY time DESC";
        // Three arguments: the pattern at 1, eid at 2 and type at 3.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null pattern matches nothing, giving an empty list.
        if (recordmonth == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, recordmonth);
        }
        _argIndex = 2;
        // A null eid matches nothing, as in the other queries.
        if (eid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eid);
        }
        // The type index is set explicitly to 3, matching the third ? in the SQL.
        _argIndex = 3;
        // type is a primitive int parameter, so it needs no null branch and is bound with
        // bindLong. Passing 0 selects rows stored with type 0, which includes beans saved without
        // setting a type.
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        // Opens a direct cursor, filtered by the three bound values.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRecordmonth = CursorUtil.getColumnIndexOrThrow(_cursor, "recordmonth");
            final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStime = CursorUtil.getColumnIndexOrThrow(_cursor, "stime");
            final int _cursorIndexOfEtime = CursorUtil.getColumnIndexOrThrow(_cursor, "etime");
            final int _cursorIndexOfAvgspeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgspeed");
            final int _cursorIndexOfTestscore = CursorUtil.getColumnIndexOrThrow(_cursor, "testscore");
            final int _cursorIndexOfIstest = CursorUtil.getColumnIndexOrThrow(_cursor, "istest");
            final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfVelocity = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfContinuous = CursorUtil.getColumnIndexOrThrow(_cursor, "continuous");
            final int _cursorIndexOfUphigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uphigh");
            final int _cursorIndexOfDownhigh = CursorUtil.getColumnIndexOrThrow(_cursor, "downhigh");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
            final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
            final int _cursorIndexOfHeartIntvl = CursorUtil.getColumnIndexOrThrow(_cursor, "heartIntvl");
            final int _cursorIndexOfMTemp0 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp0");
            final int _cursorIndexOfMTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp1");
            final int _cursorIndexOfMTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp2");
            final int _cursorIndexOfMTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "mTemp3");
            // Presized to the row count; an empty list, not null, when no row qualifies.
            final List<MotionSportRecordBeans> _result = new ArrayList<MotionSportRecordBeans>(_cursor.getCount());
            // Each qualifying row is visited once, in time-descending order.
            while(_cursor.moveToNext()) {
                final MotionSportRecordBeans _item;
                _item = new MotionSportRecordBeans();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpRecordmonth;
                if (_cursor.isNull(_cursorIndexOfRecordmonth)) {
                    _tmpRecordmonth = null;
                } else {
                    _tmpRecordmonth = _cursor.getString(_cursorIndexOfRecordmonth);
                }
                _item.setRecordmonth(_tmpRecordmonth);
                final String _tmpEid;
                if (_cursor.isNull(_cursorIndexOfEid)) {
                    _tmpEid = null;
                } else {
                    _tmpEid = _cursor.getString(_cursorIndexOfEid);
                }
                _item.setEid(_tmpEid);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                final int _tmpType;
                // Every row here has a type equal to the argument, because of the SQL filter.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpStime;
                if (_cursor.isNull(_cursorIndexOfStime)) {
                    _tmpStime = null;
                } else {
                    _tmpStime = _cursor.getString(_cursorIndexOfStime);
                }
                _item.setStime(_tmpStime);
                final String _tmpEtime;
                if (_cursor.isNull(_cursorIndexOfEtime)) {
                    _tmpEtime = null;
                } else {
                    _tmpEtime = _cursor.getString(_cursorIndexOfEtime);
                }
                _item.setEtime(_tmpEtime);
                final String _tmpAvgspeed;
                if (_cursor.isNull(_cursorIndexOfAvgspeed)) {
                    _tmpAvgspeed = null;
                } else {
                    _tmpAvgspeed = _cursor.getString(_cursorIndexOfAvgspeed);
                }
                _item.setAvgspeed(_tmpAvgspeed);
                final String _tmpTestscore;
                if (_cursor.isNull(_cursorIndexOfTestscore)) {
                    _tmpTestscore = null;
                } else {
                    _tmpTestscore = _cursor.getString(_cursorIndexOfTestscore);
                }
                _item.setTestscore(_tmpTestscore);
                final String _tmpIstest;
                if (_cursor.isNull(_cursorIndexOfIstest)) {
                    _tmpIstest = null;
                } else {
                    // istest is never NULL here and never compares equal to 1, since the SQL
                    // requires istest !=1.
                    _tmpIstest = _cursor.getString(_cursorIndexOfIstest);
                }
                _item.setIstest(_tmpIstest);
                final String _tmpCalorie;
                if (_cursor.isNull(_cursorIndexOfCalorie)) {
                    _tmpCalorie = null;
                } else {
                    _tmpCalorie = _cursor.getString(_cursorIndexOfCalorie);
                }
                _item.setCalorie(_tmpCalorie);
                final String _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                }
                _item.setDistance(_tmpDistance);
                final String _tmpVelocity;
                if (_cursor.isNull(_cursorIndexOfVelocity)) {
                    _tmpVelocity = null;
                } else {
                    _tmpVelocity = _cursor.getString(_cursorIndexOfVelocity);
                }
                _item.setVelocity(_tmpVelocity);
                final String _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _tmpCount = null;
                } else {
                    _tmpCount = _cursor.getString(_cursorIndexOfCount);
                }
                _item.setCount(_tmpCount);
                final String _tmpContinuous;
                if (_cursor.isNull(_cursorIndexOfContinuous)) {
                    _tmpContinuous = null;
                } else {
                    _tmpContinuous = _cursor.getString(_cursorIndexOfContinuous);
                }
                _item.setContinuous(_tmpContinuous);
                final String _tmpUphigh;
                if (_cursor.isNull(_cursorIndexOfUphigh)) {
                    _tmpUphigh = null;
                } else {
                    _tmpUphigh = _cursor.getString(_cursorIndexOfUphigh);
                }
                _item.setUphigh(_tmpUphigh);
                final String _tmpDownhigh;
                if (_cursor.isNull(_cursorIndexOfDownhigh)) {
                    _tmpDownhigh = null;
                } else {
                    _tmpDownhigh = _cursor.getString(_cursorIndexOfDownhigh);
                }
                _item.setDownhigh(_tmpDownhigh);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final String _tmpLoc;
                if (_cursor.isNull(_cursorIndexOfLoc)) {
                    _tmpLoc = null;
                } else {
                    _tmpLoc = _cursor.getString(_cursorIndexOfLoc);
                }
                _item.setLoc(_tmpLoc);
                final String _tmpHeartRate;
                if (_cursor.isNull(_cursorIndexOfHeartRate)) {
                    _tmpHeartRate = null;
                } else {
                    _tmpHeartRate = _cursor.getString(_cursorIndexOfHeartRate);
                }
                _item.setHeartRate(_tmpHeartRate);
                final String _tmpHeartIntvl;
                if (_cursor.isNull(_cursorIndexOfHeartIntvl)) {
                    _tmpHeartIntvl = null;
                } else {
                    _tmpHeartIntvl = _cursor.getString(_cursorIndexOfHeartIntvl);
                }
                _item.setHeartIntvl(_tmpHeartIntvl);
                final String _tmpMTemp0;
                if (_cursor.isNull(_cursorIndexOfMTemp0)) {
                    _tmpMTemp0 = null;
                } else {
                    _tmpMTemp0 = _cursor.getString(_cursorIndexOfMTemp0);
                }
                _item.setMTemp0(_tmpMTemp0);
                final String _tmpMTemp1;
                if (_cursor.isNull(_cursorIndexOfMTemp1)) {
                    _tmpMTemp1 = null;
                } else {
                    _tmpMTemp1 = _cursor.getString(_cursorIndexOfMTemp1);
                }
                _item.setMTemp1(_tmpMTemp1);
                final String _tmpMTemp2;
                if (_cursor.isNull(_cursorIndexOfMTemp2)) {
                    _tmpMTemp2 = null;
                } else {
                    _tmpMTemp2 = _cursor.getString(_cursorIndexOfMTemp2);
                }
                _item.setMTemp2(_tmpMTemp2);
                final String _tmpMTemp3;
                if (_cursor.isNull(_cursorIndexOfMTemp3)) {
                    _tmpMTemp3 = null;
                } else {
                    _tmpMTemp3 = _cursor.getString(_cursorIndexOfMTemp3);
                }
                _item.setMTemp3(_tmpMTemp3);
                // Appended in cursor order, so the list keeps the time-descending sort.
                _result.add(_item);
            }
            // Returns the list. The finally block below still closes the cursor and releases the
            // statement.
            return _result;
        } finally {
            // The cursor is closed before the statement is released, so the pooled object is
            // reused only after this query is fully finished.
            _cursor.close();
            _statement.release();
        }
    }
}
