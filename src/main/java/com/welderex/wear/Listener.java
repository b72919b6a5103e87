/*
 * Callback interface with one no-argument completion method, onDone.
 */
package com.welderex.wear;

public interface Listener {
    void onDone();
}
