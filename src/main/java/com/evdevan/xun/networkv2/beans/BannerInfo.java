package com.evdevan.xun.networkv2.beans;

/** One banner of the ad list: its picture, the page it opens and when it stops (yyyyMMddHHmmssSSS). */
public class BannerInfo {
    private String imgUrl;
    private String targUrl;
    private String expirationTime;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTargUrl() {
        return targUrl;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
