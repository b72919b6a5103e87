package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class HeadImageResponseInfo extends BaseResponseInfo {

    public HeadImageResponseInfo(int code) {
        super(code);
    }
}
