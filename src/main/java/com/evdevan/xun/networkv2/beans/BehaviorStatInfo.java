package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class BehaviorStatInfo extends BaseResponseInfo {

    public BehaviorStatInfo(int code) {
        super(code);
    }
}
