package com.welderex.wear;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Key-based storage and lookup of values and ReviewPlan entities.
 */
public interface RecordStore {

    void putValue(String key, String value);

    ReviewPlan queryEntity(String key);

    ArrayList<ReviewPlan> queryList(String key);

    Cursor queryCursor(String key);

    void saveAll(ReviewPlan... entities);
}
