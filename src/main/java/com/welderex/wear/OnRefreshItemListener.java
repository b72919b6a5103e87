package com.welderex.wear;

/**
 * Told which row of a list changed, so the screen can refresh it.
 */
public interface OnRefreshItemListener {
    void onChanged(int position);
}
