package com.miui.tsmclient.sesdk;

/** Stand-in for the Xiaomi TSM client SDK's SeCardStatus (not served by any registry): the state of a card on the secure element. */
public enum SeCardStatus {
    ACTIVE,
    INVALID,
    LOCKED,
    NEGATIVE,
    IN_BLACKLIST,
    DATA_ILLEGAL,
    START_DATE_INVALID,
    END_DATE_INVALID
}
