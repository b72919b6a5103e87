/*
 * Keeps one websocket to the watch cloud open from an Android service, sends JSON requests over it
 * and turns replies and pushes into app state, stored messages and broadcasts. sendRequest and
 * sendNotification pass through dispatchMessage, which adds each request to the pending list and
 * then either writes it to the endpoint or posts a made-up error reply to MessageHandler. Replies
 * posted to MessageHandler reach matchResponse, which pairs each with a pending request by SN and
 * CID plus one and calls that request's listener or onResponse. onResponse then switches on the
 * reply CID. Three alarms drive the queue loop, heartbeat pings and a keep-alive, and fail and
 * retry counters decide when the socket is closed and reopened.
 */
package com.evdevan.xun.services;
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
import android.util.Base64;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.CancellableTask;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.VideoCallUtils;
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
import com.evdevan.xun.beans.MyUserData;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.SystemClock;
import java.util.Iterator;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.welderex.wear.CloudCallback;
import java.io.File;
import java.io.FileOutputStream;
import android.app.Activity;
import android.view.View;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.StrUtil;
import com.welderex.wear.DialogClickListener2;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import com.evdevan.xun.AppConstants;
import com.bralalor.client.R;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.beans.WatchTimeSetting;
import java.io.ByteArrayOutputStream;
import com.evdevan.xun.beans.SignalStats;



import android.text.Html;
import com.evdevan.xun.activitys.NewChatMsgActivity;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.FamilyDbManager;
import com.welderex.wear.ChatMsgStore;
import com.evdevan.xun.utils.ToastUtil;
import java.util.Collections;
import net.minidev.json.JSONValue;

import android.widget.Toast;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.SimManagerActivity;
import com.welderex.wear.ChatDao;
import java.text.DecimalFormat;
import net.minidev.json.JSONObject;

import com.evdevan.xun.beans.SosWarning;
import com.evdevan.xun.beans.FamilyMember;
import com.evdevan.xun.beans.FamilyMember2;
import com.evdevan.xun.db.WatchDataStore;
import com.evdevan.xun.utils.FileUtil2;
import android.os.Vibrator;
import com.amap.api.maps.model.LatLng;
import com.evdevan.xun.activitys.SosStartActivity;
import com.welderex.wear.LocationCache;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.SignalStats;
import com.evdevan.xun.beans.WarningInfo;
import com.evdevan.xun.utils.AESUtil;
/**
 * @函数功能: 本文件实现双向网络传输模块
 *
 */
public class NetService extends Service implements ResponseListener {
    /**
     * Log prefix that the watch-state methods put in front of their debug lines.
     */
    private static String     TAG        = "NetService";

    /**
     * The one live endpoint, or null while no socket exists. openWebsocket builds a new one only
     * when this is null, both close methods set it back to null, and DeviceTask reads it from a
     * background thread. Code that replaces it must keep this null-means-closed rule, because
     * isEndpointConnected, dispatchMessage and the reconnect path all decide from it.
     */
    Endpoint                  websocketEndpoint = null;

    /**
     * Scratch handle on the current user's family list. onResponse and handleNotification reload
     * it right before each loop that removes a family from it, so its value between those loops
     * means nothing.
     */
    private ArrayList<FamilyData> groupList;

    /**
     * Add type set by setAddType; requestSimInfo copies it into its 69011 body as Addtype, so the
     * setter must run before that request.
     */
    private int                addType;

    /**
     * SIM number set by setSimNo and sent as Simno by requestSimInfo; it keeps whatever value was
     * set last.
     */
    private String             simNo;

    /**
     * Counts retryConnect calls. The third call resets it to 0 and clears the stored websocket
     * host, so the next connect resolves the domain again instead of reusing a host that kept
     * failing.
     */
    private int                pollCount          = 0;

    private int                sendSeq            = 0;

    private int                recvSeq            = 0;

    /** 闹钟Receiver */
    private BroadcastReceiver alarmReceiver;

    /**
     * Chat and notice receiver created by registerMsgReceiver; unregisterReceivers removes it
     * together with the alarm receiver when the service is destroyed.
     */
    private BroadcastReceiver msgReceiver;

    /**
     * One-shot completion hook handed to parseDomain. The connect paths pass a DomainCallback
     * bound to this service, which runs once the domain lookup has finished.
     */
    public interface Callback {
        public void onDone();
    }

    /**
     * Heartbeat limit read by runQueueLoop. With the value 2, three heartbeats counted by
     * sendHeartBeat without heartbeatCount being cleared make it 3, which is above the limit, and
     * the next loop pass reconnects even though the socket still reports ready.
     */
    private static int          maxRestartCount = 2;

    /**
     * Heartbeats sent since the last reset. It is static, so it outlives a recreated service
     * object in the same process. sendHeartBeat raises it; resetHeartbeat and shouldResetBackoff
     * clear it.
     */
    private static int          heartbeatCount  = 0;

    /**
     * Start of the current retry window for shouldRetryNow. While it is 0 that method returns
     * false, so resetRetryTimer must have run once before any retry can be granted.
     */
    public static long          lastRetryMillis = 0;

    /**
     * Activity time stored and read through setLastTime and getLastTime; nothing in this class
     * interprets the value.
     */
    private long                lastActivityMillis;

    /**
     * Retries granted by shouldRetryNow since resetRetryTimer. Any value above 0 shortens the
     * retry window from 240 s to 20 s, and a value above 1 makes shouldResetBackoff clear the
     * heartbeat count.
     */
    int                         retryAttempts   = 0;

    /**
     * Binder that gives bound clients the running service object. The binder field holds a
     * MyBinder, which reaches this class through ServiceBinder, so a client may cast to any of the
     * three.
     */
    public class LocalBinder extends Binder {
        public NetService getService() {
            return NetService.this;
        }
    }

    /**
     * Application object taken in onCreate. Nearly every method reads it, so none of them may run
     * before onCreate has set it, including the alternate-name methods near the end.
     */
    private BralalorApp app;
    /**
     * MessageHandler built in onCreate with no Looper argument, so it runs its messages on the
     * thread that created the service. Made-up error replies, timeouts, delayed replies and
     * forwarded events all pass through it, and matchResponse with every listener call runs there.
     */
    Handler                      messageHandler         = null;

    /**
     * Target of the WORK_EVENT_ENDPOINT_TIMEOUT case, which forwards the message only while this
     * is non-null.
     */
    private Handler              handler                = null;
    private Handler              observerHandler        = null;
    private Handler              callbackHandler        = null;

    private Thread               queueThread;

    // 已发送、等待回包的请求
    private List<NetRequest>     pendingRequests        = new ArrayList<NetRequest>();

    /**
     * Host of the websocket, set through setWebsocketIp. Both URL builders need more than 8
     * characters here; a shorter value or null makes them return null, which sends the connect
     * paths to a domain lookup.
     */
    private String               websocketIp;
    /**
     * HTTP host set through setHttpIp and persisted under http_ip_addr unless dev_server_flag is
     * above 0.
     */
    private String               httpIp;

    long                         lastStatsMillis;

    long                         lastHeartbeatMillis;

    /**
     * Wall-clock time of the last ping attempt, stamped by pingEndpoint before it calls the
     * endpoint, so a throwing ping is still recorded.
     */
    long                         lastSendMillis;

    /**
     * Read by isRunning and by the WORK_EVENT_EXIT case, which closes the socket only while both
     * this and endpointReady are false.
     */
    boolean                      running             = false;

    /**
     * Retry budget; scheduleRetry sets it to 10 right before pinging.
     */
    int                          retryCount          = 0;

    /**
     * Maps the SN of a 50011 location request, as a string, to the SOS timestamp it was sent for.
     * sendLocationToService adds the entry and the 50012 case of onResponse removes it, so each
     * reply finds its SosWarning at most once and a repeated reply finds nothing.
     */
    HashMap<String, String>      attributes          = new HashMap<String, String>();

    /**
     * Number of times scheduleShortAlarm has armed the 20 s loop alarm since the service was
     * created.
     */
    int                          alarmCount          = 0;

    String                       lastError           = null;

    /**
     * Binder returned from onBind. MyBinder extends ServiceBinder, which extends LocalBinder, so
     * clients written against any of the three names can cast it and call getService.
     */
    private LocalBinder binder                = new MyBinder();
    /**
     * Result of the latest isNetworkAvailable call; it is overwritten on every call, so it is only
     * as fresh as the last check.
     */
    boolean networkConnected = false;

    private String defaultHost = "203.0.113.11";
    private int defaultPort = 3014;

    private CancellableTask<String, Void, Boolean> connectTask = null;

    private CancellableTask<Void, Void, Boolean> syncTask = null;

    /**
     * ServiceCallback created by initCallback at the end of onCreate. Requests that set it as
     * listener send their replies there instead of to this service's onResponse. It stays null
     * until initCallback has run, so requests made earlier carry a null listener.
     */
    ResponseListener listener;

    /**
     * Set true elsewhere once the endpoint is usable; both close methods clear it.
     * isEndpointConnected needs it together with a non-null endpoint, and dispatchMessage answers
     * with RC -202 whenever that check fails.
     */
    boolean endpointReady = false;

    private HashMap<Integer, String> idNameMap = new HashMap<Integer, String>();

    NetServiceHelper serviceHelper = null;

    private boolean pendingQuery = false;

    boolean pendingSync = false;

    boolean pendingUpdate = false;

    /**
     * Sets the retry budget to 10 and pings at once; a failed ping is only logged by pingEndpoint,
     * so callers get no result.
     */
    public void scheduleRetry() {
        retryCount = 10;
        pingEndpoint();
    }

    /**
     * Stamps lastSendMillis first so the attempt is recorded even if the ping throws. A null
     * endpoint raises a NullPointerException, which the catch absorbs like any other failure, so
     * callers never see an exception from here.
     */
    final void pingEndpoint() {
        try {
            lastSendMillis = System.currentTimeMillis();
            websocketEndpoint.ping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a batch as request 70071 with a 60 s timeout. The reply goes to the shared listener,
     * and because it goes through sendRequest, an unauthorised session gets a made-up reply with
     * RC -203 instead.
     */
    private void sendBatch(JSONArray msgArray){
        NetRequest netRequest = new NetRequest();
        netRequest.setListener(listener);
        netRequest.setTimeout(60000);
        JSONObject obj = MessageUtil.createRequest(70071, TimeUtil.generateMsgSN(), app.getToken(), msgArray);
        netRequest.setRequest(obj);
        sendRequest(netRequest);
    }

    /**
     * The system property, when set, wins outright. Otherwise a stored host longer than 8
     * characters gives a plain ws URL on port 8080. A null result tells connectInitially and
     * reconnect to resolve a domain first instead of opening the socket directly.
     */
    private String buildWebsocketUrl() {
        // The setting bralalor.cloud.url (a run on this machine) names the whole address.
        if(System.getProperty("bralalor.cloud.url")!=null){
            return System.getProperty("bralalor.cloud.url");
        }
        if(websocketIp!=null && websocketIp.length()>8){
            return "ws://"+websocketIp+":8080/svc/pipe";
        }
        return null;
    }

    /**
     * Same choice as buildWebsocketUrl, but with wss on port 8443. This is the URL openWebsocket
     * actually connects to; buildWebsocketUrl only decides whether a domain lookup is needed
     * first.
     */
    private String buildSecureWebsocketUrl() {
        LogUtil.error("WEBSOCKET_IP_ADDR:" + websocketIp);
        if(System.getProperty("bralalor.cloud.url")!=null){
            return System.getProperty("bralalor.cloud.url");
        }
        if(websocketIp!=null && websocketIp.length()>8){
            return "wss://"+websocketIp+":8443/svc/pipe";
        }
        return null;
    }

    /**
     * Keeps the host in memory and, only while dev_server_flag is 0 or below, persists it under
     * websocket_ip_addr, so hosts resolved while that flag is set never replace the saved one.
     * Passing null clears the field and, with the flag off, the saved value too.
     */
    void setWebsocketIp(String ip){
        websocketIp  = ip;
        if(app.getIntValue("dev_server_flag", 0)<=0) {
            app.setValue("websocket_ip_addr", ip);
        }
    }

    /**
     * Same rule as setWebsocketIp, applied to the HTTP host under http_ip_addr.
     */
    void setHttpIp(String ip){
        httpIp  = ip;
        if(app.getIntValue("dev_server_flag", 0)<=0) {
            app.setValue("http_ip_addr", ip);
        }
    }

    /**
     * Order matters here: app must be set before initKeys and every later call, messageHandler
     * must exist before any send or close can post to it, and the receivers are registered before
     * the first alarm fires. initCallback runs last, so the shared listener is null during
     * connectInitially.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        app = (BralalorApp)getApplication();
        initKeys();
        messageHandler = new MessageHandler();
        app.writeLog("NetService" + "---------->>" + "onCreate");
        connectInitially();
        registerReceivers();
        app.setNetService(this);
        scheduleDaemonAlarm();
        initCallback();

        // First start only: the current local time becomes the start of call counting, and
        // countCallsForNumber counts only calls at or after it from then on. The stored start time
        // is never moved forward by this class once set.
        if (app.getStringValue("callphone_outing_count", "0").equals("0")) {// 没有记录呼入呼出的次数
            String currentTime = TimeUtil.getTimeStampLocal();
            app.setValue("callphone_outing_count", currentTime);// 当前时间最为起始时间
            countCallsForNumber("");
        }
    }

    /**
     * One ConnectionReceiver handles group queries, connectivity changes, download completion, app
     * reset and the three alarm actions scheduled in this class. The alarms first fire 20 s or
     * more after onCreate, well after this registration.
     */
    private void registerReceivers(){
        // 注册报警接收
        alarmReceiver = new ConnectionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.query.groups");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        filter.addAction("action.reset.app");
        filter.addAction("com.bralalor.client.loopalarm");
        filter.addAction("com.bralalor.client.heart.beat.alarm");
        filter.addAction("com.bralalor.client.services.NetServiceDeamonService");
        filter.addAction("action.add.watch.contact");
        registerReceiver(alarmReceiver, filter);
        registerMsgReceiver();
    }

    /**
     * Both receivers are removed inside one try; an exception, such as one for a receiver that was
     * never registered, is swallowed so onDestroy finishes.
     */
    private void unregisterReceivers() {
        try {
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
        // get_offline_chat is added only for the value 1; any other value sends an empty body. The
        // request goes out as a notification, so it needs no authorised session, and its 20092
        // reply reaches this service's onResponse, which replaces the group list.
        if (offlneChat == 1)
        {
            obj.put("get_offline_chat", offlneChat);
        }

        JSONObject jsonObj = MessageUtil.createRequest(20091, TimeUtil.generateMsgSN(), app.getToken(), obj);
        notify.setRequest(jsonObj);
        sendNotification(notify);
    }

    /**
     * Logs the binding and returns the shared binder; the same object is returned to every client.
     */
    @Override
    public IBinder onBind(Intent intent) {
        app.writeLog("NetService" + "---------->>" + "onBind:" + intent.toString());
        return binder;
    }

    /**
     * releaseResources stops the worker thread and closes the socket through
     * closeWebsocketForLogout, which does not reconnect, before the receivers are removed, so no
     * alarm or connectivity broadcast can reopen the socket afterwards.
     */
    @Override
    public void onDestroy() {
        app.writeLog("NetService" + "---------->>" + "onDestroy");
        super.onDestroy();
        releaseResources();

        // 注销receiver
        unregisterReceivers();
    }

    @Override
    public void onRebind(Intent intent) {
        app.writeLog("NetService" + "---------->>" + "onRebind:" + intent.toString());
        super.onRebind(intent);
    }

    /**
     * The type extra only feeds the log. START_STICKY asks the system to recreate the service
     * after it is killed and call this again with a null intent, which is logged as appstart.
     */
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
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.debug("NetService" + "---------->>" + "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Needs an authorised session; without one the caller gets a made-up reply with RC -203
     * through MessageHandler.
     */
    public boolean sendRequest(NetRequest request) {
        return dispatchMessage(request, true);
    }

    /**
     * Skips the authorisation check, so login and sign-in requests can go out before the session
     * is authorised. Network and socket checks still apply.
     */
    public boolean sendNotification(NetRequest request) {
        return dispatchMessage(request, false);
    }

    /**
     * 发送请求
     */
    private boolean dispatchMessage(NetRequest request, boolean requireAuth) {
        // sent stays false on every refused path and on a failed write, so callers learn only
        // whether the text reached the endpoint, not whether a reply will come.
        boolean sent=false;
        boolean netOK = isNetworkAvailable();
        boolean connectionOK=false;
        // Checks run in this order and the first failure wins: -201 no network, -202 no ready
        // socket, -203 not authorised, the last only for sendRequest. Example: with the network up
        // but no socket, a sendNotification call gets -202 and an unauthorised sendRequest also
        // gets -202, not -203.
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

        // A request without Version gets 00020000 before it is sent or failed; the string "null"
        // strips the field instead, so that message goes out with no Version at all.
        if(request.getRequest().get("Version") == null){// 设置发送请求的版本号
            request.getRequest().put("Version", "00020000");
        }else if("null".equals(request.getRequest().get("Version"))){// 如果是字符串"null"则删除
            request.getRequest().remove("Version");
        }

        // Both branches add the request to the pending list first, so its reply, real or made up,
        // can be matched and removed by matchResponse.
        if(connectionOK){
            addPendingRequest(request);

            LogUtil.error("sendmsg = " + request.request.toJSONString());
            app.writeLog("sdmsg cid="+(Integer)request.request.get("CID")+",sn="+request.request.get("SN")+" ,msglength"+
                    request.request.toJSONString().length());
            // The JSON text is written at once; a failed write closes the socket, which fails this
            // and every other pending request with RC -201.
            sent = sendToEndpoint(request.request.toJSONString());
        }
        else{
            // Refused request: a reply is made up here with the same SN, a CID one above the
            // request's and RC set to the error code, and goes through MessageHandler like a real
            // reply, so the caller's listener hears about the failure the usual way.
            addPendingRequest(request);

            JSONObject retObj = new JSONObject();
            retObj.put("SN", request.request.get("SN"));
            // Example: a refused 20091 request yields a reply with CID 20092, which matchResponse
            // pairs with it by SN and CID plus one, then removes from the pending list.
            retObj.put("CID", ((Integer) request.request.get("CID")).intValue() + 1); // 回包的CID是请求的CID + 1
            retObj.put("RC", errorCode);
            // Delayed requests hear about the failure only after 30 s, through the resend event,
            // which drops the reply if no request with that SN is still pending; other requests
            // get their reply at once through the response event.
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

    /**
     * Counts the network as available only when an active network exists and its state is
     * CONNECTED; any exception counts as unavailable. The result is cached in networkConnected.
     */
    public boolean isNetworkAvailable(){
        boolean ret = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if ((netInfo != null) && (netInfo.getState()== NetworkInfo.State.CONNECTED)){
                ret = true;
            }
        }catch(Exception e){
            LogUtil.error("FlashMemoryApp.checkConectionToUpdate() Exp:" + e.getMessage());
        }
        networkConnected = ret;
        return networkConnected;
    }

    /**
     * Closes without reconnecting: used at start-up, on destroy and on logout. Pending requests
     * are left as they are, no timeouts are posted and no state broadcast goes out.
     */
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
        // The old endpoint gets LogoutEndpointListener after close, so callbacks it still fires go
        // there instead of to the normal listener.
        if (websocketEndpoint != null) {
            websocketEndpoint.setListener(new LogoutEndpointListener(this));
        }
        websocketEndpoint = null;
        endpointReady =false;
        app.websocketState = 0;
        resetFailCount();
    }

    /**
     * Full close: besides clearing the endpoint, ready flag and fail count, it fails every pending
     * request through the timer event, tells screens the bridge state changed and reconnects when
     * the network is up.
     */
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
        // The closed endpoint is handed ClosedEndpointListener, so its late callbacks do not act
        // on the connection that replaces it.
        if (websocketEndpoint != null) {
            websocketEndpoint.setListener(new ClosedEndpointListener(this));
        }
        websocketEndpoint = null;
        endpointReady =false;
        app.websocketState = 0;
        resetFailCount();
        // The timer event runs sendPendingTimeouts, which posts an RC -201 reply for every pending
        // request; each caller hears once, when that reply is matched.
        messageHandler.sendMessage(messageHandler.obtainMessage(8193));
        sendBroadcast(new Intent("action.cloud.bridge.state.change"));
        // With the network up, reconnect runs straight away. websocketEndpoint is already null
        // here, so reconnect skips the fail count and opens or resolves at once.
        if(isNetworkAvailable()) {
            reconnect();
        }
    }

    /**
     * Any write failure, including a null endpoint, closes the socket through closeWebsocket; that
     * fails all pending requests and reconnects when the network is up, and this returns false.
     */
    private boolean sendToEndpoint(String msg) {
        boolean sent = false;
        try {
            websocketEndpoint.send(msg);
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
            app.writeLog("sendWebsocketEndpointMsg error:" + e.getMessage());
            closeWebsocket();
        }
        return sent;
    }

    /**
     * Arms the 20 s loop and 4 min heartbeat alarms, clears any old socket state, then either
     * resolves one of two domains, chosen by dev_server_flag and whether a host is stored, or
     * opens the websocket directly. An open failure is only logged; the loop alarm reconnects on a
     * later pass.
     */
    private void connectInitially(){
        scheduleShortAlarm();
        scheduleHeartbeatAlarm();
        // Resets the endpoint, ready flag, app websocket state and fail count without posting
        // timeouts or reconnecting.
        closeWebsocketForLogout();

        ResourceLoader.init(getResources());

        if(app.getIntValue("dev_server_flag", 0)>0) {
            parseDomain("staging-host.example", new DomainCallback(this));
        }
        else if(buildWebsocketUrl()==null){
            parseDomain("production-host.example", new DomainCallback(this));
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

    /**
     * Stops the worker thread, then closes the socket without reconnecting; called only from
     * onDestroy.
     */
    private void releaseResources(){
        stopQueueThread();
        disconnectAll();
    }

    /**
     * True only when an endpoint exists and has been marked ready, so a created but not yet
     * connected endpoint counts as not connected.
     */
    public boolean isEndpointConnected(){
        return websocketEndpoint != null && endpointReady;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * Session flag: set on a login reply with RC 1 and cleared on a 70012 reply with RC -14.
     * sendRequest refuses with RC -203 while it is false.
     */
    private boolean authorized = false;


    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * Counts failures towards closing the socket. reconnect raises it while an endpoint exists,
     * callers can raise it through the alternate names, and both close methods reset it.
     */
    private int failCount = 0;

    public void incrementFailCount(){
        failCount++;
    }

    private void resetFailCount() {
        failCount = 0;
    }

    /**
     * At 3 or more the count restarts at 0 and the socket is closed, which reconnects when the
     * network is up; below 3 nothing happens. Example: reconnect called three times against a
     * stuck endpoint returns early twice and closes it on the third call.
     */
    public boolean checkFailThreshold(){
        boolean ret = false;
        if(failCount>= 3){
            failCount = 0;
            closeWebsocket(); //先关闭之前的连接
            ret = true;
        }
        return ret;
    }

    /**
     * Reports the loggedIn flag. While it is true reconnect does nothing, so this flag holds back
     * every reconnect path, including the queue loop.
     */
    public boolean isReconnecting() {
        return loggedIn;
    }

    public void setReconnecting(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private boolean loggedIn = false;

    private boolean active = false;

    /**
     * With an existing endpoint, each call only counts a failure until the third one closes it;
     * with no endpoint it opens at once. After checkFailThreshold closed the socket,
     * closeWebsocket may already have reconnected, and the openWebsocket below then does nothing
     * because the endpoint is no longer null.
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
            // Same three-way choice as connectInitially: the flagged domain when dev_server_flag
            // is set, the other domain when no host is known, otherwise a direct open on the
            // secure URL.
            if(app.getIntValue("dev_server_flag", 0)>0) {
                parseDomain("staging-host.example", new DomainCallback(this));
            }
            else if(buildWebsocketUrl()==null){
                parseDomain("production-host.example", new DomainCallback(this));
            }
            else{
                openWebsocket();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds this hour's call counts for each watch to the persisted statistics of the current user.
     * Records are keyed by EID and the hour formatted yyyyMMddHH; a matching record has the new
     * counts added to its call_log, and a missing one is created by buildStatRecord.
     */
    final void uploadCallStats() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHH");

        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();

        // countCallsForNumber is passed the watch's cell number. A null result means no counted
        // calls for it, and that watch is left out of the map.
        for (WatchData watch : app.getWatchList()) {
            int[] stats = countCallsForNumber(watch.getCellNum());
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
                    .getStringValue("cloudbridge_stat" + app.getCurUser().getUid(), null);
            JSONArray jsonArray = null;
            // No stored statistics yet starts an empty array; otherwise the stored JSON text is
            // parsed back into an array and updated in place.
            if (persistAllCallLog == null) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = (JSONArray) JSONValue.parse(persistAllCallLog);
            }

            for (HashMap.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
                String eid = entry.getKey();
                ArrayList<Integer> callStats = entry.getValue();

                boolean hasFound = false;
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
                            // The first call_log field holds incoming calls; the third field is
                            // found by skipping the comma, the single-character second field and
                            // its comma. Example: stored "2,0,5,0,0" with new counts 1 and 3 gives
                            // 3 and 8, written back as "3,0,8,0,0".
                            int temp0 = Integer.valueOf(call_log.substring(0,
                                    call_log.indexOf(",")));
                            i += temp0;
                            String subCallLog = call_log.substring(call_log
                                    .indexOf(",") + 3);
                            int temp1 = Integer.valueOf(subCallLog.substring(0,
                                    subCallLog.indexOf(",")));
                            j += temp1;
                        }
                        // Rebuilt here for both branches, with the second, fourth and fifth fields
                        // left at 0.
                        String newCallslog = i + "" + "," + "0" + "," + j
                                + "" + "," + "0" + "," + "0";
                        obj.put("call_log", newCallslog);
                        break;
                    }
                }

                // No record for this EID and hour: a fresh zeroed record carrying only the two
                // call counts is appended.
                if (!hasFound) {
                    JSONObject statJson = buildStatRecord(eid, callStats.get(0), callStats.get(1));
                    jsonArray.add(statJson);
                }
            }
            // Written back under the user's UID, so every stat run merges into the same stored
            // array.
            app.setValue("cloudbridge_stat" + app.getCurUser().getUid(),
                    jsonArray.toString());
        }
    }

    /**
     * Starts CallStatsTask only in an authorised session; the result is false whether or not the
     * task started.
     */
    final boolean runStatsTask() {
        if(isAuthorized()) {
            new CallStatsTask(this).execute(new String[0]);
        }
        return false;
    }

    /**
     * Returns {incoming plus missed, outgoing} for calls with the given number since the stored
     * start time, or null when there is no start time yet, no matching row, or no incoming or
     * outgoing call in range.
     */
    private int[] countCallsForNumber(String eid){
        int[] ret = new int[2];
        String currentTime = TimeUtil.getTimeStampLocal();
        String originalTime = app.getStringValue("callphone_outing_count",
                "0");
        // 当前时间和起始时间比较
        if (originalTime.equals("0")) {// 没有记录呼入呼出的次数
            // No start time yet: the current time becomes the start and nothing is counted on this
            // call.
            app.setValue("callphone_outing_count", currentTime);// 当前时间最为起始时间
            LogUtil.info("老时间为0！不记录。");
            ret = null;
        } else {
            LogUtil.info("时间戳比较：" + currentTime + ":" + originalTime);
            Long currentValue = TimeUtil.getMillisByTime(currentTime);
            Long originValue = TimeUtil.getMillisByTime(originalTime);
            long timevalue = currentValue - originValue;
            // Days, hours and minutes since the start only feed the log line below; they do not
            // limit the count.
            long alldays = timevalue / 86400000L;
            long hours = (timevalue - 86400000L
                    * alldays)
                    / 3600000L;
            long minuties = (timevalue - 86400000L
                    * alldays - 3600000L * hours)
                    / 60000L;
            LogUtil.info("timevalue:" + timevalue + "   days:" + alldays
                    + "   hours:" + hours + "   minuties:" + minuties);
            // Selects call-log rows whose NUMBER equals the given value exactly, so a number
            // stored in another format is not matched.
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
                    Long callValue = TimeUtil.getMillisByTime(callDate);
                    Long calltime = callValue - originValue;
                    int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                    // Calls before the stored start time are skipped.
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
                                // Outgoing calls are split by duration: 0 is unanswered and above
                                // 0 answered; both add to the outgoing total returned in the
                                // second slot.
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
                // Missed calls alone do not count as activity here. Example: 2 missed calls and
                // nothing else return null; 2 incoming, 1 missed and 3 outgoing return {3, 3}.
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

    /**
     * New statistics record for the current hour. All voice and location counters start at zero,
     * and call_log holds the two counts as "i,0,j,0,0". Example: i 3 and j 1 give "3,0,1,0,0".
     */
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

    /**
     * Called for each heartbeat sent; runQueueLoop reconnects once the count passes
     * maxRestartCount.
     */
    public void incrementHeartbeat(){
        heartbeatCount++;
    }

    /**
     * Clears the heartbeat count so the queue loop stops treating the link as stale.
     */
    public void resetHeartbeat(){
        heartbeatCount = 0;
    }

    /**
     * Once more than one retry has been granted, clears the heartbeat count and reports true; with
     * 0 or 1 retries it changes nothing and reports false.
     */
    final boolean shouldResetBackoff(){
        boolean ret = false;
        if(retryAttempts >1) {
            heartbeatCount = 0;
            ret = true;
        }
        return ret;
    }

    /**
     * Grants a retry once the window since the last one has passed: 240 s before the first retry,
     * 20 s after. Example: resetRetryTimer at 0 s; a call at 241 s returns true and moves the
     * window start to 241 s, and the next true comes after 261 s.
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

    /**
     * Starts a new window from now and drops the retry count back to 0, which restores the long
     * 240 s window.
     */
    final void resetRetryTimer(){
        lastRetryMillis = System.currentTimeMillis();
        retryAttempts = 0;
    }

    /**
     * Synchronized and guarded by the null check, so concurrent callers create at most one
     * endpoint. The listener is set before the connect task starts, and the connect itself runs
     * asynchronously on the secure URL.
     */
    final synchronized void openWebsocket() throws Exception {
        if(websocketEndpoint==null) {
            websocketEndpoint = EndpointFactory.INSTANCE.create(6);
            app.writeLog("NetService" + " websocketEndpoint "
                    + "startCloudBridgeClient:" + websocketEndpoint);
            websocketEndpoint.setListener(new EndpointListener(this));
            sendBroadcast(new Intent("action.cloud.bridge.state.change"));
            startConnectTask(websocketEndpoint, buildSecureWebsocketUrl());
        }
    }

    /**
     * Same pairing rule as matchResponse, SN equal and CID one above the request's, but nothing is
     * removed or called; parse or cast failures give false.
     */
    private synchronized boolean matchesPendingResponse(String reponse){
        boolean ret = false;
        JSONObject obj = (JSONObject) JSONValue.parse(reponse);
        try{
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

    /**
     * Request 70011 with no listener, so matchResponse passes its reply to this service's
     * onResponse: RC -14 clears authorisation and RC 1 triggers a group-list query.
     */
    public void sendLoginRequest() {
        NetRequest netRequest = new NetRequest();
        netRequest.setListener((ResponseListener)null);
        netRequest.setRequest(MessageUtil.buildMessage(70011, Long.valueOf(TimeUtil.generateMsgSN()).intValue(), app.getToken(), null));
        sendRequest(netRequest);
    }


    /**
     * The endpoint argument is not passed on; DeliveryTask gets the service and the URL and
     * connects on its own.
     */
    private void startConnectTask(Endpoint ep, String uri) {
        new DeliveryTask(this, uri).execute(new String[0]);
    }

    private void disconnectAll() {
        closeWebsocketForLogout();
    }

    /**
     * A null worker thread makes interrupt throw, which the empty catch absorbs, so repeated calls
     * just do nothing more.
     */
    public void stopQueueThread() {
        try {
            workerThread.interrupt();
            workerThread = null;
        } catch (Exception e) {

        }

    }

    /**
     * Pong timeout: closes the socket, which fails pending requests and reconnects when possible,
     * then tells listeners the link went offline.
     */
    final void onNoPongTimeout() {
        app.writeLog("NetService websocketEndpoint doNoPongTimeout,time=" + TimeUtil.getTimeStampLocal());
        closeWebsocket();
        NetService.this.sendBroadcast(new Intent("action.pong.offline"));
    }

    private Thread workerThread;
    private String endpointUrl;

    /**
     * Sends 30011 to a single watch with sub_action 6666 and the watch's EID in the body; the
     * reply reaches this service's onResponse.
     */
    private void sendEidMessage(String eid)
    {
        NetRequest request = null;
        request= new NetRequest();
        request.setListener(this);
        JSONObject pl=new JSONObject();
        pl.put("sub_action",6666);
        pl.put("EID",eid);
        request.setRequest(MessageUtil.buildMessage(30011, (Long.valueOf(TimeUtil.generateMsgSN()).intValue()), app.getToken(), null, new String[]{eid},pl));
        sendRequest(request);
    }

    /**
     * One pass of the 20 s loop: age pending requests by 20000 ms, then, with the network up,
     * reconnect when the socket is not ready or too many heartbeats went unanswered. Every
     * exception ends up in the log, so the alarm chain is not broken.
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
                app.writeLog("isNetworkOK=" + isNetworkAvailable());
            }
            if (isNetworkAvailable()) {
                if (!endpointReady || heartbeatCount > maxRestartCount) {
                    app.writeLog("restartCloudBridgeClient");
                    reconnect();
                }


            }
        } catch (Exception e) {
            app.writeLog("NetService--->doQueueLoop . error:" + e.getMessage());
        }
    }

    /**
     * pendingRequests holds requests that were sent or refused and have no reply yet; it is
     * guarded by this object's lock in these synchronized methods. Entries leave it only through
     * matchResponse or cancelRequests.
     */
    private synchronized void addPendingRequest(NetRequest request) {
        pendingRequests.add(request);
    }

    /** A screen gives up what it waits for (the old login screen after 15 s): no reply comes for the pending requests. */
    public synchronized void cancelRequests() {
        // Drops every pending request, so replies that still arrive are treated as unmatched and
        // go to onResponse with a null request.
        pendingRequests.clear();
    }

    /**
     * Fails every pending request with RC -201 through MessageHandler. The requests stay in the
     * list until those replies are matched, so each caller hears once; delayed requests hear after
     * 30 s, and only if still pending then.
     */
    private synchronized void sendPendingTimeouts() {


        if (pendingRequests.size() > 0) {
            for (NetRequest request : pendingRequests) {
                JSONObject timeout = new JSONObject();
                timeout.put("SN", request.request.get("SN"));
                timeout.put("CID", ((Integer) request.request.get("CID")) + 1);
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
     * service's own onResponse with a null request.
     */
    private synchronized void matchResponse(JSONObject response) {
        // A reply whose SN or CID cannot be read as numbers is handed to onResponse as unmatched,
        // and cid falls back to 0.
        Integer sn = null;
        int cid;
        try {
            sn = (Integer) response.get("SN");
            cid = (Integer) response.get("CID");
        } catch (Exception e) {
            JSONObject tmp = (JSONObject) response.clone();
            onResponse(null, tmp);
            cid = 0;
        }
        // Matched requests are collected here and removed after the loop, so the list is not
        // changed while it is being iterated.
        List<NetRequest> temp = new ArrayList<NetRequest>();
        boolean find = false;
        if (pendingRequests.size() > 0) {
            for (NetRequest request : pendingRequests) {
                Integer orgSn = (Integer) request.request.get("SN");
                int orgCid = (Integer) request.request.get("CID");
                // 响应的CID为请求的CID加1
                if (orgSn != null && sn != null && sn.compareTo(orgSn) == 0 &&
                        cid == orgCid + 1) {

                    // Each consumer gets a clone, so state checks and listeners cannot change the
                    // caller's reply object. The watch-state and signal checks run before the
                    // listener, for matched and unmatched replies alike.
                    JSONObject tmp = (JSONObject) response.clone();
                    /**
                     * 看看消息是否手表状态的消息，如果是就处理
                     */
                    handleWatchState(tmp);
                    handleSignalLevel(tmp);
                    // The request's own listener wins; without one the reply goes to this
                    // service's onResponse together with the original request.
                    if (request.listener != null) {

                        request.listener.onResponse(request.request, tmp);
                    } else {

                        onResponse(request.request, tmp);
                    }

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
                onResponse(null, tmp);
            }
            // Only the first matching request is removed, so a second request with the same SN and
            // CID waits for its own reply.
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
            onResponse(null, tmp);
        }
    }

    /**
     * Ages each pending request by lastSeconds, which runQueueLoop passes as 20000 against the
     * request's timeout, and posts an RC -200 reply once less than that remains. Example: 60000
     * goes to 40000, 20000 and 0 over three passes; the fourth pass posts the timeout. The request
     * stays listed until that reply is matched.
     */
    private synchronized void expireRequests(int lastSeconds) {

        if (pendingRequests.size() > 0) {
            for (NetRequest request : pendingRequests) {
                if (request.timeout < lastSeconds) {
                    JSONObject timeout = new JSONObject();
                    timeout.put("SN", request.request.get("SN"));
                    timeout.put("CID", ((Integer) request.request.get("CID")) + 1);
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
     * Tracks a watch's offline signal marker. Only CIDs 30012, 50112, 50122 and 30032 are looked
     * at, 30032 only with a top-level sub_action of 105; every other message returns false.
     */
    private boolean handleSignalLevel(JSONObject msg) {
        if (msg == null)
            return false;
        int smsn = MessageUtil.getSmsn(msg);

        if (smsn == 30012 || smsn == 50112 || smsn == 50122 || smsn == 30032) {
            if (smsn == 30032) {
                if (msg.get("sub_action") == null) {
                    return false;
                }

                if ((int) msg.get("sub_action") != 105) {
                    return false;
                }
            }

            // RC -160 names an offline watch in Offline: its stored level gets "_1" appended and
            // is kept as the flag, the level becomes "<now>_10", and screens are told. Example:
            // level "T_3" becomes flag "T_3_1"; with no stored level the flag is "0_1".
            if (MessageUtil.getRc(msg) == -160)//该手表已下线（长时间没联系到手表）
            {
                String eid = (String) (msg.get("Offline"));//离线的手表
                String prefix = TimeUtil.getTimeStampLocal();
                prefix += "_10";
                if (eid == null) {
                    return false;
                } else {
                    String oldSigLevelFlag = app.getStringValue(eid + "signal_level",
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

        // For 30012 only: no PL or no sub_action returns false. sub_action 501 clears the flag
        // when it carries signal_level and returns false, leaving the level to the 501 handler in
        // onResponse. Other sub_actions go on to the restore step.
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


        // Restore step: a flag of the form "<level>_1" puts the saved level back, clears the flag
        // and tells screens. Example: flag "T_3_1" splits into three parts, so the level becomes
        // "T_3" and the flag "0".
        if (smsn == 30012 || smsn == 30032 || smsn == 50112 || smsn == 50122) {
            String eid = MessageUtil.getEid(msg);
            if (eid == null) {
                return false;
            }

            String oldSigLevelFlag = "0";
            try {
                oldSigLevelFlag = app.getStringValue(eid + "signal_level_flag",
                        "0");
            } catch (Exception e) {
                app.setValue(eid + "signal_level_flag",
                        "0");

                return false;
            }

            // A flag of "0" means no offline marker is held for this watch.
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
        return true;
    }


    /**
     * Turns a message from the focus watch into a "watch alive" state change. Only 30032, 30012
     * and 50112 messages with a SEID are considered; the rest return false.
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
        // PL is checked for all but 50112. Without sub_action the message is only logged and
        // reported true. A 165 with a missing, empty or 0 battery_level, any 154, and a 166 with
        // an empty status or status 2 or 3 return false.
        if (pl != null && smsn != 50112) {
            if (!pl.containsKey("sub_action")) {
                app.writeLog("WatchState msg= " + msg.toString());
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
                        app.writeLog("WatchState msg= " + msg.toString());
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
                    if (watchstatus == 3 || watchstatus == 2)
                    {
                        return false;
                    }

                }
            }


        }
        // Only the focus watch counts: SEID must equal its EID, its stored state must be 2, 3, 4
        // or 7, and no update for it may be 20 s old or newer.
        MyUserData db = app.getCurUser();
        if (db == null) {
            return false;
        }
        WatchData watch = db.getFocusWatch();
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

        // State 3 records the current time for the watch in watchStateTimes; the other accepted
        // states record 0.
        if (hh.get(SEID) == 3)
        {
            app.watchStateTimes.put(eid, System.currentTimeMillis());
        }

        else {
            app.watchStateTimes.put(eid, 0L);
        }

        // Screens hear state 8 for the sender, stamped with the first 12 characters of the local
        // time.
        Intent intent = new Intent(
                "action.receive.watch.state.change");
        intent.putExtra("watch_id", SEID);
        intent.putExtra("watch_status", 8);
        intent.putExtra("timestamp", TimeUtil.getTimeStampLocal().substring(0, 12));
        NetService.this.sendBroadcast(intent);

        return true;
    }
    HashMap<String, String> valueMap = new HashMap<>();
    /**
     * Login replies that failed with -200, -201 or -202 and were retried; reset on success and
     * when the retries run out.
     */
    private int loginRetries = 0;

	int backoffAttempts = 0;

	private HashMap<Integer, String> pendingKeys = new HashMap<Integer, String>();

	/**
	 * Counts sendLogin calls.
	 */
	private int requestCounter = 0;

	//连续调用超过两次后重置计数并重新设置连接地址
	final void retryConnect() {
		pollCount++;		
		// Example: calls one and two only count; call three resets the count and clears the stored
		// host, so the next connect resolves the domain.
		if(pollCount > 2){
			pollCount = 0;
			setWebsocketIp(null);
		}
	}

	/**
	 * Resolves the host on a DomainParseTask, so the callback runs after this returns.
	 */
	public void parseDomain(String url, Callback callback) {
		app.writeLog("parseDomain start at:" + System.currentTimeMillis());
		DomainParseTask task = new DomainParseTask(this, url, callback);
		task.execute(new String[0]);
	}

	/**
	 * Login 10011 with the saved name and password and Type 102, sent as a notification so it goes
	 * out before authorisation; the 10012 reply reaches this service's onResponse.
	 */
	final void sendLogin() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject node = new JSONObject();
		node.put("Name", app.getLoginName());
		node.put("Password", app.getLoginPassword());
		requestCounter++;
		node.put("Type", 102);
		request.setRequest(MessageUtil.createRequest(10011, TimeUtil.generateMsgSN(), app.getToken(), node));
		sendNotification(request);
		
	}


	public long getLastTime() {
		return lastActivityMillis;
	}

	public void setLastTime(long time) {
		this.lastActivityMillis= time;
	}


	/**
	 * setExact exists from API 19, so SDK levels above 18 get exact alarms; older ones fall back
	 * to set with the same delay.
	 */
	public static boolean isExactAlarmSupported() {
		return Build.VERSION.SDK_INT > 18;
	}

	//设置闹钟
	final void scheduleShortAlarm() {
		// One-shot alarm 20 s ahead on the elapsed clock without wakeup, so it waits while the
		// device sleeps. handleLoopAlarm arms it again on each firing. Request code 0 with
		// FLAG_UPDATE_CURRENT replaces an earlier pending alarm of the same action.
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.bralalor.client.loopalarm");
		PendingIntent pendingIntentAlarmBralalor = PendingIntent.getBroadcast(
				this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long startTime;
		if (isExactAlarmSupported()) {
			startTime = SystemClock.elapsedRealtime() + 20 * 1000;
			alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME, startTime,
					pendingIntentAlarmBralalor);
		} else {
			startTime = SystemClock.elapsedRealtime() + 20 * 1000;
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME, startTime,
					pendingIntentAlarmBralalor);
		}
		alarmCount++;
	}

	//每隔四分钟发送一次心跳包，保持活跃
	final void scheduleHeartbeatAlarm() {
		// 4 min one-shot alarm that wakes the device; sendHeartBeat arms the next one, which keeps
		// the pings at that pace.
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.bralalor.client.heart.beat.alarm");
		PendingIntent hbPendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long startTime;
		if (isExactAlarmSupported()) {
			startTime = SystemClock.elapsedRealtime()
					+ 4 * 60 * 1000;
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
					hbPendingIntent);
		} else {
			startTime = SystemClock.elapsedRealtime()
					+ 4 * 60 * 1000;
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
					hbPendingIntent);
		}
	}

	/**
	 * 10 min wakeup alarm for the keep-alive action; it is armed here from onCreate and this class
	 * does not re-arm it.
	 */
	final void scheduleDaemonAlarm() {
		Intent intent = new Intent(
				"com.bralalor.client.services.NetServiceDeamonService");
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		long startTime;
		if (isExactAlarmSupported()) {
			startTime = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
					pendingIntent);
		} else {
			startTime = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
					pendingIntent);
		}
	}

	/**
	 * Creates the shared listener; until this runs, requests that pass listener carry null.
	 */
	private void initCallback() {
		listener = new ServiceCallback(this);
	}

	/**
	 * 60051 for the given keys with this service as listener, so its 60052 reply is kept by
	 * onResponse. With no connected socket the request is dropped without any reply or pending
	 * entry.
	 */
	private void sendKeysRequest(String eid, String[] keys) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONArray array = new JSONArray();
		for (int i = 0; i < keys.length; i++) {
			array.add(keys[i]);
		}
		JSONObject node = new JSONObject();
		node.put("EID", eid);
		node.put("Keys", array);
		request.setRequest(MessageUtil.createRequest(60051, TimeUtil.generateMsgSN(), app.getToken(), node));
		if(this.isEndpointConnected()){
			sendRequest(request);
		}
	}

	/**
	 * Example: "T_85" gives the millis of "T"; a value without "_" gives 0.
	 */
	private long parseTimestamp(String batterywithtime) {
		int index = batterywithtime.indexOf("_");
		if (index == -1) {
			return 0;
		}
		String timeString = batterywithtime.substring(0, index);
		return TimeUtil.getMillisByTime(timeString);

	}

	/**
	 * Example: "T_85" gives "85"; a value without "_" comes back unchanged.
	 */
	private String removeTimestampPrefix(String batterywithtime) {
		int index = batterywithtime.indexOf("_");
		if (index != -1) {
			batterywithtime = batterywithtime.substring(index + 1);
		}

		return batterywithtime;
	}

	/**
	 * Stored under <eid>device_power_on_time only when both values are non-empty.
	 */
	final void saveDevicePowerOnTime(String eid, String datetime) {

		if(eid != null && datetime != null && eid.length() != 0 && datetime.length() != 0){
			app.setValue(eid+"device_power_on_time", datetime);
		}	
	}
	private static int heartbeatCount20s = 0;
	/**
	 * MessageHandler event codes: RESPONSE and LOGIN_DONE both go to matchResponse, TIMER fails
	 * all pending requests, RESEND_MESSAGE carries a delayed made-up reply, EXIT closes an idle
	 * socket and ENDPOINT_TIMEOUT is forwarded.
	 */
	private static final int WORK_EVENT_LOGIN_DONE = 12288;
	private static final int WORK_EVENT_RESPONSE = 8192;
	private static final int WORK_EVENT_ENDPOINT_TIMEOUT = 4096;
	private static final int WORK_EVENT_TIMER = 8193;
	private static final int WORK_EVENT_EXIT = 24576;
	public static final int WORK_EVENT_RESEND_MESSAGE = 20480;
	public static final String ACTION_SILENCETIME_UPDATE = "com.bralalor.client.action.silenecetime.update";

	private static final String ACTION_RECEIVED_DEVICE_WLAN_STATE = "action.receive.device.wlan.state";
	private String wsEndpointUrl;

	// network state
	boolean connecting = false;

	//
	// ========================= Tasks =======================================//
	//

	final void startDeviceTask(String json) {
		// Sends the JSON text on a DeviceTask, off the calling thread, without any pending entry
		// or reply tracking.
		new DeviceTask(this).startTask(new String[]{json});
	}

	/**
	 * Sends one JSON message to the watch cloud through the service's current endpoint, off the main thread.
	 */
	static class DeviceTask extends CancellableTask<String, Void, Boolean> {
		final NetService netService;

		DeviceTask(NetService netService) {
			this.netService = netService;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The endpoint is read once, so a close that nulls the field during the send does not
			// change which object is used; a null endpoint or a send exception gives false.
			Endpoint endpoint = netService.websocketEndpoint;
			if (endpoint == null) {
				return false;
			}
			try {
				endpoint.send(params[0]);
				return true;
			} catch (Exception e) {
				LogUtil.debug("NetService device message failed: " + e.getMessage());
				return false;
			}
		}
	}

	/**
	 * Starts a ConnectTask only while connecting is false, so overlapping calls do not start a
	 * second one.
	 */
	public void connect() {
		if (!connecting) {
			new ConnectTask(this).startTask(new String[0]);
		}
	}

	/**
	 * 40151 for one key with a 60 s timeout; the reply goes to the shared listener.
	 */
	final void sendKeyRequest(String key) {
		NetRequest request = new NetRequest();
		request.setTimeout(60000);
		request.setListener(this.listener);
		JSONObject body = new JSONObject();
		body.put("Key", key);
		JSONObject message = MessageUtil.createRequest(40151, TimeUtil.generateMsgSN(), app.getToken(), body);
		request.setRequest(message);
		sendRequest(request);
	}

	/**
	 * 40121 asking for Size entries of type all under the key; the reply goes to the shared
	 * listener.
	 */
	private void requestKeyData(int size, String key) {
		NetRequest request = new NetRequest();
		request.setListener(this.listener);
		JSONObject body = new JSONObject();
		body.put("Key", key);
		body.put("Size", size);
		body.put("Type", "all");
		JSONObject message = MessageUtil.createRequest(40121, TimeUtil.generateMsgSN(), app.getToken(), body);
		request.setRequest(message);
		sendRequest(request);
	}

	// Sends again every pending request that is flagged for resending.
	final void resendPendingRequests() {
		// Each flagged request is written again once: its resend flag is cleared and its time
		// reset. removeMessages drops every queued delayed made-up reply, not only this request's.
		if (pendingRequests.size() > 0) {
			for (NetRequest request : pendingRequests) {
				if (request.isNeedResend()) {
					messageHandler.removeMessages(WORK_EVENT_RESEND_MESSAGE);
					request.resetTime();
					request.setNeedResend(false);
					app.writeLog("Resend message: " + request.request.toString());
					sendToEndpoint(request.request.toJSONString());
				}
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void setSimNo(String seriesNo) {
		this.simNo = seriesNo;
	}

	public void setAddType(int type) {
		this.addType = type;
	}

	/**
	 * 69011 with the SIM number, account id, add type and the caller's value as Action. No
	 * listener is set; the SN is returned so the caller can recognise the reply.
	 */
	public int requestSimInfo(int retryCount) {
		NetRequest request = new NetRequest();
		JSONObject body = new JSONObject();
		int width = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
		body.put("Simno", simNo);
		body.put("Xiaomiid", Integer.valueOf(app.getCurUser().getXiaomiId()).toString());
		body.put("Addtype", addType);
		body.put("Action", retryCount);
		JSONObject message = MessageUtil.createRequest(69011, width, app.getToken(), body);
		request.setRequest(message);
		sendRequest(request);
		return width;
	}
	
	/**
	 * Map set 60031: key and value, TEID, TGID and the SMS text "<sn,own EID,E501>". Example: SN
	 * 1234 gives "<1234," followed by the own EID and ",E501>". Returns the SN.
	 */
	public int sendGroupSetting(final String eid, final String groupId, final String key, final String value, final CloudCallback listener) {
		NetRequest request = new NetRequest();
		request.setCallback(listener);
		JSONObject body = new JSONObject();
		int width = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
		body.put(key, value);
		body.put("TEID", eid);
		body.put("settype", "true");
		body.put("TGID", groupId);
		body.put("SMS", new StringBuffer().append("<" + width + "," + app.getCurUser().getEid() + ",E501>").toString());
		JSONObject message = MessageUtil.createRequest(60031, width, app.getToken(), body);
		request.setRequest(message);
		sendRequest(request);
		return width;
	}
	
	public int requestEidKey(final String eid, final String key, final CloudCallback listener) {
		NetRequest request = new NetRequest();
		request.setCallback(listener);
		JSONObject body = new JSONObject();
		body.put("EID", eid);
		body.put("Key", key);
		int width = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
		JSONObject message = MessageUtil.createRequest(60021, width, app.getToken(), body);
		request.setRequest(message);
		sendRequest(request);
		return width;
	}
	
	/**
	 * Empty and null keys are skipped. Example: {"a", "", null, "b"} sends ["a","b"].
	 */
	public void sendKeysWithCallback(String eid, String[] keyArray, CloudCallback listener) {
		NetRequest request = new NetRequest();
		request.setCallback(listener);
		JSONArray jArray = new JSONArray();
		for(String k : keyArray) {
			if ("".equals(k) || k == null) {
				continue;
			}
			jArray.add(k);
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("EID", eid);
		jsonObj.put("Keys", jArray);
		JSONObject message = MessageUtil.createRequest(60051, TimeUtil.generateMsgSN(), app.getToken(), jsonObj);
		request.setRequest(message);
		sendRequest(request);
	}
	
	/**
	 * The timeout doubles as resend timeout, and retry marks the request for
	 * resendPendingRequests. The SMS text is "<sn,own EID,E<type>,>"; example: type 524 with SN 77
	 * gives "<77,", the own EID, ",E524,>". Returns the SN.
	 */
	public int sendSmsCommand(String eid, int type, int timeout, boolean retry, CloudCallback listener) {
		NetRequest request = new NetRequest();
		request.setCallback(listener);
		request.setTimeout(timeout);
		request.setResendTimeout(timeout);
		request.setNeedResend(retry);
		JSONObject body = new JSONObject();
		body.put("sub_action", type);
		String[] eids = new String[]{eid};
		StringBuffer stringBuffer = new StringBuffer();
		int width = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
		stringBuffer.append(new StringBuffer().append("<" + width + "," + app.getCurUser().getEid() + ",E" + Integer.toString(type) + ",>").toString());
		body.put("SMS", stringBuffer.toString());
		LogUtil.debug(new StringBuffer().append("Sms = ").append(stringBuffer.toString()).toString());
		JSONObject message = MessageUtil.createRequest(30011,
				width, app.getToken(), null, eids,
				body);
		request.setRequest(message);
		sendRequest(request);
		return width;
	}
	
	/**
	 * 70171 with EID and GID; the SN is generated but not returned.
	 */
	public void requestGroupInfo(String eid, String groupId, final CloudCallback listener) {
		NetRequest request = new NetRequest();
		request.setCallback(listener);
		JSONObject body = new JSONObject();
		int width = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
		body.put("EID", eid);
		body.put("GID", groupId);
		JSONObject message = MessageUtil.createRequest(70171, width, app.getToken(), body);
		request.setRequest(message);
		sendRequest(request);
	}
	
	/*
	 * 
	 * ====================== message handler
	 * ===========================================
	 */

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Cases run on the service's creation thread; ENDPOINT_TIMEOUT is last and has no
			// break.
			switch (msg.what) {
			// Timer event from closeWebsocket: every pending request is failed with RC -201.
			case WORK_EVENT_TIMER:
				sendPendingTimeouts();
				break;
			case WORK_EVENT_LOGIN_DONE: {
				String json_string = (String) msg.peekData().getString(
						"json_object");
				JSONObject json_object = (JSONObject) JSONValue
						.parse(json_string);
				matchResponse(json_object);
				break;
			}
			// Delayed made-up reply: passed on only while a request with that SN is still pending,
			// so a real reply that arrived within the 30 s wins and the made-up one is dropped.
			case WORK_EVENT_RESEND_MESSAGE: {
				String json_string = (String) msg.peekData().getString(
						"json_object");
				JSONObject json_object = (JSONObject) JSONValue
						.parse(json_string);
				boolean processed = false;
				Integer sendCounter = (Integer) json_object.get("SN");
				synchronized (pendingRequests) {
					if (pendingRequests.size() > 0) {
						Iterator<NetRequest> i = pendingRequests.iterator();
						while (i.hasNext()) {
							NetRequest request = i.next();
							JSONObject obj = request.request;
							Integer hit = (Integer) obj.get("SN");
							if (sendCounter != null && hit != null
									&& sendCounter.compareTo(hit) == 0) {
								processed = true;
							}
						}
					}
				}
				if (processed) {
					matchResponse(json_object);
				}
				break;
			}
			case WORK_EVENT_RESPONSE: {
				String json_string = (String) msg.peekData().getString(
						"json_object");
				JSONObject json_object = (JSONObject) JSONValue
						.parse(json_string);
				matchResponse(json_object);
				break;
			}
			
			// Closes only when the socket is not ready and the service is not running;
			// retryConnect first counts the attempt and clears the host every third time.
			case WORK_EVENT_EXIT:
				if (!endpointReady && !running) {
					retryConnect();
					closeWebsocket();
				}
				break;
			// Forwarded with a copy of its data to handler, when one is set.
			case WORK_EVENT_ENDPOINT_TIMEOUT:
				if (handler != null) {
					Message m1 = handler.obtainMessage(WORK_EVENT_ENDPOINT_TIMEOUT);
					m1.getData().putAll(msg.peekData());
					m1.sendToTarget();
				}
			}
		}
	}

    
    /**
     * Handles replies and pushes that no request listener took, plus those of requests whose
     * listener is this service; request is null for unmatched ones. CID 2 is ignored and other
     * CIDs under 1000 are only logged.
     */
    @Override
    public void onResponse(JSONObject request,JSONObject response) {
    	int cid = MessageUtil.getCid(response);
    	LogUtil.d("NetService resp " + response.toJSONString());
    	int rc = 0;
    	if (response.containsKey("RC"))
    	{
    		rc = MessageUtil.getRc(response);
    	}
    	
    	if (rc <0)
    	{
    		response.get("RN");
    	}
    	
    	if (cid == 2)
    	{
    		return;
    	}
    	
    	if (cid < 1000)
    	{
    		LogUtil.e("msg cid:" + cid);
    		if (response.get("PL") instanceof JSONObject)
    		{
    			((JSONObject)response.get("PL")).get("ss");
    		}
    		return;
    	}
    	
    	switch (cid)
    	{
    	case 10012: // login response
    	{
			int loginRc = MessageUtil.getRc(response);
			// Login succeeded: the SID becomes the token and the payload EID the user's EID.
			if (loginRc == 1)
			{
				String sid = (String)response.get("SID");
				app.setToken(sid);
				String eid = (String)MessageUtil.getPayload(response).get("EID");
				app.getCurUser().setEid(eid);
				//登录成功后重新发送query group 命令
				if(!isAuthorized())
				{
					// Only the first success of a session asks for groups with offline chat; later
					// successes while authorised skip it. A waiting group query is cleared because
					// this one replaces it.
					Intent reqIntent = new Intent("action.query.groups");
					reqIntent.putExtra("get_offline_chat", 1);
					sendBroadcast(reqIntent);
					if(app.isGroupQueryPending())
					{
						app.clearGroupQuery();
					}
				}
				
				// 259 is stored as the login result before authorisation is set.
				app.saveLoginOKResult(259);
				setAuthorized(true);
				loginRetries = 0;
				break;
			}
			
			// Only these three failure codes lead to a retry or close. Any other failure just
			// logs. Each retry is counted in loginRetries, which is reset on success and on close.
			if (loginRc != -200 && loginRc != -201 && loginRc != -202)
			{
				app.writeLog("login resp fail");
				break;
			}
			// Example: three failures in a row resend the login each time; the fourth resets the
			// count and closes the socket, which reconnects when the network is up.
			if (loginRetries < 3)
			{
				loginRetries++;
				sendLogin();
				break;
			}
			loginRetries = 0;
			closeWebsocket();
			break;
    	}
    	case 20092: // group list response
    		// RC -14 is ignored entirely; RC 1 replaces the groups from the PL array, or from null
    		// when PL is not an array.
    		if (rc != -14)
    		{
    			if (rc == 1)
    			{
    				int groupResult = app.updateGroups(response.get("PL") instanceof JSONArray ? (JSONArray) response.get("PL") : null);
    				// Families and watches present: handle a watch awaiting SIM reactivation,
    				// refresh SIM certification, save, then refresh or reset the screens and fetch
    				// offline chat.
    				if (app.getCurUser().getFamilyList().size() != 0 && app.getCurUser().getWatchList() != null
    						&& app.getCurUser().getWatchList().size() != 0)
    				{
    					WatchData simWatch = app.getSimReactiveWatch();
    					app.setIsNeedInvalidFamilyDialog(false);
    					if (simWatch != null)
    					{
    						// The result of isControledByVersion for "T22" picks the dialog: one
    						// only confirms a restart, the other offers to send an SMS.
    						if (!app.isControledByVersion(simWatch, false, "T22"))
    						{
    							String name = simWatch.getNickname();
    							String alert = getText(R.string.str_sim_reactive_restart_alert).toString();
    							DialogUtil.ShowCustomSystemDialog(getApplicationContext(), "\u63d0\u793a", name + alert, null, null,
    									new RestartConfirmListener(this),
    									getText(R.string.confirm).toString());
    						}
    						else
    						{
    							String name = simWatch.getNickname();
    							String alert = getText(R.string.str_sim_reactive_sms).toString();
    							DialogUtil.ShowCustomSystemDialog(getApplicationContext(), "\u63d0\u793a", name + alert, new SmsCancelListener(this),
    									getText(R.string.cancel).toString(),
    									new SmsSendListener(this, simWatch),
    									getText(R.string.sendSms).toString());
    						}
    					}
    					if (app.getCurUser().getFocusWatch() != null)
    					{
    						WatchData focusWatch = app.getCurUser().getFocusWatch();
    						// A certification state different from the saved one makes the
    						// focus-watch screens refresh.
    						if (app.getSavedCertiState(focusWatch.getEid()) != focusWatch.getSimCertiStatus())
    						{
    							sendBroadcast(new Intent("action.simcerti.refresh.focuswatch"));
    						}
    					}
    					app.saveGroupInfo();
    					// updateGroups returning -1 sends the unbind reset; any other result
    					// refreshes all groups.
    					if (groupResult == -1)
    					{
    						sendBroadcast(new Intent("action.unbind.resetwatch"));
    					}
    					else
    					{
    						sendBroadcast(new Intent("action.refresh.allgroups"));
    					}
    					sendBroadcast(new Intent("action.get.offline.chat.msg"));
    					break;
    				}
    				// no watch is bound any more
    				if (app.getIsMainActivityOpen())
    				{
    					// No family or watch left: with the main screen open a logout dialog
    					// shows; otherwise a flag asks for that dialog later.
    					DialogUtil.ShowCustomSystemDialog(getApplicationContext(), "\u63d0\u793a",
    							"\u60a8\u5df2\u4e0d\u5728\u4efb\u4f55\u5bb6\u5ead\u7ec4\u4e2d\uff0c\u8bf7\u9000\u51fa",
    							null, null, new LogoutListener(this),
    							getText(R.string.confirm).toString());
    					break;
    				}
    				app.setIsNeedInvalidFamilyDialog(true);
    				break;
    			}
    			// Other failures are logged, except -200 and -201, the timeout and no-network
    			// codes this class makes up itself.
    			if (rc != -200 && rc != -201)
    			{
    				LogUtil.e("resp rc error:" + rc);
    				LogUtil.e("resp error rn" + response.get("RN"));
    			}
    		}
    		break;
    	case 20162:
    	{
    		Intent reqIntent = new Intent("com.bralalor.client.action.receive.add.new.friend.resp");
    		reqIntent.putExtra("json_msg", response.toJSONString());
    		sendBroadcast(reqIntent);
    		break;
    	}
    	case 20172:
    	{
    		Intent reqIntent = new Intent("com.bralalor.client.action.receive.join.watch.resp");
    		reqIntent.putExtra("json_msg", response.toJSONString());
    		sendBroadcast(reqIntent);
    		break;
    	}
    	case 30012:
    	{
    		JSONObject json = (JSONObject)response.get("PL");
    		// 30012 with no PL is dropped.
    		if (json == null)
    		{
    			break;
    		}
    		
    		// A PL with EFID is a safe-area warning and goes to its screens before any other
    		// check.
    		if (json.containsKey("EFID"))
    		{
    			Intent reqIntent = new Intent("action.warnning.safearea");
				reqIntent.putExtra("json_msg", response.toJSONString());
				sendBroadcast(reqIntent);
				break;
    		}
    		
    	    // A 30012 carrying RC answers a request: only RC 1 with sub_action 301, 114 or 115 is
    	    // passed on, and every other one stops here.
    	    if (response.containsKey("RC"))
    	    {
	    	    	if (rc == 1)
	    	    	{
	    	    	    String gid = (String)response.get("SEID");
	    	            Integer action = (Integer)json.get("sub_action");
	    	            if (action == null) {
					            app.logDebug("e2g server notice respMsg content= " + response.toString());
					            break;
					          }
					          switch (action) {
						          case 301:{
								            Intent reqIntent = new Intent("action.testpoint.watchdata");
								            reqIntent.putExtra("watchdata", response.toJSONString());
								            sendBroadcast(reqIntent);
								            break;
						          }
						          case 114:
						        	  tellScreens("com.bralalor.client.action.watch.get.story.list.7xx", response);
						        	  break;
						          case 115:
						        	  tellScreens("com.bralalor.client.action.watch.del.story.choose.7xx", response);
						        	  break;
						          default:
						        	  break;
					          }
	    	    	}
	    	    	break;
    	    }
    	    
			// Without RC the 30012 is a push, routed by its sub_action.
			if (json.get("sub_action") == null) {
			      app.logDebug("e2g server notice respMsg content= " + response.toString());
			      break;
			}
			switch( (Integer)json.get("sub_action") )
			{
    			case 100:
    			{
    				tellScreens("com.bralalor.client.action.location.resp", response);
    				break;
    			}
    			// Sub_actions 102 and 105 both go out as chat messages.
    			case 102:
    			case 105:
    			{
    				Intent reqIntent = new Intent("action.receive.chatmsg");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 116: // a watch's video call: the latest call status (80711) opens the call screen
    				VideoCallUtils.getLatestVideoCallStatus(app, this);
    				break;
    			case 154:
    			{
			        Intent reqIntent = new Intent("action.watch.shutdown.check");
			        reqIntent.putExtra("json_msg", response.toJSONString());
			        sendBroadcast(reqIntent);
					break;
    			}
    			case 161:
    			{
    				Intent reqIntent = new Intent("action.warnning.sos");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;	
    			}
    			case 164:
    			{
    				Intent reqIntent = new Intent("action.warnning.power");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;	
    			}
    			case 171:
    			{
	                Intent reqIntent = new Intent("action.watch.slience_time.set.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
			    }
    			case 172:
    			{
	                Intent reqIntent = new Intent("action.watch.slience_time.changed.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
    			}
    			case 173:
    			{
	                Intent reqIntent = new Intent("action.watch.slience_time.delete.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;
			    }
    			case 175://闹铃设置
    			{
	                Intent reqIntent = new Intent("action.watch.alarm.setting.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
			    }
    			case 176://闹铃删除
    			{
	                Intent reqIntent = new Intent("action.watch.alarm.delete.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
			    }
    			case 181:{
    				Intent reqIntent = new Intent("com.bralalor.client.action.receive.request.add.new.friend");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			// 200 with RC in PL is an answer to a join request; without it, a new join
    			// request.
    			case 200:
    			{
    				if (json.containsKey("RC"))
    				{
    					Intent reqIntent = new Intent("action.receive.resojoingroup");
	    				reqIntent.putExtra("json_msg", response.toJSONString());
	    				sendBroadcast(reqIntent);
	    				break;
    				}
    				Intent reqIntent = new Intent("action.receive.reqjoingroup");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			// Family change: the group list is asked for again and the change is passed on.
    			case 202:{
    				String gid = (String)json.get("GID");
    				String uid = (String)json.get("EID");
    				sendBroadcast(new Intent("action.query.groups"));
    				
    				Intent reqIntent = new Intent("action.receive.groupchange");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 205:
    				sendBroadcast(new Intent("com.bralalor.client.action.contact.change"));
    				break;
    			case 206:
    			{
    				Intent reqIntent = new Intent("com.bralalor.client.action.watch.download.change");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			// Removal from a family: handled only when EID is empty or this account. The first
    			// family with that GID loses its first watch, its record is deleted, and the focus
    			// moves to the first remaining watch when it pointed at the removed one.
    			case 220:
    			{
    				String gid = (String)json.get("GID");
    				String uid = (String)json.get("EID");
    				if (uid != null && uid.length() != 0 && !uid.equalsIgnoreCase(app.getCurUser().getEid()))
    				{
    					break;
    				}
				    WatchData targetUser = null;
					groupList = app.getCurUser().getFamilyList();
					for (FamilyData group:groupList)
					{
						// The loop breaks right after removing, so the for-each does not step on
						// the changed list.
						if (gid.equals(group.getFamilyId())) {
						    targetUser = (WatchData) group.getWatchlist().get(0);
						    groupList.remove(group);
						    FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(gid);
						    app.getCurUser().getWatchList().remove(targetUser);
						    if(app.getCurUser().getWatchList().size()>0)
							{
							    if (targetUser.equals(app.getCurUser().getFocusWatch()))
							    {
							    	app.setFocusWatch((WatchData) app.getCurUser().getWatchList().get(0));
							    	sendBroadcast(new Intent("action.unbind.resetwatch"));
							    }
						    }else
						    {
						    	app.writeLog("e2e be remove by admin");
						    }
						    break;
						}
					}
					if (targetUser != null)
					{
						ToastUtil.showToast(this, "\u88ab\u7ba1\u7406\u5458\u79fb\u51fa" + targetUser.getNickname() + getText(R.string.family_suffix), Toast.LENGTH_SHORT);
					}
    				break;
    			}
    			case 300:
    			{
		            Intent reqIntent = new Intent("action.firmware.update.check");
		            reqIntent.putExtra("json_msg", response.toJSONString());
		            sendBroadcast(reqIntent);
    			    break;
    			}
    			// Watch status report; each field is optional and handled on its own.
    			case 501:{
    				String eid =(String) json.get("EID");
					String watch_status =(String) json.get("watch_status");
					String battery_level =(String) json.get("battery_level");
					String deviceState =(String) json.get("status");
					String signal_level = (String) json.get("signal_level");
					String stepsStatus = (String) json.get("cur_steps");
					if(watch_status != null){
				       // watch_status is the 12-character time, "_" and the state; example "<12
				       // digits>_2" records state 2 at that time.
				       int status = Integer.valueOf(watch_status.split("_")[1]);
					   recordWatchState(eid, watch_status.substring(0, "yyMMddHHmmss".length()), status);
				    }
					
					if (deviceState != null)
					{
						updateWatchEnterState(eid, Integer.valueOf(deviceState));
					}
					
					// battery_level is "<time>_<level>": the level goes to the matching watch and
					// the time to <eid>battery_timestamp; an unknown EID stores nothing.
					if(battery_level != null){
					   String[] data = battery_level.split("_");
				       int value = Integer.valueOf(data[1]);
					   WatchData targetWatch = null;
    				   for(WatchData watch:app.getCurUser().getWatchList())
    				   {
    					   if(eid.equals(watch.getEid()))
    					   {
    						   targetWatch = watch;
    						   break;
    					   }
    				   }
    				   if (targetWatch != null)
    				   {
	    					app.setBatteryLevel(targetWatch, value);
	    				    app.setValue(eid+"battery_timestamp", data[0]);
    				   }
				    }
					// Title refresh, health data, signal level and steps are handled only while a
					// focus watch exists, for any EID.
					if(app.getCurUser().getFocusWatch() != null){
						String  eidString =  app.getCurUser().getFocusWatch().getEid();
						Intent majorIntent = new Intent("action.referesh.watchtitle");
						majorIntent.putExtra("watch_id", eid);

						if(battery_level != null){
							majorIntent.putExtra("battery_level", battery_level);
						}
						this.sendBroadcast(majorIntent);
						String healthInfo = (String)json.get("health_info");
					
						if(null != healthInfo&&healthInfo.length()>0){
							
							JSONObject healthJson  = (JSONObject) JSONValue.parse(healthInfo);
    						
							String steps = (String) healthJson.get("steps");
    						
							String timestamp = (String)healthJson.get("timestamp");
    						majorIntent = new Intent("action.watch.health_data.notice");
							majorIntent.putExtra("json_msg", healthInfo);
							sendBroadcast(majorIntent);
						}
						
						if(signal_level != null){
							app.setValue(eid+"signal_level", signal_level);
							Intent intent = new Intent("action.cloud.bridge.signal.change");
							intent.putExtra("watch_id", eid);
							intent.putExtra("signal_level", signal_level);
							this.sendBroadcast(intent);
						}
						
						if(stepsStatus != null) {
							LogUtil.verbose("发送广播！"+ stepsStatus);
							app.setValue(eid+"cur_steps", stepsStatus);
							Intent intent = new Intent("com.bralalor.client.action.cloud.bridge.steps.change");
							intent.putExtra("watch_id", eid);
							intent.putExtra("cur_steps", stepsStatus);
							this.sendBroadcast(intent);
						}
					  }
					
					// A non-empty phone_white_list is kept as the watch's device_contact and
					// screens refresh contacts.
					String device_contact = (String)json.get("phone_white_list");
					if (null != device_contact&&device_contact.length()>0)
					{
						app.setValue(eid+"device_contact", device_contact);
						sendBroadcast(new Intent("com.bralalor.client.action.contact.change"));
					}
					//自动升级
					String watch_auto_upgrade = (String)json.get("watch_auto_upgrade");
					// watch_auto_upgrade is applied to the watch with that EID and persisted, only
					// when the account has that watch.
					if (watch_auto_upgrade !=null)
					{
    					WatchData myWatch = app.getCurUser().findWatchByEid(eid);
    					if (myWatch != null)
    					{
    					myWatch.setAutoUpdate(Integer.valueOf(watch_auto_upgrade));
						app.setValue(myWatch.getEid() + "watch_auto_upgrade", myWatch.getAutoUpdate());
    					}
					}
					
					// SilenceList and SleepList are saved through onTimeSettingsReceived and
					// saveWatchSettings; wlan goes out as the device Wi-Fi broadcast.
					if (json.containsKey("SilenceList"))
					{
						this.onTimeSettingsReceived(eid,(String) json.get("SilenceList"));
					}
					
					if (json.containsKey("SleepList"))
					{
						saveWatchSettings(eid, (String) json.get("SleepList"));
					}
					
					 if (json.containsKey("wlan")) {
					      broadcastWlanState(eid, (String) json.get("wlan"));
					    }
					 break;
    			}
    			case 721:
    			{
    			     // Each switch changes app state and its stored value only for 0 or 1; other
    			     // values leave both alone.
    			     if (json.get("splashOnOff") != null)
    			     {
    			    	 Integer temp = (Integer)json.get("splashOnOff");
    			    	 if (temp == 0)
    			    	 {
    			    		 app.setAdSplashOnOff(false);
    			    		 app.setValue("share_pref_ad_splash_onoff", 0);
    			    	 }
    			    	 else if (temp == 1)
    			    	 {
    			    		 app.setAdSplashOnOff(true);
    			    		 app.setValue("share_pref_ad_splash_onoff", 1);
    			    	 }
    			     }
    			     
    			     if (json.get("mainADOnOff") != null)
    			     {
    			    	 Integer temp = (Integer)json.get("mainADOnOff");
    			    	 if (temp == 0)
    			    	 {
    			    		 app.setAdMainAdOnOff(false);
    			    		 app.setValue("share_pref_ad_mainpage_onoff", 0);
    			    	 }
    			    	 else if (temp == 1)
    			    	 {
    			    		 app.setAdMainAdOnOff(true);
    			    		 app.setValue("share_pref_ad_mainpage_onoff", 1);
    			    	 }
    			     }
    			     
    			     // xmlyOnOff is stored as story_visible whatever its value, and screens are
    			     // told.
    			     if (json.get("xmlyOnOff") != null)
    			     {
    			    	 Integer temp = (Integer)json.get("xmlyOnOff");
    			    	 app.setValue("story_visible", temp);
    			    	 sendBroadcast(new Intent("com.bralalor.client.action.story.visible.change"));
    			     }
    			     break;
    			}
    			default:
    				break;
			}
    		break;
    	}
    	case 30032: // notice from the server
    	{
    		JSONObject json = (JSONObject)response.get("PL");
    		String seid = (String)response.get("SEID");
    		Integer sourceType;
    		// sourceType from PL decides below whether a push sent by this account itself still
    		// counts.
    		if (json != null && json.get("sourceType") != null)
    		{
    			sourceType = (Integer)json.get("sourceType");
    		}
    		else
    		{
    			sourceType = null;
    		}
    		
    		// skip messages this account sent itself
    		if (seid != null && (sourceType != null || !app.getCurUser().getEid().equals(seid)))
    		{
    			// No sub_action: a system message, stored once per account and messageId; a repeat
    			// or a missing messageId only logs.
    			if (json.get("sub_action") == null) {
			      app.logDebug("e2g server notice respMsg content= " + response.toString());
			      // a system message of the app's server {messageId, type, title, content, picUrl, hrefUrl, time}: kept once
			      String messageId = json.get("messageId") == null ? null : String.valueOf(json.get("messageId"));
			      if (messageId != null && !com.welderex.wear.SystemMessageDao.getInstance(this).isMessageExist(app.getCurUser().getEid(), messageId)) {
			    	  com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage message = new com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage();
			    	  message.setMessageId(messageId);
			    	  message.setType(json.get("type") == null ? "0" : String.valueOf(json.get("type")));
			    	  message.setTitle((String) json.get("title"));
			    	  message.setContent((String) json.get("content"));
			    	  message.setPicUrl((String) json.get("picUrl"));
			    	  message.setHrefUrl((String) json.get("hrefUrl"));
			    	  message.setTime(json.get("time") == null ? TimeUtil.getTimeStampLocal() : (String) json.get("time"));
			    	  com.welderex.wear.SystemMessageDao.getInstance(this).addMessage(app.getCurUser().getEid(), message);
			    	  app.setHasNewSystemMessage(true);
			      }
			      break;
    			}
    			int action = (Integer)json.get("sub_action");
              switch (action) {
	              case 100:
	              {
						      tellScreens("com.bralalor.client.action.location.resp", response);
						      break;
	              }
	              case 102:
	              case 105:
	              {
						      Intent reqIntent = new Intent("action.receive.chatmsg");
						      reqIntent.putExtra("json_msg", response.toJSONString());
						      sendBroadcast(reqIntent);
						      break;
	              }
	              case 161:
	            	  {
	            	  		Intent reqIntent = new Intent("action.warnning.sos");
	            	  		reqIntent.putExtra("json_msg", response.toJSONString());
	            	  		sendBroadcast(reqIntent);
	            	  		break;
	            	  }
	              case 163:
	              {
	                  Intent reqIntent = new Intent("action.warnning.safearea");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              case 164:
	              {
	                  Intent reqIntent = new Intent("action.warnning.power");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              // Watch-state pushes. 165 with a non-zero battery only reports the battery; 165
	              // with 0 becomes state 7; 166 and 400 take watch_status, or the part after "_"
	              // in timestamp when watch_status is empty.
	              case 165:
	              case 166:
	              case 400:
	              {
	            	  app.logDebug("WatchState msg= " + response.toString());
	            	  boolean batteryEmpty;
	            	  if (action == 165)
	            	  {
	            		  if (Integer.valueOf((String)json.get("battery_level")).intValue() != 0)
	            		  {
	            			  Intent reqIntent = new Intent("action.receive.batterychange");
	            			  reqIntent.putExtra("json_msg", response.toJSONString());
	            			  sendBroadcast(reqIntent);
	            			  break;
	            		  }
	            		  batteryEmpty = true;
	            	  }
	            	  else
	            	  {
	            		  batteryEmpty = false;
	            	  }
	            	  if (!batteryEmpty && action == 165)
	            	  {
	            		  break;
	            	  }
	            	  // The watch id is read from Eid and, when missing, from EID.
	            	  String timestamp = (String)json.get("timestamp");
	            	  String watchEid = (String)json.get("Eid");
	            	  if (watchEid == null)
	            	  {
	            		  watchEid = (String)json.get("EID");
	            	  }
	            	  int state;
	            	  if (batteryEmpty)
	            	  {
	            		  state = 7;
	            	  }
	            	  else
	            	  {
	            		  String watchStatus = (String)json.get("watch_status");
	            		  if (watchStatus.isEmpty())
	            		  {
	            			  // the state follows the "_" in the timestamp
	            			  int index = timestamp.indexOf("_");
	            			  // Example: timestamp "T_4" with an empty watch_status gives state 4;
	            			  // a timestamp without "_" drops the push.
	            			  if (index == -1)
	            			  {
	            				  break;
	            			  }
	            			  index++;
	            			  state = Integer.valueOf(timestamp.substring(index));
	            		  }
	            		  else
	            		  {
	            			  state = Integer.valueOf(watchStatus);
	            		  }
	            	  }
	            	  LogUtil.info("WatchState  Recv subaction: " + action);
	            	  Intent reqIntent = new Intent("action.receive.watch.state.change");
	            	  reqIntent.putExtra("watch_id", watchEid);
	            	  reqIntent.putExtra("watch_status", state);
	            	  reqIntent.putExtra("timestamp", timestamp);
	            	  sendBroadcast(reqIntent);
	            	  // State 2 additionally requests the watch's power-on time (a key request
	            	  // answered to this service).
	            	  if (state == 2)
	            	  {
	            		  sendKeysRequest(watchEid, new String[]{"device_power_on_time"});
	            	  }
	            	  break;
	              }
	              case 178:
	              {
	                  Intent reqIntent = new Intent("action.watch.ota.result");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              case 180: // sim card of a watch changed
	              {
	            	  String iccid = (String)json.get("Iccid");
	            	  String simNo = (String)json.get("SimNo");
	            	  String eidValue = (String)json.get("Eid");
	            	  String watchEid = eidValue == null ? (String)json.get("EID") : eidValue;
	            	  // Every watch with that EID is checked: the SIM number is formatted, and a
	            	  // missing or changed number or ICCID records a type 6 notice, stores the new
	            	  // ICCID and number, resets sms_number and shows a dialog.
	            	  for (int i = 0; i < app.getWatchList().size(); i++)
	            	  {
	            		  WatchData watch = (WatchData) app.getWatchList().get(i);
	            		  if (watch.getEid().equals(watchEid))
	            		  {
	            			  if (simNo != null)
	            			  {
	            				  simNo = StrUtil.formatPhoneNumber(simNo);
	            			  }
	            			  if (watch.getCellNum() == null || simNo == null || !watch.getCellNum().equals(simNo)
	            					  || iccid == null || app.getStringValue(watch.getEid() + "iccid", null) == null || !app.getStringValue(watch.getEid() + "iccid", null).equals(iccid))
	            			  {
	            				  NoticeMsgData data = new NoticeMsgData();
	            				  data.setEid(watch.getEid());
	            				  data.setFamilyId(watch.getFamilyId());
	            				  String key = (String)json.get("Key");
	            				  // The notice time comes from the text after the last '/' in Key,
	            				  // passed through getReversedOrderTime.
	            				  data.setTime(TimeUtil.getReversedOrderTime(key.substring(key.lastIndexOf('/') + 1)));
	            				  data.setType(NoticeMsgData.TYPE_6);
	            				  JSONObject content = new JSONObject();
	            				  content.put("Iccid", iccid);
	            				  content.put("SimNo", simNo);
	            				  data.setContent(content.toString());
	            				  ChatMsgStore.obtain(getApplicationContext())
	            				  		.insertChatMsg(data.getFamilyId(), app.getCurUser().getEid(), data);
	            				  app.getNoticeList(data.getFamilyId()).add(data);
	            				  app.setValue(watch.getEid() + "iccid", iccid);
	            				  watch.setCellNum(simNo);
	            				  DeviceDataManager.getInstance(getApplicationContext()).updateWatch(watch);
	            				  app.setValue(watch.getEid() + "sms_number", "101");
	            				  String nameHtml = "<font color=\"#12a7e5\">\"" + watch.getNickname() + "\"</font>";
	            				  String numberHtml = watch.getCellNum() != null && watch.getCellNum().length() > 0
	            						  ? "<font color=\"#a3a3a3\">\u6700\u65b0\u53f7\u7801\u4e3a\uff1a</font><font color=\"#12a7e5\">"
	            						  + watch.getCellNum()
	            						  + "</font><font color=\"#a3a3a3\">,\u8bf7\u7ba1\u7406\u5458\u4fee\u6539\u786e\u8ba4\u3002</font>"
	            						  : "<font color=\"#a3a3a3\">\u8bf7\u7ba1\u7406\u5458\u6dfb\u52a0\u786e\u8ba4\u3002</font>";
	            				  DialogUtil.ShowCustomSystemDialog(getApplicationContext(),
	            						  "SIM\u5361\u53f7\u7801\u53d8\u66f4",
	            						  Html.fromHtml("<font color=\"#a3a3a3\">\u68c0\u6d4b\u5230\u624b\u8868</font>"
	            						  + nameHtml
	            						  + "<font color=\"#a3a3a3\">\u7684SIM\u5361\u53f7\u7801\u5df2\u7ecf\u53d8\u66f4,</font>"
	            						  + numberHtml).toString(), null, null, new SimChangedListener(this, watch),
	            						  getText(R.string.confirm).toString());
	            			  }
	            		  }
	            	  }
	            	  break;
	              }
	              case 200:
	              {
	                  Intent reqIntent = new Intent("action.receive.reqjoingroup");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              case 202:
	              {
		              String gidStr = (String)json.get("GID");
			          String uid = (String)json.get("EID");
			          String type = (String)json.get("Type");
			          // Leaving for good only when the EID is this account and Type is "2".
			          // Otherwise groups are asked for again and the change is passed on.
			          if (uid.equals(app.getCurUser().getEid()) && type.equals("2"))
			          {
			        	  groupList = app.getCurUser().getFamilyList();
			        	  for (FamilyData group:groupList)
			        	  {
			        		  if (gidStr.equals(group.getFamilyId())) {
			        			  WatchData targetUser = (WatchData) group.getWatchlist().get(0);
			        			  groupList.remove(group);
			        			  FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(gidStr);
			        			  app.getCurUser().getWatchList().remove(targetUser);
			        			  if(app.getCurUser().getWatchList().size()>0)
			        			  {
			        				  if (targetUser.equals(app.getCurUser().getFocusWatch()))
			        				  {
			        					  app.setFocusWatch((WatchData) app.getCurUser().getWatchList().get(0));
			        					  sendBroadcast(new Intent("action.unbind.resetwatch"));
			        				  }
			        				  else
			        				  {
			        					  Intent reqIntent = new Intent("action.unbind.resetwatch");
			        					  reqIntent.putExtra("family_id", targetUser.getFamilyId());
			        					  sendBroadcast(reqIntent);
			        				  }
			        			  }else
			        			  {
			        				  app.writeLog("CID_E2G_DOWN be remove out");
			        			  }
			        			  // Toast choice: sourceType 1 with this account as sender picks
			        			  // the first text; anything else picks the second.
			        			  if (sourceType !=null && sourceType.intValue() == 1 && seid.equals(app.getCurUser().getEid()))
			        			  {
			        				  ToastUtil.showToast(this, "\u5728\u5176\u4ed6\u5904\u9000\u51fa" + targetUser.getNickname() + getText(R.string.family_suffix), Toast.LENGTH_SHORT);
			        			  }else
			        			  {
			        				  ToastUtil.showToast(this, "\u88ab\u7ba1\u7406\u5458\u79fb\u51fa" + targetUser.getNickname() + getText(R.string.family_suffix), Toast.LENGTH_SHORT);
			        			  }
			        			  break;
			        		  }
			        	  }
			        	  break;
			          }
			          sendBroadcast(new Intent("action.query.groups"));
			          Intent reqIntent = new Intent("action.receive.groupchange");
			          reqIntent.putExtra("json_msg", response.toJSONString());
			          sendBroadcast(reqIntent);
					break;
	              }
	              case 204: // group chat notices: members, dissolved, made, renamed
	              case 229:
	              case 239:
	              case 241:
	            	  com.welderex.wear.GroupChatNotifier.onGroupChatNotice(app, json);
	            	  break;
	              case 210:
	              {
	            	  String gid = (String)json.get("GID");
	            	  String uid = (String)json.get("EID");
	            	  Intent reqIntent = new Intent("action.watch.change");
	            	  reqIntent.putExtra("EID", uid);
	            	  reqIntent.putExtra("GID", gid);
	            	  sendBroadcast(reqIntent);
	            	  break;
	              }
	              case 211:
	            	  sendBroadcast(new Intent("action.query.groups"));
	            	  break;
	              case 220:
	              {
	            	  String gidStr = (String)json.get("GID");
	            	  // Family dissolved: handled only with a non-empty GID; the family, its first
	            	  // watch and its record go, the focus moves if needed, and a toast names the
	            	  // watch.
	            	  if (gidStr != null && gidStr.length() > 0)
	            	  {
	            		  WatchData targetUser = null;
	            		  groupList = app.getCurUser().getFamilyList();
	            		  for (FamilyData group:groupList)
	            		  {
	            			  if (gidStr.equals(group.getFamilyId())) {
	            				  targetUser = (WatchData) group.getWatchlist().get(0);
	            				  groupList.remove(group);
	            				  FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(gidStr);
	            				  app.getCurUser().getWatchList().remove(targetUser);
	            				  if(app.getCurUser().getWatchList().size()>0)
	            				  {
	            					  if (targetUser.equals(app.getCurUser().getFocusWatch()))
	            					  {
	            						  app.setFocusWatch((WatchData) app.getCurUser().getWatchList().get(0));
	            						  sendBroadcast(new Intent("action.unbind.resetwatch"));
	            					  }
	            				  }else
	            				  {
	            					  app.writeLog("CID_E2G_DOWN  group be remove  by admin");
	            				  }
	            				  break;
	            			  }
	            		  }
	            		  if (targetUser != null)
	            		  {
	            			  ToastUtil.showToast(this, targetUser.getNickname() + getText(R.string.family_suffix) + "\u88ab\u7ba1\u7406\u5458\u89e3\u6563", Toast.LENGTH_SHORT);
	            		  }
	            	  }
	            	  break;
	              }
	              default:
	            	  break;
	            }
	          }
    		break;
      }
    	case 40192: // offline chat messages
    		// Offline chat batch 40192, handled only with RC 1.
    		if (rc == 1)
    		{
    			ChatMsgEntity chatMessage = null;
    			JSONArray list = (JSONArray)((JSONObject)response.get("PL")).get("List");
    			// Every item is parsed; the last new message is kept. Its family id alone drives the
    			// sort, the notify broadcast and the notification below.
    			for (Object item : list)
    			{
    				if ("sms".equals(((JSONObject) item).get("Type")))
    				{
    					keepSmsNotice((JSONObject) item, NoticeMsgData.TYPE_7);
    					continue;
    				}
    				if ("reset_password".equals(((JSONObject) item).get("Type")))
    				{
    					keepSmsNotice((JSONObject) item, 32);
    					continue;
    				}
    				// parseVoiceMessage returns null for unknown types, duplicates and failed
    				// saves, so only newly stored messages become chatMessage.
    				ChatMsgEntity parsed = parseVoiceMessage((JSONObject) item);
    				if (parsed != null)
    				{
    					chatMessage = parsed;
    					if (!app.isChatPageOpen())
    					{
    						// a private chat ("<user>@<watch>") is marked as the private chat's: its row reads that mark
    						if (parsed.getmFamilyId().contains("@")) app.setHasNewPrivateMsg(parsed.getmFamilyId(), true);
    						else app.setHasNewGroupMsg(parsed.getmFamilyId(), true);
    					}
    				}
    			}
    			if (chatMessage != null)
    			{
    				// Sorted by the text form of each message date.
    				Collections.sort(app.getChatList(chatMessage.getmFamilyId()), (a, b) -> String.valueOf(a.getmDate()).compareTo(String.valueOf(b.getmDate())));
    				Intent reqIntent = new Intent();
    				reqIntent.setAction("com.bralalor.client.action.processed.notify");
    				sendBroadcast(reqIntent);
    				// The notification appears only while the unread count for that family is
    				// above 0; it names the sender (the watch or a family member).
    				if (app.getChatUnreadCounts().get(chatMessage.getmFamilyId()) != null
    						&& ((Integer) app.getChatUnreadCounts().get(chatMessage.getmFamilyId())).intValue() > 0)
    				{
    					app.recvMsgNotify(chatMessage.getmSrcId() + "_2", app.getCurUser().queryNicknameByEid(chatMessage.getmSrcId()),
    							"\u6709\u65b0\u7684\u8bed\u97f3\u6d88\u606f", 11, chatMessage.getmFamilyId(),
    							NewChatMsgActivity.class);
    				}
    			}
    		}
    		break;
    	case 50112:
    	case 50122:
    	{
    		app.logDebug(response.toString());
    		// Both location CIDs go to screens as a new-location notice, through the broadcast and
    		// the event bus.
    		tellScreens("com.bralalor.client.action.receive.new.location.notify", response);
    		break;
    	}
    	case 50012: // a watch's report placed by the cloud (sendLocationToService): an SOS's place
    	{
    		// The request's SN finds the SOS timestamp that sendLocationToService stored; removing
    		// it means a second reply with that SN finds nothing.
    		String timestamp = attributes.remove(String.valueOf(request.get("SN")));
    		SosWarning sos = timestamp == null ? null : (SosWarning) app.getSosMap().get(timestamp);
    		if (sos != null)
    		{
    			WatchData w = app.getCurUser().getWatchByEid(sos.getmEid());
    			JSONObject pl = (JSONObject) response.get("PL");
    			// Placed: handleSosMessage records the place when the cloud gave status 1 and a
    			// non-zero type.
    			if (rc == 1 && pl != null)
    			{
    				handleSosMessage(w, sos, pl);
    			}
    			else if (w != null)
    			{
    				// not placed: the SOS opens where the watch was last seen
    				setupSosInfo(w, sos, w.getCurLocation());
    			}
    			// told once its warning is kept (with its place), so the notification opens the alarm with it
    			if (w != null && sos.getmLocation() != null)
    			{
    				app.notifySos(app.getCurUser().queryFamilyByGid(w.getFamilyId()), timestamp);
    			}
    		}
    		break;
    	}
    	case 40132: // a batch of a family's list GP/<gid>/MSG|GPMSG|WARNING/ (40131 of requestFamilyBatch)
    	{
    		String key = String.valueOf(((JSONObject) request.get("PL")).get("Key"));
    		String[] parts = key.split("/");
    		if (rc == 1 && parts.length > 2)
    		{
    			// Example: Key "GP/g1/MSG/" splits into [GP, g1, MSG], giving tag 1 for family g1;
    			// GPMSG is 2, WARNING 3, anything else 0.
    			int tag = parts[2].equals("MSG") ? 1 : parts[2].equals("GPMSG") ? 2 : parts[2].equals("WARNING") ? 3 : 0;
    			handleMessages(tag, parts[1], (JSONObject) response.get("PL"));
    		}
    		break;
    	}
    	case 60132:
    	{
    		JSONObject json =  (JSONObject)response.get("PL");
    		String eid = (String)response.get("EID");
    		
    		if(json != null){
    			// A SIM operator notice: with PL the sim_notice flag is set, screens are told and
    			// a notification may show; handleNotification runs either way.
    			app.setValue("sim_notice", true);
    			
    			Intent reqIntent = new Intent("action.simop.notice");
				reqIntent.putExtra("sim_op_notice_msg", response.toString());
				sendBroadcast(reqIntent);
				this.showNotification(response);
    		}
			
    		this.handleNotification(response);
    		break;		    		
    	}
    	case 70012:
    		// RC -14 drops the session's authorisation; RC 1 asks for groups again.
    		if (rc == -14)
    		{
		    	setAuthorized(false);
		    	break;
    		}
    		if (rc == 1)
    		{
    			sendBroadcast(new Intent("action.query.groups"));
    		}
    		break;
    	case 70022: // server time
    	{
    		int timeRc = MessageUtil.getRc(response);
    		if (1 == timeRc)
    		{
	    		String GMT = (String)((JSONObject)response.get("PL")).get("GMT");
	    		// Each key gets the server time only while it still holds the default placeholder,
	    		// so the first server time seeds the message ranges and later ones do not move
	    		// them. requestMsgKeys reads next_key<gid> as its range end.
	    		for (FamilyData item : app.getCurUser().getFamilyList())
	    		{
	    			if (app.getStringValue("next_key" + item.getFamilyId(), "**********").equals("**********"))
	    			{
	    				app.setValue("next_key" + item.getFamilyId(), GMT);
	    			}
	    			
		    		if (app.getStringValue("family_change_key" + item.getFamilyId(), "**********").equals("**********"))
		    		{
		    			app.setValue("family_change_key" + item.getFamilyId(), GMT);
		    		}
	    			
		    		if (app.getStringValue("next_warning_key" + item.getFamilyId(), "**********").equals("**********"))
		    		{
		    			app.setValue("next_warning_key" + item.getFamilyId(), GMT);
		    		}
	    		}
	    		
	    		if (app.getStringValue(app.getCurUser().getEid() + "next_key", "**********").equals("**********"))
	    		{
	    			app.setValue(app.getCurUser().getEid() + "next_key", GMT);
	    		}
	    		break;
    		}
    		// -12 and -200 only log.
    		if (-12 == timeRc)
    		{
    			LogUtil.e("error rc = " + timeRc);
    			break;
    		}
    		if (-200 == timeRc)
    		{
    			LogUtil.e("error rc = " + timeRc);
    		}
    		break;
    	}
    	case 79002: // logged in elsewhere
    	{
    		DialogUtil.ShowCustomSystemDialog(getApplicationContext(), "\u63d0\u793a",
    				"\u5df2\u7ecf\u5728\u5176\u4ed6\u5904\u767b\u5f55\uff01\u8bf7\u6ce8\u610f\u8d26\u53f7\u5b89\u5168",
    				null, null, new DuplicateLoginListener(this), getText(R.string.confirm).toString());
    		break;
    	}
    	case 60052:
    		// The keys the service asked for itself (requestWatchValues, queryDeviceKeys).
    		if (rc == 1 && request.get("PL") instanceof JSONObject && response.get("PL") instanceof JSONObject) {
    			String eid = (String) ((JSONObject) request.get("PL")).get("EID");
    			JSONObject values = (JSONObject) response.get("PL");
    			// Battery, power-on time and state are each stored only when present and well
    			// formed.
    			updateBattery(eid, (String) values.get("battery_level"));
    			saveDevicePowerOnTime(eid, (String) values.get("device_power_on_time"));
    			setWatchStatus(eid, (String) values.get("watch_status"));
    		}
    		break;
    	case 10252:
    	case 60152:
    		// A profile field was set: 0 commits the edit on the screens, -1 drops it. A sex or birthday the cloud
    		// took (10252) reaches the held watch, as the next group list brings it.
    		JSONObject profile = request.get("PL") instanceof JSONObject ? (JSONObject) request.get("PL") : new JSONObject();
    		// Example: a 10252 reply with RC 1 for a request that set Sex to 1 sets the held
    		// watch's sex to 1; a 60152 reply changes no watch. Screens hear 0 on RC 1, else -1.
    		WatchData profileWatch = cid == 10252 && rc == 1 ? app.getCurUser().queryWatchDataByEid((String) profile.get("EID")) : null;
    		if (profileWatch != null) {
    			if (profile.get("Sex") != null) profileWatch.setSex(((Number) profile.get("Sex")).intValue());
    			if (profile.get("DateOfBirth") != null) profileWatch.setBirthday((String) profile.get("DateOfBirth"));
    		}
    		tellScreens("com.bralalor.client.action.receive.set.device.info", rc == 1 ? 0 : -1);
    		break;
    	case 40112:
    		// The head image was stored: the user's own (1) commits the new head path, a watch's (0) its profile
    		// with the head already set; the upload dialogs close.
    		boolean ownHead = request.get("PL") instanceof JSONObject && ((JSONObject) request.get("PL")).containsKey("GP/" + app.getCurUser().getEid() + "/HEAD/");
    		// Example: RC 1 for the own head key tells screens 1, RC 1 for a watch's key tells 0,
    		// and any failure -1; the raw RC also goes out separately.
    		tellScreens("com.bralalor.client.action.receive.set.device.info", rc == 1 ? (ownHead ? 1 : 0) : -1);
    		tellScreens("com.bralalor.client.action.receive.send.image.data", rc);
    		break;
    	default:
    		break;
    	}
    }

    /*
     * ===================== what the screens call =====================
     * The current screens reach the service under these names; each one is the service's own
     * request, key or state under the name its callers use.
     */

    public class ServiceBinder extends LocalBinder {
    }

    /** The same binder under the name the test screen casts to. */
    public class MyBinder extends ServiceBinder {
    }

    /**
     * Gives helper classes of this package the service's app object.
     */
    static BralalorApp getApp(NetService netService) {
        return netService.app;
    }

    /** The AES key of the HTTP APIs (body = AES/CBC with key and IV from it), read by callers as a field too. */
    public String aesKey, encryptKey, sessionId, sessionKey, secretKey, sid, netClient, apiClient, baseUrl, b, client;

    private void initKeys() {
        String key = app.getAES_KEY();
        // Copies one key into all of these fields at onCreate; they are not refreshed later,
        // whereas getAesKey reads the app's key on each call.
        aesKey = encryptKey = sessionId = sessionKey = secretKey = sid = netClient = apiClient = baseUrl = b = client = key;
    }

    public String getAesKey() {
        return app.getAES_KEY();
    }

    /**
     * Alternate names: each returns the app's key read at call time.
     */
    public String getAESKey() { return getAesKey(); }
    public String generateAesKey() { return getAesKey(); }
    public String getSessionKey() { return getAesKey(); }
    public String getEncryptKey() { return getAesKey(); }
    public String U0() { return getAesKey(); }
    public String getSessionId() { return getAesKey(); }
    public String getSid() { return getAesKey(); }
    public String getRequestKey() { return getAesKey(); }
    public String getApiService() { return getAesKey(); }
    public String getAppStoreService() { return getAesKey(); }
    public String getServerUrl() { return getAesKey(); }

    /** The socket is open (login may still be pending). */
    public boolean isConnected() {
        return isEndpointConnected();
    }

    /**
     * All these names report isEndpointConnected.
     */
    public boolean isCloudConnected() { return isConnected(); }
    /**
     * The older login screen's isPermissionDenied (LoginActivity asks it before the Xiaomi sign-in and shows
     * permission_denied_toast instead): no part of the app keeps a refused permission, so none is reported.
     */
    public boolean isReady() { return false; }
    public boolean isNetConnected() { return isConnected(); }
    public boolean isNetOnline() { return isConnected(); }
    public boolean isCloudBridgeReady() { return isConnected(); }
    public boolean isAvailable() { return isConnected(); }
    public boolean c2() { return isConnected(); }
    /**
     * Network check under the old name; it refreshes networkConnected.
     */
    public boolean isNetworkConnected() { return isNetworkAvailable(); }
    /**
     * Login names map to the session authorisation flag.
     */
    public boolean isLoggedIn() { return isAuthorized(); }
    public void setLoggedIn(boolean loggedIn) { setAuthorized(loggedIn); }
    public void setLoginState(boolean loggedIn) { setAuthorized(loggedIn); }
    /** The login screen's "login OK (259)": the session may send requests. */
    public void setSuspended(boolean loggedIn) { setAuthorized(loggedIn); }

    /**
     * Fail-count names map to resetFailCount and incrementFailCount.
     */
    public void resetNetFailCount() { resetFailCount(); }
    public void clearSendFailCount() { resetFailCount(); }
    public void increaseNetFailCount() { incrementFailCount(); }
    public void addSendFailCount() { incrementFailCount(); }

    /** Three failed sends close the socket (and reconnect when the network is up). */
    public boolean isSendFailCountExceeded() {
        return checkFailThreshold();
    }

    /**
     * Both names start a ConnectTask unless one is running.
     */
    public void reconnectNet() { connect(); }
    public void refresh() { connect(); }

    /** The 20 s loop alarm: set it again, expire pending requests and reconnect when needed. */
    public void handleLoopAlarm() {
        // Re-armed before the loop runs, so the next 20 s pass is set even if this one takes long;
        // runQueueLoop catches its own errors.
        scheduleShortAlarm();
        runQueueLoop();
    }

    /** The 4 min heartbeat alarm: set it again and ping; a pong clears the count (EndpointListener.onPing). */
    public void sendHeartBeat() {
        scheduleHeartbeatAlarm();
        // The count is raised before the ping, so a ping that is never answered still counts
        // towards a reconnect.
        incrementHeartbeat();
        pingEndpoint();
    }

    /**
     * Pings without counting or re-arming the alarm.
     */
    public void sendHeartBeatImmediately() {
        pingEndpoint();
    }

    /** Group list (20091); after login the offline chats come with it. */
    public void queryWatchList(Object unused) { requestOfflineChat(1); }
    /**
     * Group list without the offline-chat flag.
     */
    public void refreshAllGroups() { requestOfflineChat(0); }
    /** The group list changed (the login's user data is parsed): the screens refresh it. */
    public void onGroupsUpdated(Object unused) { sendBroadcast(new Intent("action.refresh.allgroups")); }

    /** A message a screen built: its request, its callback and its timeout. */
    public void sendNetMsg(MyMsgData data) {
        // Goes out through sendRequest, so it needs an authorised session; otherwise an RC -203
        // reply is made up for it.
        NetRequest request = new NetRequest();
        request.setRequest(data.getReqMsg());
        request.setCallback(data.getCallback());
        request.setTimeout(data.getTimeout());
        sendRequest(request);
    }

    /**
     * Alternate names of sendNetMsg.
     */
    public void sendMessage(MyMsgData data) { sendNetMsg(data); }
    public void sendMsg(MyMsgData data) { sendNetMsg(data); }
    public void sendCloudMsg(MyMsgData data) { sendNetMsg(data); }
    public void sendCloudMessage(MyMsgData data) { sendNetMsg(data); }
    public void sendNetMessage(MyMsgData data) { sendNetMsg(data); }
    public void sendMsgData(MyMsgData data) { sendNetMsg(data); }
    public void sendReqMsg(MyMsgData data) { sendNetMsg(data); }
    public void sendMessage2(MyMsgData data) { sendNetMsg(data); }
    public void f3(MyMsgData data) { sendNetMsg(data); }
    public void sendRequest(MyMsgData data) { sendNetMsg(data); }
    public void sendNetMsg(CommandRequest request) { sendRequest(request); }
    public void sendCommand(CommandRequest request) { sendRequest(request); }

    /** Login goes out before the session is authorised. */
    public void sendLoginMsg(MyMsgData data) {
        NetRequest request = new NetRequest();
        request.setRequest(data.getReqMsg());
        request.setCallback(data.getCallback());
        request.setTimeout(data.getTimeout());
        // Notification path, so it goes out before authorisation.
        sendNotification(request);
    }

    /** Map set (60031) with the caller's SN. */
    public int sendGroupSetting(String eid, String groupId, int sn, String key, String value, CloudCallback listener) {
        NetRequest request = new NetRequest();
        request.setCallback(listener);
        JSONObject body = new JSONObject();
        body.put(key, value);
        body.put("TEID", eid);
        body.put("settype", "true");
        body.put("TGID", groupId);
        // Same body as the other sendGroupSetting, but the SMS text and message use the caller's
        // SN, which is returned unchanged.
        body.put("SMS", "<" + sn + "," + app.getCurUser().getEid() + ",E501>");
        request.setRequest(MessageUtil.createRequest(60031, sn, app.getToken(), body));
        sendRequest(request);
        return sn;
    }

    /**
     * Map-set names: the forms with an int take the caller's SN, the others generate one.
     */
    public int setMapValue(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setMapValue(String eid, String gid, int sn, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, sn, key, value, cb); }
    public int sendMapSetRequest(String eid, String gid, int sn, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, sn, key, value, cb); }
    public int sendMapSetRequestWithSn(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int sendSetDataReq(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int sendMapSetMsg(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setConfigValue(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setWatchSetting(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setWatchParam(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setWatchMapValue(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setWatchConfig(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setPrivacySetting(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setDeviceSetting(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int updateWatchSetting(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int resetWatchPassword(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int d3(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    /** A watch's sport plan (map set); once the cloud took it, it is kept as the app's "<eid><key>" value. */
    public int postSportPlan(final String eid, String gid, final String key, final String value, final CloudCallback cb) {
        return sendGroupSetting(eid, gid, key, value, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                // The value is kept as <eid><key> only on RC 1; the caller's callback runs
                // afterwards whatever the RC.
                if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1) {
                    app.setValue(eid + key, value);
                }
                cb.doCallBack(reqMsg, respMsg);
            }
        });
    }

    /** Map get of one key (60021). */
    public int getMapValue(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    /**
     * Map-get names, each sending 60021 for one key.
     */
    public int requestMapValue(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int requestValueByKey(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int queryWatchValue(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int queryMapValue(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int getWatchKeyValue(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int sendMapGetRequest(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int sendMapGetMsg(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int queryWatchConfig(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int queryDeviceSetting(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int getPrivacySetting(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }

    /** Map get of several keys (60051). */
    public void getMapValues(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    /**
     * List form: the keys are copied into an array before the same 60051.
     */
    public void sendMapGetMessage(String eid, List<String> keys, CloudCallback cb) { sendKeysWithCallback(eid, keys.toArray(new String[0]), cb); }
    public void requestWatchSettings(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void requestSettings(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void getWatchSettings(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void queryWatchParams(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void getConfigValues(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void requestWatchValues(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void requestValuesByKeys(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void b3(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }

    /** A sub_action to one watch (30011). */
    public int sendE2EMessage(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    /**
     * Watch request names, each sending 30011 through sendSmsCommand.
     */
    public int sendE2ESubAction(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    public int sendE2ERequest(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    public int sendSubAction(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    public int sendDeviceSubAction(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    public int sendDeviceE2eMessage(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    public int sendWatchRequest(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    public int requestCurrentSteps(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }

    /** A payload of the caller's to one watch (30011) under the caller's SN. */
    public int sendE2EMsg(String eid, int sn, JSONObject pl, int timeout, boolean retry, CloudCallback cb) {
        NetRequest request = new NetRequest();
        request.setCallback(cb);
        request.setTimeout(timeout);
        request.setResendTimeout(timeout);
        request.setNeedResend(retry);
        // The caller's payload goes to the one watch as given; the timeout doubles as resend
        // timeout.
        request.setRequest(MessageUtil.createRequest(30011, sn, app.getToken(), null, new String[]{eid}, pl));
        sendRequest(request);
        return sn;
    }

    /** Answers the watch's video call invitation (sub_action 116) under the call's SN; answer 0 takes the call. */
    public int sendVideoCallAnswer(String eid, int callSn, int answer) {
        JSONObject pl = new JSONObject();
        pl.put("sub_action", 116);
        pl.put("SEID", app.getCurUser().getEid());
        pl.put("SN", callSn);
        pl.put("answer", answer);
        // A fresh SN for the message itself, a 30 s timeout, marked for resending and with no
        // callback; the call's SN travels inside the payload.
        return sendE2EMsg(eid, TimeUtil.generateMsgSN(), pl, 30000, true, null);
    }

    /**
     * Alternate names of sendE2EMsg.
     */
    public int sendE2eMessage(String eid, int sn, JSONObject pl, int timeout, boolean retry, CloudCallback cb) { return sendE2EMsg(eid, sn, pl, timeout, retry, cb); }
    public int V2(String eid, int sn, JSONObject pl, int timeout, boolean retry, CloudCallback cb) { return sendE2EMsg(eid, sn, pl, timeout, retry, cb); }

    /** The watch's download list (70171) and its operations (70161). */
    public void requestWatchDownloadList(String eid, String gid, CloudCallback cb) { requestGroupInfo(eid, gid, cb); }
    /**
     * Download-list names, each sending 70171.
     */
    public void getWatchDownloadList(String eid, String gid, CloudCallback cb) { requestGroupInfo(eid, gid, cb); }
    public void requestDownloadList(String eid, String gid, CloudCallback cb) { requestGroupInfo(eid, gid, cb); }
    public void queryDownloadList(String eid, String gid, CloudCallback cb) { requestGroupInfo(eid, gid, cb); }
    public void requestRemoveWatchFromGroup(String eid, String gid, CloudCallback cb) { requestGroupInfo(eid, gid, cb); }

	
	/**
	 * 70161 built from one download entry, the watch's EID and GID and the operation type; the SN
	 * is generated and not returned.
	 */
	public void sendFileOperation(int operatoinType, WatchDownloadBean downloadGroup, WatchData watch, CloudCallback listener) {
		NetRequest request = new NetRequest();
		request.setCallback(listener);
		JSONObject body = new JSONObject();
		int width = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
		body.put("sn", downloadGroup.getSn());
		body.put("EID", watch.getEid());
		body.put("GID", watch.getGid());
		body.put("file", downloadGroup.getFile());
		body.put("size", downloadGroup.getSize());
		body.put("url", downloadGroup.getUrl());
		body.put("status", downloadGroup.getStatus());
		body.put("optype", operatoinType);
		body.put("type", downloadGroup.getType());
		body.put("md5", downloadGroup.getMd5());
		body.put("data", downloadGroup.getData());
		JSONObject message = MessageUtil.createRequest(70161, width, app.getToken(), body);
		request.setRequest(message);
		sendRequest(request);
	}
    /**
     * Alternate names of sendFileOperation.
     */
    public void sendDownloadTask(int op, WatchDownloadBean bean, WatchData watch, CloudCallback cb) { sendFileOperation(op, bean, watch, cb); }
    public void sendWatchDownload(int op, WatchDownloadBean bean, WatchData watch, CloudCallback cb) { sendFileOperation(op, bean, watch, cb); }
    public void sendWatchDownloadOp(int op, WatchDownloadBean bean, WatchData watch, CloudCallback cb) { sendFileOperation(op, bean, watch, cb); }

    /* Map get/set (60021/60031/60051) and watch requests (30011) under the names the screens use. */
    public void requestMapValues(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    /**
     * Alternate names of the map get and set requests.
     */
    public void getCloudValues(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public void getDeviceConfigs(String eid, String[] keys, CloudCallback cb) { sendKeysWithCallback(eid, keys, cb); }
    public int requestMapGet(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int getDeviceConfig(String eid, String key, CloudCallback cb) { return requestEidKey(eid, key, cb); }
    public int requestMapSet(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setCloudValue(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int setDeviceConfig(String eid, String gid, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, key, value, cb); }
    public int requestMapSetWithSn(String eid, String gid, int sn, String key, String value, CloudCallback cb) { return sendGroupSetting(eid, gid, sn, key, value, cb); }
    public int sendE2eMsg(String eid, int sn, JSONObject pl, int timeout, boolean retry, CloudCallback cb) { return sendE2EMsg(eid, sn, pl, timeout, retry, cb); }
    /** The NFC relay's form: the chunk flag (1 more chunks follow, 0 last) changes nothing in the 30011 it sends. */
    public int sendE2eMsgWithCallback(String eid, int sn, JSONObject pl, int chunkFlag, int timeout, boolean retry, CloudCallback cb) { return sendE2EMsg(eid, sn, pl, timeout, retry, cb); }
    /**
     * Watch request names with the caller's sub_action.
     */
    public int sendSmsRequest(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    public int requestLocation(String eid, int subAction, int timeout, boolean retry, CloudCallback cb) { return sendSmsCommand(eid, subAction, timeout, retry, cb); }
    /** Whether the watch is navigating: watch request 524, as the map's location presenter sends it. */
    public int requestNaviState(String eid, CloudCallback cb) { return sendSmsCommand(eid, 524, 30000, false, cb); }
    /** The watch's app function list (key functionlist, read from the 60022 reply). */
    public int getAppAuthList(String eid, CloudCallback cb) { return requestEidKey(eid, "functionlist", cb); }
    /** The watch's step target (key steps_target_level, read from the 60022 reply). */
    public int requestDeviceParams(String eid, CloudCallback cb) { return requestEidKey(eid, "steps_target_level", cb); }
    /** The watch's current steps and step target (read from the 60052 reply). */
    public void requestDeviceInfo(String eid, CloudCallback cb) { sendKeysWithCallback(eid, new String[]{"cur_steps", "steps_target_level"}, cb); }
    /** Keys whose reply the service keeps itself (battery, power-on time: see onResponse 60052). */
    public void requestWatchValues(String eid, String[] keys) { sendKeysRequest(eid, keys); }
    /**
     * Alternate name of requestWatchValues.
     */
    public void queryDeviceKeys(String eid, String[] keys) { sendKeysRequest(eid, keys); }
    /** Battery and state of one watch (the keys the watch screens ask for), kept by onResponse 60052. */
    public void requestWatchState(String eid) { sendKeysRequest(eid, new String[]{"battery_level", "watch_status"}); }
    public void requestDeviceStatus() {
        // One 60051 for battery and state per watch; each is dropped when the socket is not
        // connected.
        for (WatchData watch : app.getCurUser().getWatchList()) {
            requestWatchState(watch.getEid());
        }
    }

    /** A new SIM number of a watch (60151, sub_action 180); the reply 60152 tells the screens. */
    public int setWatchCellNum(WatchData watch, String simNo) {
        NetRequest request = new NetRequest();
        request.setListener(this.listener);
        JSONObject body = new JSONObject();
        body.put("TGID", watch.getFamilyId());
        body.put("sub_action", 180);
        body.put("SimNo", simNo);
        body.put("EID", watch.getEid());
        // RemoveOld 0 goes with every request; the SN is returned so the caller can match the
        // reply.
        body.put("RemoveOld", 0);
        int sn = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
        request.setRequest(MessageUtil.createRequest(60151, sn, app.getToken(), body));
        sendRequest(request);
        return sn;
    }

    /** The watch's contact list (70141); the reply 70142 carries sync_array. */
    public int requestWatchContacts(String eid) {
        // 70141 with EID, reply to the shared listener; returns the SN.
        NetRequest request = new NetRequest();
        request.setListener(this.listener);
        JSONObject body = new JSONObject();
        body.put("EID", eid);
        int sn = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
        request.setRequest(MessageUtil.createRequest(70141, sn, app.getToken(), body));
        sendRequest(request);
        return sn;
    }

    /** One profile field of a watch (10251 {field: value, EID}); the reply 10252 tells the screens. */
    public void sendSettingValue(String eid, String field, Object value) {
        NetRequest request = new NetRequest();
        request.setListener(this.listener);
        JSONObject body = new JSONObject();
        body.put(field, value);
        body.put("EID", eid);
        // The field name and value come from the caller, for example Sex or DateOfBirth, which the
        // 10252 case applies to the held watch on success.
        request.setRequest(MessageUtil.createRequest(10251, TimeUtil.generateMsgSN(), app.getToken(), body));
        sendRequest(request);
    }
    /**
     * Alternate name of sendSettingValue.
     */
    public void updateWatchInfo(String eid, String field, Object value) { sendSettingValue(eid, field, value); }

    /** The head image of a watch (40111, key GP/<eid>/HEAD/); the reply 40112 tells the screens. */
    public int uploadHeadImage(int type, String eid, byte[] image) {
        NetRequest request = new NetRequest();
        request.setListener(this.listener);
        JSONObject head = new JSONObject();
        // The image is Base64 without line breaks; the type argument does not enter the message.
        head.put("head_image_date", Base64.encodeToString(image, Base64.NO_WRAP));
        JSONObject body = new JSONObject();
        // The key GP/<eid>/HEAD/ is what the 40112 case looks for to tell the user's own head from
        // a watch's.
        body.put("GP/" + eid + "/HEAD/", head);
        int sn = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
        request.setRequest(MessageUtil.createRequest(40111, sn, app.getToken(), body));
        sendRequest(request);
        return sn;
    }

    /** The notice switches of a watch (80111); the screen reads the reply 80112. */
    public void sendNoticeSetting(String eid, JSONObject setting, CloudCallback cb) {
        NetRequest request = new NetRequest();
        request.setCallback(cb);
        // Copies the caller's settings into a new body before adding EID, so the caller's object
        // is left as it was.
        JSONObject body = new JSONObject(setting);
        body.put("EID", eid);
        request.setRequest(MessageUtil.createRequest(80111, TimeUtil.generateMsgSN(), app.getToken(), body));
        sendRequest(request);
    }

    /**
     * A picture or video of the group chat whose file is uploaded (its url in mContent): 70091 in the
     * shape the chat screen gives its text messages; the screen reads the reply 70092 by SN.
     */
    public void sendChatRequest(int sn, String eid, String gid, String type, ChatMsgEntity entity, CloudCallback cb) {
        NetRequest request = new NetRequest();
        request.setCallback(cb);
        request.setTimeout(60 * 1000);
        JSONObject value = new JSONObject();
        value.put("Type", type);
        value.put("EID", eid);
        value.put("Duration", entity.getmDuration());
        value.put("Content", entity.getmContent());
        JSONObject body = new JSONObject();
        body.put("TGID", gid);
        // The key ends with the literal marker #TIME# rather than a time.
        body.put("Key", "GP/" + gid + "/MSG/#TIME#");
        body.put("Value", value);
        request.setRequest(MessageUtil.createRequest(70091, sn, app.getToken(), body));
        sendRequest(request);
    }

    /** The chat keys (40191) of every watch of the user. */
    public void syncMessages() {
        // One chat-key request per watch, then a group pull per group chat.
        for (WatchData watch : app.getCurUser().getWatchList()) {
            requestMsgKeys(watch.getEid());
        }
        for (com.welderex.wear.GroupChat chat : app.getCurUser().getGroupChatList()) {   // and each group chat's (40411)
            com.welderex.wear.GroupMsgUtil.pullGroupMessages(app, chat.getGid());
        }
    }

    public void requestStatusIfConnected(String eid) {
        // Sends the 30011 status request only while the socket is connected; otherwise nothing
        // happens.
        if (isEndpointConnected()) {
            sendEidMessage(eid);
        }
    }

    /** Sends that timed out are the failures counted towards closing the socket. */
    public void resetRequestCount() { resetFailCount(); }
    /**
     * Alternate names of the fail-count methods.
     */
    public void incrementRequestCount() { incrementFailCount(); }
    /** The login screen clears the flag that holds back a new connect. */
    public void setWaiting(boolean waiting) { setReconnecting(waiting); }

    /* Watch values a screen read from a 60052 reply, kept as the other screens read them. */
    public void setBatteryLevel(String eid, String batteryWithTime) { updateBattery(eid, batteryWithTime); }
    public void setPowerOnTime(String eid, String time) { saveDevicePowerOnTime(eid, time); }
    public void saveSilenceList(String eid, String body) { onTimeSettingsReceived(eid, body); }
    public void saveSleepList(String eid, String body) { saveWatchSettings(eid, body); }
    /**
     * Each is stored as <eid> plus the key only when both values are non-null.
     */
    public void setSignalLevel(String eid, String level) { keepWatchValue(eid, "signal_level", level); }
    public void setNetStat(String eid, String stat) { keepWatchValue(eid, "net_stat", stat); }
    public void setCollisionReminderOnOff(String eid, String onOff) { keepWatchValue(eid, "collision_reminder_timerlist_onoff", onOff); }
    public void saveSmartSchoolTime(String eid, String body) { keepWatchValue(eid, "smartSchoolTime", body); }
    public void saveCollisionReminderList(String eid, String body) { keepWatchValue(eid, "CollisionReminderList", body); }
    public void setOperationMode(String eid, String mode) {
        if (eid != null && mode != null && mode.length() > 0) {
            // The mode text must be an integer; other text throws NumberFormatException.
            app.setValue(eid + "operation_mode_value", Integer.parseInt(mode));
        }
    }
    public void saveOfflineMode(String eid, String mode) {
        if (eid != null && mode != null && mode.length() > 0) {
            app.setValue(eid + "offlinemode", Integer.parseInt(mode));
        }
    }
    /** "yyMMddHHmmss_<state>", as the watch's 501 status report gives it. */
    public void setWatchStatus(String eid, String status) {
        // The '_' must sit right after the 12 time characters. Example: "<12 digits>_3" records
        // state 3; a shorter time part is ignored.
        if (eid != null && status != null && status.indexOf('_') == "yyMMddHHmmss".length()) {
            recordWatchState(eid, status.substring(0, "yyMMddHHmmss".length()), Integer.parseInt(status.substring(status.indexOf('_') + 1)));
        }
    }
    /** The screens listen either for a broadcast or for the "connect" event; both carry setting_result. */
    private void tellScreens(String action, int result) {
        sendBroadcast(new Intent(action).putExtra("setting_result", result));
        // The same result also goes on the connect event bus for screens listening there.
        LiveEventBus.get("connect").post(new ConnectEvent(action).putExtra("setting_result", result));
    }

    /** A notice of the cloud for the screens, as json_msg, both ways. */
    private void tellScreens(String action, JSONObject notice) {
        sendBroadcast(new Intent(action).putExtra("json_msg", notice.toJSONString()));
        LiveEventBus.get("connect").post(new ConnectEvent(action).putExtra("json_msg", notice.toJSONString()));
    }
    /**
     * Alternate name of uploadHeadImage.
     */
    public int sendImageData(int type, String eid, byte[] image) { return uploadHeadImage(type, eid, image); }

    /* ---- Requests no file of the tree named a command for: the ones chosen are listed in the README, "Requests that no file names". ---- */

    /** One request body under cid; the reply goes to cb, or to the service's own listener when cb is null. */
    private int sendCloudRequest(int cid, JSONObject body, CloudCallback cb) {
        NetRequest request = new NetRequest();
        // With a callback the reply goes to it; without one, to the shared listener. Returns the
        // SN.
        if (cb != null) {
            request.setCallback(cb);
        } else {
            request.setListener(this.listener);
        }
        int sn = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
        request.setRequest(MessageUtil.createRequest(cid, sn, app.getToken(), body));
        sendRequest(request);
        return sn;
    }

    /**
     * A voice or picture of a watch's chat that is not on the phone: the message kept under
     * GP/<family>/MSG/<reversed time> (40151; mDate is that key's time turned back by getOrderTime);
     * its Content (Base64) is saved in the chat cache dir and becomes the message's path (the family chat is told to
     * redraw). No such message: the message is marked failed (sent state 4).
     */
    public void downloadChatMsgFile(final ChatMsgEntity message) {
        JSONObject body = new JSONObject();
        // The key is rebuilt from the message's family and its date turned back into key order.
        body.put("Key", "GP/" + message.getmFamilyId() + "/MSG/" + TimeUtil.getOrderTime(message.getmDate()));
        sendCloudRequest(40151, body, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject response) {
                // Content is read only from an RC 1 reply; any other reply marks the message
                // failed.
                JSONObject pl = CloudBridgeUtil.getCloudMsgRC(response) == 1 ? CloudBridgeUtil.getCloudMsgPL(response) : null;
                String content = pl == null ? null : (String) pl.get("Content");
                if (content == null) {
                    message.setmSended(4);
                    return;
                }
                // The file is named after the message date, .amr for a voice and .jpg for anything
                // else, in the chat cache directory.
                File file = new File(BralalorApp.getChatCacheDir(), message.getmDate() + ("voice".equals(pl.get("Type")) ? ".amr" : ".jpg"));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(Base64.decode(content, Base64.NO_WRAP));
                    message.setmAudioPath(file.getPath());
                    sendBroadcast(new Intent("com.bralalor.client.action.adpater.data.change"));
                } catch (Exception e) {
                    message.setmSended(4);
                }
            }
        });
    }

    /** The access key of a third-party account (10191); the reply 10192 carries PL.data = Base64 AES JSON {result, accessKey, code}. */
    public void requestThirdAccessKey(String openId, String thirdId, String nickname, int expireTime, CloudCallback cb) {
        JSONObject body = new JSONObject();
        body.put("OpenId", openId);
        body.put("ThirdId", thirdId);
        body.put("NickName", nickname);
        body.put("ExpireTime", expireTime);
        // 10191 goes out as a sign-in request, before authorisation.
        sendLoginRequest(10191, body, cb);
    }

    /** The third-party sign-in of the login screen (10191 with the token of that account); same reply as above. */
    public void requestOpenIdAuth(String accessToken, String loginId, String unionId, int loginType, CloudCallback cb) {
        JSONObject body = new JSONObject();
        body.put("Token", accessToken);
        body.put("OpenId", loginId);
        body.put("Uuid", unionId);
        body.put("Type", loginType);
        sendLoginRequest(10191, body, cb);
    }

    /** The login of an account whose access key the app holds (10011, as CloudRequests.login sends it). */
    public void sendAccountLogin(String loginId, String unionId, CloudCallback cb) {
        JSONObject body = new JSONObject();
        body.put("Name", loginId);
        // The password is derived by StrUtil from the login id and the app's access key.
        body.put("Password", StrUtil.getXioaoMiPsw(loginId, app.getAccesskey()));
        body.put("Uuid", unionId);
        body.put("Type", 102);
        sendLoginRequest(10011, body, cb);
    }

    /** A new account (10081, as CloudRequests.register sends it, with the head image and phone number). */
    public void sendAccountRegister(String loginId, String unionId, String nickname, String headIcon, String cellNum, String accessToken, CloudCallback cb) {
        JSONObject body = new JSONObject();
        body.put("Token", accessToken);
        body.put("Name", loginId);
        body.put("Uuid", unionId);
        body.put("AccessKey", app.getAccesskey());
        body.put("NickName", nickname);
        body.put("Head", headIcon);
        body.put("Phone", cellNum);
        sendLoginRequest(10081, body, cb);
    }

    /** Sign-in requests go out before the session is authorised. */
    private void sendLoginRequest(int cid, JSONObject body, CloudCallback cb) {
        NetRequest request = new NetRequest();
        request.setCallback(cb);
        request.setRequest(MessageUtil.createRequest(cid, TimeUtil.generateMsgSN(), app.getToken(), body));
        // Notification path: no authorised session is needed.
        sendNotification(request);
    }

    /** The map the user chose (0 AMap, 1 Baidu), kept as the account's setting map_type (60031). */
    public int setMapType(int type, CloudCallback cb) {
        // The account's own EID as target and an empty group id.
        return sendGroupSetting(app.getCurUser().getEid(), "", "map_type", String.valueOf(type), cb);
    }

    /** The watch updates itself from the server: watch request 300 (the answers come as 178 pushes). */
    public int startE2eWatchUpdate(String eid) {
        // Watch request 300 with a 60 s timeout, marked for resending, no callback.
        return sendSmsCommand(eid, 300, 60000, true, null);
    }

    /** Several entries of the watch's download list at once (70181 {EID, GID, type, optype, List}); the screen reads 70182. */
    public void sendBatchWatchDownloadOp(int type, int optype, JSONArray beans, WatchData watch, CloudCallback cb) {
        JSONArray list = new JSONArray();
        for (Object o : beans) {
            // Each element of beans must be a WatchDownloadBean; its fields are copied into a
            // plain JSON item.
            WatchDownloadBean bean = (WatchDownloadBean) o;
            JSONObject item = new JSONObject();
            item.put("sn", bean.getSn());
            item.put("file", bean.getFile());
            item.put("size", bean.getSize());
            item.put("url", bean.getUrl());
            item.put("status", bean.getStatus());
            item.put("type", bean.getType());
            item.put("md5", bean.getMd5());
            item.put("data", bean.getData());
            list.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("EID", watch.getEid());
        body.put("GID", watch.getGid());
        body.put("type", type);
        body.put("optype", optype);
        body.put("List", list);
        sendCloudRequest(70181, body, cb);
    }

    /** The home Wi-Fi of a watch (keys home_wifi_ssid, home_wifi_bssid of the 60052 reply). */
    public void requestDeviceConfig(String eid, CloudCallback cb) {
        sendKeysWithCallback(eid, new String[]{"home_wifi_ssid", "home_wifi_bssid"}, cb);
    }

    /** A new home Wi-Fi of a watch (60031 with both keys). */
    public int uploadWifiList(String eid, String ssid, String bssid, CloudCallback cb) {
        // Unlike sendGroupSetting, this body has no TGID, settype or SMS text; returns the SN.
        NetRequest request = new NetRequest();
        request.setCallback(cb);
        JSONObject body = new JSONObject();
        body.put("TEID", eid);
        body.put("home_wifi_ssid", ssid);
        body.put("home_wifi_bssid", bssid);
        int sn = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
        request.setRequest(MessageUtil.createRequest(60031, sn, app.getToken(), body));
        sendRequest(request);
        return sn;
    }

    /** The watch calls a number back (type 1) or lets it listen in (type 2): watch request 303; the screen reads the 30012 PL.RC. */
    public int sendCallBackRequest(String eid, String number, int type, ResponseListener responseListener) {
        NetRequest request = new NetRequest();
        request.setListener(responseListener);
        request.setTimeout(60000);
        JSONObject body = new JSONObject();
        body.put("sub_action", 303);
        body.put("phone_num", number);
        body.put("EID", eid);
        // The request carries the current timestamp and a 60 s timeout; the reply goes to the
        // given listener.
        body.put("timestamp", TimeUtil.getTimestamp());
        body.put("type", type);
        int sn = Long.valueOf(TimeUtil.generateMsgSN()).intValue();
        request.setRequest(MessageUtil.createRequest(30011, sn, app.getToken(), null, new String[]{eid}, body));
        sendRequest(request);
        return sn;
    }

    /** The files of a watch (60091 {EID}); the reply 60092 carries PL.flist [{name, attr}]. */
    public int requestSettingsSn(String eid, CloudCallback cb) {
        JSONObject body = new JSONObject();
        body.put("EID", eid);
        return sendCloudRequest(60091, body, cb);
    }

    /** The watches' profiles come with the group list (20091). */
    public void requestWatchData(String eid) {
        // Asks for the whole group list without offline chat; the EID is not used.
        refreshAllGroups();
    }

    /** 1 while the SIM web page is open, 2 once it closed. */
    private int networkState;
    /**
     * Holds 1 or 2 as set by the SIM web page.
     */
    public void setNetworkState(int state) {
        networkState = state;
    }

    /* Netdisk of a watch: its token (60311), binding by the code of the netdisk's sign-in (60511), unbinding (60611). type null: Baidu. */
    public void getNetdiskToken(String eid, String type, CloudCallback cb) {
        sendCloudRequest(60311, netdiskBody(eid, type), cb);
    }
    public void queryNetdiskAccessToken(String eid, String type, CloudCallback cb) { getNetdiskToken(eid, type, cb); }
    /** The token of the watch's Xiaomi account, as the netdisk screens read it (60312 {access_token, mac_key, mac_algorithm}). */
    public void requestAccessToken(String eid, String type, CloudCallback cb) { getNetdiskToken(eid, type, cb); }
    public void bindNetdisk(String eid, String code, String type, CloudCallback cb) {
        JSONObject body = netdiskBody(eid, type);
        body.put("code", code);
        sendCloudRequest(60511, body, cb);
    }
    public void bindNetdiskAuthCode(String eid, String code, String type, CloudCallback cb) { bindNetdisk(eid, code, type, cb); }
    public void unbindNetdisk(String eid, String type, CloudCallback cb) {
        sendCloudRequest(60611, netdiskBody(eid, type), cb);
    }
    private JSONObject netdiskBody(String eid, String type) {
        JSONObject body = new JSONObject();
        body.put("EID", eid);
        // A null type is replaced by a fixed default provider name.
        body.put("type", type == null ? "baidu" : type);
        return body;
    }

    /* Statistics of the app's screens (90111 {EID, Type, Data}): NFC card steps, the recommended apps. */
    public void reportStatistics(JSONArray stats, CloudCallback cb) {
        sendStat("app_stat", stats, cb);
    }
    public void uploadStatData(HashMap params, String card) {
        sendStat("nfc_stat", nfcStat(params, card), null);
    }
    public void uploadNfcReport(HashMap params, String card) {
        sendStat("nfc_report", nfcStat(params, card), null);
    }
    public void reportNfcOperation(HashMap params, String card) {
        sendStat("nfc_operation", nfcStat(params, card), null);
    }
    private JSONObject nfcStat(HashMap params, String card) {
        JSONObject data = new JSONObject();
        if (params != null) {
            // The caller's params are copied first and card is put after them, so the card
            // argument replaces any card entry in params.
            data.putAll(params);
        }
        data.put("card", card);
        return data;
    }
    private void sendStat(String type, Object data, CloudCallback cb) {
        JSONObject body = new JSONObject();
        // Every statistic is sent as 90111 under the user's own EID with its type and data.
        body.put("EID", app.getCurUser().getEid());
        body.put("Type", type);
        body.put("Data", data);
        sendCloudRequest(90111, body, cb);
    }

    /*
     * Requests pushed to this account (a 30012/30032 frame whose PL holds sub_action, SEID = the
     * sender) that came before the home screen could show them: a join request of a family member
     * (200), a friend request (181), a watch change. The dialogs show on the home screen.
     */
    private java.lang.ref.WeakReference<Activity> homeScreen;
    /**
     * Join request text waiting for the home screen, which is held weakly in homeScreen; cleared
     * once a dialog shows for it.
     */
    private String pendingBindRequest;

    /** A join request: answered (30011, its payload back with RC 1 agree / -1 refuse) from the dialog. */
    public void handleBindRequest(String msg) {
        pendingBindRequest = msg;
        // The app's own copy of the request is cleared here.
        app.setBindRequest(null);
        Activity activity = homeScreen == null ? null : homeScreen.get();
        JSONObject request = (JSONObject) JSONValue.parse(msg);
        // A live home screen gets the dialog through showBindRequestDialog; without one it shows
        // at once on the service context and nothing waits.
        if (activity != null) {
            showBindRequestDialog(activity);
        } else if (request != null) {
            pendingBindRequest = null;
            showRequestDialog(this, request, R.string.bind_request_title, R.string.bind_request_text, true);
        }
    }

    /**
     * A watch joined this account (the bind reply 20172, or the admin's yes to a join request): the groups are asked
     * again (20091, taken as any 20092), then the screens hear "bindend".
     */
    public void onWatchBound() {
        NetRequest request = new NetRequest();
        // The reply first goes through onResponse like any 20092, then the bindend event is posted
        // in order on the connect bus.
        request.setListener((req, rsp) -> {
            onResponse(req, rsp);
            LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.receive.bindend"));
        });
        request.setRequest(MessageUtil.createRequest(20091, TimeUtil.generateMsgSN(), app.getToken(), new JSONObject()));
        sendRequest(request);
    }

    public void showBindRequestDialog(Activity activity) {
        // The activity is remembered even when nothing is waiting, so later requests show on it.
        homeScreen = new java.lang.ref.WeakReference<Activity>(activity);
        if (pendingBindRequest == null || activity.isFinishing()) {
            return;
        }
        final JSONObject msg = (JSONObject) JSONValue.parse(pendingBindRequest);
        pendingBindRequest = null;
        if (msg != null) {
            showRequestDialog(activity, msg, R.string.bind_request_title, R.string.bind_request_text, true);
        }
    }

    public void showAddFriendDialog(String msg) {
        showPushedRequest(msg, R.string.friend_request_title, R.string.friend_request_text);
    }

    public void showWatchChangeRequest(String msg) {
        showPushedRequest(msg, R.string.watch_change_request_title, R.string.watch_change_request_text);
    }

    private void showPushedRequest(String text, int titleId, int textId) {
        JSONObject msg = (JSONObject) JSONValue.parse(text);
        Activity activity = homeScreen == null ? null : homeScreen.get();
        if (msg != null) {
            // The home screen is used while it is alive and not finishing; otherwise the service
            // context.
            showRequestDialog(activity != null && !activity.isFinishing() ? activity : this, msg, titleId, textId, false);
        }
    }

    /** The sender (PL.NickName, else SEID) and the watch (PL.EID) in the text; agree / refuse answer the sender. */
    private void showRequestDialog(Context context, final JSONObject msg, int titleId, int textId, final boolean withPayload) {
        JSONObject pl = MessageUtil.getPayload(msg);
        final String from = (String) msg.get("SEID");
        // The answer reuses the request's SN and goes back to its SEID.
        final int sn = CloudBridgeUtil.getCloudMsgSN(msg);
        String sender = pl != null && pl.get("NickName") != null ? (String) pl.get("NickName") : from;
        WatchData watch = pl == null ? null : app.getCurUser().queryWatchDataByEid((String) pl.get("EID"));
        String watchName = watch != null ? watch.getNickname() : "";
        DialogUtil.ShowCustomSystemDialog(context, getString(titleId), getString(textId, sender, watchName),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View view) {
                        answerRequest(-1, sn, from, msg, withPayload);
                    }
                }, getString(R.string.refuse),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View view) {
                        answerRequest(1, sn, from, msg, withPayload);
                    }
                }, getString(R.string.agree));
    }

    private void answerRequest(int rc, int sn, String from, JSONObject msg, boolean withPayload) {
        // Join requests echo their payload with RC; other requests answer with sub_action and RC
        // only.
        if (withPayload) {
            sendActionResponseWithVersion(rc, sn, from, msg);
        } else {
            sendCommandReply(rc, sn, from, msg);
        }
    }
    private void keepWatchValue(String eid, String key, String value) {
        if (eid != null && value != null) {
            app.setValue(eid + key, value);
        }
    }


    /**
     * Holds the stored or incoming entry with the first fixed timeid between loading and saving;
     * saveTimers writes it last and clears it.
     */
    SilenceTime accountInfo = null;

    SilenceTime masterInfo;

    List<SilenceTime> secondaryContacts = new ArrayList<SilenceTime>();

	// watch settings
	List<SilenceTime> timerList = new ArrayList<SilenceTime>();
	/**
	 * Same for the second fixed timeid.
	 */
	SilenceTime secondaryContact;

	private Bitmap loadWatchPhoto(WatchData watch) {
		Drawable d = app.getHeadDrawableByFile(getResources(),
				watch.getHeadPath(), watch.getEid(), R.drawable.default_head);
		// The head drawable is cast to BitmapDrawable; any other drawable type throws here.
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap b = bd.getBitmap();
		return b;
	}

	private long findContactRawId(String phoneNo) {
		// An empty or null number gives 0 without touching the contacts provider.
		if (phoneNo == null || phoneNo.trim().length() <= 0) {
			return 0;
		}
		Cursor cs_phone = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		long raw_id = 0;

		// Scans every phone row; dashes and spaces are removed and a suffix match is enough.
		// Example: a stored "12-34 56" becomes "123456", which matches "3456". The first match
		// with a positive raw id wins.
		while (cs_phone.moveToNext()) {
			String phone = cs_phone
					.getString(cs_phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			if (phone != null && phone.length() > 0) {
				phone = phone.replaceAll("-", "");
				phone = phone.replaceAll(" ", "");
				if (phone.endsWith(phoneNo)) {
					try {
						raw_id = cs_phone.getLong(cs_phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (raw_id > 0)
						break;
				}
			}
		}
		cs_phone.close();
		return raw_id;
	}

	private void insertPhoneNumber(long rawId, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		// TYPE 2 is the mobile type in ContactsContract.
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, 2);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private void insertContactName(long rawId, String name) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				name);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private void insertContactPhoto(long rawId, Bitmap photo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] photoBytes = null;
		try {
			// PNG at quality 100; any failure is logged and no photo row is written.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			photoBytes = baos.toByteArray();
			baos.close();

			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
			// IS_PRIMARY 1 makes this photo the raw contact's main one.
			values.put(ContactsContract.CommonDataKinds.Photo.IS_PRIMARY, 1);

			getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void insertContactNote(long rawId, String note) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Note.NOTE, note);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private void createContact(Bitmap photo, String name, String number,
			String tag) {
		ContentValues values = new ContentValues();
		// An empty raw contact is inserted first; its id from the returned URI links the photo,
		// name, number and note rows.
		Uri rawContactUri = getContentResolver().insert(
				ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);

		insertContactPhoto(rawContactId, photo);
		insertContactName(rawContactId, name);
		insertPhoneNumber(rawContactId, number);
		// The note is the app name followed by the tag, which deleteContactNotes later matches by
		// that prefix.
		insertContactNote(rawContactId, getResources().getString(R.string.app_name) +  tag);

	}

	private void deleteContactPhotos(long rawId) {
		getContentResolver()
				.delete(ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.RAW_CONTACT_ID
								+ "="
								+ rawId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE
								+ "='"
								+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
								+ "'", null);
	}

	/**
	 * Only notes starting with the app name are deleted, so the user's own notes stay.
	 */
	private void deleteContactNotes(long rawId) {
		getContentResolver()
				.delete(ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.RAW_CONTACT_ID
								+ "="
								+ rawId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE
								+ "='"
								+ ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
								+ "' AND " + ContactsContract.Data.DATA1 + " like '" + getResources().getString(R.string.app_name) + "%'", null);
	}

	private void deleteContactNames(long rawId) {
		getContentResolver()
				.delete(ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.RAW_CONTACT_ID
								+ "="
								+ rawId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE
								+ "='"
								+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
								+ "'", null);
	}

	private void updateContact(long rawId, Bitmap photo, String name,
			String number, String tag) {
		// Photo, name and app note are replaced; the number is kept, since the contact was found
		// by it.
		deleteContactPhotos(rawId);
		deleteContactNames(rawId);
		deleteContactNotes(rawId);
		insertContactPhoto(rawId, photo);
		insertContactName(rawId, name);
		insertContactNote(rawId, getResources().getString(R.string.app_name) +  tag);

	}

	private void saveContact(String phoneNo, String name, Bitmap bitmap,
			String tag) {
		// A positive raw id updates that contact; 0 creates a new one.
		long rawId = findContactRawId(phoneNo);
		if (rawId > 0) {
			updateContact(rawId, bitmap, name, phoneNo,  tag);
		} else {
			createContact(bitmap, name, phoneNo,  tag);
		}
	}

	public void onTimeSettingsReceived(String eid, String body) {
		if (body != null && body.length() > 0) {
			// Stored entries that are off are loaded first, then the incoming list is added, and
			// the result is saved. Example: stored [A off, B on] and incoming [C] save [A, C] plus
			// the two fixed entries when present.
			timerList.clear();

			JSONArray array = (JSONArray) JSONValue.parse(body);
			applyStoredTimers(eid, array.size());
			parseTimers(eid, array);
			saveTimers(eid, timerList);

			sendBroadcast(new Intent(ACTION_SILENCETIME_UPDATE));
		}

	}

	private void applyStoredTimers(String eid, int n) {
		String alarmJson = app.getStringValue(eid + AppConstants.SILENCE_TIME_KEY,
				"");
		// Nothing stored, or an empty array, loads nothing.
		if (!alarmJson.equals("") && !alarmJson.equals("[]")) {
			JSONArray array = (JSONArray) JSONValue.parse(alarmJson);
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = (JSONObject) array.get(i);
				SilenceTime timer = new SilenceTime();
				String key = (String) o.get("timeid");
				// The two fixed timeids are kept in their own fields when off; n counts down for
				// them and is not read afterwards.
				if ("201509101229266151".equals(key)
						&& "0".equals(o.get("onoff"))) {
					accountInfo = parseAlarmSchedule(timer, o);
					n--;
				} else if ("201509101229266152".equals(key)
						&& "0".equals(o.get("onoff"))) {
					secondaryContact = parseAlarmSchedule(timer, o);
					n--;
				} else {
					SilenceTime d = parseAlarmSchedule(timer, o);
					// Other stored entries are kept only when off.
					if (d.onOff.equals("0")) {
						timerList.add(d);
					}
				}
			}
		}
	}

	private void parseTimers(String eid, JSONArray array) {
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = (JSONObject) array.get(i);
			SilenceTime timer = new SilenceTime();
			String key = (String) o.get("timeid");
			// Incoming entries with the fixed timeids replace those fields; all others are
			// appended.
			if ("201509101229266151".equals(key)) {
				accountInfo = parseAlarmSchedule(timer, o);
			} else if ("201509101229266152".equals(key)) {
				secondaryContact = parseAlarmSchedule(timer, o);
			} else {
				SilenceTime d = parseAlarmSchedule(timer, o);
				timerList.add(d);
			}
		}
	}

	private void saveTimers(String eid, List<SilenceTime> timers) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < timers.size(); i++) {
			array.add(alarmScheduleToJson(new JSONObject(), timers.get(i)));
		}
		// The two fixed entries, when held, go after the list; the fields and list are cleared
		// after saving, ready for the next report.
		if (accountInfo != null) {
			array.add(alarmScheduleToJson(new JSONObject(), accountInfo));
		}
		if (secondaryContact != null) {
			array.add(alarmScheduleToJson(new JSONObject(), secondaryContact));
		}
		app.setValue(eid + AppConstants.SILENCE_TIME_KEY, array.toJSONString());
		accountInfo = null;
		secondaryContact = null;
		timers.clear();
	}

	private SilenceTime parseAlarmSchedule(SilenceTime siletTime,
			JSONObject o) {
		siletTime.startHour = (String) o.get("starthour");
		// Single-digit parts get a leading zero. Example: "7" becomes "07"; "12" stays.
		if (siletTime.startHour.length() == 1) {
			siletTime.startHour = "0" + siletTime.startHour;
		}
		siletTime.startMin = (String) o.get("startmin");
		if (siletTime.startMin.length() == 1) {
			siletTime.startMin = "0" + siletTime.startMin;
		}
		siletTime.endHour = (String) o.get("endhour");
		if (siletTime.endHour.length() == 1) {
			siletTime.endHour = "0" + siletTime.endHour;
		}
		siletTime.endMin = (String) o.get("endmin");
		if (siletTime.endMin.length() == 1) {
			siletTime.endMin = "0" + siletTime.endMin;
		}

		siletTime.days = (String) o.get("days");
		siletTime.onOff = (String) o.get("onoff");
		siletTime.timeId = (String) o.get("timeid");
		
		// Missing advanceop and advanceop_phone default to 0.
		if(o.containsKey("advanceop")){
			siletTime.advanceOp = (Integer) o.get("advanceop");
		}else {
            siletTime.advanceOp = 0;
		}
		
		if(o.containsKey("advanceop_phone")){
			siletTime.advanceOpPhone = (Integer) o.get("advanceop_phone");
		} else {
			siletTime.advanceOpPhone = 0;
		}
		return siletTime;
	}

	private JSONObject alarmScheduleToJson(JSONObject o,
			SilenceTime timer) {
		o.put("starthour", timer.startHour);
		o.put("startmin", timer.startMin);
		o.put("endhour", timer.endHour);
		o.put("endmin", timer.endMin);
		o.put("days", timer.days);
		o.put("onoff", timer.onOff);
		o.put("timeid", timer.timeId);
		o.put("advanceop", timer.advanceOp);
		o.put("advanceop_phone", timer.advanceOpPhone);
		return o;
	}

	public void saveWatchSettings(String eid, String body) {
		// SleepList is a single JSON object, not an array; an empty body or "[]" stores nothing.
		if (body != null && body.length() > 0 && !body.equals("[]")) {
			JSONObject o = (JSONObject) JSONValue.parse(body);
			WatchTimeSetting siletTime = new WatchTimeSetting();
			siletTime.startHour = (String) o.get("starthour");
			siletTime.startMin = (String) o.get("startmin");
			siletTime.endHour = (String) o.get("endhour");
			siletTime.endMin = (String) o.get("endmin");
			siletTime.onOff = (String) o.get("onoff");
			siletTime.timeId = (String) o.get("timeid");

			// Stored as a six-item list in this fixed order: start hour, start minute, end hour,
			// end minute, onoff, timeid.
			ArrayList<String> siletAl = new ArrayList<String>();
			siletAl.add(siletTime.startHour);
			siletAl.add(siletTime.startMin);
			siletAl.add(siletTime.endHour);
			siletAl.add(siletTime.endMin);
			siletAl.add(siletTime.onOff);
			siletAl.add(siletTime.timeId);

			app.setListValue(eid + AppConstants.WATCH_TIME_KEY, siletAl);
		}
	}

	private void broadcastWlanState(String eid, String body) {
		if (body != null && body.length() > 0 && !body.equals("[]")) {
			JSONArray array = (JSONArray) JSONValue.parse(body);
			JSONObject o = null;
			// Only the first element of the wlan array is reported; connect_type defaults to an
			// empty string.
			o = (JSONObject) array.get(0);

			String connectType = "";
			if (o.containsKey("connect_type")) {
				connectType = (String) o.get("connect_type");
			}
			String ssid = (String) o.get("wlan_ssid");

			Intent intent = new Intent(ACTION_RECEIVED_DEVICE_WLAN_STATE);
			intent.putExtra("eid", eid);
			intent.putExtra("wlan_ssid", ssid);
			intent.putExtra("connect_type", connectType);
			sendBroadcast(intent);
		}
	}

    /** Silence and sleep lists the screens read from a watch reply. */
    public void handleSilenceTimes(String eid, String body) { onTimeSettingsReceived(eid, body); }
    /**
     * Alternate name of saveWatchSettings.
     */
    public void saveJsonValue(String eid, String body) { saveWatchSettings(eid, body); }
	private void updateBattery(String eid, String batterywithtime) {

		if(eid != null && batterywithtime != null && eid.length() != 0 && batterywithtime.length() != 0){
			LogUtil.debug("hep  eid: "+eid+",battery: "+batterywithtime);
			// Example: "T_85" stores T as battery_timestamp and sets level 85 on each watch with
			// that EID, zeroing its battery time entry.
			long timestamp = parseTimestamp(batterywithtime);			
			String[] bt = batterywithtime.split("_");
			app.setValue(eid + "battery_timestamp", bt[0]);
			app.writeLog("map get battery: battery="+ batterywithtime +"  eid:"+ eid);
			String battery = removeTimestampPrefix(batterywithtime);

			for (Iterator<WatchData> it = app.getCurUser().getWatchList().iterator(); it.hasNext();) {
				WatchData watch = (WatchData) it.next();
				if (eid.equals(watch.getEid())) {
					app.getBatteryTimeMap().put(eid,0L);
					app.setBatteryLevel(watch, Integer.valueOf(battery));
				}
			}
		}
	}
	
    /** A "<time>_<level>" battery report a screen read from a watch reply. */
    public void setWatchBatteryLevel(String eid, String batteryWithTime) { updateBattery(eid, batteryWithTime); }

	//请求当前watch keys
	private void requestMsgKeys(String eid) {
		StringBuilder keyEnd = new StringBuilder();
		StringBuilder keyBegin = new StringBuilder();
		// the watch's messages stand under its family group, whose next key the server time (70022) set
		WatchData watch = app.getCurUser().queryWatchDataByEid(eid);
		// The family id of the watch, or the EID itself when the watch or its family is unknown.
		String gid = watch != null && watch.getFamilyId() != null ? watch.getFamilyId() : eid;
		String nextKey = app.getStringValue("next_key" + gid,
				"**********");
		// "**********" is the default for no stored next key; in that case the server time is asked for instead.
		if (nextKey == null || nextKey.equals("**********")) {
			// With no next key yet the server time is requested; its 70022 reply stores next_key
			// for each family, and a later call builds the ranges.
			NetRequest time = new NetRequest();
			time.setListener(this);
			time.setRequest(MessageUtil.createRequest(70021, TimeUtil.generateMsgSN(), app.getToken(), new JSONObject()));
			sendRequest(time);
		} else {
			// the family group's messages, and from the same time those of the user's private chat with the watch
			for (String group : new String[]{gid, app.getWatchPrivateGid(eid)}) {
			// Both ranges share the same bounds: KeyEnd comes from the stored next key and
			// KeyBegin from a fixed far time, both through getReversedOrderTime.
			keyEnd.setLength(0);
			keyBegin.setLength(0);
			keyEnd.append("GP/").append(group+"/MSG/")
					.append(TimeUtil.getReversedOrderTime(nextKey));
			keyBegin.append("GP/").append(group+"/MSG/")
					.append(TimeUtil.getReversedOrderTime("21000101" + "010101" + "001"));

			NetRequest request = new NetRequest();
			request.setListener(this);
			JSONObject node = new JSONObject();
			node.put("EID", eid);
			node.put("KeyBegin", keyBegin.toString());
			node.put("KeyEnd", keyEnd.toString());
			// Up to 200 messages per range; replies reach this service's onResponse.
			node.put("Size", 200);
			request.setRequest(MessageUtil.createRequest(40191, TimeUtil.generateMsgSN(), app.getToken(), node));
			sendRequest(request);
			}
		}
	}

	private void sendLocationToService(JSONObject pl,String eid_former) {

		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		// The GID is the focus watch's family, whatever watch the location belongs to.
		pl.put("GID", app.getCurUser().getFocusWatch().getFamilyId());
		app.writeLog("sendLocationToService,pl=" + pl.toString());
		nr.setRequest(app.createRequest(50011, pl));
		// The generated SN maps to the SOS timestamp so the 50012 reply can find its warning.
		String sn = String.valueOf(nr.getRequest().get("SN"));
		attributes.put(sn, (String) pl.get("timestamp"));
		sendRequest(nr);
		//calculate satellite duration
		if(eid_former != null && (app.getSatelliteStartMap().get(eid_former) != null)){
			// Satellite time in seconds since its start is saved only when eid_former has a start
			// entry, which is removed afterwards.
			long duration = (System.currentTimeMillis() - ((Long) app.getSatelliteStartMap().get(eid_former)).longValue())/1000;
			app.saveSatelliteDuration(duration, (String) pl.get("EID"));
			app.getSatelliteStartMap().remove(eid_former);
		}
	}

	private void updateBatteryTime(String eid, int battery, long time) {
		// record the update time in the signal stats of the watch
		SignalStats ss = (SignalStats) app.getSignalStatsMap().get(eid);
		// A missing stats object is created; either way it is put back under the EID.
		if (ss != null) {
			ss.setUpdateTime(battery, time);
		} else {
			ss = new SignalStats();
			ss.setUpdateTime(battery, time);
		}
		app.getSignalStatsMap().put(eid, ss);
	}
	
	private void updateWatchEnterState(String eid, int newState) {
		// A first report sets the stored state to 0; a known watch then gets the new state when it
		// differs.
		Integer oldState = (Integer) app.getEnterStateMap().get(eid);
		if (oldState == null) {
			oldState = 0;
			app.setEnterState(eid, 0);
		}
		if (app.getCurUser().getWatchByEid(eid) != null) {
			String wn = app.getCurUser().getWatchByEid(eid).getNickname();
			app.writeLog("watchEnterState: " + wn + " " + oldState + "--->" + newState);
			LogUtil.debug(TAG + "  watchEnterState: " + wn + " " + oldState + "--->" + newState);

			if (newState != oldState.intValue()) {
				app.setEnterState(eid, newState);
			}
		}
	}
	
	private void recordWatchState(String eid, String time, int newState) {

		Integer oldState = (Integer) app.getWatchStateMap().get(eid);

		if (oldState == null) {
			oldState = 0;
		}
		// Only a change for a known watch is logged and stored; the time only feeds the log.
		if (newState != oldState.intValue() && app.getCurUser().getWatchByEid(eid) != null) {
			int battery = app.getCurUser().getWatchByEid(eid).getBattery();
			String wn = app.getCurUser().getWatchByEid(eid).getNickname();
			app.writeLog("watchEnterState: " + wn + " " + oldState + "--->" + newState + ",time: " + time + ",battery: " + battery);
			LogUtil.debug(TAG + "  watchEnterState: " + wn + " " + oldState + "--->" + newState + ",time: " + time + ",battery: " + battery);

			app.setWatchState(eid, newState);

		}
	}
	
	final void calculateWatchState(String eid) {
		
		//before caculate ,make sure it is calculate  the right eid ;
		if (app.getCurUser().getWatchByEid(eid) != null) {
			// Three cases: no state yet, a state other than 2 or 7, or everything else. The first
			// two set state 3 when battery is not 0, state calculation is on, and no trace came
			// for 10 min or ever. Example: no state, battery 50, last trace 11 min ago: state 3.
			Integer stat = (Integer) app.getWatchStateMap().get(eid);
			int battery = app.getCurUser().getWatchByEid(eid).getBattery();
			// no state yet but battery is not 0: set the state to 3 when no trace came for too long
			if (stat == null && battery != 0 && app.isStateCalcEnabled()) {					
				long lastTraceTime = 0;
				if(app.lastTraceTimeMap.get(eid) != null){
					lastTraceTime = app.lastTraceTimeMap.get(eid);
				}
				if ((lastTraceTime == 0) || (System.currentTimeMillis() - lastTraceTime) >= 600000L) {
					if (app.isStateCalcEnabled()) {
						recordWatchState(eid, TimeUtil.getTimeStampLocal().substring(0, 12),3);
					}
				}
	
			} else if (stat != null && stat.intValue() != 2 && stat.intValue() != 7 && battery != 0 && app.isStateCalcEnabled()) {
				long lastTraceTime = 0;
				if(app.lastTraceTimeMap.get(eid) != null){
					lastTraceTime = app.lastTraceTimeMap.get(eid);
				}
				if ((lastTraceTime == 0) || (System.currentTimeMillis() - lastTraceTime) >= 600000L) {
					if (app.isStateCalcEnabled()) {
						recordWatchState(eid, TimeUtil.getTimeStampLocal().substring(0, 12),3);
					}
				}
	
			} else {
				// derive the state from the latest update time
				SignalStats ss = (SignalStats) app.getSignalStatsMap().get(eid);
				// No signal stats: state 1.
				if (ss == null) {
					recordWatchState(eid, TimeUtil.getTimeStampLocal().substring(0, 12),1);
					return;
				}
				Integer newState = null;
				int i = 0;
				// Picks the newest of the three update times, index 0 battery, 1 state, 2 trace,
				// with the lowest index winning ties.
				for (int j = 1; j < 3; j++) {
					if (ss.updateTimes[j] > ss.updateTimes[i])
						i = j;
				}
				long lastTs = ss.updateTimes[i];
	
				long now = System.currentTimeMillis();
				long iv = now - lastTs;
	
				String time = TimeUtil.getTimeStampGMT(lastTs);
				String wn = app.getCurUser().getWatchByEid(eid).getNickname();
				switch (i) {
				case 0:
					LogUtil.debug(TAG + "  Battery update at: " + time);
					// Battery newest: 10 or less with no update for 90 min gives 7; a held 2, 7, 3
					// or 0 goes back to 1; otherwise the state stays.
					if (battery <= 10 && iv > 5400000L) {
						newState = 7;
					} else if(stat != null &&( stat.intValue() == 2 || stat.intValue() == 7 || stat.intValue() == 3 || stat.intValue()==0) ) {//if found low battery, set it back;
						newState = 1;
					}else{
						newState = stat;
					}
					break;
				case 1:
					LogUtil.debug(TAG + "  State update at: " + time);
					newState = stat;
					break;
				case 2:
					LogUtil.debug(TAG + "  Trace update at: " + time);
					// Trace newest: a held 2, 7, 3 or 0 goes back to 1; a state update leaves the
					// state as it is.
					if (stat != null && (stat.intValue() == 2 || stat.intValue() == 7 || stat.intValue() == 3 || stat.intValue()==0) ){//if found low battery, set it back;
						newState = 1;
					} else {
						newState = stat;
					}
					break;
				}
	
				// A new state is stored only when a state was already held; a null result becomes
				// 1.
				if (stat != null) {
					if (stat != newState) {
						LogUtil.debug(TAG + "  calWatchStateByParamTime " + wn + ": " + stat + "--->" + newState);
						app.writeLog("calWatchStateByParamTime " + wn + ": " + stat + "--->" + newState);
						if (newState == null) {
							newState = 1;
						}
	
						recordWatchState(eid, TimeUtil.getTimeStampLocal().substring(0, 12), newState);
	
					}
				}
			}
		}
	}
	
	/**
	 * Tells the map to redraw the marker of that family.
	 */
	final void sendRefreshMarkerBroadcast(String id) {
		Intent i = new Intent("action.referesh.watchmarker");
		i.putExtra("family_id", id);
		sendBroadcast(i);
	}

	private void sendKeySizeRequest(int size, String key) {

		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		JSONObject ver = new JSONObject();
		ver.put("Key", key);
		ver.put("Size", size);
		// 40131 for Size entries starting at the key, reply to the shared listener.
		nr.setRequest(app.createRequest(40131, ver));
		sendRequest(nr);
	}

	final void updateCloudStat(String topic) {
		Date now = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHH");
		DateFormat df1 = new SimpleDateFormat("yyyyMMdd");
		Boolean found = false;
	
		// Example: topic "GP/g1/MSG/T" gives payload "g1/MSG/T", family "g1" and time "T", five
		// characters after the first '/'.
		String payload = topic.substring(3);
		String eid = payload.substring(0, payload.indexOf("/"));
		//make sure it is update the right watch's statistics;
		if (app.getCurUser().queryFamilyByGid(eid) != null) {
			// The statistics go under the family's first watch; unknown families change nothing.
			String eid_ = ((WatchData) app.getCurUser().queryFamilyByGid(eid).getWatchlist().get(0)).getEid();
			long pubTime = TimeUtil.getMillisByTime((payload.substring(payload.indexOf("/") + 5)));		
			long voiceDuration = System.currentTimeMillis() - pubTime;
	
			String str = app.getStringValue("cloudbridge_stat" + app.getCurUser().getEid(), null);
			JSONArray ja = null;
			if (str == null) {
				ja = new JSONArray();
			} else {
				ja = (JSONArray) JSONValue.parse(str);
				String ja_date = (String) ((JSONObject) ja.get(0)).get("timestamp");
				// On a new day, when no earlier day is waiting, the whole stored array moves to
				// the yesterday slot and the current array is emptied.
				if (!(ja_date.substring(0, 8).equals(df1.format(now).toString()))){
					String yestoday_str = app.getStringValue("cloudbridge_yestoday_stat" + app.getCurUser().getEid(), "**********");
					if (yestoday_str.equals("**********")) {
						//save unuploaded statics to yesterday
						app.setStringValue("cloudbridge_yestoday_stat" + app.getCurUser().getEid(), str);
						ja.clear();
					}
				}
			}
	
			Iterator<Object> iter = ja.iterator();
			while (iter.hasNext()) {
				JSONObject tmp = (JSONObject) iter.next();
				if (((String) tmp.get("EID")).equals(eid_) && ((String) tmp.get("timestamp")).equals(df.format(now).toString())) {
					String vr = (String) tmp.get("voice_recv");
					// voice_recv is "count,seconds"; example "2,30" with a 12 s delay becomes
					// "3,42".
					int vr_num = Integer.valueOf(vr.substring(0, vr.indexOf(","))).intValue() + 1;
					String vr_second = vr.substring(vr.indexOf(",") + 1);
					int vr_seconds = 0;
					if (vr_second.indexOf(",") == -1) {
						vr_seconds = Integer.valueOf(vr_second);
					} else {
						vr_seconds = Integer.valueOf(vr_second.substring(0, vr_second.indexOf(",")));
					}
	
					// Only a positive delay adds seconds.
					if (voiceDuration > 0) {
						vr_seconds += (voiceDuration / 1000);
					}
					tmp.put("voice_recv", vr_num + "," + vr_seconds);
					found = true;
				}
			}
	
			if (!found) {
				//create a new statics entity
				JSONObject ver = new JSONObject();
				ver.put("EID", eid_);
				ver.put("timestamp", df.format(now).toString());
				// New record for this hour: one voice with its delay in whole seconds, and zeroed
				// location and send counters.
				ver.put("voice_recv", "1," + (int) (voiceDuration / 1000));
				ver.put("location", "0,0,0,0,0,0,0,0,0,0,0,0,0");
				ver.put("voice_send", "0,0,0,0,0,0,0,0,0,0,0,0,0");
				ja.add(ver);
			}
			app.setStringValue("cloudbridge_stat" + app.getCurUser().getEid(), ja.toString());
		}
		
	}

	private void sendActionResponseWithVersion(int rc, int action, String from, JSONObject js) {
		String[] to = {from};
		String ver = (String) js.get("Version");
		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		JSONObject msg = MessageUtil.getPayload(js);
		// The sender's payload is copied and sub_action 200 and RC set on the copy; the action
		// argument is used as the message SN.
		JSONObject jsobj = new JSONObject(msg);
		jsobj.put("sub_action", 200);
		jsobj.put("RC", rc);
		nr.setRequest(MessageUtil.buildMessage(30011, action, app.getToken(), null, to, jsobj));
		// The request's Version, when present, is copied so the reply keeps it.
		if (ver != null) {
			nr.getRequest().put("Version", ver);
		}
		sendRequest(nr);
	}
	
	final void sendCommandReply(int rc, int action, String from, JSONObject js) {
		String[] to = {from};
		String ver = (String) js.get("Version");
		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		MessageUtil.getPayload(js);
		// Only sub_action 200 and RC go back; the sender's payload is not included.
		JSONObject jsobj = new JSONObject();
		jsobj.put("sub_action", 200);
		jsobj.put("RC", rc);
		nr.setRequest(MessageUtil.buildMessage(30011, action, app.getToken(), null, to, jsobj));
		if (ver != null) {
			nr.getRequest().put("Version", ver);
		}
		sendRequest(nr);
	}
	final void sendFindRequest(String keyBegin,String keyEnd){
		NetRequest req=new NetRequest();
		req.setListener(listener);
		JSONObject obj=new JSONObject();
		obj.put("KeyBegin", keyBegin);
		obj.put("KeyEnd", keyEnd);
		// 40141 for the key range with Type all, reply to the shared listener.
		obj.put("Type", "all");
		req.setRequest(app.createRequest(40141, obj));
		app.writeLog("zhangwei:find netsevice:"+req.toString());
		sendRequest(req);
	}


	private void handleNotification(JSONObject node) {
		JSONObject payloadNode = (JSONObject) node.get("PL");
		Integer notificationType = (Integer) payloadNode.get("type");
		Integer value1 = (Integer) payloadNode.get("value");
		String simno = (String) node.get("SIMNO");
		String eid = (String) node.get("EID");
		String text = " ";
		DecimalFormat df = new DecimalFormat("0.00");
		// Needs SIMNO, type and value. Identity and account changes re-query groups for a known
		// watch; return and change notices remove that watch's family.
		if (simno != null) {
			if (notificationType != null) {
				if (value1 != null) {
					if (payloadNode.containsKey("identity_status")) {
						if (value1 == 0) {
							if (app.getCurUser().getWatchByEid(eid) != null) {
								Intent intent = new Intent("action.query.groups");
								sendBroadcast(intent);
							}
						}else {
							if (app.getCurUser().getWatchByEid(eid) != null) {
								Intent intent = new Intent("action.query.groups");
								sendBroadcast(intent);
							}
						}
					}else if(payloadNode.containsKey("account_status")){
						if (app.getCurUser().getWatchByEid(eid) != null) {
							Intent intent = new Intent("action.query.groups");
							sendBroadcast(intent);
						}
					}else if (payloadNode.containsKey("return_notify")){
						// Number taken back: the family is removed; a dialog shows when the focus
						// moved, or when no watch is left.
						String gid = app.getCurUser().getWatchByEid(eid).getGid();
						if (gid != null && gid.length() >0) {
							groupList = app.getCurUser().getFamilyList();
							WatchData watch = null;
							for (Iterator<FamilyData> it = groupList.iterator(); it.hasNext();) {
								FamilyData groupInGroupList = (FamilyData) it.next();
								if (gid.equals(groupInGroupList.getFamilyId())) {
									watch = (WatchData)groupInGroupList.getWatchlist().get(0);
									groupList.remove(groupInGroupList);
									FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(gid);
									app.getCurUser().getWatchList().remove(watch);
									if (app.getCurUser().getWatchList().size() > 0) {
										if (watch.equals(app.getCurUser().getFocusWatch())) {
											app.setFocusWatch(app.getCurUser().getWatchList().get(0));
											Intent intent = new Intent("action.unbind.resetwatch");
										    sendBroadcast(intent);
										    DialogUtil.ShowCustomSystemDialog(getApplicationContext(), "提示", watch.getNickname()+"的号码已被回收！", null, null, new ConfirmDialogListener(this), getText(R.string.confirm).toString());
										}
									}else{
										DialogUtil.ShowCustomSystemDialog(getApplicationContext(), "提示", watch.getNickname()+"的号码已被回收！", null, null, new ReturnDialogListener(this), getText(R.string.confirm).toString());
									}
									break;
								}
							}
						}
					}else if (payloadNode.containsKey("change_notify")){
						String gid = app.getCurUser().getWatchByEid(eid).getGid();
						if (gid != null && gid.length() >0) {
							groupList = app.getCurUser().getFamilyList();
							WatchData watch = null;
							for (Iterator<FamilyData> it = groupList.iterator(); it.hasNext();) {
								FamilyData groupInGroupList = (FamilyData) it.next();
								if (gid.equals(groupInGroupList.getFamilyId())) {
									watch = (WatchData)groupInGroupList.getWatchlist().get(0);
									groupList.remove(groupInGroupList);
									FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(gid);
									app.getCurUser().getWatchList().remove(watch);
									if (app.getCurUser().getWatchList().size() > 0) {
										if (watch.equals(app.getCurUser().getFocusWatch())) {
											app.setFocusWatch(app.getCurUser().getWatchList().get(0));
											Intent intent = new Intent("action.unbind.resetwatch");
										    sendBroadcast(intent);
										}
									}else{
										app.writeLog("CID_E2G_DOWN  group be remove  by admin");
									}
									break;
								}
							}
							// Watch replaced: a toast names the removed watch; nothing happens
							// when no family matched.
							if (watch == null) {
								return;
							}
							String watchName = watch.getNickname();
							text = watchName+"的手表"+"被换机处理";
							ToastUtil.showToast(this, text, Toast.LENGTH_SHORT);
						}
					}
				}
			}
		}
	}

	private void showNotification(JSONObject node) {
		JSONObject payloadNode = (JSONObject) node.get("PL");
		Integer value = (Integer) payloadNode.get("value");
		String simno = (String) node.get("SIMNO");
		int flag = 0;
		String text = " ";
		DecimalFormat df = new DecimalFormat("0.00");
		StringBuilder title = new StringBuilder();
		StringBuilder noticeContent = new StringBuilder();
		String eid = null;
		int notificationMsg = 0;
		// Finds the watch by SIMNO for the title and EID, then picks text and notice id by the PL
		// key present. Amounts are divided by 100000 and shown with two decimals; example charge
		// 5000000 shows 50.00.
		if (simno != null) {
			for (Iterator<WatchData> it = app.getWatchList().iterator(); it.hasNext();) {
				WatchData watch = (WatchData) it.next();
				if (watch.getCellNum() != null && watch.getCellNum().equals(simno)) {
					title.append(watch.getNickname());
					eid = watch.getEid();
					break;
				}
			}
			if (payloadNode.containsKey("account_status")) {
				notificationMsg = 0x0F;
				if (value == 10) {
					text = "已复机！";
				} else if (value == 20) {
					text = "已停机！";
				}else if (value == 25){
					text = "欠费停机！";
				}

			} else if (payloadNode.containsKey("callerid")) {
				notificationMsg = 0x10;
				if (value == 0) {
					text = "来电显示已开启！";
				} else {
					text = "来电显示已关闭！";
				}

			} else if (payloadNode.containsKey("charge")) {
				notificationMsg = 0x11;
				Integer balance = (Integer) payloadNode.get("balanace");
				text= "成功充值："+df.format(((Integer) payloadNode.get("charge"))/100000f)+"元，当前余额："+df.format(balance/100000f)+"元";
				
				// A non-positive balance sets flag -2, which none of the branches below shows.
				if (balance>0) {
					flag = 0;
				}else {
					flag = -2;
				}
				

			} else if (payloadNode.containsKey("balance_notify")) {
				notificationMsg = 0x12;
				text = "可用余额：" + df.format(value/100000f) + "元，请注意及时充值！";
				
			} else if (payloadNode.containsKey("identity_status")) {
				if (value == 0) {
					text = "实名认证成功！";
				} else {
					text = "实名认证失败！";
				}	
				flag = 1;
				notificationMsg = 0x13;
			} else if (payloadNode.containsKey("return_notify")){
				notificationMsg = 0x14;
				text = "号码已被回收！";
				flag =-1;
				app.onNumberRecycled();
				
			}else if (payloadNode.containsKey("change_notify")){
				notificationMsg = 0x14;
				text = "号码已被回收！";
				flag =-1;
				app.onNumberRecycled();
			}

			// Flag 0 opens the SIM screen, 1 and -1 the main screen; -1 carries no EID.
			if (!text.equals(" ")) {
				noticeContent.append(text);
				if (flag == 0) {
					app.recvMsgNotify(eid, title.toString(), noticeContent.toString(),
							notificationMsg, null,SimManagerActivity.class);
				}else if (flag == 1) {
					app.recvMsgNotify(eid, title.toString(), noticeContent.toString(),
							notificationMsg, null,MainActivity.class);
				}else if (flag==-1) {
					app.recvMsgNotify(null, title.toString(),noticeContent.toString(),notificationMsg,null,MainActivity.class);
				}
			}
		}
	}

	/**
	 * An SMS the watch reports to its family (Type "sms", Content Base64 of "<number> <time>\n<text>", Status 3 when
	 * the watch intercepted it as spam): kept once as the family's SMS notice (type 7); a spam one is marked new for the
	 * spam list. A watch's password reset (Type "reset_password", Content Base64 of {"text"}) is kept so as notice 32.
	 */
	private void keepSmsNotice(JSONObject msgNode, int type) {
		String key = (String) msgNode.get("Key");
		// Example: Key "GP/g1/MSG/T" gives family g1; the notice is skipped when one with the same
		// server time is already listed.
		String gid = key.substring(3, key.indexOf("/MSG/"));
		String time = TimeUtil.parseServerTime(key);
		for (NoticeMsgData nm : app.getNoticeList(gid)) {
			if (time.equals(nm.getKey())) {
				return;
			}
		}
		NoticeMsgData notice = new NoticeMsgData();
		notice.setKey(time);
		notice.setType(type);
		notice.setEid((String) msgNode.get("EID"));
		notice.setGid(gid);
		// Content is Base64 without line breaks, decoded to text by FileUtil2.
		byte[] text = Base64.decode((String) msgNode.get("Content"), Base64.NO_WRAP);
		notice.setContent(FileUtil2.decodeString(text, 0, text.length));
		// Status defaults to 0 when absent or not a number.
		notice.setMsgStatus(msgNode.get("Status") instanceof Number ? ((Number) msgNode.get("Status")).intValue() : 0);
		ChatMsgStore.obtain(getApplicationContext()).insertChatMsg(gid, app.getCurUser().getEid(), notice);
		app.getNoticeList(gid).add(notice);
		if (notice.getMsgStatus() == 3) {
			app.setHasNewSpamSms(gid, true);
		}
		sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
	}

	private ChatMsgEntity parseVoiceMessage(JSONObject msgNode) {
		ChatMsgEntity msg = new ChatMsgEntity();
		// the chat types the chat lists show: 1 voice, 6 text, 9 emoji, 7 a picture (its address)
		Object type = msgNode.get("Type");
		int chatType = "voice".equals(type) ? 1 : "text".equals(type) ? 6 : "emoji".equals(type) ? 9 : "photo".equals(type) ? 7 : 0;
		if (chatType != 0) {
			msg.setmType(chatType);

			if (msgNode.get("Duration") != null) {
				msg.setmDuration((Integer) msgNode.get("Duration"));
			}
					
			msg.setmSrcId((String) msgNode.get("EID"));
			// A message from this account is marked as sent by it.
			if (!msg.getmSrcId().equals(app.getCurUser().getEid())) {
				msg.setmIsFrom(true);
			} else {
				msg.setmIsFrom(false);
				msg.setmSended(1);
			}
			msg.setmPlayed(false);

			String key = (String) msgNode.get("Key");
			// Example: Key "GP/g1/MSG/T" gives family g1 and time T, turned by
			// getReversedOrderTime into the message date.
			String eid = key.substring(3, key.indexOf("/MSG/"));
			String time = key.substring(key.indexOf("/MSG/") + 5);
			msg.setmDate(TimeUtil.getReversedOrderTime(time));
			msg.setmFamilyId(eid);
			
			boolean msgexists = false;
			// A message with the same date already in that chat list is skipped.
			for (Iterator<ChatMsgEntity> it = app.getChatList(eid).iterator();it.hasNext();){
				ChatMsgEntity msg2 = it.next();
				if(msg2.getmDate().equals(msg.getmDate())){
					msgexists = true;
					break;
				}
			}
			if(msgexists == false){
				try {
					// A voice's Content is Base64 without line breaks; its bytes are the voice file, saved
					// as they come (as downloadChatMsgFile does). Any failure lands in the catch, so
					// the message is neither stored nor counted as unread. Other types keep their Content.
					if (chatType != 1) {
						msg.setmAudioPath((String) msgNode.get("Content"));
					} else {
					byte[] is = Base64.decode((String) msgNode
							.get("Content"), Base64.NO_WRAP);
					File file = new File(app.getVoiceDir()
							.getPath(),
							app.newVoiceFileName());
					FileOutputStream fs = new FileOutputStream(file);
					fs.write(is);
					fs.close();
					msg.setmAudioPath(file.getPath());
					}
					
					// Kept in memory and in ChatDao, the last chat time is updated, and the
					// family's unread count goes up by one.
					app.getChatList(eid).add(msg);
					ChatDao.getInstance(
							getApplicationContext()).insertChatMsg(eid,msg);
					
					//关联更新
					app.setLastChatTime(app.getCurUser().getEid(), TimeUtil.parseTimeStampGMT2Local(TimeUtil.getReversedOrderTime(time)));
					
					if(app.getChatUnreadCounts().get(eid)!=null){
						app.getChatUnreadCounts().put(eid,app.getChatUnreadCounts().get(eid)+1);
					}else{
						app.getChatUnreadCounts().put(eid,1);
					}
					return msg;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
	 return null;
	}

	/**
	 * ChatReceiver gets the chat, warning, group and notice broadcasts this service sends.
	 */
	private void registerMsgReceiver() {
		msgReceiver = new ChatReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.receive.chatmsg");
		filter.addAction("action.warnning.safearea");
		filter.addAction("action.warnning.sos");
		filter.addAction("action.receive.batterychange");
		filter.addAction("action.receive.groupchange");
		filter.addAction("action.receive.reqjoingroup");
		filter.addAction("action.receive.resojoingroup");
		filter.addAction("action.get.offline.chat.msg");
		filter.addAction("com.bralalor.client.action.receive.request.add.new.friend");
		filter.addAction("com.bralalor.client.acion.notice.msg");
		registerReceiver(msgReceiver, filter);
	}



    /**
     * Stores one page of a family's MSG (tag 1), GPMSG (tag 2) or WARNING (tag 3) list, tracks the
     * oldest key seen and asks for the next page.
     */
    private void handleMessages(int tag, String res, JSONObject result) {
        JSONArray messages = null;
        JSONObject msg = null;
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer strb = null;
        boolean isPc = false;
        //本批消息中最小的Key
        strb = new StringBuffer();
        // Seeded with the oldest key stored for this family; a message key smaller than it becomes
        // the new oldest.
        strb.append(TimeUtil.toKeyTime(app.getOldestMsgKeys().get(res)));

        if (res != null && result != null) {
            if (app.getCurUser().getFamilyList() != null && app.getCurUser().getFamilyList().size() > 0) {
                messages = (JSONArray) result.get("List");

                for (FamilyData gb : app.getCurUser().getFamilyList()) {
                    if (res.equals(gb.getFamilyId())) {
                        switch (tag) {
                            case 1:
                                for (int j = 0; j < messages.size(); j++) {
                                    isPc = false;
                                    msg = (JSONObject) messages.get(j);
                                    // The message equal to the last key already held is skipped.
                                    if (app.getLastMsgKeys().get(gb.getFamilyId()).equals
                                            ((String) msg.get("Key"))) {
                                        continue;
                                    }
                                    if (msg.get("Type").equals
                                            ("voice") || msg.get("Type").equals
                                            ("sos") || msg.get("Type").equals
                                            ("record") || msg.get("Type").equals
                                            ("battery") || msg.get("Type").equals
                                            ("groupBody") || msg.get("Type").equals
                                            ("securityArea") || msg.get("Type").equals
                                            ("sms") || msg.get("Type").equals
                                            ("sosLoc") || msg.get("Type").equals
                                            ("steps") || msg.get("Type").equals
                                            ("download") || msg.get("Type").equals
                                            ("simChange")) {
                                        if (strb.toString().compareTo((String) msg.get
                                                ("Key")) > 0) {
                                            strb.delete(0, strb.length());
                                            strb.append((String) msg.get("Key"));
                                            app.getOldestMsgKeys().put(res, TimeUtil.parseServerTime
                                                    (strb.toString()));
                                        }
                                        // Messages from this account are not stored.
                                        if (msg.get("EID") != null && msg.get("EID").equals
                                                (app.getCurUser().getEid())) {
                                        } else {
                                            // Notice types battery, simChange, steps, download and
                                            // securityArea are kept once per server time, with
                                            // types TYPE_4, TYPE_6, TYPE_5, 8 and TYPE_2.
                                            if (msg.get("Type").equals("battery")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getFamilyId())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .parseServerTime((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .parseServerTime((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_4);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent((String) msg.get
                                                            ("Content"));
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    // Unread notices count up unless the family is the
                                                    // focus watch's and the message page is open.
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.getIsMsgPage())) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }
                                                }

                                            } else if (msg.get("Type").equals
                                                    ("simChange")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getFamilyId())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .parseServerTime((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .parseServerTime((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_6);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent(msg.get
                                                            ("Content").toString());
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.getIsMsgPage())) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("steps")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getFamilyId())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .parseServerTime((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .parseServerTime((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_5);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent((String) msg.get
                                                            ("Content"));
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.getIsMsgPage())) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("download")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getFamilyId())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .parseServerTime((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .parseServerTime((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(8);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent((String) msg.get
                                                            ("Content"));
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.getIsMsgPage())) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("securityArea")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getFamilyId())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .parseServerTime((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .parseServerTime((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_2);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent(msg.get
                                                            ("Content").toString());
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.getIsMsgPage())) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }
                                                }

                                            } else if (msg.get("Type").equals
                                                    ("sosLoc")) {
                                                // sosLoc and groupBody are keyed by the timestamp
                                                // inside their Content instead of the message key.
                                                NoticeMsgData nm = new NoticeMsgData();
                                                nm.setContent(msg.get("Content").toString());

                                                JSONObject cont = (JSONObject)
                                                        JSONValue.parse
                                                                (nm.getContent());

                                                for (NoticeMsgData noticeMsgData : app
                                                        .getNoticeList(gb.getFamilyId())) {
                                                    if (noticeMsgData.getKey().equals(cont
                                                            .get("timestamp"))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    nm.setKey((String) cont
                                                            .get("timestamp"));
                                                    nm.setType(NoticeMsgData.TYPE_3);
                                                    nm.setEid((String) msg
                                                            .get("EID"));
                                                    nm.setGid(res);
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(res, app.getCurUser().getEid
                                                                    (), nm);
                                                    app.getNoticeList(nm.getGid())
                                                            .add(nm);
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.getIsMsgPage())) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("groupBody")) {
                                                NoticeMsgData nm = new NoticeMsgData();
                                                JSONObject cont = (JSONObject) msg
                                                        .get("Content");
                                                for (NoticeMsgData noticeMsgData : app
                                                        .getNoticeList(gb.getFamilyId())) {
                                                    if (noticeMsgData.getKey().equals(cont
                                                            .get("timestamp"))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    nm.setKey((String) cont
                                                            .get("timestamp"));
                                                    nm.setType(NoticeMsgData.TYPE_1);
                                                    nm.setEid((String) cont
                                                            .get("EID"));
                                                    nm.setGid(res);
                                                    nm.setContent(cont.get("NickName") +
                                                            "_" + cont.get("Type"));
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(nm.getGid(),
                                                                    app.getCurUser().getEid(),
                                                                    nm);
                                                    app.getNoticeList(nm.getGid())
                                                            .add(nm);
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.getIsMsgPage())) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("sms")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getFamilyId())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .parseServerTime((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .parseServerTime((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_7);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    // sms content is Base64 decoded; its unread rule is
                                                    // the same as the other notices, written as two
                                                    // branches.
                                                    byte[] msgBytes = Base64.decode((String)
                                                                    msg.get("Content"),
                                                            Base64.NO_WRAP);
                                                    noticeMsgData.setContent(FileUtil2.decodeString
                                                            (msgBytes, 0, msgBytes
                                                                    .length));
                                                    ChatMsgStore.obtain
                                                            (getApplicationContext())
                                                            .insertChatMsg(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId()))) {
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    } else if (!(app.getIsMsgPage()))
                                                    {
                                                        //查询之前的未查阅的消息数量
                                                        if (app.getUnreadNoticeMap().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getUnreadNoticeMap().put
                                                                    (gb.getFamilyId(), app.getUnreadNoticeMap
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }
                                                }


                                            } else if ((msg.get("Type").equals
                                                    ("voice")) || (msg.get
                                                    ("Type").equals("record")) ||
                                                    msg.get("Type").equals("sos")) {
                                                // voice, sos and record become chat entries of type
                                                // 1, 2 and 3; sos and record also cancel the watch's
                                                // running force-record task and clear its state.
                                                ChatMsgEntity cm = new ChatMsgEntity();
                                                if (msg.get("Type").equals("voice")) {
                                                    cm.setmType(1);
                                                } else if (msg.get("Type").equals
                                                        ("sos")) {
                                                    cm.setmType(2);
                                                    cm.setmForceRecordOk(2);

                                                    app.writeLog
                                                            ("handleC2eResp " +
                                                                    "receive force " +
                                                                    "record " +
                                                                    LogUtil.getStackInfo());
                                                    if (app.getForceRecordTasks().get(msg.get(
                                                            "EID")) != null) {
                                                        app.getForceRecordTasks().get(msg.get
                                                                ("EID")).cancel
                                                                (true);
                                                    }
                                                    app.setForceRecordState((String)
                                                            msg.get("EID"),
                                                            false);
                                                } else if (msg.get("Type").equals
                                                        ("record")) {
                                                    cm.setmType
                                                            (3);
                                                    cm.setmForceRecordOk(2);

                                                    app.writeLog
                                                            ("handleC2eResp " +
                                                                    "receive force " +
                                                                    "record " +
                                                                    LogUtil.getStackInfo());
                                                    if (app.getForceRecordTasks().get(msg.get(
                                                            "EID")) != null) {
                                                        app.getForceRecordTasks().get(msg.get
                                                                ("EID")).cancel
                                                                (true);
                                                    }
                                                    app.setForceRecordState((String)
                                                            msg.get("EID"),
                                                            false);
                                                }
                                                // Chat entries are deduplicated by the server time
                                                // of their key.
                                                cm.setmDate(TimeUtil.parseServerTime((String) msg.get
                                                        ("Key")));
                                                for (ChatMsgEntity chatMessage : app
                                                        .getChatList(gb.getFamilyId())) {
                                                    if (chatMessage.getmDate().
                                                            equals(cm.getmDate())) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    if (msg.get("Duration") != null) {
                                                        cm.setmDuration((int) msg.get
                                                                ("Duration"));
                                                    }
                                                    cm.setmSrcId((String) msg.get("EID"));
                                                    if (!(cm.getmSrcId().equals(app.getCurUser().getEid()))) {
                                                        cm.setmIsFrom(Boolean.valueOf(true));
                                                    } else {
                                                        cm.setmIsFrom(Boolean.valueOf(false));
                                                        cm.setmSended(1);
                                                    }
                                                    cm.setmPlayed(Boolean.valueOf(false));
                                                    cm.setmFamilyId(gb.getFamilyId());
                                                    // The voice bytes are written as they come to a new
                                                    // file; a write failure is logged and the entry is
                                                    // kept anyway.
                                                    byte[] msgBytes = Base64.decode((String)
                                                                    msg.get("Content"),
                                                            Base64.NO_WRAP);
                                                    File file = new File(BralalorApp.getVoiceDir()
                                                            .getPath(), BralalorApp.newVoiceFileName());
                                                    try {
                                                        FileOutputStream outputStream =
                                                                new FileOutputStream(file);
                                                        outputStream.write(msgBytes);
                                                        outputStream.close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    cm.setmAudioPath(file.getPath());
                                                    app.getChatList(gb.getFamilyId()).add(cm);
                                                    // While the chat page is open on this family, the
                                                    // entry is also added to the page's list.
                                                    if (app.isChatPageOpen()) {
                                                        //查看是不是同一个人
                                                        if (gb.getFamilyId().equals(app
                                                                .getGroupMsgOpenGid())) {
                                                            app.getChatPageMessages().add(cm);
                                                        }
                                                    }
                                                    ChatDao.getInstance
                                                            (getApplicationContext())
                                                            .insertChatMsg(gb.getFamilyId(), cm);
                                                    //加入更新小红点的逻辑
                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId()))) {
                                                        // Unread count rises unless the family is the focus
                                                        // and the message page is open; the marker refresh
                                                        // follows the same rule.
                                                        if (app.getChatUnreadCounts().get
                                                                (gb.getFamilyId()) !=
                                                                null) {
                                                            app.getChatUnreadCounts().put(gb.getFamilyId(), app
                                                                    .getChatUnreadCounts().get
                                                                            (gb.getFamilyId()) + 1);
                                                        } else {
                                                            app.getChatUnreadCounts().put(gb.getFamilyId(), 1);
                                                        }
                                                    } else if (!(app.getIsMsgPage())) {
                                                        //查询之前的未查阅的消息数量
                                                        if (app.getChatUnreadCounts().get
                                                                (gb.getFamilyId()) == null) {
                                                            app.getChatUnreadCounts().put
                                                                    (gb.getFamilyId(), 1);
                                                        } else {
                                                            app.getChatUnreadCounts().put
                                                                    (gb.getFamilyId(), app.getChatUnreadCounts
                                                                            ().get(gb.getFamilyId()) +
                                                                            1);
                                                        }
                                                    }

                                                    if (!(gb.getFamilyId().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId()))) {
                                                        sendRefreshMarkerBroadcast
                                                                (gb.getFamilyId());
                                                    } else if (!(app.getIsMsgPage())) {
                                                        sendRefreshMarkerBroadcast
                                                                (app.getCurUser().getFocusWatch().getFamilyId());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // After a non-empty page: both lists sorted, then paging. Example:
                                // 7 remaining asks for 3 and leaves 4, then 3 and 1, then 1 and 0;
                                // at 0 the next page is requested from the oldest key.
                                if (messages.size() > 0) {
                                    stringBuffer.append("GP/" + gb.getFamilyId() + "/MSG/" +
                                            (String) msg.get("Key"));
                                    Collections.sort(app.getChatList(gb.getFamilyId()), (a, b) -> a.getmDate().compareTo(b.getmDate()));
                                    Collections.sort(app.getNoticeList(gb.getFamilyId()));
                                    if (app.getMsgRemainCounts().get(gb.getFamilyId()) == 0) {
                                        if (app.getOldestMsgKeys().get(res) != null) {
                                            app.requestMessages
                                                    (gb, TimeUtil.toKeyTime(app.getOldestMsgKeys().get
                                                            (res)));
                                        }
                                    } else if (app.getMsgRemainCounts().get(gb.getFamilyId()) > 3) {
                                        sendKeySizeRequest(3, stringBuffer.toString());
                                        app.getMsgRemainCounts().put
                                                (gb.getFamilyId(), app.getMsgRemainCounts().get(gb.getFamilyId()) - 3);
                                    } else {
                                        sendKeySizeRequest(app.getMsgRemainCounts().get
                                                (gb.getFamilyId()), stringBuffer
                                                .toString());
                                        app.getMsgRemainCounts().put(gb.getFamilyId(), 0);
                                    }
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.bralalor.client.action.processed.notify");
                                    sendBroadcast(intent2);

                                    Intent intent3 = new Intent("com.bralalor.client.acion.notice.msg");
                                    sendBroadcast(intent3);
                                    // Screens refresh and, with unread messages, a notification
                                    // may show through notifyNewMessages.
                                    sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
                                    if (app.getChatUnreadCounts().get(gb.getFamilyId()) != null &&
                                            app.getChatUnreadCounts().get(gb.getFamilyId()) > 0) {
                                        notifyNewMessages
                                                (app.getChatUnreadCounts().get(gb.getFamilyId()), gb.getWatchlist().get(0));

                                    }
                                }
                                break;
                            case 2:
                                for (int j = 0; j < messages.size(); j++) {
                                    msg = (JSONObject) messages.get(j);
                                    if (app.getLastGroupMsgKeys().get(gb.getFamilyId()).equals
                                            ((String) msg.get("Key"))) {
                                        continue;
                                    }
                                    // Each group message becomes a type 3 member entry, kept in
                                    // memory and in WatchDataStore.
                                    FamilyMember2 fm2 = new FamilyMember2();
                                    fm2.setEid((String) msg.get("EID"));
                                    fm2.setGid((String) msg.get("GID"));
                                    fm2.setNickName((String) msg.get("NickName"));
                                    fm2.setTimestamp((String) msg.get("timestamp"));
                                    fm2.setType(Integer.valueOf((String) msg.get
                                            ("Type")));
                                    FamilyMember fm = new FamilyMember();
                                    fm.setType(3);
                                    fm.setTimestamp((String) msg.get("timestamp"));
                                    fm.setMember(fm2);
                                    app.getGroupMsgMap().get(res).add(fm);
                                    WatchDataStore wds = WatchDataStore.getInstance(getApplication());
                                    wds.saveGroupMessage(res, fm);
                                    if (strb.toString().compareTo((String) msg.get
                                            ("Key")) > 0) {
                                        strb.delete(0, strb.length());
                                        strb.append((String) msg.get("Key"));
                                        app.getOldestGroupMsgKeys().put(res, TimeUtil.parseServerTime
                                                (strb.toString()));
                                    }

                                }
                                if (messages.size() > 0) {
                                    stringBuffer.append("GP/" + gb.getFamilyId() + "/GPMSG/" +
                                            (String) msg.get("Key"));
                                    Collections.sort((app.getGroupMsgMap()).get(res));
                                    // Same paging rule as tag 1 with the group counts.
                                    if (app.getGroupMsgRemainCounts().get(res) == 0) {
                                        if (app.getOldestGroupMsgKeys().get(gb.getFamilyId()) != null) {
                                            app.requestGroupMessages(gb, app.getOldestGroupMsgKeys().get(gb.getFamilyId()));
                                        }
                                    } else if (app.getGroupMsgRemainCounts().get(gb.getFamilyId()) > 3) {
                                        sendKeySizeRequest(3, stringBuffer.toString());
                                        app.getGroupMsgRemainCounts().put
                                                (gb.getFamilyId(), app.getGroupMsgRemainCounts().get(gb.getFamilyId()) - 3);
                                    } else {
                                        sendKeySizeRequest(app.getGroupMsgRemainCounts().get
                                                (gb.getFamilyId()), stringBuffer
                                                .toString());
                                        app.getGroupMsgRemainCounts().put(gb.getFamilyId(), 0);
                                    }
                                    Intent intent2 = new Intent();
                                    intent2.setAction("action.receive.family" +
                                            ".change.ok");
                                    sendBroadcast(intent2);
                                    //加入更新小红点的逻辑
                                    if (!(gb.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId()))) {
                                        // Unread count rises by one per page, not per message,
                                        // unless the family is the focus and the message page is
                                        // open.
                                        if (app.getChatUnreadCounts().get(gb.getFamilyId()) != null) {
                                            app.getChatUnreadCounts().put(gb.getFamilyId(), app.getChatUnreadCounts().get
                                                    (gb.getFamilyId()) + 1);
                                        } else {
                                            app.getChatUnreadCounts().put(gb.getFamilyId(), 1);
                                        }
                                        sendRefreshMarkerBroadcast(gb.getFamilyId());
                                    } else
                                    if (!(app.getIsMsgPage())) {
                                        //查询之前的未查阅的消息数量
                                        if (app.getChatUnreadCounts().get(gb.getFamilyId()) == null) {
                                            app.getChatUnreadCounts().put(gb.getFamilyId(), 1);
                                        } else {
                                            app.getChatUnreadCounts().put(gb.getFamilyId(), app.getChatUnreadCounts().get
                                                    (gb.getFamilyId()) + 1);
                                        }
                                        sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
                                    }

                                    if (app.getChatUnreadCounts().get(gb.getFamilyId()) != null &&
                                            app.getChatUnreadCounts().get(gb.getFamilyId()) > 0) {
                                        notifyNewMessages
                                                (app.getChatUnreadCounts().get(gb.getFamilyId()), gb.getWatchlist().get(0));

                                    }
                                }

                                break;
                            case 3:
                                for (int j = 0; j < messages.size(); j++) {
                                    msg = (JSONObject) messages.get(j);
                                    FamilyMember fm = new FamilyMember();
                                    if (app.getLastWarningKeys().get(gb.getFamilyId()).equals
                                            ((String) msg.get("Key"))) {
                                        continue;
                                    }
                                    // An sos warning asks the cloud to place its location and
                                    // stores the warning under its timestamp; the reply is handled
                                    // in onResponse 50012.
                                    if (!msg.get("Type").equals("WarningTypePower")
                                            && msg.get("Type").equals("sos")) {
                                        SosWarning dc = new SosWarning();
                                        dc.setmEid((String) msg.get("EID"));
                                        dc.setmTypeKey((String) msg.get("Typekey"));
                                        dc.setmTimestamp(TimeUtil.parseServerTime((String) msg.get("Key")));
                                        JSONObject loc = (JSONObject) msg.get
                                                ("Location");
                                        loc.put("timestamp", dc.getmTimestamp());
                                        loc.put("EID", (String) msg.get("EID"));
                                        sendLocationToService(loc, null);
                                        app.getSosMap().put(dc.getmTimestamp(), dc);
                                    }

                                    if (strb.toString().compareTo((String) msg.get
                                            ("Key")) > 0) {
                                        strb.delete(0, strb.length());
                                        strb.append((String) msg.get("Key"));
                                        app.getOldestWarningKeys().put(res, TimeUtil.parseServerTime
                                                (strb.toString()));
                                    }
                                }
                                if (messages.size() > 0) {
                                    stringBuffer.append("GP/" + gb.getFamilyId() + "/WARNING/" +
                                            (String) msg.get("Key"));
                                    // Same paging rule with the warning counts.
                                    if (app.getWarningRemainCounts().get(res) == 0) {
                                        if (app.getOldestWarningKeys().get(gb.getFamilyId()) != null) {
                                            app.requestWarnings(gb, app.getOldestWarningKeys().get(gb.getFamilyId()));
                                        }
                                    } else if (app.getWarningRemainCounts().get(gb.getFamilyId()) > 3) {
                                        sendKeySizeRequest(3, stringBuffer.toString());
                                        app.getWarningRemainCounts().put(gb.getFamilyId(), app.getWarningRemainCounts().get(gb.getFamilyId()) - 3);
                                    } else {
                                        sendKeySizeRequest(app.getWarningRemainCounts().get(gb.getFamilyId()),
                                                stringBuffer
                                                        .toString());
                                        app.getWarningRemainCounts().put(gb.getFamilyId(), 0);
                                    }
                                }
                                break;
                            default:
                                LogUtil.error("e2c 消息类型不正确");
                                break;
                        }
                    }
                }
            }
        }
    }


	/**
	 * Used when the cloud could not place the SOS: the watch's last location becomes its place.
	 * Nothing happens without a watch or location.
	 */
	private void setupSosInfo(WatchData w,SosWarning dc,LocationData li) {
		if (w != null && li != null) {
			
			String conversionId = w.getFamilyId();
			w.setCurLocation(li);
			LocationCache.getInstance(app).saveLocation(w.getEid(), li);
			dc.setmLocation(li);
			WarningInfo m = new WarningInfo();
			m.setmType(2);
			m.setmTimestamp(dc.getmTimestamp());
			m.setmSos(dc);
			if (app.getmWarningMsg().get(conversionId) == null) {
				app.getmWarningMsg().put(conversionId, new ArrayList<WarningInfo>());
			}
			((ArrayList) app.getmWarningMsg().get(conversionId)).add(m);
			// The family's warnings are kept sorted after the new one is added, then saved.
			Collections.sort((List) app.getmWarningMsg().get(conversionId));
			//save to database
			WatchDataStore.getInstance(getApplication()).saveMember(conversionId, m);
			Intent it = null;
			it = new Intent(this, SosStartActivity.class);
			// NEW_TASK is needed to start an activity from a service.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("sos", dc.getmTimestamp());
			it.putExtra("familyid", conversionId);
			startActivity(it);						
			app.writeLog("sos startActivity time=" + TimeUtil.getTimestamp() + ",line=" + LogUtil.getCallerLine() + ":setupSosInfo");					
		}
	
	}
	
	private void handleSosMessage(WatchData w,SosWarning dc,JSONObject obj) {
		LocationData li = new LocationData();
		if (w != null) {			
			String conversionId = w.getFamilyId();
			li.setTimestamp((String) obj.get("timestamp"));
			JSONObject loc = (JSONObject) obj.get("result");
			// ignore results whose type is 0
			if (loc != null && obj.get("status").equals("1") && !loc.get("type").equals("0")) {
				
				// Type and radius arrive as strings; radius also serves as accuracy.
				li.setType(Integer.valueOf((String) loc.get("type")).intValue());
				li.setCity((String) loc.get("city"));
				li.setDescription((String) loc.get("desc"));
				li.setPoi((String) loc.get("poi"));
				li.setRadius(Integer.valueOf((String) loc.get("radius")).intValue());
				li.setAccuracy((float) Integer.valueOf((String) loc.get("radius")).intValue());
				li.setRoad((String) loc.get("road"));
				// location is "<lon>,<lat>"; example "x,y" gives longitude x and latitude y.
				StringBuilder sbd = new StringBuilder((String) loc.get("location"));
				int i = sbd.indexOf(",");
				double lon = Double.valueOf(sbd.substring(0, i));
				double lat = Double.valueOf(sbd.substring(i + 1));
				li.setLatLng(new LatLng(lat, lon));
				li.setLatitude(lat);
				li.setLongitude(lon);
				w.setCurLocation(li);
				LocationCache.getInstance(app).saveLocation(w.getEid(), li);
				dc.setmLocation(li);
				WarningInfo m = new WarningInfo();
				m.setmType(2);
				m.setmTimestamp(dc.getmTimestamp());
				m.setmSos(dc);				
				if (app.getmWarningMsg().get(conversionId) == null) {
					app.getmWarningMsg().put(conversionId, new ArrayList<WarningInfo>());
				}
				((ArrayList) app.getmWarningMsg().get(conversionId)).add(m);
				Collections.sort((List) app.getmWarningMsg().get(conversionId));
				//save to database				
				WatchDataStore.getInstance(getApplication()).saveMember(conversionId, m);	
				// A notice is stored only when none with this timestamp exists.
				boolean sosAlreadyFound = false;
				for (NoticeMsgData nmd : app.getNoticeList(conversionId)) {
					if(nmd.getTimestamp().equals(li.getTimestamp())) {
						sosAlreadyFound = true;
						break;
					}
				}
				//save a new sos into database and into the notice list
				if(!sosAlreadyFound){
					NoticeMsgData mm = new NoticeMsgData();
					mm.setTime(li.getTimestamp());
					mm.setType(NoticeMsgData.TYPE_3);
					mm.setEid(w.getEid());
					mm.setGid(conversionId);
					JSONObject jobj = new JSONObject();
					jobj.put("Location", loc);
					jobj.put("timestamp", mm.getTimestamp());
					mm.setContent(jobj.toString());
					// save into database
					ChatMsgStore.obtain(getApplicationContext()).insertChatMsg(conversionId, app.getCurUser().getEid(), mm);
					// add into notice list and sort by timestamp
					app.getNoticeList(mm.getGid()).add(mm);
					Collections.sort(app.getNoticeList(mm.getGid()));
					sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
				}
				
				LogUtil.info("netservice  接收到sos信息！");
				Intent sosIntent = null;
				sosIntent = new Intent(this, SosStartActivity.class);
				sosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sosIntent.putExtra("sos", dc.getmTimestamp());
				sosIntent.putExtra("familyid", conversionId);
				startActivity(sosIntent);							
				app.writeLog("sos startActivity time=" + TimeUtil.getTimestamp() + ",line=" + LogUtil.getCallerLine());
		
			}
		}
	}
	


	protected void notifyNewMessages(int newCount, WatchData w) {
		if (app.isNotifyOn(app.getNoticeSetting(w.getEid()))) {
			int notifyType = app.getNotifyMode();
			// Notify mode 0 posts a notification; 1 vibrates once with the pattern wait 100 ms, on
			// 600, off 200, on 600; other modes do nothing.
			if (notifyType == 0) {
				StringBuilder sbd = new StringBuilder();
				String name = w.getNickname();
				sbd.append("发送" + newCount + "条新的消息");
				app.recvMsgNotify(w.getEid(), name + "", sbd.toString(), 0xb, w.getFamilyId(), NewChatMsgActivity.class);
			} else if (notifyType == 1) {
				long[] pattern = {100, 600, 200, 600};
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(pattern, -1);
			} 
			
		} 
	}

	
	void handleLocationResponse(JSONObject loc, int from) {
		LocationData li = new LocationData();
		li.setTimestamp((String) loc.get("timestamp"));
		String eid = "";
		JSONObject lo = (JSONObject) loc.get("result");

		// from only selects the log line.
		switch (from) {
		case 0:
			LogUtil.debug("huangqilin service location:" + TimeUtil.getTimestamp());
			break;
		case 1:
			LogUtil.debug("huangqilin retrieve:" + TimeUtil.getTimestamp());
			break;
		default:
			break;
		}

		if (lo != null) {
			// ignore results whose type is 0
			if ((loc.get("status").equals("1")) && (!lo.get("type").equals("0"))) {

				li.setType(Integer.valueOf((String) lo.get("type")).intValue());
				String cityStr = (String) lo.get("city");
				String prov = (String) lo.get("province");
				// An empty city falls back to the province; a missing city becomes an empty
				// string.
				if (cityStr != null) {
					if (cityStr.equals("") && prov != null) {
						cityStr = prov;
					}
				} else {
					cityStr = "";
				}
				li.setCity(cityStr);
				li.setDescription((String) lo.get("desc"));
				li.setPoi((String) lo.get("poi"));
				li.setRadius(Integer.valueOf((String) lo.get("radius")).intValue());
				li.setAccuracy((float) Integer.valueOf((String) lo.get("radius")).intValue());
				li.setRoad((String) lo.get("road"));
				StringBuilder sbd = new StringBuilder((String) lo.get("location"));
				int i = sbd.indexOf(",");
				double lon = Double.valueOf(sbd.substring(0, i));
				double lat = Double.valueOf(sbd.substring(i + 1));
				li.setLatLng(new LatLng(lat, lon));
				li.setLatitude(lat);
				li.setLongitude(lon);
				eid = (String) loc.get("EID");
				// The location is saved only for watches with that EID and only when city, road
				// and timestamp are all set.
				updateLocationForFamily(li, eid, from);
		
				// refresh the map's watch icon
				sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());

			} else {
				// Unplaced results only redraw the marker when the focus watch already has a
				// location.
				if (app.getCurUser().getFocusWatch().getCurLocation() != null) {
					sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
				} 
				
				
			}
		} else {
			LogUtil.debug("get location error,status=" + loc.get("status") + " info=" + loc.get("info"));

			// refresh the map's watch icon
			if (app.getCurUser().getFocusWatch().getCurLocation() != null) {
				sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
			} 
			
		}

	}
	
	private void handleMemberNotice(JSONObject obj) {


		// Duplicates are found by timestamp; a new member notice is stored, listed, sorted and
		// announced.
		boolean idDuplicate = false;
		String gid = (String) obj.get("GID");
		for (NoticeMsgData nm : app.getNoticeList(gid)) {
			if (nm.getTimestamp().equals(obj.get("timestamp"))) {
				idDuplicate = true;
				break;
			}
		}
		if (idDuplicate == false) {
			NoticeMsgData nmd = new NoticeMsgData();
			nmd.setTime((String) obj.get("timestamp"));
			nmd.setType(NoticeMsgData.TYPE_1);
			nmd.setEid((String)obj.get("EID"));
			nmd.setGid((String) obj.get("GID"));
			nmd.setContent(obj.get("NickName") + "_" + obj.get("Type"));
			// save into database
			ChatMsgStore.obtain(getApplicationContext()).insertChatMsg(nmd.getGid(), app.getCurUser().getEid(), nmd);
			// add into notice list and sort by timestamp
			app.getNoticeList(nmd.getGid()).add(nmd);
			Collections.sort(app.getNoticeList(nmd.getGid()));
			sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));

		
			// Unread rises for other families always, and for the focus family only when the
			// notice page is not showing.
			if (!nmd.getGid().equals(app.getCurUser().getFocusWatch().getFamilyId())) {
				if (app.getUnreadNoticeMap().get(nmd.getGid()) != null) {
					app.getUnreadNoticeMap().put(nmd.getGid(), ((Integer) app.getUnreadNoticeMap().get(nmd.getGid())).intValue() + 1);
				} else {
					app.getUnreadNoticeMap().put(nmd.getGid(), 1);
				}
				// refresh the map's watch icon
				sendRefreshMarkerBroadcast(nmd.getGid());
			} else {
				if (!app.isNoticeShowing()) {
					if (app.getUnreadNoticeMap().get(nmd.getGid()) != null) {
						app.getUnreadNoticeMap().put(nmd.getGid(), ((Integer) app.getUnreadNoticeMap().get(nmd.getGid())).intValue() + 1);
					} else {
						app.getUnreadNoticeMap().put(nmd.getGid(), 1);
					}
					// refresh the current watch's icon
					sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
				}


			}


			//send notification			
			if(app.getUnreadNoticeMap().get(nmd.getGid()) != null){
				if (((Integer) app.getUnreadNoticeMap().get(nmd.getGid())).intValue()>0) {

					if (app.getCurUser().queryFamilyByGid(nmd.getGid()) != null) {
						StringBuilder sbd = new StringBuilder();
						// Types 1, 2 and 4 pick one of three texts built with the name and family
						// name; other types give an empty text.
						int type = Integer.valueOf((String) obj.get("Type"));
						String name = (String) obj.get("NickName");
						FamilyData gb = app.getCurUser().queryFamilyByGid(nmd.getGid());
						switch (type) {
						case 1:
							sbd.append(name).append("加入了");					
							sbd.append(gb.getFamilyName());
							break;
						case 2:
							sbd.append(name).append("退出了");					
							sbd.append(gb.getFamilyName());
							break;
						case 4:
							sbd.append(name).append("成为了");					
							sbd.append(gb.getFamilyName());
							sbd.append("管理员");
							break;
						default:
							break;
						}
						app.recvMsgNotify(((WatchData) app.getCurUser().queryFamilyByGid(nmd.getGid()).getWatchlist().get(0)).getEid() + "_1", "成员消息", sbd.toString(), 0x21, null, NewChatMsgActivity.class);

					}					
					
				}
				
			}			


		}
		
	}


	private void updateLocationForFamily(LocationData li, String eid, int from) {
		// All three fields must be present; then every watch with that EID gets the location, also
		// in LocationCache.
		if (li != null && li.getCity() != null && li.getRoad() != null && li.getTimestamp() != null) {

			for (WatchData w : app.getWatchList()) {
				if (eid.equals(w.getEid())) {
					w.setCurLocation(li);
					LocationCache.getInstance(app).saveLocation(eid, li);
				}
			}
		}
	}
	
	void handleWatchLocation(JSONObject resp) {
		SosWarning dc = new SosWarning();
		dc.setmEid((String) resp.get("EID"));
		dc.setmTypeKey((String) resp.get("Typekey"));
		dc.setmTimestamp((String) resp.get("Timestamp"));
		JSONObject loc = (JSONObject) resp.get("Location");
		loc.put("timestamp", dc.getmTimestamp());
		loc.put("EID", (String) resp.get("EID"));
		String eid = (String) resp.get("EID");
		WatchData w = app.getCurUser().getWatchByEid(eid);
		// Nothing is sent unless notifications are on for that watch; then a 50011 asks for the
		// place and the warning is stored.
		if (app.isNotifyOn(app.getNoticeSetting(w.getEid()))) {
			sendLocationToService(loc, null);
			String conversionId = app.getCurUser().getWatchByEid(dc.getmEid()).getFamilyId();
			app.getSosMap().put(dc.getmTimestamp(), dc);

		}
		
	}

	private void dispatchMessage(String topic, JSONObject data) {
		ChatMsgEntity chat=new ChatMsgEntity();
		Boolean isGroupNotExists=true;
		// Example: topic "GP/g1/MSG/T" gives group g1 and time T.
		String mainTopic=topic.substring(3);
		String timePart=mainTopic.substring(mainTopic.indexOf('/')+5);
		String groupId=mainTopic.substring(0,mainTopic.indexOf('/'));
		for(FamilyData group:app.getCurUser().getFamilyList()){
			if(groupId.equals(group.getFamilyId())){
				isGroupNotExists=false;
				// Only these types are handled, and only from other senders.
				if (data.get("Type").equals("voice") || data.get("Type").equals("sos")
						|| data.get("Type").equals("record") || data.get("Type").equals("sms")
						|| data.get("Type").equals("steps") || data.get("Type").equals("download")
						|| data.get("Type").equals("battery")) {
					if (!data.get("EID").equals(app.getCurUser().getEid())) {
						if (data.get("Type").equals("voice")) {
							chat.setmType(1);// 1: voice
						} else if (data.get("Type").equals("sos")) {
							chat.setmType(1);//这个是sos语音消息，和普通的没区别
							chat.setmForceRecordOk(2);
							//sos结束后完成下载任务
							app.writeLog("sos receive record time=" + TimeUtil.now() + "line=" + LogUtil.getCallerLine());
							if (app.getForceRecordTasks().get((String)data.get("EID"))!=null){
								((CancellableTask) app.getForceRecordTasks().get((String)data.get("EID"))).cancel(true);
							}
							app.setForceRecordState((String)data.get("EID"),false);
						} else if (data.get("Type").equals("record")) {
							//如果是力录音转化为语音
							chat.setmType(1);
							chat.setmForceRecordOk(2);
							app.writeLog("handleC2eResp receive force record " + LogUtil.getCallerLine());
							//力录音前完成下载任务
							if (app.getForceRecordTasks().get((String)data.get("EID"))!=null){
								((CancellableTask) app.getForceRecordTasks().get((String)data.get("EID"))).cancel(true);
							}
							app.setForceRecordState((String)data.get("EID"),false);
						}else {
							// sms, battery, steps and download become notices with fields reused:
							// title holds the time, count the type, content the sender, imageUrl
							// the family and link the text. Each is stored once and moves the
							// family's next key one step past its time.
							if (data.get("Type").equals("sms")) {
								boolean isExist =false;
								for (NoticeMsgData mData : app.getNoticeList(group.getFamilyId())){
									if (mData.getTitle().equals(TimeUtil.parseServerTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist) {
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseServerTime(timePart));
									mData.setCount(NoticeMsgData.TYPE_7);//短信类型
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getFamilyId());
									byte [] content = android.util.Base64.decode((String) data.get("Content"), android.util.Base64.NO_WRAP);
									mData.setLink(FileUtil2.decodeString(content,0,content.length));
									ChatMsgStore.obtain(getApplicationContext()).insertChatMsg(group.getFamilyId(),app.getCurUser().getEid(),mData);
									//更新时间和列表
									app.setNextContentKey(group, TimeUtil.timeInc(TimeUtil.parseServerTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									Collections.sort(app.getNoticeList(group.getFamilyId()));
									if (!group.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId())){
										//未读数加1
										if (app.getUnreadNoticeMap().get(group.getFamilyId())!=null){
											app.getUnreadNoticeMap().put(group.getFamilyId(),((Integer) app.getUnreadNoticeMap().get(group.getFamilyId()))+1);
										}else{
											app.getUnreadNoticeMap().put(group.getFamilyId(), 1);
										}
										sendRefreshMarkerBroadcast(group.getFamilyId());
										// The notification uses the text up to the first line
										// break of the SMS.
										app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1", "短信消息", mData.getLink().substring(0,mData.getLink().indexOf("\n")) + "给" + ((WatchData) group.getWatchlist().get(0)).getNickname() + "发送了一条短信",30,null, NewChatMsgActivity.class);
									}else {
										if (app.getIsMsgPage()){
											//在tab界面就不做处理
										}else {
											if (app.getUnreadNoticeMap().get(group.getFamilyId())!=null){
												app.getUnreadNoticeMap().put(group.getFamilyId(),((Integer) app.getUnreadNoticeMap().get(group.getFamilyId()))+1);
											}else{
												app.getUnreadNoticeMap().put(group.getFamilyId(), 1);
											}
											sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
											app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1", "短信消息", mData.getLink().substring(0,mData.getLink().indexOf("\n")) + "给" + ((WatchData) group.getWatchlist().get(0)).getNickname() + "发送了一条短信",30,null, NewChatMsgActivity.class);
										}
									}
								}
								return;
							}else if (data.get("Type").equals("battery")){
								//电池消息
								boolean isExist =false;
								for (NoticeMsgData mData : app.getNoticeList(group.getFamilyId())){
									if (mData.getTitle().equals(TimeUtil.parseServerTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist) {
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseServerTime(timePart));
									mData.setCount(NoticeMsgData.TYPE_4);//电池类型
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getFamilyId());
									mData.setLink((String) data.get("Content"));
									ChatMsgStore.obtain(getApplicationContext()).insertChatMsg(group.getFamilyId(),app.getCurUser().getEid(),mData);
									//更新时间和列表
									app.setNextContentKey(group, TimeUtil.timeInc(TimeUtil.parseServerTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									Collections.sort(app.getNoticeList(group.getFamilyId()));
									if (!group.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId())){
										//未读数加1
										if (app.getUnreadNoticeMap().get(group.getFamilyId())!=null){
											app.getUnreadNoticeMap().put(group.getFamilyId(),((Integer) app.getUnreadNoticeMap().get(group.getFamilyId()))+1);
										}else{
											app.getUnreadNoticeMap().put(group.getFamilyId(), 1);
										}
										sendRefreshMarkerBroadcast(group.getFamilyId());
										app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1", "电量过低", ((WatchData) group.getWatchlist().get(0)).getNickname() + "的手表只有" + mData.getLink() + "%电量啦，请赶紧充电", 31,null, NewChatMsgActivity.class);
									}else {
										if (app.getIsMsgPage()){
											//在tab界面就不做处理

										}else {
											if (app.getUnreadNoticeMap().get(group.getFamilyId())!=null){
												app.getUnreadNoticeMap().put(group.getFamilyId(),((Integer) app.getUnreadNoticeMap().get(group.getFamilyId()))+1);
											}else{
												app.getUnreadNoticeMap().put(group.getFamilyId(), 1);
											}
											sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
											app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1", "电量过低", ((WatchData) group.getWatchlist().get(0)).getNickname() + "的手表只有" + mData.getLink() + "%电量啦，请赶紧充电", 31,null, NewChatMsgActivity.class);
										}
									}
								}
								return;
							}else if (data.get("Type").equals("steps")){
								//计步完成消息
								boolean isExist = false;
								for (NoticeMsgData mData : app.getNoticeList(group.getFamilyId())){
									if (mData.getTitle().equals(TimeUtil.parseServerTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist){
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseServerTime(timePart));
									mData.setCount(NoticeMsgData.TYPE_5);//计步类型
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getFamilyId());
									mData.setLink((String) data.get("Content"));
									ChatMsgStore.obtain(getApplicationContext()).insertChatMsg(group.getFamilyId(),app.getCurUser().getEid(),mData);
									//更新时间和列表
									app.setNextContentKey(group, TimeUtil.timeInc(TimeUtil.parseServerTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									String stepNumber = mData.getLink().substring(0,mData.getLink().indexOf("_"));
									int progress = Integer.valueOf(mData.getLink().substring(0,mData.getLink().indexOf("_")));
									// Link is "<steps>_<target>". Example "4000_6000": more than
									// half and short of the target picks the half text;
									// "3000_6000" is not above half and picks the finish text.
									int count = Integer.valueOf(mData.getLink().substring(mData.getLink().indexOf("_") + 1));
									Collections.sort(app.getNoticeList(group.getFamilyId()));
									if (group.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId()) && app.getIsMsgPage()){

									}else {
										if (app.getUnreadNoticeMap().get(group.getFamilyId())==null){
											app.getUnreadNoticeMap().put(group.getFamilyId(),1);
										}else {
											app.getUnreadNoticeMap().put(group.getFamilyId(), ((Integer) app.getUnreadNoticeMap().get(group.getFamilyId()))+1);
										}
									}
									if (!group.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId())){
										sendRefreshMarkerBroadcast(group.getFamilyId());
										if (progress > count/2 && progress < count){
											app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1",getString(R.string.steps_notice_title),
													((WatchData) group.getWatchlist().get(0)).getNickname() + getString(R.string.steps_notice_start)
													+ stepNumber + getString(R.string.steps_notice_half_end), 32,null, NewChatMsgActivity.class);
										}else {
											app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1",getString(R.string.steps_notice_title),
													((WatchData) group.getWatchlist().get(0)).getNickname() + getString(R.string.steps_notice_start)
													+ stepNumber + getString(R.string.steps_notice_finish_end), 32,null, NewChatMsgActivity.class);
										}
									}else {
										if (app.getIsMsgPage()){
											//在tab界面就不做处理
										}else{
											sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
											if (progress > count/2 && progress < count){
												app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1",getString(R.string.steps_notice_title),
														((WatchData) group.getWatchlist().get(0)).getNickname() + getString(R.string.steps_notice_start)
														+ stepNumber + getString(R.string.steps_notice_half_end), 32,null, NewChatMsgActivity.class);
											}else {
												app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1",getString(R.string.steps_notice_title),
														((WatchData) group.getWatchlist().get(0)).getNickname() + getString(R.string.steps_notice_start)
														+ stepNumber + getString(R.string.steps_notice_finish_end), 32,null, NewChatMsgActivity.class);
											}
										}
									}
								}
								return;
							}else if (data.get("Type").equals("download")){
								boolean isExist =false;
								for (NoticeMsgData mData : app.getNoticeList(group.getFamilyId())){
									if (mData.getTitle().equals(TimeUtil.parseServerTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist){
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseServerTime(timePart));
									mData.setCount(8);
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getFamilyId());
									String content = (String) data.get("Content");
									mData.setLink(content);
									String completeStatus ="已经完成";
									// Status 105 in the content picks the failed wording for the
									// notification.
									if (((Integer)((JSONObject)JSONValue.parse(content)).get("status"))== 105){
										completeStatus = "失败了";
									}
									ChatMsgStore.obtain(getApplicationContext()).insertChatMsg(group.getFamilyId(),app.getCurUser().getEid(),mData);
									//更新时间和列表
									app.setNextContentKey(group, TimeUtil.timeInc(TimeUtil.parseServerTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									this.sendBroadcast(new Intent("com.bralalor.client.action.watch.download.notice"));
									Collections.sort(app.getNoticeList(group.getFamilyId()));
									String fileName = (String) ((JSONObject)JSONValue.parse(content)).get("file");
									if (group.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId()) && app.getIsMsgPage()){

									}else {
										if (app.getUnreadNoticeMap().get(group.getFamilyId())==null){
											app.getUnreadNoticeMap().put(group.getFamilyId(),1);
										}else {
											app.getUnreadNoticeMap().put(group.getFamilyId(), ((Integer) app.getUnreadNoticeMap().get(group.getFamilyId()))+1);
										}
									}
									if (!group.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId())){
										sendRefreshMarkerBroadcast(group.getFamilyId());
										app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1", "文件下载", ((WatchData) group.getWatchlist().get(0)).getNickname() + "下载的" + fileName + completeStatus, 34,null, NewChatMsgActivity.class);
									}else {
										if (app.getIsMsgPage()) {
											//在tab界面就不做处理
										}else{
											sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
											app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid() + "_1", "文件下载", ((WatchData) group.getWatchlist().get(0)).getNickname() + "下载的" + fileName + completeStatus, 34,null, NewChatMsgActivity.class);
										}
									}
								}
								return;
							}
						}
						// Voice, sos and record reach here as voice chats dated by the key's
						// server time.
						chat.setmDate(TimeUtil.parseServerTime(timePart));
						if (data.get("Duration")!=null) {
							chat.setmDuration((int)(data.get("Duration")));
						}
						chat.setmSrcId((String)data.get("EID"));
						if (!chat.getmSrcId().equals(app.getCurUser().getEid())) {
							chat.setmIsFrom(true);//是否是接收的消息
						}else {
							chat.setmIsFrom(false);//是否是接收的消息
							chat.setmSended(1);
						}
						chat.setmPlayed(false);
						chat.setmFamilyId(group.getFamilyId());
						boolean duplicated = false;
						for (ChatMsgEntity msg : app.getChatList(group.getFamilyId())) {
							if (msg.getmDate().equals(chat.getmDate())) {
								duplicated = true;
								break;
							}
						}
						if (!duplicated) {
							try{
								String b64 = (String) data.get("Content");
								byte[] decoded = android.util.Base64.decode(b64, android.util.Base64.NO_WRAP);

								File file = new File(BralalorApp.recordDir().getPath(),
										BralalorApp.newRecordName());
								FileOutputStream os = new FileOutputStream(file);
								AESUtil.getInstance();
								// The decoded voice is passed through AESUtil.encrypt before it is
								// written, so the file holds the encrypted bytes.
								decoded = AESUtil.getInstance().encrypt(decoded);
								os.write(decoded);
								os.close();
								chat.setmAudioPath(file.getPath());
								app.getChatList(group.getFamilyId()).add(chat);
								//判断sos状态，添加语音消息
								if (app.getmSosStartFlag()){
									// While an SOS is active, the chat is also added to each SOS
									// collection that holds this family.
									for (String userSosId : app.getmSosCollectList().keySet()){
										HashMap<String ,ArrayList<ChatMsgEntity>> sosChat = (HashMap) app.getmSosCollectList().get(userSosId);
										if (sosChat.get(group.getFamilyId())!=null){
											app.writeLog("sos receive record add list. time="+TimeUtil.now()+"line="+LogUtil.getCallerLine());
											sosChat.get(group.getFamilyId()).add(chat);
										}
									}
								}
								// Stored, the next key moved past its time, the list sorted, and
								// screens told the new entry's index.
								ChatDao.getInstance(this.getApplicationContext()).insertChatMsg(group.getFamilyId(),chat);
								//更新时间
								app.setNextContentKey(group, TimeUtil.timeInc(TimeUtil.parseServerTime(timePart)));

								//按时间排序
								Collections.sort(app.getChatList(group.getFamilyId()), (a, b) -> a.getmDate().compareTo(b.getmDate()));

								//最新消息到第几条
								Intent intent = new Intent();
								intent.putExtra("index", app.getChatList(group.getFamilyId()).indexOf(chat));
								intent.setAction("com.bralalor.client.action.processed.notify");
								this.sendBroadcast(intent);

								// Unread always rises here, and a notification may show for any
								// positive count.
								if (app.getChatUnreadCounts().get(group.getFamilyId())!=null){
									app.getChatUnreadCounts().put(group.getFamilyId(),((Integer) app.getChatUnreadCounts().get(group.getFamilyId()))+1);
								}else{
									app.getChatUnreadCounts().put(group.getFamilyId(), 1);
								}

								if (!group.getFamilyId().equals(app.getCurUser().getFocusWatch().getFamilyId())){
									sendRefreshMarkerBroadcast(group.getFamilyId());
								}else {
									if (!app.getIsMsgPage()){
										sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
									}
								}

							    if (app.getChatUnreadCounts().get(group.getFamilyId())!=null
								    && ((Integer) app.getChatUnreadCounts().get(group.getFamilyId())) > 0) {
									app.recvMsgNotify(((WatchData) group.getWatchlist().get(0)).getEid(),"语音消息" ,
										((WatchData) group.getWatchlist().get(0)).getNickname() +
												"发送了一条新的语音消息",
                                     11,
										 group.getFamilyId(),
									 NewChatMsgActivity.class);
							    }

								}catch(Exception e){

								e.printStackTrace();
							}
						}
					}

				}
			}
		}
		// No family with that id: only voices are handled, as a private chat under that id.
		if (isGroupNotExists){
			if (data.get("Type").equals("voice")){
				chat.setmType(1);// 1: voice
				chat.setmDate(TimeUtil.parseServerTime(timePart));
				if (data.get("Duration")!=null) {
					chat.setmDuration((int)(data.get("Duration")));
				}
				chat.setmSrcId((String)data.get("EID"));
				if (!chat.getmSrcId().equals(app.getCurUser().getEid())) {
					chat.setmIsFrom(true);//是否是接收的消息
				}else {
					chat.setmIsFrom(false);//是否是接收的消息
					chat.setmSended(1);
				}
				chat.setmPlayed(false);
				chat.setmFamilyId(groupId);
				boolean duplicated = false;
				for (ChatMsgEntity msg : app.getChatList(groupId)) {
					if (msg.getmDate().equals(chat.getmDate())) {
						duplicated = true;
						break;
					}
				}
				if (!duplicated) {
					try{
						String b64 = (String) data.get("Content");
						byte[] decoded = android.util.Base64.decode(b64, android.util.Base64.NO_WRAP);

						File file = new File(BralalorApp.recordDir().getPath(),
								BralalorApp.newRecordName());
						FileOutputStream os = new FileOutputStream(file);

						AESUtil.getInstance();
						decoded = AESUtil.getInstance().encrypt(decoded);
						os.write(decoded);
						os.close();
						chat.setmAudioPath(file.getPath());
						app.getChatList(groupId).add(chat);
						ChatDao.getInstance(this.getApplicationContext()).insertChatMsg(groupId,chat);

						//更新时间
						app.setNextContentKey(app.getCurUser().queryFamilyByGid(app.getCurUser().getEid()), TimeUtil.timeInc(TimeUtil.parseServerTime(timePart)));

						//按时间排序
						Collections.sort(app.getChatList(groupId), (a, b) -> a.getmDate().compareTo(b.getmDate()));

						//最新消息到第几条
						Intent intent = new Intent();
						intent.putExtra("index", app.getChatList(groupId).indexOf(chat));
						intent.setAction("com.bralalor.client.action.processed.notify");
						this.sendBroadcast(intent);

						if (app.getChatUnreadCounts().get(groupId)!=null){
							app.getChatUnreadCounts().put(groupId,((Integer) app.getChatUnreadCounts().get(groupId))+1);
						}else{
							app.getChatUnreadCounts().put(groupId, 1);
						}
						// Marker refresh happens only away from the message page.
						if (!app.getIsMsgPage()){
							// findWatchByEid must find the sender here, for both the marker refresh
							// and the nickname below.
							sendRefreshMarkerBroadcast(app.getCurUser().findWatchByEid(chat.getmSrcId()).getFamilyId());
						}
						if (app.getChatUnreadCounts().get(groupId)!=null
								&& ((Integer) app.getChatUnreadCounts().get(groupId)) > 0) {
							app.recvMsgNotify(chat.getmSrcId()+"_2","语音消息" ,
									app.getCurUser().findWatchByEid(chat.getmSrcId()).getNickname() +
											"发送了一条新的语音消息",
									11,
									groupId,
									NewChatMsgActivity.class);
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}

	}
}
