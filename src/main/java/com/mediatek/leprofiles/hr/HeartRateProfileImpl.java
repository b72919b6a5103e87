/*
 * Adapts GATT callbacks to HeartRateClient by writing straight into its package-visible fields.
 * Connection changes store or clear the GATT handle. Service discovery locates the measurement
 * characteristic and asks the client to enable notifications. Characteristic changes for the
 * measurement UUID are handed to HeartRateClient.parseData, while the read, write, RSSI and
 * reliable-write callbacks do nothing.
 */
package com.mediatek.leprofiles.hr;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.wearableProfiles.WearableClientProfile;

/**
 * HeartRate Profile.
 */
class HeartRateProfileImpl extends WearableClientProfile {

    private static final String TAG = "[wearable][Fit]HeartRateClient";
    private static final boolean DEBUG = false;

    /**
     * The owning client, fixed in the constructor, which HeartRateClient calls with itself.
     */
    final HeartRateClient client;

    HeartRateProfileImpl(HeartRateClient client) {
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
        // Changes on any other characteristic are ignored; checking the length of the value is
        // left to parseData.
        if (HeartRateClient.HR_MEASUREMENT_UUID.equals(characteristic.getUuid())) {
            byte[] data = characteristic.getValue();
            if (DEBUG) {
                Log.d(TAG, "[onCharacteristicChanged] data = " + data
                        + " length = " + data.length);
            }
            client.parseData(data);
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
        // Only the connected and disconnected states act; other states leave the client fields as
        // they are. Disconnecting clears the handle, service and characteristic together, so none
        // of them outlives the connection.
        if (BluetoothProfile.STATE_CONNECTED == newState) {
            client.mGatt = gatt;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            client.mGatt = null;
            client.mHRService = null;
            client.mHRCharacter = null;
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        if (DEBUG) {
            Log.d(TAG, "onDescriptorWrite: status = " + status);
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // getService returns null when the peer has no service with this UUID, and in that case no
        // characteristic lookup is made.
        client.mHRService = gatt.getService(HeartRateClient.HR_SERVICE_UUID);
        if (DEBUG) {
            Log.d(TAG, "[onServicesDiscovered] mHRService = "
                    + client.mHRService);
        }
        if (client.mHRService == null) {
            client.mHRService = null;
        } else {
            client.mHRCharacter = client.mHRService
                    .getCharacteristic(HeartRateClient.HR_MEASUREMENT_UUID);
        }
        if (DEBUG) {
            Log.d(TAG, "[onServicesDiscovered] mHRCharacter = "
                    + client.mHRCharacter);
        }
        // Notification is enabled only when a characteristic reference is present, so
        // enableHeartRateNotify is not reached with a null characteristic.
        if (client.mHRCharacter != null) {
            client.enableHeartRateNotify();
        }
    }
}
