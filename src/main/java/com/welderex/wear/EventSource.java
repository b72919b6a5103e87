/*
 * Declares one subscribe method taking a SportDataCallback that may throw any Throwable.
 */
package com.welderex.wear;

public interface EventSource {
    void subscribe(SportDataCallback sportDataCallback) throws Throwable;
}
