/**
 * Stand-in for the Xiaomi account SDK's XMPassport (not served by any registry). Its URLs lead to the account
 * server set by the system property xiaomi.account.base (default: this machine, where none answers), so the
 * code's own requests run and fail as they would without the service.
 */
package com.xiaomi.accountsdk.account;

import android.util.Pair;

import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;

public class XMPassport {
    static final String BASE = System.getProperty("xiaomi.account.base", "http://127.0.0.1:8089");

    /** URL bases of the account server (obfuscated names). */
    public static class a_2 {
        public static final String b = BASE;
        public static final String e = BASE;
        public static final String k = BASE;
    }

    /** Hosts of the account server. */
    public static final UrlConfig urlConfig = new UrlConfig();

    public static final class UrlConfig {
        public final String accountUrl = BASE;
    }

    /** Asks the account server for its time stamp: the server is not reachable from this stand-in. */
    public static String e() throws AccessDeniedException, AuthenticationFailureException, IOException,
            InvalidResponseException {
        throw new IOException("account server not reachable: " + BASE);
    }

    /** Sets the password of a new account at the account server: not reachable from this stand-in. */
    public static void K(String userId, String password, String identityAuthToken, String identityPostHint,
                         String identitySlh) throws IOException, InvalidResponseException, InvalidParameterException,
            AccessDeniedException, AuthenticationFailureException {
        throw new IOException("account server not reachable: " + BASE);
    }

    /** Looks an account up at the given URL of the account server; null when the server gives no answer (always here). */
    public static Pair g(String url) {
        return null;
    }
}
