package com.miui.tsmclient.entity;

import org.json.JSONObject;

/** Stand-in for the Xiaomi TSM client SDK's CardInfoFactory (not served by any registry): makes the CardInfo of a card type. */
public final class CardInfoFactory {
    private CardInfoFactory() {
    }

    /** data: the card's extra fields, or null. */
    public static CardInfo makeCardInfo(String cardType, JSONObject data) {
        return new CardInfo(cardType);
    }
}
