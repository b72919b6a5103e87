package com.welderex.wear;

/**
 * Callback receiving an int result code and an error message string.
 */
public interface ResultCallback4 {
    void onResult(int resultCode, String errMsg);
}
