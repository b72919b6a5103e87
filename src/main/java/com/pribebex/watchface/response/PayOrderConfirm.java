package com.pribebex.watchface.response;

/**
 * Reply of the order status queries: data.status "1" is paid.
 */
public class PayOrderConfirm {
    public int code;
    public String msg;
    public OrderStatus data;

    public static class OrderStatus {
        public String tradeId;
        public String status;
    }
}
