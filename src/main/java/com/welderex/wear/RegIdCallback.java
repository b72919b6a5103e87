package com.welderex.wear;

/** Told the vivo push registration id once turning push on has given one (VivoPushManager.turnOnPush2). */
public interface RegIdCallback {
    void onRegIdReceived(String regId);
}
