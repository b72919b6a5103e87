/*
 * Stores string values in private SharedPreferences files, and saveDemoPref always targets one
 * fixed file name. apply updates the in-memory copy at once and writes to disk asynchronously.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsUtil {
    public static void saveDemoPref(Context context, String key, String value) {
        writeString(context, "pref_com_miui_tsm_demo", key, value);
    }

    public static void writeString(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
