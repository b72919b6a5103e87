/**
 * Stand-in for the Xiaomi passport SDK's LoginUIController (not served by any registry). It finishes a sign-in
 * through the Xiaomi account service; that service is not present here, so the sign-in ends on its cancel path.
 */
package com.xiaomi.passport.v2.utils;

import android.app.Activity;

import com.xiaomi.accountsdk.account.data.AccountInfo;

public class LoginUIController {
    private final Activity activity;

    public LoginUIController(Activity activity) {
        this.activity = activity;
    }

    /** Adds the account through the account service, then calls done; without the service, runs cancelled. */
    public void b(AccountInfo account, i done, Runnable cancelled) {
        if (cancelled != null) {
            activity.runOnUiThread(cancelled);
        }
    }

    /** Told with the account once it is added. */
    public interface i {
        void a(AccountInfo account);
    }
}
