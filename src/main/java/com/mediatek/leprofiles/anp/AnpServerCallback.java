/*
 * Answers GATT server requests for the Alert Notification service and replies through the owning
 * server's gattServer, but only when that server is set. Reads of the two supported-category
 * characteristics return the stored value from the requested offset. Control point writes go to
 * the control handler. Client configuration writes are merged into the descriptor, decoded by
 * AnpGattServer and stored in the data manager, and configuration reads are rebuilt from that
 * stored value. Connection changes set or clear the device that the notifier targets.
 * onServiceAdded fills in the supported-category list.
 */
package com.mediatek.leprofiles.anp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.mediatek.leprofiles.BleGattUuid$Char;
import com.mediatek.leprofiles.BleGattUuid$Service;

import java.util.Arrays;
import java.util.UUID;

/**
 * Anp server callback.
 */
class AnpServerCallback extends BluetoothGattServerCallback {
    /**
     * { Anp gatt server}
     */
    final AnpGattServer server;

    AnpServerCallback(AnpGattServer server) {
        this.server = server;
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId,
        int offset, BluetoothGattCharacteristic characteristic) {
        // Only these two characteristics are answered. A read of any other characteristic gets no
        // response from this callback.
        if (BleGattUuid$Char.SUPPORTED_NEW_ALERT_CATEGORY.equals(characteristic.getUuid())
                || BleGattUuid$Char.SUPPORTED_UNREAD_ALERT_CATEGORY.equals(characteristic
                        .getUuid())) {

            byte[] value = characteristic.getValue();
            for (int i = 0, j = 0; i < value.length; i++, j++) {
                new StringBuilder("onCharacteristicReadRequest value[").append(j)
                        .append("]=").append(value[i]);
            }

            // An offset equal to the length is allowed and returns an empty array. For a 2-byte
            // value, offset 2 returns {} and offset 3 returns GATT_INVALID_OFFSET.
            if (offset < 0 || offset > value.length) {
                if (server.gattServer != null) {
                    server.gattServer.sendResponse(device, requestId,
                            BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                }
                return;
            }

            if (server.gattServer != null) {
                server.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                        Arrays.copyOfRange(value, offset, value.length));
            }
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
        BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
        int offset, byte[] value) {

        // Writes to any other characteristic are ignored and get no response.
        if (!BleGattUuid$Char.ALERT_CONTROL_POINT.equals(characteristic.getUuid())) {
            return;
        }

        byte[] orValue = characteristic.getValue();
        byte[] desValue = null;

        // A null stored value counts as length zero, so only offset 0 passes the check.
        int currentLength = orValue == null ? 0 : orValue.length;
        if (offset < 0 || offset > currentLength) {
            if (responseNeeded && server.gattServer != null) {
                server.gattServer.sendResponse(device, requestId,
                        BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            }
            return;
        }

        if (orValue == null || orValue.length < value.length + offset) {
            desValue = new byte[value.length + offset];
            if (orValue != null) {
                System.arraycopy(orValue, 0, desValue, 0, orValue.length);
            }
            System.arraycopy(value, 0, desValue, offset, value.length);
        } else {
            desValue = new byte[value.length + offset];
            System.arraycopy(orValue, 0, desValue, 0, offset);
            System.arraycopy(value, 0, desValue, offset, value.length);
        }
        if (!preparedWrite) {
            // Only writes that are not prepared reach the control handler, and they pass just this
            // request's bytes. Prepared writes are still acknowledged below.
            server.controlHandler.handleControlPoint(value);
        }
        new StringBuilder("onCharacteristicWriteRequest- preparedWrite:")
        .append(preparedWrite);

        new StringBuilder("onCharacteristicWriteRequest- responseNeeded:")
        .append(responseNeeded);

        if (responseNeeded) {
            if (server.gattServer != null) {
                // The response echoes the bytes that were written, at the same offset.
                server.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status,
        int newState) {
        new StringBuilder("onConnectionStateChange- device:")
        .append(device).append(" status:").append(status)
        .append(" newState:").append(newState);
        // Only one device is tracked, so a new connection replaces the notifier's target. A
        // disconnect resets the data manager and clears the device, which stops notifications.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            server.notifier.setDevice(device);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            server.dataManager.reset();
            server.notifier.setDevice(null);
        }
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId,
            int offset, BluetoothGattDescriptor descriptor) {
        // The value comes from the data manager's stored configuration, not from the descriptor's
        // own stored bytes.
        int value;
        if (AlertUuids.NEW_ALERT.equals(descriptor
                .getCharacteristic().getUuid())) {
            value = server.dataManager.getConfig(1);
        } else if (AlertUuids.UNREAD_ALERT_STATUS.equals(descriptor
                .getCharacteristic().getUuid())) {
            value = server.dataManager.getConfig(2);
        } else {
            return;
        }
        // Encodes the value as two little-endian bytes, the reverse of handleDescriptorWrite. For
        // example, 1 becomes {0x01, 0x00}.
        byte[] mConfig = new byte[2];
        mConfig[0] = (byte) (value & 0xff);
        mConfig[1] = (byte) ((value >> 8) & 0xff);
        if (offset < 0 || offset > mConfig.length) {
            if (server.gattServer != null) {
                server.gattServer.sendResponse(device, requestId,
                        BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            }
            return;
        }
        if (server.gattServer != null) {
            // Status 0 is GATT_SUCCESS.
            server.gattServer.sendResponse(
                    device, requestId, 0, offset, Arrays.copyOfRange(mConfig,
                            offset, mConfig.length));
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device,
            int requestId, BluetoothGattDescriptor descriptor,
            boolean preparedWrite, boolean responseNeeded, int offset,
            byte[] value) {
        UUID characUuid = descriptor.getCharacteristic().getUuid();

        // Only client configuration descriptors are handled. Other descriptor writes get no
        // response.
        if (!descriptor.getUuid().equals(AlertUuids.CLIENT_CHARACTERISTIC_CONFIG)) {
            return;
        }

        if (characUuid.equals(AlertUuids.UNREAD_ALERT_STATUS) || characUuid.equals(AlertUuids.NEW_ALERT)) {
            byte[] orValue = descriptor.getValue();
            byte[] desValue = null;

            int currentLength = orValue == null ? 0 : orValue.length;
            if (offset < 0 || offset > currentLength) {
                if (responseNeeded && server.gattServer != null) {
                    server.gattServer.sendResponse(device, requestId,
                            BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                }
                return;
            }

            // Places the written bytes at offset over the stored value, and any bytes past the end
            // of the write are dropped. For example, stored {1, 2, 3}, offset 1 and value {9} give
            // {1, 9}. With nothing stored, offset 0 and value {1, 0} give {1, 0}.
            if (orValue == null || orValue.length < value.length + offset) {
                desValue = new byte[value.length + offset];
                if (orValue != null) {
                    System.arraycopy(orValue, 0, desValue, 0, orValue.length);
                }
                System.arraycopy(value, 0, desValue, offset, value.length);
            } else {
                desValue = new byte[value.length + offset];
                System.arraycopy(orValue, 0, desValue, 0, offset);
                System.arraycopy(value, 0, desValue, offset, value.length);
            }
            // A prepared write is not saved to the descriptor, but its merged value still reaches
            // handleDescriptorWrite, so the configuration changes right away.
            if (!preparedWrite) {
                descriptor.setValue(desValue);
            }

            server.handleDescriptorWrite(descriptor, desValue);
            if (responseNeeded && server.gattServer != null) {
                server.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                        value);
            }
        }
    }

    /**
     * Queued prepared writes are not executed or cancelled here.
     */
    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId,
            boolean execute) {

    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        new StringBuilder("onServiceAdded - status:").append(status)
                .append("service=")
        .append(service);
        if (!BleGattUuid$Service.ALERT_NOTIFICATION.equals(service.getUuid())) {
            return;
        }
        // Both supported-category characteristics get the same id list. If there is no data
        // manager, they fall back to two zero bytes.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] categories = new byte[2];
            if (server.dataManager != null) {
                categories = server.dataManager.getCategories();
            }
            service.getCharacteristic(AlertUuids.SUPPORTED_NEW_ALERT_CATEGORY).setValue(categories);
            service.getCharacteristic(AlertUuids.SUPPORTED_UNREAD_ALERT_CATEGORY).setValue(categories);
        }
    }
}
