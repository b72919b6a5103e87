/**
 * Stand-in for the Xiaomi passport SDK's background task (not served by any registry; the code calls it by its
 * obfuscated name b): a FutureTask that hands itself to its callback when it is done.
 */
package com.xiaomi.passport.uicontroller;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class b<V> extends FutureTask<V> {
    private final b_2 callback;

    public b(Callable<V> callable, b_2 callback) {
        super(callable);
        this.callback = callback;
    }

    @Override
    protected void done() {
        if (callback != null && !isCancelled()) {
            callback.a(this);
        }
    }

    /** Told when the task has finished. */
    public interface b_2 {
        void a(b task);
    }
}
