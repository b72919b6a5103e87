/**
 * Stand-in for the Xiaomi account SDK's XMPassport (not served by any registry). Its URLs lead to the account
 * server set by the system property xiaomi.account.base (default: this machine, where none answers), so the
 * code's own requests run and fail as they would without the service.
 */
package com.xiaomi.accountsdk.account;

import android.util.Pair;

public class XMPassport {
    static final String BASE = System.getProperty("xiaomi.account.base", "http://127.0.0.1:8089");

    /** URL bases of the account server (obfuscated names). */
    public static class a_2 {
        public static final String b = BASE;
        public static final String e = BASE;
        public static final String k = BASE;
    }

    /** Looks an account up at the given URL of the account server; null when the server gives no answer (always here). */
    public static Pair g(String url) {
        return null;
    }
}
