package com.welderex.wear;

import android.content.Context;

/**
 * Ignores both the context and the status code it is given.
 */
class NoOpInitListener implements ContextCallback {
    @Override
    public void onResult(Context context, int status) {
    }
}
