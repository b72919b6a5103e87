package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

/**
 * Fence (EFence) requests of the security-area screens. Each asks the cloud for the watch's fences
 * under a sub_action named after the method; the reply carries RC and PL {efences: [...]}.
 */
public class CloudRequestManager {

    /** Cloud command of the fence queries (see the README, "Requests that no file names"). */
    private static final int CID_EFENCE_QUERY = 60711;

    private static CloudRequestManager instance;
    private final BralalorApp app;

    private CloudRequestManager(BralalorApp app) {
        this.app = app;
    }

    public static synchronized CloudRequestManager getInstance(BralalorApp app) {
        if (instance == null) {
            instance = new CloudRequestManager(app);
        }
        return instance;
    }

    public void requestAreaFences(String eid, CloudCallback callback) {
        queryFences(eid, "requestAreaFences", callback);
    }

    public void requestNormalFences(String eid, CloudCallback callback) {
        queryFences(eid, "requestNormalFences", callback);
    }

    public void queryEfences(String eid, CloudCallback callback) {
        queryFences(eid, "queryEfences", callback);
    }

    public void getEfences(String eid, CloudCallback callback) {
        queryFences(eid, "getEfences", callback);
    }

    public void requestNormalEF(String eid, CloudCallback callback) {
        queryFences(eid, "requestNormalEF", callback);
    }

    private void queryFences(String eid, String subAction, CloudCallback callback) {
        if (app.getNetService() == null) {
            return;
        }
        MyMsgData data = new MyMsgData();
        data.setCallback(callback);
        JSONObject pl = new JSONObject();
        pl.put("EID", eid);
        pl.put("sub_action", subAction);
        data.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(CID_EFENCE_QUERY, TimeUtil.generateMsgSN(), app.getToken(), pl));
        app.getNetService().sendNetMsg(data);
    }
}
