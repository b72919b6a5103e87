package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * abstract class for asynchronous callback
 * usage:
 * - the result is computed in process method
 * - done callback is performed in UI thread
 * - complete or fail method should be always called, otherwise callback would never
 * be invoked
 */
public abstract class AsyncCallbackTask extends FutureTask {
    private final Callback callback;

    /**
     * The result must come only from complete or fail. Calling run() would run this Callable and
     * fail the task with its IllegalStateException.
     */
    protected AsyncCallbackTask(Callback callback) {
        super(new Callable() {
            @Override
            public Object call() {
                throw new IllegalStateException("this should never be called");
            }
        });
        this.callback = callback;
    }

    /**
     * completes the task with the result of process method.
     */
    public final void complete(final Object param) {
        // Any Throwable from process, unchecked ones included, becomes the task's failure, and
        // get() then throws ExecutionException wrapping it. Once the task is done, set is ignored,
        // but process still runs.
        try {
            set(process(param));
        } catch (final Throwable e) {
            this.fail(e);
        }
    }

    /**
     * process the result of async task
     */
    protected abstract Object process(final Object param)
            throws RemoteException, IllegalDeviceException, InvalidCredentialException,
            InvalidStep2codeException, InvalidUserNameException, NeedCaptchaException,
            NeedNotificationException, NeedVerificationException,
            AccessDeniedException, InvalidResponseException, IOException;

    /**
     * notify callback instance on main thread that the task has been done.
     */
    @Override
    protected void done() {
        // done() runs on whichever thread finished or cancelled the task, so the callback is
        // posted to the main looper.
        super.done();
        notifyOnMainThread();
    }

    /**
     * call {@link AsyncCallbackTask.Callback#onTaskDone(AsyncCallbackTask)} in main thread
     */
    private void notifyOnMainThread() {
        // Cancelled tasks and tasks without a callback are never reported.
        if (isCancelled() || callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTaskDone(AsyncCallbackTask.this);
            }
        });
    }

    /**
     * Callback interface to notify task is done
     */
    public interface Callback {
        void onTaskDone(AsyncCallbackTask task);
    }

    /**
     * Ignored if the task has already completed, failed or been cancelled.
     */
    public final void fail(Throwable e) {
        this.setException(e);
    }
}
