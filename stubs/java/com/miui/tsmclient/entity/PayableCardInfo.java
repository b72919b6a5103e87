package com.miui.tsmclient.entity;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi TSM client SDK's PayableCardInfo (not served by any registry): a card issued for a fee.
 * Fees and orders come from the TSM server, which is not reachable here: a card has no order and no fee.
 */
public class PayableCardInfo extends CardInfo {

    public PayableCardInfo(String cardType) {
        super(cardType);
    }

    protected PayableCardInfo(Parcel in) {
        super(in);
    }

    /** Whether an order for issuing this card was paid already. */
    public boolean hasIssueOrder() {
        return false;
    }

    /** The fees the TSM server asks for the card now. */
    public List<FeeInfo> getActiveFeeInfoList() {
        return new ArrayList<>();
    }

    public static final Creator<PayableCardInfo> CREATOR = new Creator<PayableCardInfo>() {
        @Override
        public PayableCardInfo createFromParcel(Parcel in) {
            return new PayableCardInfo(in);
        }

        @Override
        public PayableCardInfo[] newArray(int size) {
            return new PayableCardInfo[size];
        }
    };
}
