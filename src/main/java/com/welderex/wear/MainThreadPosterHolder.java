/*
 * Exposes one shared Scheduler, created at class load, wrapping a Handler on the main Looper.
 */
package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadPosterHolder {

    private static final Scheduler mainThreadPoster = new HandlerScheduler(new Handler(Looper.getMainLooper()));

    public static Scheduler getMainThreadPoster() {
        return mainThreadPoster;
    }



}
