/*
 * Room data access for LessonPaperInfo rows in table_app_room_0010. Writes go through Room's
 * entity adapters inside a transaction. Reads bind the uid, and for findRecord the id, to a pooled
 * statement, map each row field by field into LessonPaperInfo, then close the cursor and release
 * the statement. Every call blocks and first checks it is not inside a suspending transaction.
 * Rows are filtered by owner uid, which is stored back on each record through setOwnerId.
 */
package com.welderex.wear;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welderex.wear.repo.db.database.AppRoomDatabase;

import java.util.ArrayList;

public final class RecordDao implements PkHistoryDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter insertAdapter;
   private final EntityDeletionOrUpdateAdapter updateAdapter;

   /**
    * Both adapters are built once against the same database, so every insert and update goes
    * through this one RoomDatabase.
    */
   public RecordDao(AppRoomDatabase database) {
      this.database = database;
      this.insertAdapter = new LessonPaperInsertAdapter(database);
      this.updateAdapter = new LessonPaperUpdateAdapter(database);
   }

   @Override
   public void insertRecords(LessonPaperInfo... records) {
      // Room checks that this blocking call is not made inside a coroutine transaction, and the
      // check runs before this transaction opens.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.insertAdapter.insert(records);
         // Marking success before endTransaction commits all records together. If the adapter
         // throws, endTransaction runs without the mark and the whole batch is rolled back.
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public void updateRecords(LessonPaperInfo... records) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         // handleMultiple applies the adapter's update statement to each record in turn, within
         // the one transaction.
         this.updateAdapter.handleMultiple(records);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public ArrayList listRecordsByUid(String uId) {
      String sql = "SELECT * FROM table_app_room_0010 WHERE uid = ? order by modify_time desc";
      // acquire takes a pooled statement sized for one argument. It must be released, which the
      // finally block does even when the query fails.
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
      // A null uId is bound as SQL NULL, and uid = NULL is never true in SQL, so the list then
      // comes back empty. Otherwise rows arrive newest first by modify_time.
      if (uId == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, uId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, statement, false, null);

      try {
         // Column indexes are looked up by name once, before the loop, and throw if a column is
         // absent. A renamed column therefore fails here instead of being misread.
         int uid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int _id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int lessonId = CursorUtil.getColumnIndexOrThrow(cursor, "lesson_id");
         int paperId = CursorUtil.getColumnIndexOrThrow(cursor, "paper_id");
         int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int status = CursorUtil.getColumnIndexOrThrow(cursor, "status");
         int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
         int modifyTime = CursorUtil.getColumnIndexOrThrow(cursor, "modify_time");
         ArrayList items = new ArrayList(cursor.getCount());

         // Each row builds a record from its constructor fields, then sets uid and state on it.
         // Text columns stay null when stored as NULL.
         while (cursor.moveToNext()) {
            int id = cursor.getInt(_id);
            String lessonIdValue = null;
            if (!cursor.isNull(lessonId)) {
               lessonIdValue = cursor.getString(lessonId);
            }

            String paperIdValue = null;
            if (!cursor.isNull(paperId)) {
               paperIdValue = cursor.getString(paperId);
            }

            int typeValue = cursor.getInt(type);
            int statusValue = cursor.getInt(status);
            long modifyTimeValue = cursor.getLong(modifyTime);
            LessonPaperInfo record = new LessonPaperInfo(id, lessonIdValue, paperIdValue, typeValue, statusValue, modifyTimeValue);
            String uidValue = null;
            if (!cursor.isNull(uid)) {
               uidValue = cursor.getString(uid);
            }

            record.setOwnerId(uidValue);
            int stateValue = cursor.getInt(state);
            record.setState(stateValue);
            items.add(record);
         }

         return items;
      } finally {
         cursor.close();
         statement.release();
      }
   }

   @Override
   public LessonPaperInfo findRecord(int id, String uId) {
      String sql = "SELECT * FROM table_app_room_0010 WHERE uid = ? and _id=?";
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
      if (uId == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, uId);
      }

      int idArgIndex = 2;
      statement.bindLong(idArgIndex, id);
      this.database.assertNotSuspendingTransaction();
      LessonPaperInfo record = null;
      Cursor cursor = DBUtil.query(this.database, statement, false, null);

      try {
         int uidIdx = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int lessonIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "lesson_id");
         int paperIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "paper_id");
         int typeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int statusIdx = CursorUtil.getColumnIndexOrThrow(cursor, "status");
         int stateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "state");
         int timeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "modify_time");
         // Only the first matching row is read. With no match, including a null uId, the method
         // returns null.
         boolean hasRow = cursor.moveToFirst();
         if (hasRow) {
            // The id is read back from the row and equals the requested id, since the query
            // filters on _id.
            int mId = cursor.getInt(idIdx);
            String lessonId = null;
            if (!cursor.isNull(lessonIdIdx)) {
               lessonId = cursor.getString(lessonIdIdx);
            }

            String paperId = null;
            if (!cursor.isNull(paperIdIdx)) {
               paperId = cursor.getString(paperIdIdx);
            }

            int type = cursor.getInt(typeIdx);
            int status = cursor.getInt(statusIdx);
            long time = cursor.getLong(timeIdx);
            record = new LessonPaperInfo(mId, lessonId, paperId, type, status, time);
            String ownerId = null;
            if (!cursor.isNull(uidIdx)) {
               ownerId = cursor.getString(uidIdx);
            }
            record.setOwnerId(ownerId);
            int state = cursor.getInt(stateIdx);
            record.setState(state);
         }
      } finally {
         cursor.close();
         statement.release();
      }

      return record;
   }
}
