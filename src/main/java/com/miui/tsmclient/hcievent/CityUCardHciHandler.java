/*
 * Turns transit-card HCI event payloads into HciEventInfo by reading a 4-byte trade amount, a
 * 4-byte balance and, optionally, a 6-byte terminal number at fixed offsets. The offsets and the
 * minimum payload length default to built-in values unless the card configuration for the aid
 * supplies an HCI rule. isSupport accepts four built-in aids, or any aid whose card configuration
 * reports isSupportCityUHci as true.
 */
package com.miui.tsmclient.hcievent;

import com.miui.tsmclient.entity.CardConfigManager;
import com.tsmclient.smartcard.ByteArray;
import com.tsmclient.smartcard.Coder;
import com.tsmclient.smartcard.terminal.APDUConstants;

public class CityUCardHciHandler extends AbsTransportationEventHandler {
    private static final int LENGTH_HCI_EVENT_DATA = 23;

    @Override
    public HciEventInfo doHandleData(String aid, long packetTimeStamp, ByteArray data) {
        int tradeAmountOffset = 1;
        int balanceOffset = 19;

        int terminalNoOffset = 6;
        int lengthHciEventData = 23;

        int dataLength = data.length();

        CardConfigManager.CardConfig cardConfig = CardConfigManager.getInstance().getCardConfig(aid);
        if (cardConfig == null || cardConfig.getHCIRule(aid) == null) {
            // With no rule, the defaults are amount at offset 1, balance at 19, terminal number at
            // 6 and a minimum length of 23.
            lengthHciEventData = LENGTH_HCI_EVENT_DATA;
        } else {
            CardConfigManager.HCIRule hciRule = cardConfig.getHCIRule(aid);
            lengthHciEventData = hciRule.getDataLength();
            tradeAmountOffset = hciRule.getTradeAmountOffset();
            balanceOffset = hciRule.getBalanceOffset();
            terminalNoOffset = hciRule.getTerminalNo();
        }

        // A payload shorter than the required length yields null. With the defaults a 23-byte
        // payload just fits, because the balance at offset 19 covers bytes 19 to 22.
        if (lengthHciEventData <= dataLength) {
            ByteArray tradeAmount = data.duplicate(tradeAmountOffset, 4);
            ByteArray balance = data.duplicate(balanceOffset, 4);
            HciEventInfo hciEventInfo = new HciEventInfo(aid, packetTimeStamp, Coder.bytesToInt(tradeAmount.toBytes()),
                    Coder.bytesToInt(balance.toBytes()), false);

            // A rule whose terminal offset is zero or negative skips the terminal number.
            // Otherwise six bytes are stored as a hex string.
            if (terminalNoOffset > 0) {
                ByteArray terminalNo = data.duplicate(terminalNoOffset, 6);
                hciEventInfo.setTerminalNo(Coder.bytesToHexString(terminalNo.toBytes()));
            }
            return hciEventInfo;
        } else {
            return null;
        }
    }

    @Override
    public boolean isSupport(byte[] aid, byte[] decryptedHciEventData) {
        ByteArray aidEntity = ByteArray.wrap(aid);
        boolean cityUCard = ByteArray.equals(aidEntity, APDUConstants.AID_HZT)
                || ByteArray.equals(aidEntity, APDUConstants.AID_LNT)
                || ByteArray.equals(aidEntity, APDUConstants.AID_SUZHOUTONG)
                || ByteArray.equals(aidEntity, APDUConstants.AID_WHT);

        CardConfigManager instance = CardConfigManager.getInstance();
        // The configuration is looked up by the hex form of the aid, the same key doHandleData
        // uses.
        CardConfigManager.CardConfig cardConfig = instance.getCardConfig(Coder.bytesToHexString(aid));
        return cityUCard || (cardConfig != null && cardConfig.isSupportCityUHci(aidEntity.toString()));
    }
}
