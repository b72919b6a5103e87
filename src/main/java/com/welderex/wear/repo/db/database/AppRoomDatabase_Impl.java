/*
 * Defines the concrete Room database behind ten tables: it creates, drops, validates and clears
 * them, and hands out one lazily built DAO per accessor. When the framework opens the file, the
 * helper built in createOpenHelper runs createAllTables for a new file or the migration hooks for
 * an older one. onValidateSchema then compares each table with its expected shape, and onOpen
 * stores the handle and starts the invalidation tracker. The create and drop statements, the
 * validation, the tracker's table list and the clear routine all name the same ten tables, so a
 * table added to one place must be added to all. The DAO accessors share the database instance as
 * their lock.
 */
package com.welderex.wear.repo.db.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welderex.wear.AppInfoDao;
import com.welderex.wear.AppKeyValueDao;
import com.welderex.wear.BookDao;
import com.welderex.wear.BookMapDao;
import com.welderex.wear.DictationWordsDao;
import com.welderex.wear.DictationWordsStore;
import com.welderex.wear.LocalRecordDao;
import com.welderex.wear.PkHistoryDao;
import com.welderex.wear.PkHistoryStore;
import com.welderex.wear.RecordDao;
import com.welderex.wear.RecordStore;
import com.welderex.wear.ReviewRepository;
import com.welderex.wear.RoomResultDao;
import com.welderex.wear.SessionStore;
import com.welderex.wear.StudyRecordDao;
import com.welderex.wear.UnboundDao;
import com.welderex.wear.VersionRecordDao;
import com.welderex.wear.WordDaoImpl;
import com.welderex.wear.WordFamiliarStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends AppRoomDatabase and implements its abstract DAO accessors. The inherited RoomDatabase
 * members supply mDatabase, mCallbacks, the transaction methods and getOpenHelper, all used below.
 */
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  /**
   * Each cached DAO field is volatile so that the unlocked null check in its accessor sees a fully
   * built object published by another thread. Each field starts null and is assigned at most once,
   * inside synchronized(this).
   */
  private volatile BookMapDao bookMapDao;

  private volatile AppKeyValueDao appKeyValueDao;

  /**
   * Holds a RoomResultDao, which getAppUserDao hands out typed as StudyRecordDao.
   */
  private volatile RoomResultDao appUserDao;

  /**
   * Holds a BookDao, which getSyncDataVersionDao hands out typed as VersionRecordDao.
   */
  private volatile BookDao syncDataVersionDao;

  /**
   * Holds a WordDaoImpl, which getReviewPlanDao hands out typed as ReviewRepository.
   */
  private volatile WordDaoImpl reviewPlanDao;

  /**
   * Holds an AppInfoDao, which getReviewLearningDao hands out typed as RecordStore.
   */
  private volatile AppInfoDao reviewLearningDao;

  private volatile DictationWordsDao dictationWordsDao;

  private volatile PkHistoryDao pkHistoryDao;

  /**
   * Holds a RecordDao, which getWordFamiliarDao hands out typed as WordFamiliarStore.
   */
  private volatile RecordDao wordFamiliarDao;

  /**
   * Builds the SupportSQLiteOpenHelper used for every connection. Its callback is a RoomOpenHelper
   * wrapping the delegate below, which supplies the schema version, the table statements, the
   * lifecycle hooks, the validation and two identity hashes.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 given to Delegate is the schema version. When the file on disk has another version,
    // RoomOpenHelper looks for Migration objects in the configuration, since getAutoMigrations
    // supplies none. If none fit and destructive fallback is allowed, it uses dropAllTables
    // followed by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running it against a file that already holds the
        // table does nothing. Each PRIMARY KEY clause fixes the key column order that
        // onValidateSchema checks later: here uid, then _key, gives positions 1 and 2.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0001` (`uid` TEXT NOT NULL, `_key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`uid`, `_key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0002` (`sn` TEXT, `uid` TEXT NOT NULL, `auth` TEXT, PRIMARY KEY(`uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0003` (`uid` TEXT NOT NULL, `indexkey` TEXT NOT NULL, `count` INTEGER NOT NULL, `limit` INTEGER NOT NULL, `order` INTEGER NOT NULL, `unit` INTEGER NOT NULL, `dictation` INTEGER NOT NULL, `state` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // A five-column key allows one row per combination of uid, source, zero_time, uwid and
        // type. Inserting the same five values again conflicts with the existing row rather than
        // adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0004` (`uid` TEXT NOT NULL, `source` TEXT NOT NULL, `word` TEXT NOT NULL, `zero_time` INTEGER NOT NULL, `uwid` TEXT NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `state` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`uid`, `source`, `zero_time`, `uwid`, `type`))");
        // modify_time is TEXT here, while the other tables store it as INTEGER. The validation map
        // for this table also says TEXT, and the two must change together.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0005` (`uid` TEXT NOT NULL, `serverTag` TEXT NOT NULL, `version` TEXT NOT NULL, `modify_time` TEXT NOT NULL, PRIMARY KEY(`uid`, `serverTag`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0006` (`uid` TEXT NOT NULL, `uwid` TEXT NOT NULL, `level` INTEGER NOT NULL, `state` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`uid`, `uwid`))");
        // The column list puts _id before uid, but the key clause is (uid, _id). Validation
        // therefore gives uid position 1 and _id position 2.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0007` (`_id` TEXT NOT NULL, `uid` TEXT NOT NULL, `book_id` TEXT NOT NULL, `lesson_list` TEXT NOT NULL, `type` INTEGER NOT NULL, `uwids` TEXT NOT NULL, `words` TEXT NOT NULL, `results` TEXT NOT NULL, `imgs` TEXT NOT NULL, `state` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`uid`, `_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0009` (`uid` TEXT NOT NULL, `book_id` TEXT NOT NULL, `uwid` TEXT NOT NULL, `word` TEXT NOT NULL, `result` TEXT NOT NULL, `zero_time` INTEGER NOT NULL, PRIMARY KEY(`uid`, `book_id`, `uwid`, `zero_time`))");
        // _id is INTEGER but belongs to a two-column key. In SQLite only a lone INTEGER PRIMARY
        // KEY becomes the rowid alias, so _id is not one here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0010` (`uid` TEXT NOT NULL, `_id` INTEGER NOT NULL, `lesson_id` TEXT NOT NULL, `paper_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `state` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`uid`, `_id`))");
        // The key is uwid alone, so each uwid has at most one books row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_room_0011` (`uwid` TEXT NOT NULL, `books` TEXT NOT NULL, PRIMARY KEY(`uwid`))");
        // room_master_table keeps the identity hash in a single row. RoomOpenHelper reads it on
        // later opens and compares it with the hash passed to its constructor, to catch a schema
        // that changed without a version change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, overwriting it when the tables
        // are recreated. The hash written here must equal the first hash passed to RoomOpenHelper
        // below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'da210df6f57a94ce7b6cb19d3d7ae64e')");
      }

      // Drops the same ten tables that createAllTables makes, then reports the destructive
      // migration to every registered callback. The callbacks run only after all ten drops, so
      // they see the tables already gone.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0001`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0002`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0003`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0004`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0005`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0006`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0007`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0009`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0010`");
        db.execSQL("DROP TABLE IF EXISTS `table_app_room_0011`");
        // mCallbacks is null when no callbacks were registered, hence the check. The indexed loop
        // calls the callbacks in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Forwards the creation event to registered callbacks only. The tables already exist by the
      // time RoomOpenHelper calls this.
      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The handle is stored first so that the tracker setup on the next line, and any callback
        // after it, work against an open database held by this instance.
        mDatabase = db;
        // Sets up the invalidation tracker on this connection, so observed queries learn of writes
        // to the tables listed in createInvalidationTracker.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Before any migration, removes the triggers Room uses to keep FTS tables in sync, so that
        // migration steps can change tables without those triggers firing.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Reads each table's live shape with TableInfo.read and compares it with the shape expected
      // here. It returns at the first mismatch, with a message naming the table, its entity class
      // and both shapes, and RoomOpenHelper treats an invalid result as a failed open. Tables are
      // checked in the same order as createAllTables, so the report names the earliest table that
      // differs.
      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column takes a name, an SQL type, a not-null flag, a primary key position, a
        // default value and an origin. Position 0 means the column is not in the key; otherwise it
        // is the 1-based place in the PRIMARY KEY clause. The map's initial capacity equals the
        // column count.
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0001 = new HashMap<String, TableInfo.Column>(3);
        _columnsTableAppRoom0001.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0001.put("_key", new TableInfo.Column("_key", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // value is the only nullable column in this table, matching the TEXT column without NOT
        // NULL in the create statement. Changing the nullability on one side alone makes
        // validation fail.
        _columnsTableAppRoom0001.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign key and index sets are empty, so the live table must have none either. An
        // index created in the file but not listed here is reported as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0001 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0001 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0001 = new TableInfo("table_app_room_0001", _columnsTableAppRoom0001, _foreignKeysTableAppRoom0001, _indicesTableAppRoom0001);
        final TableInfo _existingTableAppRoom0001 = TableInfo.read(db, "table_app_room_0001");
        // TableInfo.equals compares the name, columns, foreign keys and indices. A table absent
        // from the file reads back with no columns, so it fails here as well.
        if (!_infoTableAppRoom0001.equals(_existingTableAppRoom0001)) {
          // The class name in parentheses points at the entity model to compare against the two
          // printed shapes.
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0001(com.welderex.wear.repo.db.dao.AppKeyValueInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0001 + "\n"
                  + " Found:\n" + _existingTableAppRoom0001);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0002 = new HashMap<String, TableInfo.Column>(3);
        // Only uid is in the key; sn and auth accept null.
        _columnsTableAppRoom0002.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0002.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0002.put("auth", new TableInfo.Column("auth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0002 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0002 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0002 = new TableInfo("table_app_room_0002", _columnsTableAppRoom0002, _foreignKeysTableAppRoom0002, _indicesTableAppRoom0002);
        final TableInfo _existingTableAppRoom0002 = TableInfo.read(db, "table_app_room_0002");
        if (!_infoTableAppRoom0002.equals(_existingTableAppRoom0002)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0002(com.welderex.wear.repo.db.dao.AppUserInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0002 + "\n"
                  + " Found:\n" + _existingTableAppRoom0002);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0003 = new HashMap<String, TableInfo.Column>(9);
        _columnsTableAppRoom0003.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // indexkey is NOT NULL but has position 0, so it is outside the uid-only key. Two rows
        // therefore cannot share a uid even when their indexkey values differ.
        _columnsTableAppRoom0003.put("indexkey", new TableInfo.Column("indexkey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0003.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0003.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0003.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0003.put("unit", new TableInfo.Column("unit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0003.put("dictation", new TableInfo.Column("dictation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0003.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0003.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0003 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0003 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0003 = new TableInfo("table_app_room_0003", _columnsTableAppRoom0003, _foreignKeysTableAppRoom0003, _indicesTableAppRoom0003);
        final TableInfo _existingTableAppRoom0003 = TableInfo.read(db, "table_app_room_0003");
        if (!_infoTableAppRoom0003.equals(_existingTableAppRoom0003)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0003(com.welderex.wear.repo.db.dao.ReviewPlanInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0003 + "\n"
                  + " Found:\n" + _existingTableAppRoom0003);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0004 = new HashMap<String, TableInfo.Column>(9);
        // Positions 1 to 5 follow the clause PRIMARY KEY(uid, source, zero_time, uwid, type), not
        // the column order. For example, word lies between source and zero_time in the table, yet
        // it has position 0.
        _columnsTableAppRoom0004.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("source", new TableInfo.Column("source", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("zero_time", new TableInfo.Column("zero_time", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("uwid", new TableInfo.Column("uwid", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("type", new TableInfo.Column("type", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0004.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0004 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0004 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0004 = new TableInfo("table_app_room_0004", _columnsTableAppRoom0004, _foreignKeysTableAppRoom0004, _indicesTableAppRoom0004);
        final TableInfo _existingTableAppRoom0004 = TableInfo.read(db, "table_app_room_0004");
        if (!_infoTableAppRoom0004.equals(_existingTableAppRoom0004)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0004(com.welderex.wear.repo.db.dao.ReviewLearningInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0004 + "\n"
                  + " Found:\n" + _existingTableAppRoom0004);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0005 = new HashMap<String, TableInfo.Column>(4);
        _columnsTableAppRoom0005.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0005.put("serverTag", new TableInfo.Column("serverTag", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0005.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both version and modify_time are TEXT. Changing either type here without changing the
        // create statement makes every existing file fail validation.
        _columnsTableAppRoom0005.put("modify_time", new TableInfo.Column("modify_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0005 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0005 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0005 = new TableInfo("table_app_room_0005", _columnsTableAppRoom0005, _foreignKeysTableAppRoom0005, _indicesTableAppRoom0005);
        final TableInfo _existingTableAppRoom0005 = TableInfo.read(db, "table_app_room_0005");
        if (!_infoTableAppRoom0005.equals(_existingTableAppRoom0005)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0005(com.welderex.wear.repo.db.dao.SyncDataVersionInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0005 + "\n"
                  + " Found:\n" + _existingTableAppRoom0005);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0006 = new HashMap<String, TableInfo.Column>(5);
        _columnsTableAppRoom0006.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0006.put("uwid", new TableInfo.Column("uwid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0006.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0006.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0006.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0006 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0006 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0006 = new TableInfo("table_app_room_0006", _columnsTableAppRoom0006, _foreignKeysTableAppRoom0006, _indicesTableAppRoom0006);
        final TableInfo _existingTableAppRoom0006 = TableInfo.read(db, "table_app_room_0006");
        if (!_infoTableAppRoom0006.equals(_existingTableAppRoom0006)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0006(com.welderex.wear.repo.db.dao.WordFamiliarInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0006 + "\n"
                  + " Found:\n" + _existingTableAppRoom0006);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0007 = new HashMap<String, TableInfo.Column>(11);
        // _id comes first in the map but has key position 2, and uid has position 1, following the
        // (uid, _id) clause.
        _columnsTableAppRoom0007.put("_id", new TableInfo.Column("_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("lesson_list", new TableInfo.Column("lesson_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("uwids", new TableInfo.Column("uwids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("words", new TableInfo.Column("words", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("results", new TableInfo.Column("results", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("imgs", new TableInfo.Column("imgs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0007.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0007 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0007 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0007 = new TableInfo("table_app_room_0007", _columnsTableAppRoom0007, _foreignKeysTableAppRoom0007, _indicesTableAppRoom0007);
        final TableInfo _existingTableAppRoom0007 = TableInfo.read(db, "table_app_room_0007");
        if (!_infoTableAppRoom0007.equals(_existingTableAppRoom0007)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0007(com.welderex.wear.repo.db.dao.DictationWordsInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0007 + "\n"
                  + " Found:\n" + _existingTableAppRoom0007);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0009 = new HashMap<String, TableInfo.Column>(6);
        // uid, book_id and uwid take positions 1 to 3, and zero_time, the last column, takes
        // position 4. word and result stay outside the key, so the table stores one result per
        // uid, book_id, uwid and zero_time.
        _columnsTableAppRoom0009.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0009.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0009.put("uwid", new TableInfo.Column("uwid", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0009.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0009.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0009.put("zero_time", new TableInfo.Column("zero_time", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0009 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0009 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0009 = new TableInfo("table_app_room_0009", _columnsTableAppRoom0009, _foreignKeysTableAppRoom0009, _indicesTableAppRoom0009);
        final TableInfo _existingTableAppRoom0009 = TableInfo.read(db, "table_app_room_0009");
        if (!_infoTableAppRoom0009.equals(_existingTableAppRoom0009)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0009(com.welderex.wear.repo.db.dao.DictationDetailsInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0009 + "\n"
                  + " Found:\n" + _existingTableAppRoom0009);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0010 = new HashMap<String, TableInfo.Column>(8);
        _columnsTableAppRoom0010.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // _id is INTEGER here, unlike the TEXT _id of table_app_room_0007, and is the second key
        // column after uid.
        _columnsTableAppRoom0010.put("_id", new TableInfo.Column("_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0010.put("lesson_id", new TableInfo.Column("lesson_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0010.put("paper_id", new TableInfo.Column("paper_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0010.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0010.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0010.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0010.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0010 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0010 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0010 = new TableInfo("table_app_room_0010", _columnsTableAppRoom0010, _foreignKeysTableAppRoom0010, _indicesTableAppRoom0010);
        final TableInfo _existingTableAppRoom0010 = TableInfo.read(db, "table_app_room_0010");
        if (!_infoTableAppRoom0010.equals(_existingTableAppRoom0010)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0010(com.welderex.wear.repo.db.dao.PkHistoryInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0010 + "\n"
                  + " Found:\n" + _existingTableAppRoom0010);
        }
        final HashMap<String, TableInfo.Column> _columnsTableAppRoom0011 = new HashMap<String, TableInfo.Column>(2);
        // uwid is the only key column, matching the create statement's single-column key.
        _columnsTableAppRoom0011.put("uwid", new TableInfo.Column("uwid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppRoom0011.put("books", new TableInfo.Column("books", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppRoom0011 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppRoom0011 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppRoom0011 = new TableInfo("table_app_room_0011", _columnsTableAppRoom0011, _foreignKeysTableAppRoom0011, _indicesTableAppRoom0011);
        final TableInfo _existingTableAppRoom0011 = TableInfo.read(db, "table_app_room_0011");
        if (!_infoTableAppRoom0011.equals(_existingTableAppRoom0011)) {
          return new RoomOpenHelper.ValidationResult(false, "table_app_room_0011(com.welderex.wear.repo.db.dao.BookMapInfo).\n"
                  + " Expected:\n" + _infoTableAppRoom0011 + "\n"
                  + " Found:\n" + _existingTableAppRoom0011);
        }
        // Reached only when all ten tables matched; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "da210df6f57a94ce7b6cb19d3d7ae64e", "8318bb510451a197e847b575a8ec30e3");
    // Takes the context and file name from the DatabaseConfiguration. With the framework helper, a
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so any SupportSQLiteOpenHelper.Factory set on the
    // builder is used here. The file is opened only when a database is first requested from the
    // helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No table here is FTS or a view, so both maps are empty. The shadow-table map would link FTS
    // content tables, and the view map would link views to the tables they read.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches only the names listed. A table created above but left off this list
    // would not notify observers when it is written.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_app_room_0001","table_app_room_0002","table_app_room_0003","table_app_room_0004","table_app_room_0005","table_app_room_0006","table_app_room_0007","table_app_room_0009","table_app_room_0010","table_app_room_0011");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes share one transaction, so a failure in any of them leaves every table as
      // it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_app_room_0001`");
      _db.execSQL("DELETE FROM `table_app_room_0002`");
      _db.execSQL("DELETE FROM `table_app_room_0003`");
      _db.execSQL("DELETE FROM `table_app_room_0004`");
      _db.execSQL("DELETE FROM `table_app_room_0005`");
      _db.execSQL("DELETE FROM `table_app_room_0006`");
      _db.execSQL("DELETE FROM `table_app_room_0007`");
      _db.execSQL("DELETE FROM `table_app_room_0009`");
      _db.execSQL("DELETE FROM `table_app_room_0010`");
      _db.execSQL("DELETE FROM `table_app_room_0011`");
      // Without this mark, endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a DELETE threw, so the transaction is never left open. The
      // exception still propagates once the finally block completes.
      super.endTransaction();
      // Forces a full WAL checkpoint so the deletions reach the main file before VACUUM, and
      // closes the returned cursor at once. Being in the finally block, this also runs after a
      // failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller held an outer transaction,
      // endTransaction closed only the inner level, so this check skips VACUUM rather than letting
      // it throw.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UnboundDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SessionStore.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LocalRecordDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(StudyRecordDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(VersionRecordDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ReviewRepository.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecordStore.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DictationWordsStore.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PkHistoryStore.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(WordFamiliarStore.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _specsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _specsSet;
  }

  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  /**
   * Lazily creates one BookMapDao for the life of this database by double-checked locking. Once
   * the field is set, the unlocked read skips the lock; the second check inside synchronized(this)
   * stops two racing threads from each building one. The result is handed out typed as
   * SessionStore.
   */
  @Override
  public SessionStore getBookMapDao() {
    if (bookMapDao != null) {
      return bookMapDao;
    } else {
      // All nine accessors lock on this same instance, so first calls to different accessors can
      // briefly wait on one another.
      synchronized(this) {
        if(bookMapDao == null) {
          bookMapDao = new BookMapDao(this);
        }
        return bookMapDao;
      }
    }
  }

  @Override
  public LocalRecordDao getAppKeyValueDao() {
    if (appKeyValueDao != null) {
      return appKeyValueDao;
    } else {
      synchronized(this) {
        if(appKeyValueDao == null) {
          appKeyValueDao = new AppKeyValueDao(this);
        }
        return appKeyValueDao;
      }
    }
  }

  @Override
  public StudyRecordDao getAppUserDao() {
    if (appUserDao != null) {
      return appUserDao;
    } else {
      synchronized(this) {
        if(appUserDao == null) {
          appUserDao = new RoomResultDao(this);
        }
        return appUserDao;
      }
    }
  }

  @Override
  public VersionRecordDao getSyncDataVersionDao() {
    if (syncDataVersionDao != null) {
      return syncDataVersionDao;
    } else {
      synchronized(this) {
        if(syncDataVersionDao == null) {
          syncDataVersionDao = new BookDao(this);
        }
        return syncDataVersionDao;
      }
    }
  }

  @Override
  public ReviewRepository getReviewPlanDao() {
    if (reviewPlanDao != null) {
      return reviewPlanDao;
    } else {
      synchronized(this) {
        if(reviewPlanDao == null) {
          reviewPlanDao = new WordDaoImpl(this);
        }
        return reviewPlanDao;
      }
    }
  }

  @Override
  public RecordStore getReviewLearningDao() {
    if (reviewLearningDao != null) {
      return reviewLearningDao;
    } else {
      synchronized(this) {
        if(reviewLearningDao == null) {
          reviewLearningDao = new AppInfoDao(this);
        }
        return reviewLearningDao;
      }
    }
  }

  @Override
  public DictationWordsStore getDictationWordsDao() {
    if (dictationWordsDao != null) {
      return dictationWordsDao;
    } else {
      synchronized(this) {
        if(dictationWordsDao == null) {
          dictationWordsDao = new DictationWordsDao(this);
        }
        return dictationWordsDao;
      }
    }
  }

  @Override
  public PkHistoryStore getPkHistoryDao() {
    if (pkHistoryDao != null) {
      return pkHistoryDao;
    } else {
      synchronized(this) {
        if(pkHistoryDao == null) {
          pkHistoryDao = new PkHistoryDao(this);
        }
        return pkHistoryDao;
      }
    }
  }

  @Override
  public WordFamiliarStore getWordFamiliarDao() {
    if (wordFamiliarDao != null) {
      return wordFamiliarDao;
    } else {
      synchronized(this) {
        if(wordFamiliarDao == null) {
          wordFamiliarDao = new RecordDao(this);
        }
        return wordFamiliarDao;
      }
    }
  }
}
