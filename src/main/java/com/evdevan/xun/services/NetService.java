package com.bralalor.client.services;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.beans.AlarmScheduleInfo;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.utils.CancellableTask;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;

import dx.client.api.Endpoint;
import dx.client.api.EndpointFactory;
import dx.client.common.config.ResourceLoader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * @函数功能: 本文件实现双向网络传输模块
 *
 */
public class NetService extends Service implements ResponseListener {
    private static String     TAG        = "NetService";

    Endpoint                  websocketEndpoint = null;

    private ArrayList<GroupBean> groupList;

    private int                addType;

    private String             simNo;

    private int                pollCount          = 0;

    private int                sendSeq            = 0;

    private int                recvSeq            = 0;

    /** 闹钟Receiver */
    private BroadcastReceiver alarmReceiver;

    private BroadcastReceiver msgReceiver;

    public interface Callback {
        public void onDone();
    }

    private static int          maxRestartCount = 2;

    AlarmScheduleInfo accountInfo = null;

    AlarmScheduleInfo masterInfo;

    List<AlarmScheduleInfo> secondaryContacts = new ArrayList<AlarmScheduleInfo>();

    private static int          heartbeatCount  = 0;

    /**
     * This is static, so its value is shared across service instances for the life of the process.
     */
    public static long          lastRetryMillis = 0;

    private long                lastActivityMillis;

    int                         retryAttempts   = 0;

    public class LocalBinder extends Binder {
        /**
         * Binding clients receive the service instance directly.
         */
        public NetService getService() {
            return NetService.this;
        }
    }

    private BralalorApp app;
    Handler                      messageHandler         = null;

    private Handler              handler                = null;
    private Handler              observerHandler        = null;
    private Handler              callbackHandler        = null;

    private Thread               queueThread;

    // 已发送、等待回包的请求
    private List<NetRequest>     pendingRequests        = new ArrayList<NetRequest>();

    private String               websocketIp;
    private String               httpIp;

    long                         lastStatsMillis;

    long                         lastHeartbeatMillis;

    long                         lastSendMillis;

    boolean                      running             = false;

    int                          retryCount          = 0;

    HashMap<String, String>      attributes          = new HashMap<String, String>();

    int                          alarmCount          = 0;

    String                       lastError           = null;

    private LocalBinder binder                = new LocalBinder();
    boolean networkConnected = false;

    private String defaultHost = "203.0.113.11";
    private int defaultPort = 3014;

    private CancellableTask<String, Void, Boolean> connectTask = null;

    private CancellableTask<Void, Void, Boolean> syncTask = null;

    ResponseListener listener;

    boolean endpointReady = false;

    private HashMap<Integer, String> idNameMap = new HashMap<Integer, String>();

    NetServiceHelper serviceHelper = null;

    private boolean pendingQuery = false;

    boolean pendingSync = false;

    boolean pendingUpdate = false;

    public void scheduleRetry() {
        // The retry counter is set to 10 before pinging.
        retryCount = 10;
        pingEndpoint();
    }

    final void pingEndpoint() {
        try {
            // The send time is recorded before the ping, so it is updated even when the ping
            // throws, including when the endpoint is null.
            lastSendMillis = System.currentTimeMillis();
            websocketEndpoint.ping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBatch(JSONArray msgArray){
        NetRequest netRequest = new NetRequest();
        netRequest.setListener(listener);
        // A batch waits up to 60000 ms for its reply.
        netRequest.setTimeout(60000);
        JSONObject obj = app.buildArrayRequest(70071, msgArray);
        netRequest.setRequest(obj);
        sendRequest(netRequest);
    }

    private String buildWebsocketUrl() {
        // An address of 8 characters or fewer counts as unset, which makes start-up and reconnect
        // resolve the domain instead.
        if(websocketIp!=null && websocketIp.length()>8){
            return "ws://"+websocketIp+":8080/svc/pipe";
        }
        return null;
    }

    private String buildSecureWebsocketUrl() {
        LogUtil.error("WEBSOCKET_IP_ADDR:" + websocketIp);
        if(websocketIp!=null && websocketIp.length()>8){
            return "wss://"+websocketIp+":8443/svc/pipe";
        }
        return null;
    }

    private void setWebsocketIp(String ip){
        websocketIp  = ip;
        // The address is persisted only when the dev server flag is off, so staging addresses
        // never replace the stored production ones.
        if(app.getPrefInt("dev_server_flag", 0)<=0) {
            app.setPrefString("websocket_ip_addr", ip);
        }
    }

    private void setHttpIp(String ip){
        httpIp  = ip;
        if(app.getPrefInt("dev_server_flag", 0)<=0) {
            app.setPrefString("http_ip_addr", ip);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (BralalorApp)getApplication();
        messageHandler = new MessageHandler();
        app.writeLog("NetService" + "---------->>" + "onCreate");
        connectInitially();
        registerReceivers();
        app.setNetService(this);
        scheduleDaemonAlarm();
        registerMsgReceiver();
        initCallback();

        // The stored start time decides which call-log entries are counted later. The value "0"
        // means it has not been recorded yet.
        if (app.getPrefString("callphone_outing_count", "0").equals("0")) {// 没有记录呼入呼出的次数
            String currentTime = TimeUtil.getCurrentTime();
            app.setPrefString("callphone_outing_count", currentTime);// 当前时间最为起始时间
            countCallsForNumber("");
        }
    }

    private void registerReceivers(){
        // 注册报警接收
        alarmReceiver = new ConnectionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.query.groups");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        filter.addAction("action.reset.app");
        filter.addAction("com.bralalor.client.loopalarm");
        filter.addAction("com.bralalor.heart.beat.alarm");
        filter.addAction("com.bralalor.client.services.NetServiceDeamonService");
        filter.addAction("action.add.watch.contact");
        registerReceiver(alarmReceiver, filter);
    }

    private void unregisterReceivers() {
        try {
            // If the first unregister throws, the second one is skipped.
            unregisterReceiver(alarmReceiver);
            unregisterReceiver(msgReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 设置是否将离线聊天的消息返回
     */
    public void requestOfflineChat(int offlneChat) {
        NetRequest notify = new NetRequest();
        notify.setListener(this);

        JSONObject obj = new JSONObject();
        // Only the value 1 is sent. Any other value sends an empty body.
        if (offlneChat == 1)
        {
            obj.put("get_offline_chat", offlneChat);
        }

        JSONObject jsonObj = app.buildRequest(20091, null, obj);
        notify.setRequest(jsonObj);
        sendNotification(notify);
    }

    @Override
    public IBinder onBind(Intent intent) {
        app.writeLog("NetService" + "---------->>" + "onBind:" + intent.toString());
        return binder;
    }

    @Override
    public void onDestroy() {
        app.writeLog("NetService" + "---------->>" + "onDestroy");
        super.onDestroy();
        // This closes through the logout path, so destroying the service does not start a
        // reconnect.
        releaseResources();

        // 注销receiver
        unregisterReceivers();
    }

    @Override
    public void onRebind(Intent intent) {
        app.writeLog("NetService" + "---------->>" + "onRebind:" + intent.toString());
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        String type = "appstart";
        if (intent != null) {
            type = intent.getStringExtra("type");
            if (type == null) {
                type = "appstart";
            }
        }
        LogUtil.error("NetService" + "  ---------->>" + "onStartCommand: type:"
                + type + ">>>>");
        app.writeLog("NetService" + "---------->>" + "onStartCommand: type:" + type);
        // START_STICKY lets the system recreate the service after it is killed. The intent can
        // then be null, hence the "appstart" default.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.debug("NetService" + "---------->>" + "onUnbind");
        return super.onUnbind(intent);
    }

    public boolean sendRequest(NetRequest request) {
        return dispatchMessage(request, true);
    }

    public boolean sendNotification(NetRequest request) {
        return dispatchMessage(request, false);
    }

    /**
     * 发送请求
     */
    private boolean dispatchMessage(NetRequest request, boolean requireAuth) {
        boolean sent=false;
        boolean netOK = isNetworkAvailable();
        boolean connectionOK=false;
        int errorCode=-201;

        if(!netOK) {
            errorCode = -201;
        }
        else if(!isEndpointConnected()){
            errorCode = -202;
        }
        else if(requireAuth && !isAuthorized()){
            errorCode = -203;
        }
        else{
            connectionOK = true;
        }

        // A request with no Version gets "00020000". A caller can set the literal string "null" to
        // have the field left out entirely.
        if(request.getRequest().get("Version") == null){// 设置发送请求的版本号
            request.getRequest().put("Version", "00020000");
        }else if("null".equals(request.getRequest().get("Version"))){// 如果是字符串"null"则删除
            request.getRequest().remove("Version");
        }

        if(connectionOK){
            addPendingRequest(request);

            LogUtil.error("sendmsg = " + request.request.toJSONString());
            app.writeLog("sdmsg cid="+(Integer)request.request.get("CID")+",sn="+request.request.get("SN")+" ,msglength"+
                    request.request.toJSONString().length());
            sent = sendToEndpoint(request.request.toJSONString());
        }
        else{
            addPendingRequest(request);

            JSONObject retObj = new JSONObject();
            retObj.put("SN", request.request.get("SN"));
            // Both branches add the request to pendingRequests, so that the synthetic failure
            // reply built below can later be matched by SN and by CID + 1.
            retObj.put("CID", ((Integer) request.request.get("CID")).intValue() + 1); // 回包的CID是请求的CID + 1
            retObj.put("RC", errorCode);
            // Delayed requests get their failure reply after 30000 ms as message 20480. All others
            // get it at once as message 8192 on messageHandler.
            if(request.isDelayed()){
                Message msg = messageHandler.obtainMessage(20480);
                msg.getData().putString("json_object", retObj.toJSONString());
                messageHandler.sendMessageDelayed(msg, 30000);
            }
            else{
                Message msg = messageHandler.obtainMessage(8192);
                msg.getData().putString("json_object", retObj.toJSONString());
                msg.sendToTarget();
            }
            app.writeLog("NetService" + " sendNetMsg error_code=" + errorCode);
        }
        return sent;
    }

    public boolean isNetworkAvailable(){
        boolean ret = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // The result is also cached in networkConnected. Any exception is treated as no
            // network.
            if ((netInfo != null) && (netInfo.getState()== NetworkInfo.State.CONNECTED)){
                ret = true;
            }
        }catch(Exception e){
            LogUtil.error("FlashMemoryApp.checkConectionToUpdate() Exp:" + e.getMessage());
        }
        networkConnected = ret;
        return networkConnected;
    }

    final void closeWebsocketForLogout(){
        app.writeLog("manual close the closeWebSocketLogout");
        try{
            if(websocketEndpoint!=null){
                websocketEndpoint.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // This is the same teardown as closeWebsocket, but it sends no state message and no
        // broadcast and does not reconnect. That is why onDestroy and start-up use it.
        if (websocketEndpoint != null) {
            websocketEndpoint.setListener(new LogoutEndpointListener(this));
        }
        websocketEndpoint = null;
        endpointReady =false;
        app.websocketState = 0;
        resetFailCount();
    }

    final void closeWebsocket() {
        app.writeLog("manual close the websocket: websocketEndpoint = " + websocketEndpoint);
        try{
            if(websocketEndpoint!=null){
                websocketEndpoint.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // The listener is swapped after close, so later callbacks from the old endpoint reach
        // ClosedEndpointListener rather than the normal EndpointListener.
        if (websocketEndpoint != null) {
            websocketEndpoint.setListener(new ClosedEndpointListener(this));
        }
        websocketEndpoint = null;
        endpointReady =false;
        app.websocketState = 0;
        resetFailCount();
        messageHandler.sendMessage(messageHandler.obtainMessage(8193));
        sendBroadcast(new Intent("action.cloud.bridge.state.change"));
        // A reconnect is only attempted when the network is available. Otherwise the socket stays
        // closed until something calls reconnect again.
        if(isNetworkAvailable()) {
            reconnect();
        }
    }

    private boolean sendToEndpoint(String msg) {
        boolean sent = false;
        try {
            websocketEndpoint.send(msg);
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
            app.writeLog("sendWebsocketEndpointMsg error:" + e.getMessage());
            // A failed send closes the socket, which in turn starts a reconnect when the network
            // is up. The method then returns false.
            closeWebsocket();
        }
        return sent;
    }

    /**
     * The logout close leaves the endpoint null, not ready, and the fail count at zero before any
     * connect path runs. The dev flag takes priority over a stored address, and domain resolution
     * runs only when no address is stored.
     */
    private void connectInitially(){
        scheduleShortAlarm();
        scheduleHeartbeatAlarm();
        closeWebsocketForLogout();

        ResourceLoader.init(getResources());

        if(app.getPrefInt("dev_server_flag", 0)>0) {
            parseDomain("staging-host.example", new TestDomainCallback(this));
        }
        else if(buildWebsocketUrl()==null){
            parseDomain("production-host.example", new OnlineDomainCallback(this));
        }
        else{
            try{
                openWebsocket();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void releaseResources(){
        stopQueueThread();
        disconnectAll();
    }

    public boolean isEndpointConnected(){
        // The socket counts as connected only when it exists and has been marked ready.
        return websocketEndpoint != null && endpointReady;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    private boolean authorized = false;


    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    private int failCount = 0;

    public void incrementFailCount(){
        failCount++;
    }

    private void resetFailCount() {
        failCount = 0;
    }

    public boolean checkFailThreshold(){
        boolean ret = false;
        // Three failures trigger a close. The counter is reset so that the next three start a new
        // round.
        if(failCount>= 3){
            failCount = 0;
            // closeWebsocket resets failCount and may itself call reconnect when the network is
            // up. A later openWebsocket then does nothing, because an endpoint already exists.
            closeWebsocket(); //先关闭之前的连接
            ret = true;
        }
        return ret;
    }

    public boolean isReconnecting() {
        return loggedIn;
    }

    public void setReconnecting(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private boolean loggedIn = false;

    private boolean active = false;

    /**
     * The loggedIn flag, read through isReconnecting, blocks any new attempt while it is set. With
     * an endpoint still present, a reconnect only goes ahead on the third consecutive call, once
     * checkFailThreshold has closed the old socket.
     */
    public void reconnect() {
        if(isReconnecting()){
            return;
        }
        if(websocketEndpoint!=null){
            incrementFailCount();
            if(!checkFailThreshold()){
                return;
            }
        }
        try {
            if(app.getPrefInt("dev_server_flag", 0)>0) {
                parseDomain("staging-host.example", new TestDomainReconnectCallback(this));
            }
            else if(buildWebsocketUrl()==null){
                parseDomain("production-host.example", new OnlineDomainReconnectCallback(this));
            }
            else{
                openWebsocket();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void uploadCallStats() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHH");

        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();

        for (Watch watch : app.getWatchList()) {
            int[] stats = countCallsForNumber(watch.getPhoneNumber());
            if(stats!=null){
                ArrayList<Integer> callStats = new ArrayList<Integer>();
                callStats.add(stats[0]);
                callStats.add(stats[1]);
                map.put(watch.getEid(), callStats);
            }
        }

        if(map.size() > 0) {
            // 判断发送的电话记录是不是跟以前的统计是相同的时间段
            String persistAllCallLog = app
                    .getPrefString("cloudbridge_stat" + app.getUserInfo().getUserId(), null);
            JSONArray jsonArray = null;
            if (persistAllCallLog == null) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = (JSONArray) JSONValue.parse(persistAllCallLog);
            }

            for (HashMap.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
                String eid = entry.getKey();
                ArrayList<Integer> callStats = entry.getValue();

                boolean hasFound = false;
                // Records are bucketed per EID and per hour ("yyyyMMddHH"). Counts for the same
                // watch in the same hour are added to the stored record, not appended as a new
                // one.
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject obj = (JSONObject) jsonArray.get(index);
                    //判断eid， timestamp， 如果相等则共同拼成 （）的形式
                    if (obj.get("EID").equals(eid)
                            && ((String) obj.get("timestamp")).equals(df
                            .format(date).toString())) {
                        hasFound = true;
                        String call_log = (String) obj.get("call_log");
                        int i = callStats.get(0);
                        int j = callStats.get(1);
                        if (call_log == null) {
                            String newCallslog = i + "" + "," + "0" + ","
                                    + j + "" + "," + "0" + "," + "0";
                            obj.put("call_log", newCallslog);
                        } else {
                            // call_log has the form "in,0,out,0,0". The +3 skips the first comma,
                            // the single-character "0" and the next comma, so this parsing depends
                            // on the second field staying one character long. Example: stored
                            // "3,0,5,0,0" plus 2 incoming and 1 outgoing gives "5,0,6,0,0".
                            int temp0 = Integer.valueOf(call_log.substring(0,
                                    call_log.indexOf(",")));
                            i += temp0;
                            String subCallLog = call_log.substring(call_log
                                    .indexOf(",") + 3);
                            int temp1 = Integer.valueOf(subCallLog.substring(0,
                                    subCallLog.indexOf(",")));
                            j += temp1;
                        }
                        String newCallslog = i + "" + "," + "0" + "," + j
                                + "" + "," + "0" + "," + "0";
                        obj.put("call_log", newCallslog);
                        break;
                    }
                }

                if (!hasFound) {
                    JSONObject statJson = buildStatRecord(eid, callStats.get(0), callStats.get(1));
                    jsonArray.add(statJson);
                }
            }
            // The store is only written when at least one watch returned counts, so an hour with
            // no calls leaves the stored stats unchanged.
            app.setPrefString("cloudbridge_stat" + app.getUserInfo().getUserId(),
                    jsonArray.toString());
        }
    }

    final boolean runStatsTask() {
        if(isAuthorized()) {
            new CallStatsTask(this).execute(new String[0]);
        }
        // This always returns false. The statistics task runs only when the service is authorised.
        return false;
    }

    /**
     * Returns null in three cases. The first is when no start time is stored yet; the start time
     * is then recorded. The second is when the call log has no rows for the number. The third is
     * when every counted total is zero; missed calls are not part of that test, so a number with
     * only missed calls also gives null. Otherwise element 0 is missed plus incoming and element 1
     * is outgoing.
     */
    private int[] countCallsForNumber(String eid){
        int[] ret = new int[2];
        String currentTime = TimeUtil.getCurrentTime();
        String originalTime = app.getPrefString("callphone_outing_count",
                "0");
        // 当前时间和起始时间比较
        if (originalTime.equals("0")) {// 没有记录呼入呼出的次数
            app.setPrefString("callphone_outing_count", currentTime);// 当前时间最为起始时间
            LogUtil.info("老时间为0！不记录。");
            ret = null;
        } else {
            LogUtil.info("时间戳比较：" + currentTime + ":" + originalTime);
            Long currentValue = TimeUtil.parseTime(currentTime);
            Long originValue = TimeUtil.parseTime(originalTime);
            // These values are only logged. Example: a difference of 90061000 ms gives 1 day, 1
            // hour and 1 minute.
            long timevalue = currentValue - originValue;
            long alldays = timevalue / 86400000L;
            long hours = (timevalue - 86400000L
                    * alldays)
                    / 3600000L;
            long minuties = (timevalue - 86400000L
                    * alldays - 3600000L * hours)
                    / 60000L;
            LogUtil.info("timevalue:" + timevalue + "   days:" + alldays
                    + "   hours:" + hours + "   minuties:" + minuties);
            Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls.NUMBER + "=?",
                    new String[] {eid}, null);
            LogUtil.info("cursor" + eid + ":" + cursor.getCount());
            int incoming = 0;
            int outgoing = 0;
            int missedCalls = 0;
            int incomingAnswered = 0;
            int outgoingAnswered = 0;
            int outgoingUnanswered=0;
            if (cursor.moveToFirst()) {
                do{
                    String callDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)))));
                    Long callValue = TimeUtil.parseTime(callDate);
                    Long calltime = callValue - originValue;
                    int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                    // Only calls at or after the stored start time are counted.
                    if (calltime >= 0 ) {
                        String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                        int duration = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION)));
                        switch (Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)))) {
                            case CallLog.Calls.INCOMING_TYPE:
                                incoming++;
                                if (duration > 0) {
                                    incomingAnswered++;
                                }
                                break;
                            case CallLog.Calls.OUTGOING_TYPE:
                                if (duration == 0) {
                                    outgoingUnanswered++;
                                }
                                else if (duration > 0) {
                                    outgoingAnswered++;
                                }
                                outgoing++;
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                missedCalls++;
                                break;
                            default:
                                break;
                        }
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                    }
                }while(cursor.moveToNext());
                cursor.close();
                if(outgoingUnanswered==0 && outgoingAnswered==0 && incomingAnswered==0 && incoming==0 && outgoing==0){
                    LogUtil.info("没有统计到用户拨出信息");
                    ret = null;
                }
                else {
                    ret[0] = missedCalls + incoming;
                    ret[1] = outgoing;
                    LogUtil.info("呼入：" + ret[0] + " 呼出:" + ret[1]);
                }
            } else {
                cursor.close();
                ret = null;
            }
        }
        return ret;
    }

    private JSONObject buildStatRecord(String eid, int i, int j) {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHH");

        JSONObject obj = new JSONObject();
        obj.put("EID", eid);
        obj.put("timestamp", df.format(date).toString());
        obj.put("version", "1");
        String voice_recv = "0" + "," + "0";
        obj.put("voice_recv", voice_recv);
        String location = "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0"
                + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0"
                + "," + "0" + "," + "0" + "," + "0";
        obj.put("location", location);
        String voice_send = "0" + "," + "0" + "," + "0" + "," + "0" + ","
                + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + ","
                + "0" + "," + "0" + "," + "0" + "," + "0";
        obj.put("voice_send", voice_send);

        String call_log = i + "" + "," + "0" + "," + j + "" + "," + "0" + ","
                + "0";
        obj.put("call_log", call_log);

        return obj;
    }

    public void incrementHeartbeat(){
        heartbeatCount++;
    }

    public void resetHeartbeat(){
        heartbeatCount = 0;
    }

    final boolean shouldResetBackoff(){
        boolean ret = false;
        // This is true from the second retry attempt onward. It clears heartbeatCount but leaves
        // retryAttempts unchanged.
        if(retryAttempts >1) {
            heartbeatCount = 0;
            ret = true;
        }
        return ret;
    }

    /**
     * The retry interval is 240000 ms (4 min) until the first retry and 20000 ms (20 s) after it.
     * Nothing fires until resetRetryTimer has set lastRetryMillis above zero. Each true result
     * restarts the interval and counts one attempt.
     */
    final boolean shouldRetryNow(){
        boolean ret = false;
        long checkTime = 240000;
        if(retryAttempts >0){
            checkTime = 20000;
        }
        if(System.currentTimeMillis()-lastRetryMillis > checkTime && lastRetryMillis>0){
            lastRetryMillis = System.currentTimeMillis();
            retryAttempts++;
            ret = true;
        }
        return ret;
    }

    final void resetRetryTimer(){
        lastRetryMillis = System.currentTimeMillis();
        retryAttempts = 0;
    }

    final synchronized void openWebsocket() throws Exception {
        // This runs under the service lock, and the null check allows at most one endpoint at a
        // time. Callers must clear websocketEndpoint first, as both close methods do, before a new
        // socket can be created.
        if(websocketEndpoint==null) {
            websocketEndpoint = EndpointFactory.INSTANCE.create(6);
            app.writeLog("NetService" + " websocketEndpoint "
                    + "startCloudBridgeClient:" + websocketEndpoint);
            websocketEndpoint.setListener(new EndpointListener(this));
            sendBroadcast(new Intent("action.cloud.bridge.state.change"));
            // The connection always uses the wss URL on port 8443. When no address is stored, the
            // URL passed on is null.
            startConnectTask(websocketEndpoint, buildSecureWebsocketUrl());
        }
    }

    private synchronized boolean matchesPendingResponse(String reponse){
        boolean ret = false;
        JSONObject obj = (JSONObject) JSONValue.parse(reponse);
        try{
            // A reply matches when its SN equals that of a pending request and its CID is that
            // request's CID + 1. Unparsable input or a missing CID throws inside the try and gives
            // false.
            Integer sn = (Integer) obj.get("SN");
            int cid = (Integer) obj.get("CID");
            if(pendingRequests.size()>0) {
                for(NetRequest netRequest : pendingRequests) {
                    Integer reqSn  = (Integer) netRequest.request.get("SN");
                    int reqCid  = (Integer) netRequest.request.get("CID");
                    if(reqSn!=null && sn!=null && sn.compareTo(reqSn) ==0){
                        if(cid == reqCid +1){//passed
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void sendLoginRequest() {
        NetRequest netRequest = new NetRequest();
        netRequest.setListener((ResponseListener)null);
        // The current timestamp is narrowed to int by intValue before it is passed on.
        netRequest.setRequest(MessageUtil.buildMessage(70011, Long.valueOf(TimeUtil.getTimestamp()).intValue(), app.getToken(), null));
        sendRequest(netRequest);
    }


    private void startConnectTask(Endpoint ep, String uri) {
        new DeliveryTask(this, uri).execute(new String[0]);
    }

    private void disconnectAll() {
        closeWebsocketForLogout();
    }

}
