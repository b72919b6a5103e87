/*
 * Holds a start index, an end index and the cursor they refer to, all fixed at construction.
 */
package com.welderex.wear;

import android.database.Cursor;

public class CursorRange {
    final int start;
    final int end;
    final Cursor cursor;

    public CursorRange(int s, int e, Cursor c) {
        start = s;
        end = e;
        cursor = c;
    }
}
