package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * One banner of the app store: the app it shows, its picture and where a tap leads
 * (bannerType "0" opens toUrl in the web page, else the app's detail).
 */
public class WAppBannerBean {

    String app_id;
    String bannerUrl;
    Banner banner;

    public String getApp_id() {
        return app_id;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public Banner getBanner() {
        return banner;
    }

    public static class Banner {
        String bannerType;
        String toUrl;

        public String getBannerType() {
            return bannerType;
        }

        public String getToUrl() {
            return toUrl;
        }
    }
}
