/*
 * Saves a list of sport record summaries by passing it, together with the task's context, to
 * SportDataStore.saveRecords.
 */
package com.welderex.wear;

import android.content.Context;

import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;

import java.util.List;

public class SaveRecordsTask extends DataSaveTask<List<SportRecordSummeryItem>> {

    public SaveRecordsTask(Context context) {
        super(context);
    }

    @Override
    public void saveAll(List<SportRecordSummeryItem> list) {
        SportDataStore.saveRecords(context, list);
    }
}
