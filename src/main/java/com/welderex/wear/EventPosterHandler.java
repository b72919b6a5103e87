/*
 * Delivers queued subscription and event pairs on the looper thread of the handler. enqueue adds a
 * node under the handler's lock and sends a message only when none is outstanding. handleMessage
 * then drains the queue through eventBus.deliver. If draining lasts maxMillisInsideHandler or
 * longer, it posts a fresh message and returns, so other looper messages can run between batches.
 */
package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import de.greenrobot.event.EventBusException;

public final class EventPosterHandler extends Handler {

	private final NodeQueue pendingQueue;
	private final int maxMillisInsideHandler;
	private boolean queued;

	private final EventBus eventBus;

	public EventPosterHandler(EventBus eventBus, Looper looper, int maxMillisInsideHandler) {
		super(looper);
		this.eventBus = eventBus;
		this.maxMillisInsideHandler = maxMillisInsideHandler;
		pendingQueue = new NodeQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		QueueNode posting = QueueNode.create(subscription, event);
		synchronized (this) {
			pendingQueue.enqueue(posting);
			// The queued flag keeps at most one handler message pending, however many events
			// arrive first.
			if (!queued) {
				queued = true;
				if (!sendMessage(obtainMessage())) {
					throw new EventBusException("Could not send handler message");
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		boolean rescheduled = false;
		try {
			long started = SystemClock.uptimeMillis();
			while (true) {
				QueueNode posting = pendingQueue.dequeue();
				if (posting == null) {
					synchronized (this) {
						// Check again, this time in synchronized
						posting = pendingQueue.dequeue();
						if (posting == null) {
							queued = false;
							return;
						}
					}
				}
				eventBus.deliver(posting);
				long timeInMethod = SystemClock.uptimeMillis() - started;
				if (timeInMethod >= maxMillisInsideHandler) {
					if (!sendMessage(obtainMessage())) {
						throw new EventBusException("Could not send handler message");
					}
					rescheduled = true;
					return;
				}
			}
		} finally {
			// If deliver throws, rescheduled is still false, so queued is cleared and the next
			// enqueue sends a new message.
			queued = rescheduled;
		}
	}

}
