/*
 * Handles GATT client requests for the time format server, reading and updating fields it shares
 * with that server. Reads of the time format characteristic are answered from the server's cached
 * format. Writes to that characteristic's client configuration descriptor set notifyEnabled, and
 * reads of the descriptor report the flag back. Connection changes track one connected device and
 * clear the flag on disconnect, while requests for other attributes get no response.
 */
package com.mediatek.leprofiles.timeformat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;

import com.mediatek.leprofiles.BleGattUuid;

import java.util.Arrays;
import java.util.UUID;

class TimeFormatGattServerCallback extends BluetoothGattServerCallback {
    final TimeFormatGattServer server;

    TimeFormatGattServerCallback(TimeFormatGattServer server) {
        this.server = server;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        new StringBuilder("onConnectionStateChange- device:").append(device).append(" status:")
                .append(status).append(" newState:").append(newState);
        // On disconnect both the device and the notification flag are cleared, so a new client
        // starts with notifications off; a second connection simply replaces connectedDevice.
        if (BluetoothGattServer.STATE_DISCONNECTED == newState) {
            if (null != server.connectedDevice) {
                server.connectedDevice = null;
            }
            if (server.notifyEnabled) {
                server.notifyEnabled = false;
            }
        } else if (BluetoothGattServer.STATE_CONNECTED == newState) {
            server.connectedDevice = device;
        }
    }

    /**
     * Writes to characteristics are ignored and no response is sent.
     */
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device,
            int requestId, BluetoothGattCharacteristic characteristic,
            boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device,
            int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        // Only the time format characteristic in the time format service is answered; any other
        // returns without a response.
        if (null != characteristic) {
            UUID curServiceUuid = characteristic.getService().getUuid();
            UUID curCharUuid = characteristic.getUuid();
            if (!BleGattUuid.Service.TIME_FORMAT_SERVICE.equals(curServiceUuid)
                    || !BleGattUuid.Char.TIME_FORMAT.equals(curCharUuid)) {
                return;
            }
        }

        // The value is refreshed from the cached format on every read, so it is always one uint8
        // byte.
        characteristic.setValue(server.getTimeFormat(),
                BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        new StringBuilder("onCharacteristicReadRequest, Current Time format: ")
                .append(server.getTimeFormat());

        byte[] vala = characteristic.getValue();
        if (null != server.gattServer) {
            // Offsets from 0 to the length are valid. With the one-byte value, offset 0 returns
            // that byte, offset 1 returns an empty array and offset 2 gets GATT_INVALID_OFFSET.
            if (offset < 0 || offset > vala.length) {
                server.gattServer.sendResponse(device, requestId,
                        BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                return;
            }
            server.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS,
                    offset, Arrays.copyOfRange(vala, offset, vala.length));
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device,
            int requestId, BluetoothGattDescriptor desc,
            boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        byte[] originalValue = desc.getValue();
        byte[] sendValue;
        BluetoothGattCharacteristic charPara = desc.getCharacteristic();
        UUID uuid = desc.getUuid();
        UUID charUuid = charPara.getUuid();
        UUID serviceUuid = charPara.getService().getUuid();

        if (BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(uuid) &&
                BleGattUuid.Char.TIME_FORMAT.equals(charUuid) &&
                BleGattUuid.Service.TIME_FORMAT_SERVICE.equals(serviceUuid)) {
            // An offset past the stored value or an empty write is rejected, and the status
            // reports which of the two checks failed.
            boolean badOffset = offset < 0 || offset > originalValue.length;
            if (badOffset || null == value || value.length == 0) {
                if (responseNeeded && null != server.gattServer) {
                    server.gattServer.sendResponse(device, requestId,
                            badOffset ? BluetoothGatt.GATT_INVALID_OFFSET
                                    : BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH,
                            offset, null);
                }
                return;
            }
            // Stored bytes before the offset are kept and the new bytes go after them, so the
            // result has length offset + value.length. For example, a stored {0x00, 0x00} written
            // with {0x01} at offset 1 becomes {0x00, 0x01}. The else branch covers writes that run
            // past the stored length: it copies every stored byte, then the new bytes overwrite
            // from the offset.
            if (originalValue.length >= offset + value.length) {
                sendValue = new byte[offset + value.length];
                System.arraycopy(originalValue, 0, sendValue, 0, offset);
                System.arraycopy(value, 0, sendValue, offset, value.length);
            } else {
                sendValue = new byte[offset + value.length];
                System.arraycopy(originalValue, 0, sendValue, 0, originalValue.length);
                System.arraycopy(value, 0, sendValue, offset, value.length);
            }

            // Prepared writes are not stored in the descriptor, but they still update the flag and
            // get a response below.
            if (!preparedWrite) {
                desc.setValue(sendValue);
            }

            // Only bit 0 of the first written byte counts, whatever the offset. 0x01 or 0x03
            // enable notifications, while 0x00 or 0x02 leave them disabled.
            if (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] ==
                    (value[0] & BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0])) {
                server.notifyEnabled = true;
            } else if (BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0] ==
                    (value[0] & BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0])) {
                server.notifyEnabled = false;
            } else {
                server.notifyEnabled = false;
            }
            new StringBuilder("onDescriptorWriteRequest, enabled: ").append(server.notifyEnabled);

            // The response echoes the bytes the client wrote, not the merged value.
            if (responseNeeded) {
                if (null != server.gattServer) {
                    server.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS,
                            offset, value);
                }
            }
            return;
        }
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device,
            int requestId, int offset, BluetoothGattDescriptor desc) {
        BluetoothGattCharacteristic charPara = desc.getCharacteristic();
        UUID uuid = desc.getUuid();
        UUID charUuid = charPara.getUuid();
        UUID serviceUuid = charPara.getService().getUuid();

        if (null != server.gattServer) {
            if (BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(uuid) &&
                    BleGattUuid.Char.TIME_FORMAT.equals(charUuid) &&
                    BleGattUuid.Service.TIME_FORMAT_SERVICE.equals(serviceUuid)) {
                byte[] value;

                // The answer comes from notifyEnabled rather than the descriptor's stored bytes,
                // so the full two-byte value is sent whatever the offset.
                if (server.notifyEnabled) {
                    value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                } else {
                    value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                }
                new StringBuilder("onDescriptorReadRequest, result = ").append(server.notifyEnabled);
                server.gattServer.sendResponse(device, requestId,
                        BluetoothGatt.GATT_SUCCESS, offset, value);
                return;
            } else {
                new StringBuilder("onDescriptorReadRequest(), UUID not matched: service: ")
                        .append(serviceUuid).append(", characteristic: ").append(charUuid)
                        .append(", descriptor: ").append(uuid);
                return;
            }
        } else {
            new StringBuilder("onDescriptorReadRequest(), UUID error: service: ")
                    .append(serviceUuid).append(", charactor: ").append(charUuid)
                    .append(", desc: ").append(uuid);
        }
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
    }
}
