package com.welderex.wear;

import java.util.ArrayList;
import java.util.List;

/**
 * The transit card's recharge orders shown by the order screen (cleared when the screen closes).
 */
public class RechargeOrderStore {

    public static final List<RechargeOrderItem> items = new ArrayList<>();

    /** One recharge order: its id, the service provider's order id, status text, time and amount. */
    public static class RechargeOrderItem {
        public final String orderId;
        public final String spOrderId;
        public final String status;
        public final String time;
        public final String amount;

        public RechargeOrderItem(String orderId, String spOrderId, String status, String time, String amount) {
            this.orderId = orderId;
            this.spOrderId = spOrderId;
            this.status = status;
            this.time = time;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return orderId + " " + status + " " + time + " " + amount;
        }
    }
}
