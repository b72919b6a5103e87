/*
 * Holds one payment order (ids, goods, price, discount, status, channel, remark and callback
 * address) and carries it between Android components as a Parcelable. Setters fill it, getters
 * read it back, and formatPrice renders the price with two decimals. writeToParcel and the Parcel
 * constructor must handle the eleven fields in the same order and with the same types, because a
 * Parcel stores no field names; adding or moving a field means changing both.
 */
package com.evdevan.xun.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

public class OrderInfo implements Parcelable {

    /**
     * Builds an empty order for the setters to fill; every field starts at null or zero.
     */
    public OrderInfo(){

    }

    private String orderId;
    private Goods goods;
    private double price;
    private String description;
    private long createTime;
    private int status;
    private String payChannel;
    private String orderNo;
    private String remark;
    private String callbackUrl;
    private double discount;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Goods getGoods() {
        return goods;
    }

    public double getPrice() {
        return price;
    }
    /**
     * The pattern keeps at least one integer digit and exactly two fraction digits, so 12.5 gives
     * "12.50" and 0.456 gives "0.46"; DecimalFormat rounds half-even and uses the default locale's
     * decimal separator.
     */
    public String formatPrice(){
        DecimalFormat f = new DecimalFormat("######0.00");
        return  f.format(price);
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayChannel(String channel) {
        payChannel = channel;
    }

    public void setRemark(String reMark) {
        remark = reMark;
    }

    public void setCallbackUrl(String cBackUrl) {
        callbackUrl = cBackUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    /**
     * Accepts any Number, such as Integer, Long or BigDecimal, and stores its double value; a null
     * argument throws NullPointerException.
     */
    public void setPrice(Number price) {
        this.price = price.doubleValue();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Rebuilds orders through the protected Parcel constructor; Android finds this field by the
     * name CREATOR.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        // Goods is nested with writeParcelable, so Goods must itself be Parcelable.
        dest.writeParcelable(goods, flags);
        dest.writeDouble(price);
        dest.writeString(description);
        dest.writeLong(createTime);
        dest.writeInt(status);
        dest.writeString(payChannel);
        dest.writeString(orderNo);
        dest.writeString(remark);
        dest.writeString(callbackUrl);
        dest.writeDouble(discount);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; any mismatch would
     * shift every later value.
     */
    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        // Passing the Goods class loader lets the Parcel find that class again when it unpacks the
        // nested object.
        goods = in.readParcelable(Goods.class.getClassLoader());
        price = in.readDouble();
        description = in.readString();
        createTime = in.readLong();
        status = in.readInt();
        payChannel = in.readString();
        orderNo = in.readString();
        remark = in.readString();
        callbackUrl = in.readString();
        discount = in.readDouble();
    }

}
