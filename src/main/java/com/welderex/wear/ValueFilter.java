/*
 * Returns the current value from ValueSource, or null when it is empty or equals the default.
 */
package com.welderex.wear;

import android.text.TextUtils;

public abstract class ValueFilter {

    public static String getPreferredValue() {
        String s = ValueSource.getCurrentValue();
        return filterValue(s, ValueSource.getDefaultValue());
    }

    static String filterValue(String s, String s1) {
        // Current "x" with default "x" yields null.
        if (TextUtils.isEmpty(s) || TextUtils.equals(s, s1)) {
            return null;
        }
        return s;
    }
}
