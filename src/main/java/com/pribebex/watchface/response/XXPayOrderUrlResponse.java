package com.pribebex.watchface.response;

/**
 * Reply of createOrder: code 0 carries the pay page (jumpUrl) and the order's tradeId; else msg
 * says why.
 */
public class XXPayOrderUrlResponse {
    public int code;
    public String msg;
    public PayOrderUrl data;

    public static class PayOrderUrl {
        public String jumpUrl;
        public String tradeId;
    }
}
