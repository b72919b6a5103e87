package com.welderex.wear;

/**
 * Stand-in for the listener of the Xiaomi app-store update SDK (not available here): receives the
 * status of an update check (0 = an update exists) and what the store returned.
 */
public interface XiaomiUpdateListener {
    void onUpdateReturned(int updateStatus, XiaomiUpdateInfo updateInfo);
}
