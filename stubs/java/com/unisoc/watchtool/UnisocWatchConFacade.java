/** Stand-in for the Unisoc watch tool SDK's UnisocWatchConFacade (not served by any registry): the link to a Unisoc watch over the phone's watch
 * connection. No watch link exists here, so asking for the watch's id or installing a dial fails.
 */
package com.unisoc.watchtool;

import android.content.Context;

public class UnisocWatchConFacade {
    private static final String NOT_CONNECTED = "no watch connected";

    public UnisocWatchConFacade(Context context) {
    }

    public void GetDeviceID(OnGetDeviceIDListener listener) {
        if (listener != null) {
            listener.onFailed(NOT_CONNECTED);
        }
    }

    public void InstallDial(String deviceId, String path, OnInstallWatchFinishListener listener) {
        if (listener != null) {
            listener.onFailed(deviceId == null ? NOT_CONNECTED : "watch " + deviceId + " not connected");
        }
    }
}
