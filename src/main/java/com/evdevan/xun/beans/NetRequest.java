package com.evdevan.xun.beans;

import com.evdevan.xun.interfaces.ResponseListener;
import com.welderex.wear.CloudCallback;

import net.minidev.json.JSONObject;

/**
 * One message NetService sends and keeps pending until its reply (same SN, CID + 1) or its timeout.
 * timeout is counted down by NetService's queue loop; a request flagged needResend is sent again
 * once, with its timer restarted from resendTimeout.
 */
public class NetRequest {
    public JSONObject request;
    public ResponseListener listener;
    public int timeout = 30000;
    private int resendTimeout = 30000;
    private boolean needResend = false;

    public void setRequest(JSONObject request) {
        this.request = request;
    }

    public JSONObject getRequest() {
        return request;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void setCallback(final CloudCallback callback) {
        this.listener = callback == null ? null : callback::doCallBack;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setResendTimeout(int resendTimeout) {
        this.resendTimeout = resendTimeout;
    }

    public void setNeedResend(boolean needResend) {
        this.needResend = needResend;
    }

    public boolean isNeedResend() {
        return needResend;
    }

    /** A request that will be sent again gets its failure reply late, when the resend has had its chance. */
    public boolean isDelayed() {
        return needResend;
    }

    public void resetTime() {
        timeout = resendTimeout;
    }

    @Override
    public String toString() {
        return String.valueOf(request);
    }
}
