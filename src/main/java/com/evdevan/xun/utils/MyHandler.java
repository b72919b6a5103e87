package com.evdevan.xun.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welderex.wear.MessageCallback;

import java.lang.ref.WeakReference;

/** A main-thread handler of a screen: passes each message's what to the callback while the screen lives. */
public class MyHandler extends Handler {
    private final WeakReference<Activity> activity;
    private final MessageCallback callback;

    public MyHandler(Activity activity, MessageCallback callback) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity a = activity.get();
        if (a != null && !a.isFinishing() && callback != null) {
            callback.onCallback(msg.what);
        }
    }
}
