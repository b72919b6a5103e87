package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class PetInfo extends BaseResponseInfo {

    public PetInfo(int code) {
        super(code);
    }
}
