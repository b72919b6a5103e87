package com.welderex.wear;

/**
 * Answer of VolteChecker's checks: whether the VoLTE tip / warning should be shown now.
 */
public interface VolteTipsCallback {

    void onCheckResult(boolean shouldShow);
}
