/*
 * Two-step contract: initialize with a Context, then ask whether it is ready.
 */
package com.welderex.wear;

import android.content.Context;

interface ContextCheck {
    void initialize(Context context);

    boolean isReady(Context context);
}
