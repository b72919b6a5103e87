/*
 * Queues posted events and delivers them on the handler's looper thread in time-bounded batches.
 * The posting thread enqueues and sends a message only when none is pending. handleMessage then
 * drains the queue through eventDispatcher.g until it is empty or maxMillisPerRun has elapsed, and
 * in the latter case sends itself again.
 */
package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public class PostHandler extends Handler implements vz1 {
    private final yb0 eventDispatcher;
    private final int maxMillisPerRun;
    private final qx1 queue;
    private boolean postScheduled;

    protected PostHandler(yb0 eventDispatcher, Looper looper, int maxMillisPerRun) {
        super(looper);
        this.eventDispatcher = eventDispatcher;
        this.maxMillisPerRun = maxMillisPerRun;
        this.queue = new qx1();
    }

    @Override
    public void a(Subscription2 subscription, Object event) {
        ox1 pendingPost = ox1.a(subscription, event);
        synchronized (this) {
            this.queue.a(pendingPost);
            // Only the first post after the flag clears sends a message. Later posts are drained
            // by that pending run.
            if (!this.postScheduled) {
                this.postScheduled = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        boolean rescheduled = false;
        try {
            long uptimeMillis = SystemClock.uptimeMillis();
            do {
                ox1 poll = this.queue.b();
                if (poll == null) {
                    synchronized (this) {
                        // The queue is polled again under the lock so that a post enqueued between
                        // the first poll and clearing the flag is not left without a scheduled
                        // message.
                        poll = this.queue.b();
                        if (poll == null) {
                            this.postScheduled = false;
                            return;
                        }
                    }
                }
                this.eventDispatcher.g(poll);
            } while (SystemClock.uptimeMillis() - uptimeMillis < ((long) this.maxMillisPerRun));
            // Time ran out with items possibly left, so a fresh message hands the looper back to
            // other work before continuing. For example, with a 10 ms limit, a batch taking 12 ms
            // reposts.
            if (!sendMessage(obtainMessage())) {
                throw new EventBusException("Could not send handler message");
            }
            rescheduled = true;
        } finally {
            // If dispatch throws, the flag falls back to false so the next post schedules a new
            // message.
            this.postScheduled = rescheduled;
        }
    }
}
