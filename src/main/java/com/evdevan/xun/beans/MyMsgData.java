package com.evdevan.xun.beans;

import com.welderex.wear.CloudCallback;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * One message a screen sends to the watch cloud through NetService.sendNetMsg: the request, the
 * callback that gets the answer, and how long to wait for it (ms, 30 s unless set).
 */
public class MyMsgData {

    private JSONObject reqMsg;
    private CloudCallback callback;
    private int timeout = 30000;

    public JSONObject getReqMsg() {
        return reqMsg;
    }

    public void setReqMsg(JSONObject reqMsg) {
        this.reqMsg = reqMsg;
    }

    /** The request as JSON text (the form CloudBridgeUtil builds it in). */
    public void setReqMsg(String reqMsg) {
        this.reqMsg = (JSONObject) JSONValue.parse(reqMsg);
        // the screens read the target eids back from the request as String[]
        if (this.reqMsg.get("TEID") instanceof JSONArray) {
            this.reqMsg.put("TEID", ((JSONArray) this.reqMsg.get("TEID")).toArray(new String[0]));
        }
        // and the trace screens read the days of a trace request (PL.Date) back as String[]
        if (this.reqMsg.get("PL") instanceof JSONObject && ((JSONObject) this.reqMsg.get("PL")).get("Date") instanceof JSONArray) {
            JSONObject pl = (JSONObject) this.reqMsg.get("PL");
            pl.put("Date", ((JSONArray) pl.get("Date")).toArray(new String[0]));
        }
    }

    public CloudCallback getCallback() {
        return callback;
    }

    public void setCallback(CloudCallback callback) {
        this.callback = callback;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = (int) timeout;
    }

    private boolean needNetTimeout;

    /** The time the whole request may take (ms). */
    public void setFinalTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Whether the request also times out while the link to the cloud is down. */
    public void setNeedNetTimeout(boolean needNetTimeout) {
        this.needNetTimeout = needNetTimeout;
    }

    public boolean isNeedNetTimeout() {
        return needNetTimeout;
    }
}
