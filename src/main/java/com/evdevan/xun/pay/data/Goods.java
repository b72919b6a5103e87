package com.evdevan.xun.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The goods of an order (a dial theme): id, name, its theme picture, unit price, quantity and
 * type. Written to and read from a Parcel in one fixed order.
 */
public class Goods implements Parcelable {

    private String goodsId;
    private String goodsName;
    private String themeBg;
    private double goodsUnitPrice;
    private int quantity;
    private int goodsType;

    public Goods() {
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setThemeBg(String themeBg) {
        this.themeBg = themeBg;
    }

    public void setGoodsUnitPrice(Number goodsUnitPrice) {
        this.goodsUnitPrice = goodsUnitPrice == null ? 0 : goodsUnitPrice.doubleValue();
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity == null ? 0 : quantity;
    }

    public void setGoodsType(Integer goodsType) {
        this.goodsType = goodsType == null ? 0 : goodsType;
    }

    /** The picture shown for the goods: its theme background. */
    public String getImageUrl() {
        return themeBg;
    }

    protected Goods(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        themeBg = in.readString();
        goodsUnitPrice = in.readDouble();
        quantity = in.readInt();
        goodsType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(themeBg);
        dest.writeDouble(goodsUnitPrice);
        dest.writeInt(quantity);
        dest.writeInt(goodsType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
