/*
 * Opens the SQLite database "Discovery_DB" at schema version 9 and hands each schema step to two
 * table helpers, always the discovery table first and the cache table second.
 */
package com.welderex.wear;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DiscoveryDatabaseHelper extends SQLiteOpenHelper {
    private DiscoveryTable discoveryTable = new DiscoveryTable();
    private CacheTable cacheTable = new CacheTable();

    public DiscoveryDatabaseHelper(Context context) {
        // Raising the version number makes SQLiteOpenHelper run onUpgrade on existing databases;
        // the null factory keeps the default cursors.
        super(context, "Discovery_DB", (SQLiteDatabase.CursorFactory) null, 9);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        this.discoveryTable.createTable(db);
        this.cacheTable.createTable(db);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only for a higher version, so the downgrade branch runs
        // only if this method is called directly with a lower one.
        if (newVersion > oldVersion) {
            this.discoveryTable.upgradeTable(db, oldVersion, newVersion);
            this.cacheTable.upgradeTable(db, oldVersion, newVersion);
            return;
        }
        this.discoveryTable.downgradeTable(db, oldVersion, newVersion);
        this.cacheTable.downgradeTable(db, oldVersion, newVersion);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.discoveryTable.downgradeTable(db, oldVersion, newVersion);
        this.cacheTable.downgradeTable(db, oldVersion, newVersion);
    }
}
