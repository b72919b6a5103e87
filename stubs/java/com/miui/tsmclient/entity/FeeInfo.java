package com.miui.tsmclient.entity;

/** Stand-in for the Xiaomi TSM client SDK's FeeInfo (not served by any registry): one fee the TSM server asks for a card. */
public class FeeInfo {
    /** The fee to pay, in fen. */
    public int mPayFee;
}
