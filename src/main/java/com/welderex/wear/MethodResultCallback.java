/*
 * Turns progress callbacks into one Flutter method-channel reply.
 */
package com.welderex.wear;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the first progress value as the method call's success reply.
 */
public final class MethodResultCallback implements ProgressReporter.Callback {
    public final MethodChannel.Result result;
    private final AtomicBoolean replied = new AtomicBoolean(false);

    public MethodResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onProgress(int progress) {
        // compareAndSet flips replied exactly once even across threads, so later or concurrent
        // progress values are dropped instead of sent as a second reply.
        if (replied.compareAndSet(false, true)) {
            result.success(progress);
        }
    }
}
