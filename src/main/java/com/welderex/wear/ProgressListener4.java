/*
 * Single-method callback receiving a long progress and an int precentage.
 */
package com.welderex.wear;

public interface ProgressListener4 {
    void onProgress(long progress, int precentage);
}
