/*
 * Single-method callback that receives progress as an int named percent.
 */
package com.welderex.wear;

public interface ProgressListener2 {
    void onProgress(int percent);
}
