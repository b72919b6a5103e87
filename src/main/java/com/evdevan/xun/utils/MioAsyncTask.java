package com.evdevan.xun.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Work off the main thread with its result back on it, in the manner of the platform's
 * AsyncTask: onPreExecute (main), doInBackground (pool), then onPostExecute, or onCancelled
 * after cancel or when doInBackground throws (main).
 */
public abstract class MioAsyncTask<Params, Progress, Result> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Future<?> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!cancelled) MAIN.post(() -> onProgressUpdate(values));
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    @SafeVarargs
    public final MioAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        // A task held in a raw-typed field (AppUpgradeChecker's) is executed with an Object[]: a subclass's
        // doInBackground(String...) would then fail its array cast and never finish. No params go as none.
        final Params[] given = params.length == 0 ? null : params;
        future = POOL.submit(() -> {
            final Result result;
            try {
                result = doInBackground(given);
            } catch (RuntimeException e) {
                cancelled = true;
                MAIN.post(this::onCancelled);
                return;
            }
            MAIN.post(() -> {
                if (cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            });
        });
        return this;
    }

    /** Stops the task (interrupting it when asked); onCancelled runs instead of onPostExecute. */
    public final boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        return future == null || future.cancel(mayInterrupt);
    }
}
