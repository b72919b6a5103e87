package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class CloudTaskRankInfo extends BaseResponseInfo {

    public CloudTaskRankInfo(int code) {
        super(code);
    }
}
