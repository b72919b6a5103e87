/*
 * Callback interface that receives a single int through onValue.
 */
package com.welderex.wear;

public interface IntCallback {
    void onValue(int value);
}
