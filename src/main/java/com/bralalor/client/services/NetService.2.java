package com.bralalor.client.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.beans.AlarmScheduleInfo;
import com.bralalor.client.beans.DeviceBinding;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.minidev.json.JSONObject;

public class NetService extends Service implements ResponseListener {
    Handler messageHandler = null;// 消息处理器
    public static interface Callback {
        void onDone();
    }

    /**
     * If the thread is already null, interrupt throws and the catch swallows it, so repeated calls
     * are harmless.
     */
    public void stopQueueThread() {
        try {
            workerThread.interrupt();
            workerThread = null;
        } catch (Exception e) {

        }

    }

    final void onNoPongTimeout() {
        app.log("NetService websocketEndpoint doNoPongTimeout,time=" + TimeUtil.getTimeStamp());
        // The socket is closed before the offline broadcast, so receivers never see a live socket
        // after it.
        closeWebsocket();
        NetService.this.sendBroadcast(new Intent("action.pong.offline"));
    }

    private Thread workerThread;
    private String endpointUrl;


    HashMap<String, String> attributes = new HashMap<String, String>();
    boolean endpointReady = false;
    private boolean authorized = false;
    private int failCount = 0;

    private void sendEidMessage(String eid)
    {
        NetRequest request = null;
        request= new NetRequest();
        request.setListener(this);
        JSONObject pl=new JSONObject();
        pl.put("sub_action",6666);
        pl.put("EID",eid);
        // The long time is narrowed with intValue, which keeps only its low 32 bits.
        request.setRequestJson(MessageUtil.buildMessage(30011, (Long.valueOf(TimeUtil.getLongTime()).intValue()), app.getSid(), null, new String[]{eid},pl));
        sendRequest(request);
    }
    private static int maxRestartCount=2;
    /**
     * Static, so the count is shared by every instance of this service in the process.
     */
    private static int heartbeatCount = 0;

    /**
     * Expiry errors are caught separately so the reconnect check still runs. Reconnect happens
     * when the endpoint is not ready or heartbeatCount exceeds maxRestartCount, that is at 3 or
     * more.
     */
    final void runQueueLoop() {
        try {
            // 处理过期数据
            try {
                expireRequests(20000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!endpointReady) {
                app.log("isNetworkOK=" + isNetworkAvailable());
            }
            if (isNetworkAvailable()) {
                if (!endpointReady || heartbeatCount > maxRestartCount) {
                    app.log("restartCloudBridgeClient");
                    reconnect();
                }


            }
        } catch (Exception e) {
            app.log("NetService--->doQueueLoop . error:" + e.getMessage());
        }
    }

    /**
     * Every access to pendingRequests goes through a method synchronized on this service, so
     * adding, matching, expiring and timing out never interleave.
     */
    private synchronized void addPendingRequest(NetRequest request) {
        pendingRequests.add(request);
    }

    /**
     * Builds an RC -201 reply for every pending request. Delayed requests get it after 30 seconds
     * with what 20480; the others get it at once with what 8192. The list is not cleared here.
     */
    private synchronized void sendPendingTimeouts() {


        if (pendingRequests.size() > 0) {
            for (NetRequest request : pendingRequests) {
                JSONObject timeout = new JSONObject();
                timeout.put("SN", request.requestJson.get("SN"));
                timeout.put("CID", ((Integer) request.requestJson.get("CID")) + 1);
                timeout.put("RC", -201);
                if (request.isDelayed()) {
                    Message message = messageHandler.obtainMessage(20480);
                    message.getData().putString("json_object", timeout.toJSONString());
                    messageHandler.sendMessageDelayed(message, 30000L);
                } else {
                    Message message = messageHandler.obtainMessage(8192);
                    message.getData().putString("json_object", timeout.toJSONString());
                    message.sendToTarget();
                }
            }
        }
    }

    /**
     * A response belongs to the pending request with the same SN whose CID is one more than the
     * request CID. Only the first match is handled and removed. Unmatched responses go to this
     * service's own handleResponse with a null request.
     */
    private synchronized void matchResponse(JSONObject response) {
        Integer sn = null;
        int cid;
        try {
            // If SN is missing or not an Integer, sn stays null and can never match a pending
            // request.
            sn = (Integer) response.get("SN");
            cid = (Integer) response.get("CID");
        } catch (Exception e) {
            JSONObject tmp = (JSONObject) response.clone();
            handleResponse(null, tmp);
            cid = 0;
        }
        List<NetRequest> temp = new ArrayList<NetRequest>();
        boolean find = false;
        if (pendingRequests.size() > 0) {
            for (NetRequest request : pendingRequests) {
                Integer orgSn = (Integer) request.requestJson.get("SN");
                int orgCid = (Integer) request.requestJson.get("CID");
                // 响应的CID为请求的CID加1
                if (orgSn != null && sn != null && sn.compareTo(orgSn) == 0 &&
                        cid == orgCid + 1) {

                    // Each consumer gets its own cloned copy of the response, so none of them
                    // works on the original object.
                    JSONObject tmp = (JSONObject) response.clone();
                    /**
                     * 看看消息是否手表状态的消息，如果是就处理
                     */
                    handleWatchState(tmp);
                    handleSignalLevel(tmp);
                    if (request.listener != null) {

                        request.listener.handleResponse(request.requestJson, tmp);
                    } else {

                        handleResponse(request.requestJson, tmp);
                    }

                    // Matches are collected and removed after the loop, because removing inside
                    // the for-each would throw ConcurrentModificationException.
                    temp.add(request);
                    find = true;
                    break;
                }
            }
            if (!find) {
                JSONObject tmp = (JSONObject) response.clone();
                /**
                 * 看看消息是否手表状态的消息，如果是就处理
                 */
                handleWatchState(tmp);
                handleSignalLevel(tmp);
                handleResponse(null, tmp);
            }
            if (temp.size() > 0) {
                pendingRequests.removeAll(temp);
            }
        } else {
            JSONObject tmp = (JSONObject) response.clone();
            /**
             * 看看消息是否手表状态的消息，如果是就处理
             */
            handleWatchState(tmp);
            handleSignalLevel(tmp);
            handleResponse(null, tmp);
        }
    }

    /**
     * Called with 20000 on each queue pass. Each pass, a timeout at or above lastSeconds is
     * reduced by it. A lower one gets a synthetic reply with RC -200 posted to the handler.
     * Example: 50000 becomes 30000, then 10000, and expires on the third pass. This method does
     * not remove expired requests.
     */
    private synchronized void expireRequests(int lastSeconds) {

        if (pendingRequests.size() > 0) {
            for (NetRequest request : pendingRequests) {
                if (request.timeout < lastSeconds) {
                    JSONObject timeout = new JSONObject();
                    timeout.put("SN", request.requestJson.get("SN"));
                    timeout.put("CID", ((Integer) request.requestJson.get("CID")) + 1);
                    timeout.put("RC", -200);
                    Message message = messageHandler.obtainMessage(8192);
                    message.getData().putString("json_object", timeout.toJSONString());
                    message.sendToTarget();

                } else {
                    request.timeout -= lastSeconds;
                }
            }
        }
    }

    /**
     * The signal flag holds the previous level plus "_1". Example: level "T_3" gives flag "T_3_1".
     * A later message restores "T_3" and resets the flag to "0". With the default level "0" the
     * flag is "0_1", which splits into only two parts and is never restored.
     */
    private boolean handleSignalLevel(JSONObject msg) {
        if (msg == null)
            return false;
        int smsn = MessageUtil.getSmsn(msg);

        if (smsn == 30012 || smsn == 50112 || smsn == 50122 || smsn == 30032) {
            if (smsn == 30032) {
                // For 30032 only top-level sub_action 105 is accepted.
                if (msg.get("sub_action") == null) {
                    return false;
                }

                if ((int) msg.get("sub_action") != 105) {
                    return false;
                }
            }

            // On RC -160 the level becomes the current timestamp plus "_10", and the old level is
            // kept in the flag for the restore step below.
            if (MessageUtil.getRc(msg) == -160)//该手表已下线（长时间没联系到手表）
            {
                String eid = (String) (msg.get("Offline"));//离线的手表
                String prefix = TimeUtil.getTimeStamp();
                prefix += "_10";
                if (eid == null) {
                    return false;
                } else {
                    String oldSigLevelFlag = app.getValue(eid + "signal_level",
                            "0");

                    oldSigLevelFlag += "_1";

                    app.setValue(eid + "signal_level_flag",
                            oldSigLevelFlag);
                    app.setValue(eid + "signal_level",
                            prefix);
                    Intent intent = new Intent(
                            "action.cloud.bridge.signal.change");
                    intent.putExtra("watch_id", eid);
                    intent.putExtra("signal_level", prefix);
                    NetService.this.sendBroadcast(intent);
                    return true;
                }
            }
        } else {
            return false;
        }

        if (smsn == 30012) {
            JSONObject pl = (JSONObject) msg.get("PL");
            String eid = MessageUtil.getEid(msg);
            if (eid == null) {
                return false;
            }
            if (pl == null) {
                return false;
            } else {
                if (pl != null) {
                    if (pl.get("sub_action") == null) {
                        return false;
                    }

                    Integer subAction = (Integer) pl.get("sub_action");
                    // A 501 report carrying its own signal_level clears the pending restore
                    // instead of applying it.
                    if (subAction == null || subAction == 501) {
                        if (subAction != null && subAction == 501
                                && (String) pl.get("signal_level") != null) {
                            app.setValue(eid + "signal_level_flag",
                                    "0");
                        }
                        return false;
                    }
                }


            }
        }


        if (smsn == 30012 || smsn == 30032 || smsn == 50112 || smsn == 50122) {
            String eid = MessageUtil.getEid(msg);
            if (eid == null) {
                return false;
            }

            String oldSigLevelFlag = "0";
            try {
                oldSigLevelFlag = app.getValue(eid + "signal_level_flag",
                        "0");
            } catch (Exception e) {
                app.setValue(eid + "signal_level_flag",
                        "0");

                return false;
            }

            if (oldSigLevelFlag == null || oldSigLevelFlag.equals("0"))
                return false;

            String[] signfgs = oldSigLevelFlag.split("_");

            if (signfgs.length > 2 && signfgs[2].equals("1")) {
                String newLevel = signfgs[0] + "_" + signfgs[1];
                app.setValue(eid + "signal_level",
                        newLevel);
                app.setValue(eid + "signal_level_flag",
                        "0");

                Intent intent = new Intent(
                        "action.cloud.bridge.signal.change");
                intent.putExtra("watch_id", eid);
                intent.putExtra("signal_level", newLevel);
                NetService.this.sendBroadcast(intent);

                return true;
            }

        }
        // Also returns true when no restore was pending.
        return true;
    }


    /**
     * Broadcasts status 8 only for the currently bound watch, and only when its stored state is 2,
     * 3, 4 or 7. Any other outcome returns false without a broadcast.
     */
    private boolean handleWatchState(JSONObject msg) {
        if (msg == null)
            return false;
        int smsn = MessageUtil.getSmsn(msg);
        String SEID = (String) msg.get("SEID");
        if (smsn == 30032 || smsn == 30012 ||
                smsn == 50112) {
            if (SEID == null) {
                return false;
            }

        } else {
            return false;
        }
        JSONObject pl = (JSONObject) msg.get("PL");
        if (pl != null && smsn != 50112) {
            if (!pl.containsKey("sub_action")) {
                // A PL without sub_action is only logged and returns true before the binding
                // checks, so nothing is broadcast.
                app.log("WatchState msg= " + msg.toString());
                return true;
            } else {

                int subaction = (Integer) pl.get("sub_action");
                if (subaction == 165)//电量通知
                {
                    String ele = (String) pl.get("battery_level");
                    if (ele == null) {
                        return false;
                    }
                    if (ele.isEmpty()) {
                        app.log("WatchState msg= " + msg.toString());
                        return false;
                    }
                    if (Integer.valueOf(ele) == 0)
                        return false;
                } else if (subaction == 154)
                {
                    return false;
                } else if (subaction == 166)//手表状态变化
                {

                    String watchstatusStr = (String) pl.get("watch_status");
                    if (watchstatusStr.isEmpty())
                        return false;
                    int watchstatus = Integer.valueOf(watchstatusStr);
                    // Status 2 or 3 reported by the watch itself is not turned into an alive
                    // notice.
                    if (watchstatus == 3 || watchstatus == 2)
                    {
                        return false;
                    }

                }
            }


        }
        DeviceBinding db = app.getCurrentBinding();
        if (db == null) {
            return false;
        }
        Watch watch = db.getWatch();
        if (watch == null) {
            return false;
        }
        String eid = watch.getEid();
        if (eid == null) {
            return false;
        }
        HashMap<String, Integer> hh = app.getWatchStateMap();

        if (hh == null) {
            return false;
        } else if (hh.get(SEID) == null) {
            return false;
        }
        // 20秒内有过记录则不处理
        if (app.recentUpdateTimes != null) {
            if (app.recentUpdateTimes.get(eid) != null) {
                long time = app.recentUpdateTimes.get(eid);
                if (System.currentTimeMillis() - time <= 20000) {
                    return false;
                }
            }
        }
        if (!eid.equals(SEID)) {
            return false;
        } else {
            if (hh.get(SEID) == null) {
                return false;
            }
            if (hh.get(SEID) != 2 &&
                    hh.get(SEID) != 7 &&
                    hh.get(SEID) != 3 && hh.get(SEID) != 4) {
                return false;
            }
        }


        LogUtil.debug("WatchState  Detect watch alive");

        // State 3 records the current time. Every other accepted state resets the entry to 0.
        if (hh.get(SEID) == 3)
        {
            app.watchStateTimes.put(eid, System.currentTimeMillis());
        }

        else {
            app.watchStateTimes.put(eid, 0L);
        }

        Intent intent = new Intent(
                "action.receive.watch.state.change");
        intent.putExtra("watch_id", SEID);
        intent.putExtra("watch_status", 8);
        // Only the first 12 characters of the timestamp are sent.
        intent.putExtra("timestamp", TimeUtil.getTimeStamp().substring(0, 12));
        NetService.this.sendBroadcast(intent);

        return true;
    }

    public class LocalBinder extends Binder {
        public NetService getService() {
            return NetService.this;
        }
    }


    private List<NetRequest> pendingRequests = new ArrayList<NetRequest>();


    AlarmScheduleInfo accountInfo;


    BralalorApp app;
}
