/*
 * A BaseSyncTask whose saveList hands the given list and the task's context to
 * SportDataStore.saveRecords.
 */
package com.welderex.wear;

import android.content.Context;

import java.util.List;

public class LocalSportSaver extends BaseSyncTask {
    public LocalSportSaver(Context context) {
        super(context);
    }

    @Override
    public void saveList(List list) {
        SportDataStore.saveRecords(this.context, list);
    }
}
