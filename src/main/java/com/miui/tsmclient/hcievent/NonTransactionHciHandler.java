/*
 * Tracks aids that reach it in handler selection without ever taking an event. isSupport records
 * the aid's hex string with HciEventRecorder and returns false, so handleData is not reached
 * through HciEventUtils.
 */
package com.miui.tsmclient.hcievent;

import com.welderex.wear.HciEventRecorder;
import com.welderex.wear.MarkerBaseThree;
import com.tsmclient.smartcard.Coder;

public class NonTransactionHciHandler implements IHciEventHandler {
    private MarkerBaseThree mNonTransactionHciEvent;

    @Override
    public HciEventInfo handleData(byte[] aid, long packetTimeStamp, byte[] data) {
        // Any direct call fails with the aid's hex string in the message.
        throw new IllegalArgumentException(Coder.bytesToHexString(aid) + " is not supported");
    }

    @Override
    public boolean isSupport(byte[] aid, byte[] data) {
        // Only records the aid; this handler never takes the event
        HciEventRecorder hciEventRecorder = HciEventRecorder.getInstance();
        hciEventRecorder.record(Coder.bytesToHexString(aid));
        return false;
    }
}
