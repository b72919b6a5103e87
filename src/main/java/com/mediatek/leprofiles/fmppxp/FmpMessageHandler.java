/*
 * Handles messages for an FmpServiceHolder's service on this handler's thread. Codes 1 to 3 set
 * the alert level, 4 forwards an RSSI reading and 11 checks for a fake alert. Code 0 tracks
 * connection state and either posts or cancels a delayed loss check that arrives as code 10.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;

class FmpMessageHandler extends Handler {

    final FmpServiceHolder owner;

    FmpMessageHandler(FmpServiceHolder owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0: // connection state changed
                // on disconnect after being connected, check for loss alert after a delay
                if (owner.service.connectionState == BluetoothGatt.STATE_CONNECTED && msg.arg1 == 0) {
                    // A drop from connected to arg1 0 raises a loss alert only when both settings
                    // are on, and only after one second, so a quick reconnect can cancel it.
                    if (owner.service.settings.alertEnabled && owner.service.settings.disconnectionAlertEnabled) {
                        Message msgStart = owner.service.handler.obtainMessage(10);
                        owner.service.handler.sendMessageDelayed(msgStart, 1000L);
                    }
                } else if (msg.arg1 == BluetoothGatt.STATE_CONNECTED) {
                    // On reconnecting, a pending loss check is removed and a loss alert already
                    // raised (state 1) is cleared to 0.
                    if (owner.service.handler.hasMessages(10)) {
                        owner.service.handler.removeMessages(10);
                    }
                    if (owner.service.lossAlertState == 1) {
                        owner.service.updateLossAlert(0);
                    }
                }
                // The new state is stored last so that the checks above compare against the
                // previous state.
                owner.service.connectionState = msg.arg1;
                break;
            case 1: // no alert
                owner.service.alertNone();
                break;
            case 2: // mild alert
                owner.service.alertMild();
                break;
            case 3: // high alert
                owner.service.alertHigh();
                break;
            case 4: // read rssi
                // Readings are dropped while no RSSI listener is set.
                if (owner.service.rssiListener != null) {
                    owner.service.rssiListener.onReadRssi(msg.arg1);
                }
                break;
            case 10: // delayed loss alert check
                owner.service.updateLossAlert(1);
                break;
            case 11: // fake alert check
                owner.service.checkFakeAlert();
                break;
            default:
                break;
        }
    }
}
