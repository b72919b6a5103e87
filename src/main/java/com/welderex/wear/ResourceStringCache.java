/*
 * Loads two string arrays from resources into static fields once per process; later calls return
 * at once because trunkStrings is no longer null.
 */
package com.welderex.wear;

import android.content.Context;

import com.haibin.calendarview.R;

public abstract class ResourceStringCache {

    private static String[] trunkStrings, branchStrings;

    public static void loadStringArrays(Context context) {
        if (trunkStrings != null) return;
        trunkStrings = context.getResources().getStringArray(R.array.trunk_string_array);
        branchStrings = context.getResources().getStringArray(R.array.branch_string_array);
    }

}
