package com.welderex.wear;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;

import java.util.List;

/** Access to the cached sport record rows of SportRecordDataBase; SportRecordDao3 implements it. */
@Dao
public interface SportRecordDao2 {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SportRecordSummeryItem> records);

    @Query("select * from sport_record")
    List<SportRecordSummeryItem> getAll();
}
