/**
 * Stand-in for the MediaTek FOTA SDK's FotaOperator (not served by any registry), which sends firmware to a watch over
 * its Bluetooth link. No watch link exists in this build: sending reports the link lost during transfer (-201).
 */
package com.mediatek.ctrl.fota.common;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FotaOperator {
    private static final int STATUS_LINK_LOST = -201;

    private static FotaOperator instance;
    private final List<IFotaOperatorCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized FotaOperator getInstance(Context context) {
        if (instance == null) {
            instance = new FotaOperator();
        }
        return instance;
    }

    public void registerFotaCallback(IFotaOperatorCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterFotaCallback(IFotaOperatorCallback callback) {
        callbacks.remove(callback);
    }

    public void sendFotaFirmwareData(int type, String filePath) {
        for (IFotaOperatorCallback c : callbacks) {
            c.onStatusReceived(STATUS_LINK_LOST);
        }
    }
}
