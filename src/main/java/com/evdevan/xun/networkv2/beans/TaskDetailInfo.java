package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class TaskDetailInfo extends BaseResponseInfo {

    public TaskDetailInfo(int code) {
        super(code);
    }
}
