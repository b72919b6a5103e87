package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class HeadImageResponseInfo extends BaseResponseInfo {

    public HeadImageResponseInfo(int code) {
        super(code);
    }

    /** The head picture as Base64 (Gson binds head_image_date). */
    String head_image_date;

    public String getHead_image_date() {
        return head_image_date;
    }
}
