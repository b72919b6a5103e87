package com.evdevan.xun.interfaces;

import net.minidev.json.JSONObject;

/**
 * Receives the reply to a request sent through NetService, matched by SN and CID + 1.
 */
public interface ResponseListener {
    void onResponse(JSONObject request, JSONObject response);
}
