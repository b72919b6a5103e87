package com.evdevan.xun.homeWork.beans;

import java.util.ArrayList;
import java.util.List;

/** Reply of the homework-message query: code "0000" on success, data = the messages. */
public class HomeWorkBean {
    private String code;
    private String msg;
    private List<HomeWorkData> data = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public List<HomeWorkData> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HomeWorkBean{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
