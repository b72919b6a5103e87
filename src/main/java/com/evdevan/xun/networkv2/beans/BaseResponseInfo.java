package com.evdevan.xun.networkv2.beans;

/**
 * Common part of the cloud's task/behavior answers: "code" is 0 on success; the client sets -1 when
 * no answer came.
 */
public class BaseResponseInfo {
    int code;

    public BaseResponseInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
