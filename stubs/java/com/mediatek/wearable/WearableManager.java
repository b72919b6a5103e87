/**
 * Stand-in for the MediaTek wearable SDK's WearableManager (not served by any registry), which links the phone to a
 * watch over Bluetooth. No watch link exists in this build: a connect goes to "connecting" and then fails, so no
 * device is ever connected. States as the callers read them: 0 none, 2 connecting, 3 connected, 4 failed.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WearableManager {
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_CONNECT_FAIL = 4;

    private static WearableManager instance;
    private final List<WearableListener> listeners = new ArrayList<>();
    private BluetoothDevice remoteDevice;
    private int connectState = STATE_NONE;

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    public boolean init(boolean isSingleMode, Context context, String tag, int configResId) {
        return context != null;
    }

    public synchronized void registerWearableListener(WearableListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    public void setRemoteDevice(BluetoothDevice device) {
        if (device != null && !device.equals(remoteDevice)) {
            remoteDevice = device;
            for (WearableListener l : snapshot()) {
                l.onDeviceChange(device);
            }
        }
    }

    public void connect() {
        setState(STATE_CONNECTING);
        setState(STATE_CONNECT_FAIL);
    }

    public void disconnect() {
        setState(STATE_NONE);
    }

    public synchronized void destroy() {
        listeners.clear();
        remoteDevice = null;
        connectState = STATE_NONE;
    }

    public boolean isAvailable() {
        return connectState == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return connectState == STATE_CONNECTING;
    }

    public int getConnectState() {
        return connectState;
    }

    private void setState(int newState) {
        int oldState = connectState;
        if (oldState == newState) {
            return;
        }
        connectState = newState;
        for (WearableListener l : snapshot()) {
            l.onConnectChange(oldState, newState);
        }
    }

    private synchronized List<WearableListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
