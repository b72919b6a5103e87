/*
 * ContextCheck that needs no setup and reports itself ready for any context.
 */
package com.welderex.wear;

import android.content.Context;

class DefaultSmsHandler implements ContextCheck {
    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean isReady(Context context) {
        return true;
    }
}
