package com.miui.tsmclient.entity;

import android.content.Context;

/** Stand-in for the Xiaomi TSM client SDK's CardInfoManager (not served by any registry): one per app. */
public class CardInfoManager {
    private static CardInfoManager instance;
    private final Context context;

    private CardInfoManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CardInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardInfoManager(context);
        }
        return instance;
    }

    /** The card kind whose applet has this aid; its terminal reaches the secure element. */
    public CardInfo getCardInfo(String aid) {
        return new CardInfo(aid);
    }
}
