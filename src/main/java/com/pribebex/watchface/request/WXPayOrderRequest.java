package com.pribebex.watchface.request;

/**
 * A WeChat pay order for one theme: fee in cents (an int, as PayService.payWX sends it).
 */
public class WXPayOrderRequest {
    public String userId;
    public int fee;
    public String goodsId;
    public String description;
}
