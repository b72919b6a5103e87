/*
 * Builds cloud requests for an EID. Each method wraps the caller's listener in a MyMsgData and
 * puts the EID under "EID" and, where needed, the names of the values wanted under "Keys". It then
 * asks the app to build the message and hands it to the app's net service. Code 60051 is used for
 * the three key-list queries and 80141 for the device-status query. Every method returns as soon
 * as the message is handed off.
 */
package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class MsgSender {

    private static MsgSender instance = null;
    private final BralalorApp app;

    public MsgSender(BralalorApp app) {
        this.app = app;
    }

    /**
     * Only the app passed on the first call is kept; later arguments are ignored. The constructor
     * is public, so other instances can still be made directly.
     */
    public static MsgSender getInstance(BralalorApp app) {
        synchronized (MsgSender.class) {
            if (instance == null) {
                instance = new MsgSender(app);
            }
        }
        return instance;
    }

    public void requestWhitelist(String eid, CloudCallback resultListener) {
        final MyMsgData requestData = new MyMsgData();
        requestData.setCallback(resultListener);
        final JSONObject json = new JSONObject();
        json.put("EID", eid);
        JSONArray array = new JSONArray();
        array.add("control_app_whitelist");
        json.put("Keys", array);
        requestData.setReqMsg(((BralalorApp)app).obtainCloudMsgContent(60051, json));
        ((BralalorApp) app).getNetService().sendCloudMessage(requestData);
    }


    public void requestLockTimeList(String eid, CloudCallback resultListener) {
        final MyMsgData requestData = new MyMsgData();
        requestData.setCallback(resultListener);
        final JSONObject json = new JSONObject();
        json.put("EID", eid);
        JSONArray array = new JSONArray();
        array.add("lock_time_list");
        json.put("Keys", array);
        requestData.setReqMsg(app.obtainCloudMsgContent(60051, json));
        app.getNetService().sendCloudMessage(requestData);
    }


    public void requestDeviceStatus(String eid, CloudCallback resultListener) {
        final MyMsgData requestData = new MyMsgData();
        requestData.setCallback(resultListener);
        final JSONObject json = new JSONObject();
        json.put("EID", eid);
        // No Keys array here: this request sends only the EID, under a different message code.
        requestData.setReqMsg(app.obtainCloudMsgContent(80141, json));
        app.getNetService().sendCloudMessage(requestData);
    }


    public void requestControlStatus(String eid, CloudCallback callback) {
        final MyMsgData requestData = new MyMsgData();
        requestData.setCallback(callback);
        final JSONObject json = new JSONObject();
        json.put("EID", eid);
        JSONArray array = new JSONArray();
        array.add("control_status");
        array.add("wear_status");
        // Both keys travel in one request, in the order added.
        json.put("Keys", array);
        requestData.setReqMsg(app.obtainCloudMsgContent(60051, json));
        app.getNetService().sendCloudMessage(requestData);
    }
}
