package com.mediatek.leprofiles.anp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import java.io.UnsupportedEncodingException;

/**
 * handle notification of alert status.
 */
class AlertNotifier {
    private static final String TAG = "[BluetoothAns]AlertNotifier";
    private static final boolean logEnabled = true;
    private static final boolean debugEnabled = true;

    BluetoothGattServer gattServer = null;
    BluetoothDevice device = null;

    public void setDevice(BluetoothDevice BluetoothDevice) {
        device = BluetoothDevice;
    }

    public void setGattServer(BluetoothGattServer gatt) {
        gattServer = gatt;
    }

    /**
     * notify peer devices that Alert status value is changed.
     *
     * @param categoryId
     *            categoryId of the notification to change
     * @param alertCount
     *            current number of active alerts for this category
     */
    public void notifyUnreadAlertStatus(byte categoryId, byte alertCount) {
        // The value is two bytes: category id first, then alert count.
        byte[] unreadAlertStatus = { categoryId, alertCount };
        // With no server set nothing is stored or sent; the update is dropped.
        if (gattServer == null) {
            return;
        }
        BluetoothGattService service = gattServer.getService(AlertUuids.ALERT_NOTIFICATION_SERVICE);
        BluetoothGattCharacteristic characteristic = service
                .getCharacteristic(AlertUuids.UNREAD_ALERT_STATUS);
        if (characteristic != null) {
            characteristic.setValue(unreadAlertStatus);
        } else {
            // If the service has no Unread Alert Status characteristic, nothing is sent.
            return;
        }

        // The characteristic value is updated even when no device is set; only the notification is
        // skipped.
        if (device != null) {
            // A confirm flag of false sends a notification, not an indication.
            gattServer.notifyCharacteristicChanged(device, characteristic, false);
        }
    }

    /**
     * when receive a new notification, this method would be invoke.
     *
     * @param categoryId
     *            categoryId of the notification to change
     * @param alertCount
     *            current number of active alerts for this category
     * @param text
     *            display text in the new alert
     */
    public void notifyNewAlert(byte categoryId, byte alertCount, String text) {
        byte[] newAlert = null;
        // Null or empty text gives a two-byte value with no text after the header.
        if (text == null || text.isEmpty()) {
            newAlert = new byte[] { categoryId, alertCount };
        } else {
            byte[] utf8Text = null;
            try {
                // The text follows the two header bytes as UTF-8; for example "Hi" gives
                // {categoryId, alertCount, 0x48, 0x69}.
                utf8Text = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ue) {
                ue.printStackTrace();
            }

            newAlert = AlertUuids.concat(new byte[] { categoryId,
                    alertCount }, utf8Text);
        }
        if(gattServer == null) {
            return;
        }
        BluetoothGattService service = gattServer.getService(AlertUuids.ALERT_NOTIFICATION_SERVICE);
        BluetoothGattCharacteristic characteristic = service
                .getCharacteristic(AlertUuids.NEW_ALERT);

        characteristic.setValue(newAlert);
        if (device != null) {
            gattServer.notifyCharacteristicChanged(device, characteristic, false);
        }
    }


}
