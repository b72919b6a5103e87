/*
 * Receives heart-rate values from a connected GATT peer and hands them to one registered listener.
 * The single instance, created on first use, builds a HeartRateProfileImpl, gives it the
 * measurement and descriptor UUIDs, and registers it with WearableClientProfileManager. That
 * profile fills in mGatt, mHRService and mHRCharacter from connection and discovery callbacks. It
 * calls enableHeartRateNotify once the characteristic is known, and passes each changed
 * measurement value to parseData, which extracts the rate and notifies the listener.
 */
package com.mediatek.leprofiles.hr;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * HeartRate Client.
 */
class HeartRateClient {
    private static final String TAG = "[wearable][Fit]HeartRateClient";
    private static final boolean DEBUG = false;
    public static final UUID HR_SERVICE_UUID = UUID
            .fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HR_MEASUREMENT_UUID = UUID
            .fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Created lazily by getInstance; constructing it registers the profile, so registration
     * happens on the first getInstance call.
     */
    private static HeartRateClient sInstance = null;
    /**
     * Written by HeartRateProfileImpl: set on service discovery and cleared on disconnect,
     * together with mHRCharacter and mGatt.
     */
    BluetoothGattService mHRService = null;
    BluetoothGattCharacteristic mHRCharacter;
    BluetoothGatt mGatt = null;
    private HeartRateProfileImpl mProfile = null;
    private HRListener mHrListener = null;

    private HeartRateClient() {
        mProfile = new HeartRateProfileImpl(this);
        TreeSet<UUID> uuids = new TreeSet<UUID>();
        uuids.add(HR_MEASUREMENT_UUID);
        uuids.add(CLIENT_CONFIG_UUID);
        mProfile.addUuids(uuids);
        WearableClientProfileManager.getWearableClientProfileManager()
                .registerWearableClientProfile(mProfile, null);
    }

    /**
     * Get HeartRate Client instance.
     * 
     * @return HeartRate Client instance.
     */
    public static HeartRateClient getInstance() {
        if (sInstance == null) {
            sInstance = new HeartRateClient();
        }
        return sInstance;
    }

    /**
     * Precondition: mGatt and mHRCharacter are set, as after onServicesDiscovered has found the
     * characteristic. Notification is first enabled locally; then the descriptor matching
     * CLIENT_CONFIG_UUID is given ENABLE_NOTIFICATION_VALUE and queued through GattRequestManager.
     * If the characteristic has no such descriptor, nothing is written.
     */
    final void enableHeartRateNotify() {
        mGatt.setCharacteristicNotification(mHRCharacter, true);
        List<BluetoothGattDescriptor> lists = mHRCharacter.getDescriptors();
        if (DEBUG) {
            Log.d(TAG, "[startHRNotify] lists size " + lists.size());
        }
        for (int i = 0; i < lists.size(); i++) {
            BluetoothGattDescriptor descriptor = lists.get(i);
            UUID uuid = descriptor.getUuid();
            if (DEBUG) {
                Log.d(TAG, "[startHRNotify] BluetoothGattDescriptor " + uuid);
            }
            if ((uuid != null) && (CLIENT_CONFIG_UUID.equals(uuid))) {
                boolean ret = descriptor
                        .setValue(
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                if (DEBUG) {
                    Log.d(TAG, "[startHRNotify] ENABLE_NOTIFICATION_VALUE "
                            + ret);
                }
                GattRequestManager.getInstance().writeDescriptor(mGatt,
                        descriptor);
                // Only the first matching descriptor is written.
                break;
            }
        }

    }

    /**
     * Accepts exactly two bytes and reads the rate from byte 1 as unsigned, so the result is 0 to
     * 255; for example {0x00, 0xB4} yields 180. Null or any other length is dropped without
     * calling the listener.
     */
    final void parseData(byte[] data) {
        if ((data == null) || (data.length != 2)) {
            return;
        }

        int heart_rate = data[1] & 0xFF;

        if (DEBUG) {
            Log.d(TAG, "[parserData] mHRListener=" + mHrListener
                    + " heart_rate=" + heart_rate);
        }
        if (mHrListener != null) {
            mHrListener.onHRNotify(heart_rate);
        }
    }

    /**
     * 
     * it is used to register a listener.
     * 
     * @param listener
     *            listen to onHRNotify(int).
     * 
     */
    public void registerHRListener(HRListener listener) {
        // Only one listener is held; registering replaces the previous one.
        mHrListener = listener;
    }

    /**
     * 
     * it is used to unregister the listener.
     * 
     */
    public void unregisterHRListener() {
        mHrListener = null;
    }
}
