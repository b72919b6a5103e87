/*
 * Callback for watch connection, disconnection and state-change events.
 */
package com.welderex.wear;

public interface WatchEventListener {
    void onConnected(WatchDevice watchDevice);
    void onDisconnected(WatchDevice watchDevice);
    void onStateChanged(WatchDevice watchDevice, int i);
}
