/*
 * Runs phone-number loads on a cached thread pool and shares them per type: requestPriority and
 * requestNormal each keep a map from type to the latest Future, return that Future while it is
 * still running, and otherwise start a new task through submitTask. Each task calls the subclass's
 * doLoad with its own PhoneNumberCallback and turns an IOException into an error result built from
 * Error.IO_EXCEPTION and the exception message. Both request methods are synchronized on the
 * loader, so two callers asking for the same type at once get the same Future.
 */
package com.welderex.wear;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.a_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public abstract class AsyncLoader {

	/**
	 * Filled by requestNormal; maps the boxed type to its latest Future.
	 */
	private Map cachedPriorityFutures;
	/**
	 * Filled by requestPriority; same key and value shape as the map above.
	 */
	private Map cachedNormalFutures;
	private ExecutorService executor;
	protected PhoneUtil source;
	private final int channel;

	abstract a_2 doLoad(int type, boolean fastLoad, PhoneNumberCallback loadCallback)
			throws IOException;

	AsyncLoader(PhoneUtil dataSource) {
		cachedPriorityFutures = new HashMap();
		cachedNormalFutures = new HashMap();
		executor = Executors.newCachedThreadPool();
		// Read once from the data source at construction, so getChannel does not call back into
		// it.
		channel = dataSource.getChannel();
		source = dataSource;
	}

    public abstract boolean checkAvailable(int type);

	public interface ErrorListener {
		void onError(com.xiaomi.phonenum.bean.Error error);
	}

	public abstract void release();

	private Future submitTask(final int type, final boolean fastLoad) {
		final PhoneNumberCallback loadCallback = new PhoneNumberCallback();

		FutureTask task = new FutureTask(
				new Callable() {

					@Override
					public a_2 call() {
						try {
							return AsyncLoader.this.doLoad(type, fastLoad,
									loadCallback);
						} catch (IOException e) {
							return Error.IO_EXCEPTION
									.result(e.getMessage());
						}
					}
				}) {
			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				// Only a cancel that succeeds, meaning the task had not yet completed, reaches the
				// callback, so a finished load is left alone.
				boolean canceled = super.cancel(mayInterruptIfRunning);

				if (canceled)
					loadCallback.cancel();

				return canceled;
			}
		};

		executor.execute(task);

		return task;
	}

	public int getChannel() {
		return channel;
	}

	public abstract boolean checkSupported(int type);
    
	public synchronized Future requestPriority(int type) {
		if (cachedNormalFutures.get(type) != null
				&& !((Future) cachedNormalFutures.get(type)).isDone()) {
			return ((Future) cachedNormalFutures.get(type));
		}

		// Reached when no Future exists for the type or the previous one is done (completed,
		// failed or cancelled), so each finished load is replaced by a new fast-load task.
		cachedNormalFutures.put(type, submitTask(type, true));

		return (Future) cachedNormalFutures.get(type);
	}

	public synchronized Future requestNormal(int type) {
		if (cachedPriorityFutures.get(type) != null
				&& !((Future) cachedPriorityFutures.get(type)).isDone()) {
			return ((Future) cachedPriorityFutures.get(type));
		}

		Future future = submitTask(type, false);
		cachedPriorityFutures.put(type, future);

		return (Future) cachedPriorityFutures.get(type);
	}

	public abstract void setErrorListener(ErrorListener paramErrorListener);
}
