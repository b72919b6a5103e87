package com.pribebex.watchface.request;

/**
 * A pay order for one theme on the pay server: goodsId is the theme id, fee its price in yuan,
 * pyaType 1 Alipay, 2 WeChat (ListFragment2's pay choice).
 */
public class XXPayOrderRequest {
    public String userId;
    public float fee;
    public String goodsId;
    public String description;
    public int pyaType;
}
