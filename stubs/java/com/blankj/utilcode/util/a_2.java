/**
 * Stand-in for an obfuscated class of the Blankj AndroidUtilCode build the code was made with (no release holds
 * it; the served utilcodex has the same work under ActivityUtils): a() gives the activity on top.
 */
package com.blankj.utilcode.util;

import android.app.Activity;

public final class a_2 {
    private a_2() {
    }

    public static Activity a() {
        return ActivityUtils.getTopActivity();
    }
}
