package com.tsmclient.smartcard.model;

/** Stand-in for the Xiaomi TSM client SDK's TradeLog (not served by any registry): one transaction read from a transit card. */
public class TradeLog {
    private final int tradeType;
    private final float auAmount;
    private final String tradeDate;
    private final String tradeTime;

    public TradeLog(int tradeType, float auAmount, String tradeDate, String tradeTime) {
        this.tradeType = tradeType;
        this.auAmount = auAmount;
        this.tradeDate = tradeDate;
        this.tradeTime = tradeTime;
    }

    /** 1 a payment, other values top-ups and the like. */
    public int getTradeType() {
        return tradeType;
    }

    /** Amount in cents. */
    public float getAuAmount() {
        return auAmount;
    }

    /** yyyyMMdd */
    public String getTradeDate() {
        return tradeDate;
    }

    /** HHmmss */
    public String getTradeTime() {
        return tradeTime;
    }
}
