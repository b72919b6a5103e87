package com.welderex.wear;

import android.database.sqlite.SQLiteDatabase;

/**
 * Local sqlite table creating and upgrading.
 */

public interface TableMigration {
    /**
     * The target schema version; onUpgrade receives only the version being upgraded from.
     */
    int getVersion();

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion);

    String getTableName();
}
