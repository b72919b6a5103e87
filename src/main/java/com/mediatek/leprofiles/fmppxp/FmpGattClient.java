/*
 * Acts as a lazily created singleton that registers a profile callback for the alert level and
 * alert status characteristics, then writes alert levels to a peer device. The gatt and
 * alertLevelCharacteristic fields start as null and are not set in this class, and findTarget does
 * nothing until both are present. It also moves a shared find-me status in PxpFmStatusRegister
 * between 1 and 2.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.TreeSet;
import java.util.UUID;

class FmpGattClient {
    private static final String TAG = "FmpGattClient";
    private static FmpGattClient instance = null;

    public void markFindMeActive() {
        PxpFmStatusRegister.getInstance().setFindMeStatus(2);
    }

    public void clearFindMeActive() {
        // Only an active status of 2 is lowered to 1; any other value is left untouched.
        if (PxpFmStatusRegister.getInstance().getFindMeStatus() == 2) {
            PxpFmStatusRegister.getInstance().setFindMeStatus(1);
        }
    }

    public static FmpGattClient getInstance() {
        if (instance == null) {
            instance = new FmpGattClient();
        }
        return instance;
    }

    boolean connected = true;

    private FmpGattClient() {
        // The constructor creates the callback first, then gives it the two characteristic UUIDs,
        // then registers it with the wearable profile manager with no extra argument.
        profile = new FmpProfileCallback(this);

        TreeSet<UUID> UUIDs = new TreeSet<UUID>();
        UUIDs.add(BleGattUuid.Char.ALERT_LEVEL);
        UUIDs.add(BleGattUuid.Char.ALERT_STATUS);
        profile.addUuids(UUIDs);
        WearableClientProfileManager.getWearableClientProfileManager().registerWearableClientProfile(profile, null);
    }

    BluetoothGattService alertService = null;
    // offset of the alert level value within the characteristic
    private int writeType = 0;
    BluetoothGatt gatt = null;
    private FmpProfileCallback profile = null;

    BluetoothGattCharacteristic alertLevelCharacteristic = null;

    public void findTarget( int level) {
        if (gatt == null) {
            return;
        }
        if (alertLevelCharacteristic == null) {
            return;
        }
        // Encodes the level as one unsigned byte at offset writeType, which is 0; level 2 becomes
        // the byte 0x02. The write is then queued through the shared GattRequestManager.
        alertLevelCharacteristic.setValue(level, BluetoothGattCharacteristic.FORMAT_UINT8, writeType);
        GattRequestManager.getInstance().writeCharacteristic(gatt, alertLevelCharacteristic);
    }
}
