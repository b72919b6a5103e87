package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class HealthV2SnapInfo extends BaseResponseInfo {

    public HealthV2SnapInfo(int code) {
        super(code);
    }
}
