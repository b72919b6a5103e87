/*
 * Declares one no-argument callback method, call, that returns nothing.
 */
package com.welderex.wear;

public interface CallAction {
    void call();
}
