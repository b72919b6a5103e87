/*
 * Drives a step and sleep tracking exchange with a connected GATT peer over one characteristic
 * that carries both commands and notifications. The single lazily created instance registers a
 * PedometerProfileImpl, which fills in gatt, pedoService and pedoCharacteristic, calls
 * startPedometer after discovery, and passes 20-byte notifications to parseData. Commands are
 * 6-byte frames written through GattRequestManager. The notify interval they carry is kept in the
 * shared static PDMSClientProxy.sPDMS_notify_interval, which startPedometer and
 * updateNotifyInterval both clamp to 1..60.
 */
package com.mediatek.leprofiles.pdms;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.TreeSet;
import java.util.UUID;

class PedometerClient {
    private static final String TAG = "[wearable][Fit]PedometerClient";
    private static final boolean DEBUG = false;
    static final UUID PEDO_SERVICE_UUID = UUID
            .fromString("000018aa-0000-1000-8000-00805f9b34fb");
    static final UUID PEDO_CHARACTERISTIC_UUID = UUID
            .fromString("00002aaa-0000-1000-8000-00805f9b34fb");
    /**
     * Type codes: written to byte 0 of command frames and compared with the little-endian type in
     * bytes 0-1 of notifications.
     */
    private final static int DATA_TYPE_STEPS = 10;
    private final static int DATA_TYPE_SLEEP = 11;
    /**
     * Operation codes placed in byte 2 of command frames.
     */
    private static final int OP_START = 0x01;
    private static final int OP_PAUSE = 0x02;
    private static final int OP_STOP = 0x03;

    private static PedometerClient sInstance = null;

    BluetoothGattService pedoService = null;
    BluetoothGatt gatt = null;
    private PedometerProfileImpl profile = null;
    BluetoothGattCharacteristic pedoCharacteristic = null;
    private PDMSListener pdmsListener = null;

    private PedometerClient() {
        profile = new PedometerProfileImpl(this);
        TreeSet<UUID> uuids = new TreeSet<UUID>();
        uuids.add(PEDO_CHARACTERISTIC_UUID);
        profile.addUuids(uuids);
        WearableClientProfileManager.getWearableClientProfileManager()
                .registerWearableClientProfile(profile, null);
    }

    public static PedometerClient getInstance() {
        if (sInstance == null) {
            sInstance = new PedometerClient();
        }
        return sInstance;
    }

    /**
     * Precondition: gatt and pedoCharacteristic are set, as after onServicesDiscovered. This
     * method enables local notification, pauses 100 ms (an interrupt is swallowed), then writes a
     * start frame: byte 0 holds the steps type, byte 2 OP_START and byte 4 the interval, while
     * bytes 1, 3 and 5 are zero.
     */
    final void startPedometer() {
        gatt.setCharacteristicNotification(pedoCharacteristic, true);
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }

        byte[] data = new byte[6];
        data[0] = (byte) DATA_TYPE_STEPS;
        data[1] = 0;
        data[2] = OP_START;
        data[3] = 0;
        if (DEBUG) {
            Log.d(TAG, "[startPedometer] sPDMS_notify_interval="
                    + PDMSClientProxy.sPDMS_notify_interval);
        }
        // Clamps the stored interval and writes the clamped value back, so a stored 0 becomes 1
        // and 75 becomes 60; the result always fits in the single byte 4.
        if (PDMSClientProxy.sPDMS_notify_interval <= 0) {
            PDMSClientProxy.sPDMS_notify_interval = 1;
        } else if (PDMSClientProxy.sPDMS_notify_interval > 60) {
            PDMSClientProxy.sPDMS_notify_interval = 60;
        }
        if (DEBUG) {
            Log.d(TAG, "[startPedometer] sPDMS_notify_interval="
                    + (byte) PDMSClientProxy.sPDMS_notify_interval);
        }
        data[4] = (byte) PDMSClientProxy.sPDMS_notify_interval;
        pedoCharacteristic.setValue(data);
        GattRequestManager.getInstance().writeCharacteristic(gatt,
                pedoCharacteristic);
    }

    /**
     * Reads unsigned little-endian fields: bytes 0-1 hold the type, 2-3 the total message count
     * and 4-5 the serial. There is no length check here; the caller passes only 20-byte arrays,
     * and byte 19 is the highest index read. Frames of any type other than steps or sleep reach no
     * listener.
     */
    final void parseData(byte[] data) {
        int dataType = 0, totalMsgCount = 0, currentSerial = 0;
        int stepCounts = 0, calories = 0, distance = 0, startTime = 0, endTime = 0, mode = 0;

        dataType = (data[0] & 0xFF) + ((data[1] & 0xFF) << 8);
        totalMsgCount = (data[2] & 0xFF) + ((data[3] & 0xFF) << 8);
        currentSerial = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8);

        if (DEBUG) {
            Log.d(TAG, "[parserData] dataType=" + dataType
                    + " totalMsgCount=" + totalMsgCount + " currentSerial="
                    + currentSerial);
        }
        if (dataType == DATA_TYPE_STEPS) {
            // Steps come from bytes 6-9 and calories from bytes 14-17 as 32-bit values, distance
            // from bytes 18-19 as a 16-bit value; bytes 10-13 are skipped. For example, bytes 6-9
            // of 0x10 0x27 0x00 0x00 give 0x2710 = 10000 steps.
            stepCounts = (data[6] & 0xFF) + ((data[7] & 0xFF) << 8)
                    + ((data[8] & 0xFF) << 16) + ((data[9] & 0xFF) << 24);

            calories = (data[14] & 0xFF) + ((data[15] & 0xFF) << 8)
                    + ((data[16] & 0xFF) << 16) + ((data[17] & 0xFF) << 24);

            distance = (data[18] & 0xFF) + ((data[19] & 0xFF) << 8);

            if (DEBUG) {
                Log.d(TAG, "[parserData] stepCounts=" + stepCounts
                        + " calories=" + calories + " distance=" + distance
                        + " mPdmsListener=" + pdmsListener);
            }
            if (pdmsListener != null) {
                pdmsListener.onPedometerNotify(stepCounts, calories, distance);
            }
        } else if (dataType == DATA_TYPE_SLEEP) {
            // Sleep frames use bytes 6-9 for the start, 10-13 for the end and 14-17 for the mode.
            startTime = (data[6] & 0xFF) + ((data[7] & 0xFF) << 8)
                    + ((data[8] & 0xFF) << 16) + ((data[9] & 0xFF) << 24);

            endTime = (data[10] & 0xFF) + ((data[11] & 0xFF) << 8)
                    + ((data[12] & 0xFF) << 16) + ((data[13] & 0xFF) << 24);

            mode = (data[14] & 0xFF) + ((data[15] & 0xFF) << 8)
                    + ((data[16] & 0xFF) << 16) + ((data[17] & 0xFF) << 24);

            if (DEBUG) {
                Log.d(TAG, "[parserData] startTime=" + startTime + " endTime="
                        + endTime + " mode=" + mode + " mPdmsListener="
                        + pdmsListener);
            }
            if (pdmsListener != null) {
                // Multiplying by 1000L widens to long before scaling, so a value of 3,000,000
                // becomes 3,000,000,000 without int overflow.
                pdmsListener.onSleepNotify(startTime * 1000L, endTime * 1000L,
                        mode);
            }
        }
    }

    public void registerPDMSListener(PDMSListener listener) {
        pdmsListener = listener;
    }

    public void stopNotify() {
        // Writes only while handle, service and characteristic are all known, and otherwise does
        // nothing. The stop frame leaves byte 4 at zero.
        if (null != gatt && null != pedoService && null != pedoCharacteristic) {
            byte[] data = new byte[6];
            data[0] = (byte) DATA_TYPE_STEPS;
            data[1] = 0;
            data[2] = OP_STOP;
            data[3] = 0;
            pedoCharacteristic.setValue(data);
            GattRequestManager.getInstance().writeCharacteristic(gatt,
                    pedoCharacteristic);
        }
    }

    public void unregisterPDMSListener() {
        pdmsListener = null;
    }

    public void updateNotifyInterval(int interval) {
        if (DEBUG) {
            Log.d(TAG, "[updateNotifyInterval] interval=" + interval);
        }
        // The clamped value is stored even when disconnected, so the next startPedometer sends it.
        if (interval < 1) {
            PDMSClientProxy.sPDMS_notify_interval = 1;
        } else if (interval > 60) {
            PDMSClientProxy.sPDMS_notify_interval = 60;
        } else {
            PDMSClientProxy.sPDMS_notify_interval = interval;
        }
        // When connected, the new interval is applied by resending a start frame.
        if (null != gatt && null != pedoService && null != pedoCharacteristic) {
            if (DEBUG) {
                Log.d(TAG, "[updateNotifyInterval] sPDMS_notify_interval="
                        + (byte) PDMSClientProxy.sPDMS_notify_interval);
            }
            byte[] data = new byte[6];
            data[0] = (byte) DATA_TYPE_STEPS;
            data[1] = 0;
            data[2] = OP_START;
            data[3] = 0;
            data[4] = (byte) PDMSClientProxy.sPDMS_notify_interval;
            pedoCharacteristic.setValue(data);
            GattRequestManager.getInstance().writeCharacteristic(gatt,
                    pedoCharacteristic);
        }
    }
}
