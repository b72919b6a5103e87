/*
 * Static helpers that report whether a user is signed in and give the account name, using the
 * AccountManager instance for a context; a null instance yields false or null.
 */
package com.welderex.wear;

import android.content.Context;

public abstract class AccountUtils {

    public static boolean isSignedIn(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        if (am == null) {
            return false;
        } else {
            return AccountManager.isSignedIn();
        }
    }

    public static String getAccountName(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        if (am == null) {
            return null;
        } else {
            return am.getAccountName();
        }
    }
}
