/**
 * Stand-in for the Xiaomi passport SDK's MiAccountManager (not served by any registry): reads and writes Xiaomi
 * accounts through the system AccountManager. Without the Xiaomi account service there are no such accounts.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class MiAccountManager {
    private static MiAccountManager instance;
    private final AccountManager accountManager;

    private MiAccountManager(Context context) {
        this.accountManager = AccountManager.get(context.getApplicationContext());
    }

    /** The shared instance (obfuscated name p). */
    public static synchronized MiAccountManager p(Context context) {
        if (instance == null) {
            instance = new MiAccountManager(context);
        }
        return instance;
    }

    /** Accounts of the given type. */
    public Account[] f(String type) {
        return accountManager.getAccountsByType(type);
    }

    /** A value stored on the account. */
    public String d(Account account, String key) {
        return accountManager.getUserData(account, key);
    }

    /** The account's token. */
    public String e(Account account) {
        return accountManager.getPassword(account);
    }

    /** Stores a value on the account. */
    public void j(Account account, String key, String value) {
        accountManager.setUserData(account, key, value);
    }
}
