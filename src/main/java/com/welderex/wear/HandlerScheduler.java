package com.welderex.wear;

import android.os.Handler;
import android.os.Message;

/**
 * Runs tasks on the thread of a Handler, in the order given. With async, the messages are
 * asynchronous ones (not held back by a sync barrier).
 */
public final class HandlerScheduler extends Scheduler {

    private final Handler handler;
    private final boolean async;

    public HandlerScheduler(Handler handler) {
        this(handler, false);
    }

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public void execute(Runnable task) {
        Message message = Message.obtain(handler, task);
        message.setAsynchronous(async);
        handler.sendMessage(message);
    }
}
