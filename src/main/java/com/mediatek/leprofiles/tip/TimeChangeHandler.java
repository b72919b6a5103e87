/*
 * Passes time changes to the TIP server's handler as a message with code 4, the adjust reason in
 * arg1 and the boxed time in obj. It does this only while a client has notifications enabled.
 */
package com.mediatek.leprofiles.tip;

import android.os.Message;

class TimeChangeHandler implements TimeChangeListener {
    final TipGattServer server;

    TimeChangeHandler(TipGattServer server) {
        this.server = server;
    }

    @Override
    public void onTimeChanged(long time, int adjestReason) {
        new StringBuilder("onTimeChanged: time = ").append(time).append(", adjustReason = ")
                .append(adjestReason);
        if (server.notifyEnabled) {
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = adjestReason;
            msg.obj = time;
            server.mHandler.sendMessage(msg);
        } else {
            new StringBuilder("onTimeChanged, mNotifiable = ").append(server.notifyEnabled);
        }
    }
}
