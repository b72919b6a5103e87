/** Stand-in for the MediaTek wearable SDK's WearableListener (not served by any registry): link events of the watch. */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onModeSwitch(int newMode);

    void onConnectChange(int oldState, int newState);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);
}
