package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadPosterHolder {

    private static final TaskDispatcher mainThreadPoster = new HandlerTaskDispatcher(new Handler(Looper.getMainLooper()));

    public static TaskDispatcher getMainThreadPoster() {
        return mainThreadPoster;
    }



}
