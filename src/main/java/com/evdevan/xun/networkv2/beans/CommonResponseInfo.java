package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class CommonResponseInfo extends BaseResponseInfo {

    public CommonResponseInfo(int code) {
        super(code);
    }
}
