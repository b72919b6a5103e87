/** Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthFuture (not served by any registry): the pending answer of an OAuth call. */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

public class XiaomiOAuthFuture<V> {
    private final Callable<V> call;

    XiaomiOAuthFuture(Callable<V> call) {
        this.call = call;
    }

    /** Blocks until the answer is there and returns it, or throws what the call failed with; refused on the main thread, as the SDK refuses it. */
    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread can lead to deadlock");
        }
        try {
            return call.call();
        } catch (OperationCanceledException | IOException | XMAuthericationException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
