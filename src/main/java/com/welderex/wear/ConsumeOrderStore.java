package com.welderex.wear;

import java.util.ArrayList;
import java.util.List;

/**
 * The transit card's spending records shown by the order screen (filled from the card's trade logs,
 * cleared when the screen closes).
 */
public class ConsumeOrderStore {

    public static final List<ConsumeOrderItem> items = new ArrayList<>();

    /** One spending: when and how much (formatted text). */
    public static class ConsumeOrderItem {
        public final String date;
        public final String balance;

        public ConsumeOrderItem(String date, String balance) {
            this.date = date;
            this.balance = balance;
        }

        @Override
        public String toString() {
            return date + " " + balance;
        }
    }
}
