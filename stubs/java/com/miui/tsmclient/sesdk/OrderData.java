package com.miui.tsmclient.sesdk;

import com.miui.tsmclient.entity.RefundInfo;
import com.miui.tsmclient.net.AuthApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi TSM client SDK's OrderData (not served by any registry): the fees, coupons, pay channels
 * and orders of a card, all kept by Xiaomi's TSM server. That server is not reachable here: a card on offer has the
 * fees and pay channels of MiPayService's table, no coupon and no order; creating an order or reading one fails with
 * an AuthApiException. No order is ever paid.
 */
public class OrderData {
    private final List<Fee> fees;
    private final List<String> payChannels;
    private Fee fee;
    private Coupon coupon;
    private String phoneNum;
    private String captcha;
    private String payChannel;

    private static AuthApiException unreachable() {
        return new AuthApiException(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    public OrderData() {
        this(new ArrayList<Fee>(), new ArrayList<String>());
    }

    OrderData(List<Fee> fees, List<String> payChannels) {
        this.fees = fees;
        this.payChannels = payChannels;
    }

    /** Names of the pay channels the card's orders can be paid through. */
    public List<String> getPayChannelList() {
        return new ArrayList<String>(payChannels);
    }

    public FeeList getFeeList() throws AuthApiException {
        FeeList list = new FeeList();
        list.getList().addAll(fees);
        return list;
    }

    public CouponList getCouponList() throws AuthApiException {
        return new CouponList();
    }

    public OrderList getPendingOrderList() throws AuthApiException {
        return new OrderList();
    }

    public OrderRecordList getOrderRecordList() throws AuthApiException {
        throw unreachable();
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /** Creates an order for the chosen fee and coupon on the TSM server. */
    public Order createOrder() throws AuthApiException {
        throw unreachable();
    }

    /** A top-up amount: recharge and service fee, and what is paid after the coupon, in cents. */
    public static class Fee {
        private final int rechargeFee;
        private final int serviceFee;
        private final int totalPay;

        public Fee(int rechargeFee, int serviceFee, int totalPay) {
            this.rechargeFee = rechargeFee;
            this.serviceFee = serviceFee;
            this.totalPay = totalPay;
        }

        public int getRechargeFee() {
            return rechargeFee;
        }

        public int getServiceFee() {
            return serviceFee;
        }

        public int getTotalPay() {
            return totalPay;
        }
    }

    public static class FeeList {
        private final List<Fee> list = new ArrayList<Fee>();

        public List<Fee> getList() {
            return list;
        }
    }

    public static class Coupon {
        private final String title;
        private final String discountAmount;
        private final String discountDesc;
        private final String expireDesc;
        private final boolean valid;

        public Coupon(String title, String discountAmount, String discountDesc, String expireDesc, boolean valid) {
            this.title = title;
            this.discountAmount = discountAmount;
            this.discountDesc = discountDesc;
            this.expireDesc = expireDesc;
            this.valid = valid;
        }

        public String getTitle() {
            return title;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public String getDiscountDesc() {
            return discountDesc;
        }

        public String getExpireDesc() {
            return expireDesc;
        }

        public boolean isValid() {
            return valid;
        }
    }

    public static class CouponList {
        private final List<Coupon> list = new ArrayList<Coupon>();

        public List<Coupon> getList() {
            return list;
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }
    }

    /** An order: paid or not, with the tokens that let the card be issued or topped up once it is paid. */
    public static class Order {
        private final String orderId;
        private final int payFee;
        private boolean paid;
        private String issueToken;
        private String rechargeToken;
        private String payString;

        public Order(String orderId, int payFee) {
            this.orderId = orderId;
            this.payFee = payFee;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getPayFee() {
            return payFee;
        }

        public boolean isPaid() {
            return paid;
        }

        public String getIssueToken() {
            return issueToken;
        }

        public String getRechargeToken() {
            return rechargeToken;
        }

        /** The data handed to the pay channel's SDK. */
        public String getPayString() {
            return payString;
        }

        /** Reads the order's state again from the TSM server. */
        public void update() throws AuthApiException {
            throw unreachable();
        }
    }

    public static class OrderList {
        private final List<Order> list = new ArrayList<Order>();

        public List<Order> getList() {
            return list;
        }
    }

    /** A past order as the order history lists it. */
    public static class OrderRecord {
        private final String orderId;
        private final int amount;
        private final String statusDesc;
        private final String time;

        public OrderRecord(String orderId, int amount, String statusDesc, String time) {
            this.orderId = orderId;
            this.amount = amount;
            this.statusDesc = statusDesc;
            this.time = time;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getAmount() {
            return amount;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getTime() {
            return time;
        }

        public OrderRecordDetail getDetail() throws AuthApiException {
            throw unreachable();
        }
    }

    public static class OrderRecordList {
        private final List<OrderRecord> list = new ArrayList<OrderRecord>();

        public List<OrderRecord> getList() {
            return list;
        }
    }

    public static class OrderRecordDetail {
        private String spOrderId;
        private boolean refundSuccess;

        public String getSpOrderId() {
            return spOrderId;
        }

        public boolean isRefundSuccess() {
            return refundSuccess;
        }

        public void update() throws AuthApiException {
            throw unreachable();
        }

        public RefundInfo refund() throws AuthApiException {
            throw unreachable();
        }
    }
}
