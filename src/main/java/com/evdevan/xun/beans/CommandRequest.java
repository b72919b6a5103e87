package com.evdevan.xun.beans;

import com.evdevan.xun.interfaces.ResponseListener;

import net.minidev.json.JSONObject;

/**
 * The request the screens build for NetService.sendRequest: a NetRequest under the names its callers use.
 */
public class CommandRequest extends NetRequest {

    public void setRequestMsg(JSONObject request) {
        setRequest(request);
    }

    public void setMessage(JSONObject request) {
        setRequest(request);
    }

    public void setResponseListener(ResponseListener listener) {
        setListener(listener);
    }

    public void setCallback(ResponseListener listener) {
        setListener(listener);
    }
}
