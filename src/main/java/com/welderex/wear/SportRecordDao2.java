package com.welderex.wear;

import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;

import java.util.List;

/** Access to the cached sport record rows of SportRecordDataBase; SportRecordDao3 implements it. */
public interface SportRecordDao2 {
    void insertAll(List<SportRecordSummeryItem> records);

    List<SportRecordSummeryItem> getAll();
}
