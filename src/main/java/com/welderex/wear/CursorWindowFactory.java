/*
 * Static helper that creates an Android CursorWindow with the given name and size quota.
 */
package com.welderex.wear;

import android.database.CursorWindow;

public abstract class CursorWindowFactory {

    public static CursorWindow createCursorWindow(String name, long windowSizeQuota) {
        return new CursorWindow(name, windowSizeQuota);
    }
}
