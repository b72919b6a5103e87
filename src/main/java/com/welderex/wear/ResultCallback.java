/*
 * Callback interface that delivers a single integer result code through onResult.
 */
package com.welderex.wear;

public interface ResultCallback {

    void onResult(int code);
}
