package com.welderex.wear;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Every query takes a password argument; inserts and updates accept any number of records.
 */
public interface LocalRecordDao {
    ReviewRecord queryOne(String token, String password);

    ArrayList<ReviewRecord> queryAll(String password);

    void insertRecords(ReviewRecord... reviewRecords);

    ArrayList<ReviewRecord> queryByGroup(String password);

    void updateRecords(ReviewRecord... reviewRecords);

    Cursor queryCursor(String password);

    Flow<List<ReviewRecord>> observeAll(String password);
}
