/*
 * Callback interface that receives a single int through onValue.
 */
package com.welderex.wear;

public interface IntCallback2 {
    void onValue(int value);
}
