package com.welderex.wear;

/**
 * Told whether removing a watch from the account succeeded.
 */
public interface RemovalCallback {
    void onSuccess();
    void onFailure();
}
