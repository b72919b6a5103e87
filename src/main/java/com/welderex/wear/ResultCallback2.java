/*
 * Single-method callback that receives one CallbackResult when an operation ends.
 */
package com.welderex.wear;

public interface ResultCallback2 {
    void onResult(CallbackResult result);
}
