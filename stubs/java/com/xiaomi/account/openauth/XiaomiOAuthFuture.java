/** Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthFuture (not served by any registry): the pending answer of an OAuth call. */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {
    private final V value;
    private final Exception failure;

    XiaomiOAuthFuture(V value, Exception failure) {
        this.value = value;
        this.failure = failure;
    }

    /** Blocks until the answer is there (here it always is) and returns it, or throws what the call failed with. */
    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        if (failure instanceof OperationCanceledException) {
            throw (OperationCanceledException) failure;
        }
        if (failure instanceof IOException) {
            throw (IOException) failure;
        }
        if (failure instanceof XMAuthericationException) {
            throw (XMAuthericationException) failure;
        }
        return value;
    }
}
