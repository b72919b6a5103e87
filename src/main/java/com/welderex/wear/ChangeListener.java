/*
 * Single-method callback that is handed an integer progress value.
 */
package com.welderex.wear;

public interface ChangeListener {
    void onChanged(int progress);
}
