/*
 * Decodes digital-currency HCI events of 19 bytes: a one-byte prefix, then six-byte amount, time
 * and balance fields. The result is tagged as a DCEP event. Prefix 02 marks a top-up with status
 * 1. Any other prefix marks a consumption with status 0, and its trade state is set from whether
 * the balance covers the amount.
 */
package com.miui.tsmclient.hcievent;

import com.miui.tsmclient.util.StringUtils;
import com.tsmclient.smartcard.ByteArray;
import com.tsmclient.smartcard.Coder;

/**
 * Event data:
 * prefix 1 byte + trade amount 6 bytes + time 6 bytes + balance 6 bytes
 * <p>
 * Consumption: prefix 01
 * <p>
 * Top up: prefix 02
 */
public class DCEPHciEventHandler implements IHciEventHandler {
    private static final String PREFIX_START = "01";
    private static final String PREFIX_END = "02";
    private static final ByteArray AID_DIGICCY = ByteArray.wrap(
            new byte[]{
            }
    );

    @Override
    public HciEventInfo handleData(byte[] aid, long time, byte[] data) {
        ByteArray decryttedHciEvent = ByteArray.wrap(data);
        // The amount is read from bytes 1 to 6, the time from bytes 7 to 12 and the balance from
        // bytes 13 to 18.
        int tradeAmount = Coder.bytesToInt(decryttedHciEvent.duplicate(1, 6).toBytes());
        long occurTime = StringUtils.formatDataFromString(decryttedHciEvent.duplicate(7, 6).toString(), "");
        int balance = Coder.bytesToInt(decryttedHciEvent.duplicate(13, 6).toBytes());
        // A negative parsed time makes the event fall back to the packet timestamp passed in.
        HciEventInfo hciEventInfo = new HciEventInfo(Coder.bytesToHexString(aid), occurTime > -1 ? occurTime : time, tradeAmount, balance, false);
        hciEventInfo.mHciEventType = HciEventInfo.HciEventType.DCEP;

        if (Coder.bytesToHexString(data).startsWith(PREFIX_END)) {
            hciEventInfo.mStatus = 1;
        } else {
            // A consumption with balance 500 and amount 300 gets trade state true. With balance
            // 200 it gets false.
            hciEventInfo.setTradeState(balance >= tradeAmount);
            hciEventInfo.mStatus = 0;
        }

        return hciEventInfo;
    }

    @Override
    public boolean isSupport(byte[] aid, byte[] data) {
        String hexString = Coder.bytesToHexString(data);
        // Both the aid and a 01 or 02 prefix must match. The aids are compared through their hex
        // strings.
        return Coder.bytesToHexString(AID_DIGICCY.toBytes()).equals(Coder.bytesToHexString(aid))
                && (hexString.startsWith(PREFIX_START) || hexString.startsWith(PREFIX_END));
    }
}
