/*
 * Commits an editor's pending SharedPreferences changes through apply(), which returns without
 * waiting for the disk write.
 */
package com.welderex.wear;

import android.content.SharedPreferences;

public abstract class PrefsEditorUtils {

    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
