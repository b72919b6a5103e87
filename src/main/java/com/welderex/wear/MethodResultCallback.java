package com.welderex.wear;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends each progress value as the method call's success reply.
 */
public final class MethodResultCallback implements ProgressReporter.Callback {
    public final MethodChannel.Result result;

    public MethodResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onProgress(int progress) {
        result.success(progress);
    }
}
