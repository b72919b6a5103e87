package com.welderex.wear;

import net.minidev.json.JSONObject;

/**
 * Answer to one message sent to the watch cloud: the request as sent and the reply (or the RC the
 * service made up when the message could not go out or timed out).
 */
public interface CloudCallback {
    void doCallBack(JSONObject reqMsg, JSONObject respMsg);
}
