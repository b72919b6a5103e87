package com.evdevan.xun.networkv2.beans;

/**
 * Request body naming just the watch: {"eid": ...}.
 */
public class BaseRequestInfo {
    String eid;

    public BaseRequestInfo(String eid) {
        this.eid = eid;
    }
}
