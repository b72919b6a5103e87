/*
 * Returns a new, unconfigured TracingConfig.Builder on each call.
 */
package com.welderex.wear;

import android.webkit.TracingConfig;

public abstract class TracingConfigs {
    public static TracingConfig.Builder newBuilder() {
        return new TracingConfig.Builder();
    }
}
