/*
 * Feeds GATT callbacks into PedometerClient by setting its package-visible fields. Connection
 * changes store or clear the handle. Service discovery finds the pedometer characteristic and
 * starts the pedometer, and 20-byte notifications on that characteristic go to
 * PedometerClient.parseData. The read, write, descriptor, RSSI and reliable-write callbacks do
 * nothing.
 */
package com.mediatek.leprofiles.pdms;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.wearableProfiles.WearableClientProfile;

/**
 * Handle the connection event and dispatch to the client.
 */
class PedometerProfileImpl extends WearableClientProfile {

    private static final String TAG = "[wearable]PedoProfileImpl";
    private static final boolean DEBUG = false;
    /**
     * The owning client, fixed at construction when PedometerClient passes itself.
     */
    final PedometerClient client;

    PedometerProfileImpl(PedometerClient client) {
        super();
        this.client = client;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "[onCharacteristicChanged] ID = "
                    + characteristic.getUuid());
        }
        if (PedometerClient.PEDO_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            byte[] data = characteristic.getValue();
            if (DEBUG) {
                Log.d(TAG, "[onCharacteristicChanged] data = "
                        + new String(data) + " length = " + data.length);
            }
            // Only 20-byte payloads are parsed, because parseData reads up to byte 19 without a
            // length check of its own; shorter or longer values are dropped without notice.
            if (data.length == 20) {
                client.parseData(data);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {
        if (DEBUG) {
            Log.d(TAG, "[onConnectionStateChange] status = " + status
                    + ", newState = " + newState);
        }
        // On disconnect the handle, service and characteristic are cleared together, so stopNotify
        // and updateNotifyInterval skip their writes until the next connection and discovery;
        // other states change nothing.
        if (BluetoothProfile.STATE_CONNECTED == newState) {
            client.gatt = gatt;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            client.gatt = null;
            client.pedoService = null;
            client.pedoCharacteristic = null;
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A null result means the peer lacks this service, and the characteristic lookup is
        // skipped.
        client.pedoService = gatt.getService(PedometerClient.PEDO_SERVICE_UUID);
        if (DEBUG) {
            Log.d(TAG, "[onServicesDiscovered] mPedoService = "
                    + client.pedoService);
        }
        if (client.pedoService != null) {
            client.pedoCharacteristic = client.pedoService
                    .getCharacteristic(PedometerClient.PEDO_CHARACTERISTIC_UUID);
        } else {
            client.pedoService = null;
        }
        if (DEBUG) {
            Log.d(TAG, "[onServicesDiscovered] mPedoChar = "
                    + client.pedoCharacteristic);
        }
        // startPedometer is reached only with a characteristic reference, and it also relies on
        // the gatt handle stored when the connection came up.
        if (client.pedoCharacteristic != null) {
            client.startPedometer();
        }
    }

}
