/*
 * Compares Environment.getExternalStorageState() with MEDIA_MOUNTED, so read-only mounts report
 * false.
 */
package com.welderex.wear;

import android.os.Environment;

public abstract class StorageUtils {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
