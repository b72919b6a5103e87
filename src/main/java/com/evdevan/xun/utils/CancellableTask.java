package com.evdevan.xun.utils;

import android.os.AsyncTask;

/**
 * A background task that can be cancelled (cancel(true) interrupts it); startTask runs it like execute.
 */
public abstract class CancellableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void startTask(Params... params) {
        execute(params);
    }
}
