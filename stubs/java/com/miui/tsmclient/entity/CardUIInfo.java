package com.miui.tsmclient.entity;

/** Stand-in for the Xiaomi TSM client SDK's CardUIInfo (not served by any registry): the pictures the TSM server gives a card. */
public class CardUIInfo {
    /** Face of an issued card in the card list (HD); null until the server gives one. */
    public String mCardIssuedListBgHdUrl;
}
