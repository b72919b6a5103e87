/*
 * Shows one SOS warning raised by a family's watch. It finds the warning in the app's stored
 * warning lists, marks its position on an AMap view, and shows a voice chat for the family group
 * beneath the map. The phone is located once each time the map's location layer activates; when it
 * is 200 m or more from the warning, a walking or driving route is searched and drawn, and the
 * location button hands both points to a navigation app or web page. Voice notes recorded by
 * holding the record button are saved, encrypted and sent through the bound NetService; doCallBack
 * matches each reply to pendingMessages by message SN and marks the note sent, resends it or marks
 * it failed. onCreate must run initMap before loadSosInfo and initViews before
 * checkLocationPermission, because each later step uses the map or views set up by the earlier
 * one.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ChatDao;
import com.welderex.wear.ChatAdapter;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.SosWarning;
import com.evdevan.xun.beans.WarningInfo;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.MyRecorder;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.views.TimeoutButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Serves as the map's location source, the listener for geocode and route searches, the click
 * handler for its buttons, and the CloudCallback that receives NetService replies. Each role feeds
 * the shared fields below, chiefly myLocation, babyLocation, routePoints and pendingMessages.
 */
public class SosActivity extends NormalActivity implements
        LocationSource, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener,
        View.OnClickListener, CloudCallback, RouteSearch.OnRouteSearchListener {
    public String tag = "SosActivity";
    /**
     * Holds the permission rationale dialog while a location (code 1) or microphone (code 2)
     * request is pending; onRequestPermissionsResult dismisses it.
     */
    Dialog authDialog;
    private BralalorApp app = null;
    private MapView mapView = null;
    private AMap aMap = null;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null,
     * so a fix that arrives after deactivate changes nothing.
     */
    private OnLocationChangedListener locationChangedListener = null;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so each activation gets a
     * fresh one-shot client.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private MarkerOptions markerOptions = null;
    /**
     * Rebuilt after each aMap.clear(), because clearing the map removes every marker and the route
     * polyline together.
     */
    private ArrayList<MarkerOptions> markers = null;
    private GeocodeSearch geocodeSearch;
    /**
     * A drawn copy of tumiBitmap that is used as the warning marker icon; it is rebuilt through
     * createMarkerBitmap whenever it has been recycled.
     */
    private Bitmap markerBitmap = null;
    /**
     * The phone's own position, used as the route start. It stays null until the first fix that
     * lands 200 m or more from the warning.
     */
    private LatLng myLocation;
    /**
     * Wall-clock milliseconds of the first fix or of the latest route draw; onLocationChanged
     * measures elapsedTime from it.
     */
    private float lastLocationTime;
    /**
     * The warning's position, taken from the matched SosWarning in loadSosInfo. It is the end
     * point of every route and the reference for distance checks.
     */
    private LatLng babyLocation;
    /**
     * Metres between the previous and the new phone fix, or between the warning and a watch
     * location in handleLocationResult. It is set to 1001 on the first fix so the "moved more than
     * 1 m" test passes.
     */
    private float lineDistance;
    /**
     * Sum of step distances over all paths of the last successful route result.
     */
    private float routeDistance;
    /**
     * Sum of step durations over all paths of the last successful route result.
     */
    private float routeDuration;
    /**
     * Milliseconds since lastLocationTime when a fix arrives; it is 3000 for the first fix.
     */
    private float elapsedTime;
    /**
     * Polyline for drawRoute: myLocation first, then every step point, then babyLocation. It is
     * cleared and refilled on each successful route result.
     */
    private List routePoints;
    private Polyline routePolyline;
    private Bitmap tumiBitmap;
    private Canvas canvas;
    private Paint paint;
    private ImageView headMaskView;
    private View zoomInButton;
    private View zoomOutButton;
    private ImageButton locationButton;
    private TextView scaleTextView;
    private ImageView scaleLineView;
    private TextView nickNameView;
    private ImageButton closeSosButton;
    /**
     * Push-to-talk button; its cancel and time flags decide on release whether a recording is
     * dropped, sent with a fixed 15 s duration, or sent with its measured length.
     */
    private TimeoutButton recordButton;
    /**
     * Listen-in button. Its background switches to listen_for_1 while the app's force-record state
     * for the watch is on and back to btn_tingting_selector when it is cleared.
     */
    private ImageButton tingtingButton;
    private ListView chatListView;
    private RelativeLayout recordingLayout;//录音面板
    private ImageView recordAnimView;//录音动画
    private ChatAdapter chatAdapter;
    /**
     * Spinner shown alongside the listen-in state and hidden whenever that state is reset.
     */
    private ProgressBar ddxProgressBar;
    private RelativeLayout recordingLy;//显示录音的面板
    /**
     * Length in whole seconds stored on the outgoing voice message.
     */
    private int recordDuration;
    /**
     * Uptime of the last ACTION_DOWN on the record button; both the press debounce and the
     * too-short release check measure 500 ms from it.
     */
    private long lastTouchTime = 0;
    private long releaseTime;
    private long recordStartTime;
    private File recordFile;
    /**
     * Starts false and is set true after every handled release, so the "record permission" tip for
     * a missing recording file shows only from the second release on.
     */
    private boolean recordFailed = false;
    /**
     * Background task that starts the recorder; a new press cancels any earlier one before
     * starting its own.
     */
    private MioAsyncTask recordStartTask = null;
    /**
     * Group id from the "familyid" extra. It keys the warning list, the chat database rows, the
     * SOS collect lists and the notification that onResume cancels.
     */
    private String familyId;
    /**
     * Timestamp string from the "sos" extra; it selects the WarningInfo whose timestamp matches
     * and keys this warning's entry in the app's SOS collect list.
     */
    private String sosId;
    private WatchData watchData;
    private SosWarning sosWarning;
    private FamilyData family;
    /**
     * Rows shown by chatAdapter. For a non-collision warning it is the same list object stored in
     * the app's SOS collect list, so additions show there too.
     */
    private ArrayList<ChatMsgEntity> chatMessages;
    /**
     * Header row (type 5) built from the warning's place, kind and time; loadSosInfo inserts it at
     * index 0 of chatMessages.
     */
    private ChatMsgEntity sosChatMsg;
    /**
     * Set in onServiceConnected; it stays null until the binding from bindNetService completes.
     */
    private NetService netService = null;
    private ServiceConnection serviceConnection;
    private RouteSearch routeSearch;
    /**
     * 1 after a walking search and 2 after a driving search; it stays 0 until the first search.
     * drawRoute and navigateToRoute choose their behaviour from it.
     */
    private int routeType;
    private RouteSearch.FromAndTo fromAndTo;

    private RelativeLayout buttomTitleLayout;
    private RelativeLayout toolLayout;
    private Boolean isCollision;
    /**
     * Maps the Integer SN of each sent voice message to its ChatMsgEntity so doCallBack can find
     * the entity from the reply's request SN. Entries are removed on success, final failure, or
     * when resent under a new SN.
     */
    private HashMap pendingMessages;
    /**
     * True once a successful fix has been handled (near or far), false after a fix with an error
     * code.
     */
    private Boolean isLocated = false;
    /**
     * Task that briefly shows the recording panel when listen-in is already active; only the
     * latest one runs.
     */
    private MioAsyncTask ddxProgressTask;
    /**
     * Passed to each animateCamera call so the scale bar is recomputed whether the animation ends
     * normally or is interrupted.
     */
    private AMap.CancelableCallback cameraCallback = new AMap.CancelableCallback() {
        @Override
        public void onFinish() {
            updateScaleBar();
        }

        @Override
        public void onCancel() {
            updateScaleBar();
        }
    };

    /**
     * Closes this page when the group being unbound is the one it shows, after the base class has
     * done its own handling.
     */
    @Override
    protected void unbindOtherWatch(String eid) {
        super.unbindOtherWatch(eid);
        if (eid.equals(familyId)) {
            finish();
        }
    }

    /**
     * Stores the start and end pair and sets routeType to 1 before the asynchronous walking query,
     * so drawRoute and navigateToRoute see walking mode when onWalkRouteSearched returns. The
     * query uses route mode 0.
     */
    private void searchWalkRoute(LatLng start_p, LatLng end_p) {
        LatLonPoint startPoint = new LatLonPoint(start_p.latitude, start_p.longitude);
        LatLonPoint endPoint = new LatLonPoint(end_p.latitude, end_p.longitude);
        fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        routeType = 1;
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);

    }

    /**
     * Handles events from the "connect" bus. The two refresh events redraw the list, scroll to the
     * last row, and reset the listen-in button and spinner unless the watch's force-record state
     * is still on. The resend event marks the row at the "position" extra as resending (state 3),
     * saves it and sends it again.
     */
    private void handleConnectEvent(ConnectEvent connectEvent) {
        if (connectEvent.getEventName().equals("com.bralalor.client.action.processed.notify") ||
                connectEvent.getEventName().equals("com.bralalor.client.action.receive.group.message.notify")
        ) {
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(chatListView.getCount() - 1);
            if (!app.getForceRecordState(watchData.getEid())) {
                tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                ddxProgressBar.setVisibility(View.INVISIBLE);
            }
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.resend.chat")) {
            int pos = connectEvent.getIntExtra("position", -1);
            // -1 is the default when the event carries no position, so such an event is ignored
            // instead of indexing the list.
            if (pos == -1) return;
            final ChatMsgEntity entity = chatMessages.get(pos);
            // In this class the send states are 0 new, 1 delivered, 2 failed and 3 resending.
            entity.setmSended(3);
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(chatListView.getCount() - 1);
            // The row's current date is passed as the key of the database row to update, since the
            // date itself does not change here.
            ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, entity, entity.getmDate());
            sendVoiceMessage(entity);
        }
    }

    /**
     * Shows recordingLy for about two seconds and then hides it. The previous task is cancelled
     * first, so a new tap restarts the timer instead of stacking panels.
     */
    private void startProgressTask() {
        if (ddxProgressTask != null) ddxProgressTask.cancel(true);
        ddxProgressTask = new MioAsyncTask<String, Long, String>() {

            @Override
            protected String doInBackground(String... params) {

                String failedMsg = params[0];
                // Publishing progress before sleeping runs onProgressUpdate on the UI thread,
                // which shows the panel at once; the value itself is not read.
                publishProgress(2 * 1000L);

                try {
                    // Sleeps on the background thread so the UI stays responsive; an interrupt
                    // from cancel(true) only ends the wait early.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return failedMsg;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the UI thread after the two-second wait and hides the panel; a cancelled
                // task skips this, leaving the panel as it was.
                recordingLy.setVisibility(View.INVISIBLE);
            }

            @Override
            protected void onProgressUpdate(Long... values) {
                recordingLy.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        // The single string argument is only passed through and returned; nothing reads it.
        ddxProgressTask.execute(new String[]{"eewewerewr234"});
    }

    /**
     * Wraps the given payload as a CID 50011 message through the app and sends it on NetService.
     * The reply returns to doCallBack because this activity is set as the callback.
     */
    private void sendCloudRequest(JSONObject pl) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(SosActivity.this);
        myMsgData.setReqMsg(app.obtainCloudMsgContent(50011, pl));
        netService.sendMessage2(myMsgData);
    }

    /**
     * Clears the map, draws the route as a teal 20-pixel polyline, then puts back the warning
     * marker and the phone marker, because clear() also removed them. It resets lastLocationTime
     * to the draw time.
     */
    private void drawRoute(LatLng start, LatLng end, List routePoints) {
        lastLocationTime = System.currentTimeMillis();
        aMap.clear();
        PolylineOptions options = new PolylineOptions().addAll(routePoints).color(0xFF33B19E).width(20);
        routePolyline = aMap.addPolyline(options);

        markers.clear();
        // A recycled bitmap cannot be used as a marker icon, so a fresh copy is drawn first.
        if (markerBitmap.isRecycled()) {
            createMarkerBitmap();
        }
        markerOptions = new MarkerOptions()
                .position(babyLocation)
                .title(((WatchData) (family.getWatchlist().get(0))).getEid())
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .anchor(0.5f, (float) 0.98)
                .setFlat(true);
        markers.add(markerOptions);
        markerOptions = new MarkerOptions()
                .position(myLocation)
                .title(app.getCurUser().getEid())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_local2))
                .anchor(0.5f, 0.5f)
                .setFlat(true);
        markers.add(markerOptions);
        aMap.addMarkers(markers, true);


        // After either route kind, the header title is copied onto itself unchanged and the list
        // is redrawn so the header row refreshes.
        if ((routeType == 1) || (routeType == 2)) {
            StringBuffer text = new StringBuffer();
            text.append(sosChatMsg.getmUserName());
            sosChatMsg.setmUserName(text.toString());

            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(chatListView.getCount() - 1);
        }
    }

    /**
     * Like searchWalkRoute but sets routeType to 2 and asks for a driving route with mode 0, no
     * via points, no avoid areas and an empty avoid-road string.
     */
    private void searchDriveRoute(LatLng start_p, LatLng end_p) {
        LatLonPoint startPoint = new LatLonPoint(start_p.latitude, start_p.longitude);
        LatLonPoint endPoint = new LatLonPoint(end_p.latitude, end_p.longitude);
        fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        routeType = 2;
        // 参数依次为起终点、驾车模式、途经点、避让区域、避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * Builds the group message for one recorded voice note and sends it as CID 70091 with a 60 s
     * timeout. The entity is registered in pendingMessages under the new SN before sending, so
     * doCallBack can find it from the reply. If reading the audio file fails, the exception is
     * printed and the message goes out without Content.
     */
    private void sendVoiceMessage(ChatMsgEntity entity) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setTimeout(60000L);
        myMsgData.setCallback(SosActivity.this);

        /*TGID*/
        JSONObject PL_JO = new JSONObject();
        PL_JO.put("TGID", entity.getmFamilyId());

        /*KEY*/
        PL_JO.put("Key", "GP/" + entity.getmFamilyId() + "/MSG/#TIME#");

        /*Value*/
        JSONObject Value_JO = new JSONObject();
        Value_JO.put("Type", "voice");
        Value_JO.put("EID", entity.getmSrcId());
        Value_JO.put("Duration", entity.getmDuration());
        try {
            // The file at the audio path is read as Base64; on the send path it has already been
            // passed to AESUtil.encryptFile.
            Value_JO.put("Content", StrUtil.encodeBase64File(entity.getmAudioPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PL_JO.put("Value", Value_JO);

        /*SMS*/
        int msgSn = TimeUtil.generateMsgSN();
        String familyId = entity.getmFamilyId();
        StringBuffer sbSms = new StringBuffer();
        // For SN 1234 and group "G1" the SMS text is "<1234,G1,G105,1@GP/G1/MSG/#TIME#>".
        sbSms.append("<").append(msgSn).append(",").append(familyId).append(",")
                .append("G105,1@GP/").append(familyId).append("/MSG/#TIME#").append(">");
        PL_JO.put("SMS", sbSms.toString());

        LogUtil.d("Sms = " + sbSms.toString());


        // Records when this attempt started; every resend overwrites it.
        entity.setmSendStartTime(System.currentTimeMillis());
        pendingMessages.put(msgSn, entity);
        // The cloud helper returns a string, which is parsed back into a JSONObject so the watch's
        // protocol Version can be added before sending.
        JSONObject msg = (JSONObject) JSONValue.parse(CloudBridgeUtil.obtainCloudMsgContent(70091, msgSn, app.getToken(), PL_JO));
        msg.put("Version", family.getWatchlist().get(0).getDeviceProtocolVersion());
        myMsgData.setReqMsg(msg);
        netService.sendMessage2(myMsgData);
    }

    /**
     * Sends a listen-in request (sub_action 103) addressed to the given eid as its only TEID, as
     * CID 30011 with a 100 s timeout. It turns on the force-record state, button image and spinner
     * right away; doCallBack resets them when a 30012 error reply or a 30032 reply for sub_action
     * 103 comes back.
     */
    private void startListening(String eid) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setTimeout(100000L);
        myMsgData.setCallback(SosActivity.this);

        JSONObject pl = new JSONObject();
        pl.put("sub_action", 103);
        String[] TEID = {eid};

        StringBuffer sbSms = new StringBuffer();
        int msgSn = TimeUtil.generateMsgSN();
        // With SN 1234 and user eid "U1" the text is "<1234,U1,E103,0>".
        sbSms.append("<").append(msgSn).append(",")
                .append(app.getCurUser().getEid()).append(",")
                .append("E103,0")
                .append(">");
        pl.put("SMS", sbSms.toString());
        LogUtil.d("Sms = " + sbSms.toString());

        String msg = CloudBridgeUtil.CloudE2eMsgContent(30011, msgSn, app.getToken(), null, TEID, pl);
        myMsgData.setReqMsg(msg);
        netService.sendMessage2(myMsgData);

        app.setForceRecordState(eid, true);
        tingtingButton.setBackgroundResource(R.drawable.listen_for_1);
        ddxProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for voice messages stored under a Key (sub_action 105) as CID 30031. The target group
     * id is the text between "GP/" and "/MSG/", so the key must contain both markers or substring
     * throws.
     */
    private void requestVoiceMessage(String key, int needSend) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(SosActivity.this);
        JSONObject pl = new JSONObject();
        pl.put("sub_action", 105);
        pl.put("Num", needSend);
        pl.put("Key", key);
        // For key "GP/G1/MSG/T", indexOf("GP/")+3 is 3 and indexOf("/MSG/") is 5, giving "G1".
        String toeid = key.substring(key.indexOf("GP/") + 3, key.indexOf("/MSG/"));
        StringBuffer sbSms = new StringBuffer();
        int msgSn = TimeUtil.generateMsgSN();
        sbSms.append("<").append(msgSn).append(",").append(toeid)
                .append(",").append("G105,")
                .append(needSend).append("@")
                .append(key)
                .append(">");
        pl.put("SMS", sbSms.toString());
        LogUtil.d("Sms = " + sbSms.toString());
        String msg = CloudBridgeUtil.CloudE2gMsgContent(30031, msgSn, app.getToken(), null, toeid, pl);
        myMsgData.setReqMsg(msg);
        netService.sendMessage2(myMsgData);
    }

    private void reverseGeocode(LatLonPoint latLonPoint) {
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // The answer arrives asynchronously in onRegeocodeSearched, which finds the watch whose
        // stored coordinates equal the queried point.
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Sets up the map once: it hides the zoom controls, turns off rotate and tilt gestures,
     * creates the reverse geocoder with this activity as listener, and refreshes the scale bar
     * after every camera move. A second call does nothing because aMap is already set.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.clear();
            try {
                geocodeSearch = new GeocodeSearch(SosActivity.this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            geocodeSearch.setOnGeocodeSearchListener(SosActivity.this);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // A null position carries no zoom, so the scale bar is left unchanged.
                    if (cameraPosition == null) {
                        return;
                    }
                    updateScaleBar();
                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }
            });
        }
    }

    /**
     * Finds the warning whose timestamp equals sosId in the app's warning list for familyId and
     * sets sosWarning and babyLocation from it; the last match wins. Any exception, such as a
     * missing list, leaves sosWarning null, and then the page finishes. It then builds the header
     * chat row and places the warning marker. It needs aMap from initMap.
     */
    private void loadSosInfo() {
        this.isLocated = false;
        if (this.routePoints == null) this.routePoints = new ArrayList();

        if (pendingMessages == null) pendingMessages = new HashMap();

        try {
            // The app's warning store maps group id to a list of WarningInfo; a missing group
            // gives a null list, and the loop then throws into the catch below.
            HashMap<String, ArrayList<WarningInfo>> sosList = (HashMap) app.getmWarningMsg();
            ArrayList<WarningInfo> wList = sosList.get(familyId);
            for (WarningInfo s : wList) {
                if (s.getmTimestamp().equals(sosId)) {
                    babyLocation = s.getmSos().getmLocation().getLatLng();
                    sosWarning = s.getmSos();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onCreate checks isFinishing() right after this call, so returning here skips all further
        // setup.
        if (sosWarning == null) {
            finish();
            return;
        }
        watchData = app.getCurUser().queryWatchDataByEid(sosWarning.getmEid());
        if (watchData == null) {
            ToastUtil2.show(app, getString(R.string.watch_is_null));
            finish();
            return;
        }
        sosChatMsg = new ChatMsgEntity();

        StringBuilder chatTitle = new StringBuilder();
        // The title reads: warning place description, then the collision or plain help text, then
        // the formatted SOS time.
        chatTitle.append(sosWarning.getmLocation().getDescription());
        if (isCollision) {
            chatTitle.append(getString(R.string.collision_help_req));
        } else {
            chatTitle.append(getString(R.string.send_help_req));
        }
        chatTitle.append(TimeUtil.getSosTime(sosId));
        sosChatMsg.setmUserName(chatTitle.toString());
        sosChatMsg.setmDate(sosWarning.getmTimestamp());
        // The header row keeps the formatted SOS time in its audio-path field; type 5 tells the
        // adapter this row is not a voice note.
        sosChatMsg.setmAudioPath(TimeUtil.getSosTime(sosId));
        sosChatMsg.setmType(5);
        sosChatMsg.setmFamilyId(familyId);

        // The header goes at the end of the app-wide SOS chat list and at index 0 of this page's
        // list, so it always leads the shown chat.
        app.getmSosChatList().add(sosChatMsg);
        chatMessages.add(0, sosChatMsg);

        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
        LiveEventBus.get("connect").postOrderly(connectEvent);
        createMarkerBitmap();
        // markers is created here on first use; drawRoute and onLocationChanged rely on it being
        // non-null.
        if (markers == null) markers = new ArrayList<>();
        markers.clear();
        aMap.clear();
        markerOptions = new MarkerOptions()
                .position(sosWarning.getmLocation().getLatLng())
                .title(family.getWatchlist().get(0).getEid())
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .setFlat(true);
        markers.add(markerOptions);
        aMap.addMarkers(markers, true);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.
                    AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Binds NetService with BIND_AUTO_CREATE, so the service is started if needed; netService is
     * filled in asynchronously when the connection is made.
     */
    private void bindNetService() {
        Intent intent = new Intent(this, NetService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                NetService.LocalBinder binder = (NetService.LocalBinder) arg1;
                netService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }
        };
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
        int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
        int cid = (int) respMsg.get("CID");
        Date now = new Date();
        final Integer sn = (Integer) reqMsg.get("SN");

        switch (cid) {
            case 30012: {
                JSONObject pl = (JSONObject) reqMsg.get("PL");
                int msgSub = (int) pl.get("sub_action");

                // A reply to sub_action 100 with no "Offline" field and a PL is forwarded as a CID
                // 50011 request after its sub_action is removed.
                if (100 == msgSub) {
                    if (null == respMsg.get("Offline")) {
                        pl = (JSONObject) respMsg.get("PL");
                        if (null != pl) {   //将subaction删除，获取CMD,构建发送字节.
                            pl.remove("sub_action");
                            sendCloudRequest(pl);
                        }
                    }
                } else if (103 == msgSub) {
                    String[] to = (String[]) reqMsg.get("TEID");
                    String toEid = to[0];
                    // For -200 and -202 the button is reset every time, but the toast, the state
                    // clear and the refresh event happen only while the force-record state for
                    // that watch is still on, so a repeated error toasts once.
                    if ((-200 == rc) || (-202 == rc)) {
                        tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                        ddxProgressBar.setVisibility(View.INVISIBLE);
                        if (app.getForceRecordState(toEid)) {
                            ToastUtil2.showDuration(app, getString(R.string.record_network_error), Toast.LENGTH_LONG);

                            app.setForceRecordState(toEid, false);

                            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                            LiveEventBus.get("connect").postOrderly(connectEvent);
                        }
                    } else if (-201 == rc) {
                        tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                        ddxProgressBar.setVisibility(View.INVISIBLE);

                        ToastUtil2.showDuration(app, getString(R.string.network_err), Toast.LENGTH_LONG);

                        app.setForceRecordState(toEid, false);

                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    } else if (rc < 0) {
                        tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                        ddxProgressBar.setVisibility(View.INVISIBLE);

                        ToastUtil2.showDuration(app, getString(R.string.record_network_error), Toast.LENGTH_LONG);

                        app.setForceRecordState(toEid, false);

                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    }
                }
            }
            break;

            case 30032: {
                JSONObject pl = (JSONObject) reqMsg.get("PL");
                // The case matched the response CID already; this extra check keeps the handling
                // below limited to genuine 30032 replies.
                if (CloudBridgeUtil.getCloudMsgCID(respMsg) != 30032) {
                    break;
                }
                // A 30032 reply to a listen-in request always ends the listen-in state, whatever
                // the result code.
                if (103 == (int) pl.get("sub_action")) {
                    String toEid = ((String[]) reqMsg.get("TEID"))[0];
                    tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                    ddxProgressBar.setVisibility(View.INVISIBLE);
                    app.setForceRecordState(toEid, false);
                }
                if (rc == 0) {
                    JSONObject respMsgPl = (JSONObject) respMsg.get("PL");
                    // A successful reply for sub_action 105 carries voice messages; it is passed
                    // on as a receive-chat event with the whole response as a JSON string.
                    if (respMsgPl != null && (int) respMsgPl.get("sub_action") == 105) {
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.receive.chatmsg");
                        connectEvent.putExtra("json_msg", respMsg.toJSONString());
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    }
                }
            }
            break;

            case 40112: {
                rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                // rc 1 means stored: the first PL entry is the message Key, which is used at once
                // to fetch the message back, and the pending entry is marked delivered and dated
                // from that Key.
                if (1 == rc) {
                    JSONArray respMsgPl = (JSONArray) respMsg.get("PL");

                    String key = respMsgPl.get(0).toString();

                    requestVoiceMessage(key, 1);
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingMessages.get(sn);
                    chatMsgEntity.setmSended(1);
                    String oldTimeStamp = chatMsgEntity.getmDate();
                    // For Key "GP/G1/MSG/T", indexOf("/MSG/")+5 points just past the marker, so
                    // "T" is turned into the row's sort time.
                    chatMsgEntity.setmDate(TimeUtil.getOrderTime(key.substring(key.indexOf("/MSG/") + 5)));

                    // The database row is found by the old local timestamp, since the entity's
                    // date has just been replaced.
                    ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, oldTimeStamp);
                    pendingMessages.remove(sn);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatListView.getCount() - 1);

                } else {
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingMessages.get(sn);
                    // Try counts start at 1 when a note is recorded. Only when the count has gone
                    // past MAX_TRY_SEND_TIME is the note marked failed; otherwise it is resent.
                    if (chatMsgEntity.getmTryTime() > ChatMsgEntity.MAX_TRY_SEND_TIME) {
                        chatMsgEntity.setmSended(2);
                        ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                        pendingMessages.remove(sn);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatListView.getCount() - 1);
                    } else {
                        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime() + 1);
                        // The resend registers the entity under the new SN made by
                        // sendVoiceMessage, so the old SN entry is removed afterwards.
                        sendVoiceMessage(chatMsgEntity);
                        pendingMessages.remove(sn);
                    }
                }
            }
            break;

            case 50012:
                rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                // rc 1 carries one location object in PL, handled as type 0; -12 and -200 are only
                // logged, and other codes are ignored.
                if (1 == rc) {
                    JSONObject location = (JSONObject) respMsg.get("PL");
                    handleLocationResult(location, 0);
                } else if (-12 == rc) {
                    LogUtil.e("error rc = " + rc);
                } else if (-200 == rc) {
                    LogUtil.e("error rc = " + rc);
                }
                break;
            case 50032:
                rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if (1 == rc) {
                    JSONObject pl = (JSONObject) respMsg.get("PL");
                    if (null != pl) {
                        // PL.List is a JSON object whose values are each a location result; all
                        // are handled in turn as type 1.
                        JSONObject ls = (JSONObject) pl.get("List");
                        for (Map.Entry<String, Object> entry : ls.entrySet()) {
                            handleLocationResult((JSONObject) entry.getValue(), 1);
                        }
                    }
                }
                break;

            case 70092:
                // Reply to sendVoiceMessage. On rc 1 the service's request counter is reset and
                // the entry is marked delivered, dated from the returned Key, saved under its old
                // date and dropped from pendingMessages.
                if (1 == rc) {
                    if (netService != null) {
                        netService.resetRequestCount();
                    }
                    JSONObject respMsgPl = (JSONObject) respMsg.get("PL");
                    String key = (String) respMsgPl.get("Key");//前面发的固定格式

                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingMessages.get(sn);
                    chatMsgEntity.setmSended(1);
                    String oldTimeStamp = chatMsgEntity.getmDate();

                    chatMsgEntity.setmDate(TimeUtil.getOrderTime(key.substring(key.indexOf("/MSG/") + 5)));
                    ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, oldTimeStamp);

                    pendingMessages.remove(sn);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatListView.getCount() - 1);

                } else if (-201 == rc) {
                    // -201 is not retried: the message is marked failed at once and its try count
                    // reset to 0.
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingMessages.get(sn);
                    chatMsgEntity.setmTryTime(0);
                    chatMsgEntity.setmSended(2);
                    ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                    pendingMessages.remove(sn);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatListView.getCount() - 1);
                } else if ((-203 == rc) ||
                        (-202 == rc)) {
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingMessages.get(sn);
                    // Retry rule, here and in the two branches below: with a maximum of 2, a note
                    // sent with count 1 fails, goes to 2 and is resent; it fails again, goes to 3
                    // and is resent; the next failure sees 3 > 2 and marks it failed with count 0.
                    // That makes three sends in all.
                    if (chatMsgEntity.getmTryTime() > ChatMsgEntity.MAX_TRY_SEND_TIME) {
                        app.sdcardLog("liming 333 send num:" + chatMsgEntity.getmTryTime());
                        chatMsgEntity.setmSended(2);
                        chatMsgEntity.setmTryTime(0);
                        ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                        pendingMessages.remove(sn);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatListView.getCount() - 1);
                    } else {
                        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime() + 1);
                        app.sdcardLog("liming 444 send num:" + chatMsgEntity.getmTryTime());
                        sendVoiceMessage(chatMsgEntity);
                        pendingMessages.remove(sn);
                    }
                } else if (-200 == rc) {
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingMessages.get(sn);
                    // Only -200 also raises NetService's request counter before the retry
                    // decision.
                    if (netService != null) {
                        netService.incrementRequestCount();
                    }
                    if (chatMsgEntity.getmTryTime() > ChatMsgEntity.MAX_TRY_SEND_TIME) {
                        app.sdcardLog("liming 1111 send num:" + chatMsgEntity.getmTryTime());
                        chatMsgEntity.setmSended(2);
                        chatMsgEntity.setmTryTime(0);
                        ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                        pendingMessages.remove(sn);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatListView.getCount() - 1);
                    } else {
                        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime() + 1);
                        app.sdcardLog("liming 2222 send num:" + chatMsgEntity.getmTryTime());
                        sendVoiceMessage(chatMsgEntity);
                        pendingMessages.remove(sn);
                    }
                } else {
                    // Any other failing code follows the same retry rule as -202 and -203.
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingMessages.get(sn);
                    if (chatMsgEntity.getmTryTime() > ChatMsgEntity.MAX_TRY_SEND_TIME) {
                        app.sdcardLog("liming 111 send num:" + chatMsgEntity.getmTryTime());
                        chatMsgEntity.setmSended(2);
                        chatMsgEntity.setmTryTime(0);
                        ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                        pendingMessages.remove(sn);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatListView.getCount() - 1);
                    } else {
                        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime() + 1);
                        app.sdcardLog("liming 222 send num:" + chatMsgEntity.getmTryTime());
                        sendVoiceMessage(chatMsgEntity);
                        pendingMessages.remove(sn);
                    }
                }
                break;
        }


    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves packageInfo null and gives false.
     */
    public boolean isAmapInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.autonavi.minimap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same test as isAmapInstalled for the Baidu Map package.
     */
    public boolean isBaiduMapInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Opens turn-by-turn directions from the phone to the warning. It tries the AMap app first,
     * then the Baidu Map app if AMap did not start, then a web page. Walking is used unless
     * routeType is 2, which selects driving; routeType 0 (no search yet) also gives walking.
     * Either point being null stops with a toast.
     */
    public void navigateToRoute(LatLng my, LatLng baby, int routeType) {
        if (my == null || baby == null) {
            ToastUtil2.show(this, getString(R.string.no_baby_line));
            return;
        }
        boolean installed = false;
        if (isAmapInstalled()) {
            String rType = "4";
            if (routeType == 1) {

            } else if (routeType == 2) {
                rType = "2";
            }
            // Deep link carrying start and end latitude, longitude and localized names; t is 2 for
            // driving and 4 otherwise.
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://route?sourceApplication=bbwatch&" + "slat=" + my.latitude + "&slon=" + my.longitude + "&sname=" + getResources().getString(R.string.my_route_location) + "&dlat=" + baby.latitude + "&dlon=" + baby.longitude + "&dname=" + getResources().getString(R.string.baby_location) + "&dev=0&&t=" + rType));
            intent.setPackage("com.autonavi.minimap");
            try {
                startActivity(intent);
                // installed is set only after startActivity returns, so a failed launch leaves it
                // false and the next option is tried.
                installed = true;
            } catch (Exception e) {

            }

        }
        if (isBaiduMapInstalled()) {

            if (!installed) {
                String rType = "walking";
                if (routeType == 1) {

                } else if (routeType == 2) {
                    rType = "driving";
                }
                Intent baiduoIntent = new Intent();
                // Baidu's deep link takes "name:…|latlng:lat,lng" for origin and destination and a
                // walking or driving mode.
                baiduoIntent.setData(Uri.parse("baidumap://map/direction?" + "origin=name:" + getResources().getString(R.string.my_route_location) + "|latlng:" + my.latitude + "," + my.longitude + "&" + "destination=name:" + getResources().getString(R.string.baby_location) + "|latlng:" + baby.latitude + "," + baby.longitude + "&mode=" + rType));
                try {
                    startActivity(baiduoIntent);
                    installed = true;
                } catch (Exception e) {
                }
            }

        }

        if (!installed) {  // no navigation app could be opened, fall back to the web page
            String rType = "walk";
            if (routeType == 1) {

            } else if (routeType == 2) {
                rType = "car";
            }
            StringBuilder webUrl = new StringBuilder();
            // The web page takes each end as longitude, latitude and name, in that order, and mode
            // walk or car.
            webUrl.append("http://uri.amap.com/navigation?from=");
            webUrl.append(myLocation.longitude);
            webUrl.append(",");
            webUrl.append(myLocation.latitude);
            webUrl.append(",");
            webUrl.append(getResources().getString(R.string.my_route_location));
            webUrl.append("&to=");
            webUrl.append(baby.longitude);
            webUrl.append(",");
            webUrl.append(baby.latitude);
            webUrl.append(",");
            webUrl.append(getResources().getString(R.string.baby_location));
            webUrl.append("&mode=");
            webUrl.append(rType);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(android.net.Uri.parse(webUrl.toString()));
            startActivity(intent);
        }

    }

    /**
     * Decodes the marker picture and its paint only on first use, then draws it into a new bitmap
     * of the same size and config. markerBitmap can therefore be recycled and rebuilt without
     * decoding the resource again.
     */
    private void createMarkerBitmap() {
        if (tumiBitmap == null) {
            tumiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tumi_cry);
            paint = new Paint();
            paint.setColor(Color.BLACK);
        }
        markerBitmap = Bitmap.createBitmap(tumiBitmap.getWidth(), tumiBitmap.getHeight(), tumiBitmap.getConfig());
        canvas = new Canvas(markerBitmap);
        canvas.drawBitmap(tumiBitmap, new Matrix(), paint);
    }

    /**
     * Chooses a round distance for the current zoom band and sizes the scale line to that many
     * metres divided by metres per pixel. At zoom 16.5 the band is "> 16.1", giving 100 m; at 0.5
     * m per pixel the line is 200 px wide. Zoom 1.0 or below matches no band, so the text and
     * width keep their old values.
     */
    private void updateScaleBar() {
        float metersPerPixel;
        CameraPosition cp = aMap.getCameraPosition();
        if (cp == null) return;
        metersPerPixel = aMap.getScalePerPixel();

        ViewGroup.LayoutParams params = scaleLineView.getLayoutParams();
        // Only the first two bands test with >=; the rest use >, so zoom 18.0 gives 25 m but zoom
        // 17.1 falls to the 100 m band.
        if (cp.zoom >= 18.8) {
            scaleTextView.setText(getString(R.string.unit_meter_with_number,
                    Integer.toString(10)));
            params.width = (int) (10 / metersPerPixel);
        } else if (cp.zoom >= 18) {
            scaleTextView.setText(getString(R.string.unit_meter_with_number,
                    Integer.toString(25)));
            params.width = (int) (25 / metersPerPixel);
        } else if (cp.zoom > 17.1) {
            scaleTextView.setText(getString(R.string.unit_meter_with_number,
                    Integer.toString(50)));
            params.width = (int) (50 / metersPerPixel);
        } else if (cp.zoom > 16.1) {
            scaleTextView.setText(getString(R.string.unit_meter_with_number,
                    Integer.toString(100)));
            params.width = (int) (100 / metersPerPixel);
        } else if (cp.zoom > 15.1) {
            scaleTextView.setText(getString(R.string.unit_meter_with_number,
                    Integer.toString(200)));
            params.width = (int) (200 / metersPerPixel);
        } else if (cp.zoom > 14.1) {
            scaleTextView.setText(getString(R.string.unit_meter_with_number,
                    Integer.toString(500)));
            params.width = (int) (500 / metersPerPixel);
        } else if (cp.zoom > 13.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(1)));
            params.width = (int) (1000 / metersPerPixel);
        } else if (cp.zoom > 12.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(2)));
            params.width = (int) (2000 / metersPerPixel);
        } else if (cp.zoom > 11.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(5)));
            params.width = (int) (5000 / metersPerPixel);
        } else if (cp.zoom > 10.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(10)));
            params.width = (int) (10000 / metersPerPixel);
        } else if (cp.zoom > 9.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(20)));
            params.width = (int) (20000 / metersPerPixel);
        } else if (cp.zoom > 8.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(30)));
            params.width = (int) (30000 / metersPerPixel);
        } else if (cp.zoom > 7.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(50)));
            params.width = (int) (50000 / metersPerPixel);
        } else if (cp.zoom > 6.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(100)));
            params.width = (int) (100000 / metersPerPixel);
        } else if (cp.zoom > 5.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(200)));
            params.width = (int) (200000 / metersPerPixel);
        } else if (cp.zoom > 4.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(500)));
            params.width = (int) (500000 / metersPerPixel);
        } else if (cp.zoom > 3.1) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(1000)));
            params.width = (int) (1000000 / metersPerPixel);
        } else if (cp.zoom > 1.0) {
            scaleTextView.setText(getString(R.string.unit_kilometer_with_number,
                    Integer.toString(1500)));
            params.width = (int) (1500000 / metersPerPixel);
        }

        scaleLineView.setLayoutParams(params);
    }

    /**
     * With location permission, this activity becomes the map's location source and the
     * my-location layer is enabled, which makes the map call activate. Without it, a rationale
     * dialog is shown, request code 1 is sent and the location button is hidden until
     * onRequestPermissionsResult sees the grant. It uses locationButton, so initViews must run
     * first.
     */
    private void checkLocationPermission() {
        String permissions[] = PermissionUtils.locationPermissions;
        if (PermissionUtils.hasPermissions(this, permissions)) {
            if (aMap != null) {
                aMap.setLocationSource(this);
                aMap.setMyLocationEnabled(true);
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            }
        } else {
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(SosActivity.this,
                    getString(R.string.auth_permission_use_1,
                            getString(R.string.phont_auth_title_3),
                            getString(R.string.mic_permission_purpose_3)));

            ActivityCompat.requestPermissions(this, permissions, 1);
            locationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finds and wires the views. It needs watchData and family, which onCreate and loadSosInfo
     * set. The record button's touch listener holds the whole record-and-send flow; the collision
     * flag chooses between a short bar without tools and a tall bar with them.
     */
    private void initViews() {
        scaleLineView = (ImageView) findViewById(R.id.scale_line);
        scaleTextView = (TextView) findViewById(R.id.scale_text);
        nickNameView = (TextView) findViewById(R.id.title_nice_name);
        headMaskView = (ImageView) findViewById(R.id.title_head_mask);
        Drawable headdr = app.getHeadDrawableByFile(getResources(),
                watchData.getHeadPath(),
                watchData.getEid(),
                R.drawable.default_head_round);
        // Glide loads the head drawable and crops it to a circle for the title avatar.
        Glide.with(this)
                .load(headdr)
                .transform(new CircleCrop())
                .into(headMaskView);

        zoomOutButton = findViewById(R.id.btn_zoomout);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = findViewById(R.id.btn_zoomin);
        zoomInButton.setOnClickListener(this);
        locationButton = (ImageButton) findViewById(R.id.location);
        locationButton.setOnClickListener(this);
        closeSosButton = (ImageButton) findViewById(R.id.close_sos);
        closeSosButton.setOnClickListener(this);
        ddxProgressBar = (ProgressBar) findViewById(R.id.round_progressbar_1);
        recordingLy = (RelativeLayout) findViewById(R.id.recording_ly);
        tingtingButton = (ImageButton) findViewById(R.id.tingting);

        // Restores the listening look if a listen-in for the first watch is still running from
        // before.
        if (app.getForceRecordState(family.getWatchlist().get(0).getEid())) {
            tingtingButton.setBackgroundResource(R.drawable.listen_for_1);
            ddxProgressBar.setVisibility(View.VISIBLE);
        }
        // The listen-in button shows only when the device-type config for this watch's type,
        // version and serial turns on take-record.
        if (app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(), watchData.getMachSn()).getSwitch_take_record()) {
            tingtingButton.setVisibility(View.VISIBLE);
        } else {
            tingtingButton.setVisibility(View.GONE);
        }
        // the word under the listen-in button shows only with it
        findViewById(R.id.tv_tingting_label).setVisibility(tingtingButton.getVisibility());

        tingtingButton.setOnClickListener(this);
        recordingLayout = (RelativeLayout) findViewById(R.id.luying);
        recordAnimView = (ImageView) findViewById(R.id.view2);
        recordButton = (TimeoutButton) findViewById(R.id.record_button);
        // Recording runs only while the microphone permission is granted. DOWN starts the recorder
        // in the background and shows the animated panel. UP or CANCEL stops it and either drops
        // the note or saves, encrypts and sends it. The listener always returns false.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContextCompat.checkSelfPermission(SosActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // ignore touches that follow the previous one too quickly
                        if (lastTouchTime != 0 && ((SystemClock.uptimeMillis() - lastTouchTime) < 500)) {
                            // The timestamp still moves forward, so a burst of taps keeps being
                            // dropped until there is a 500 ms gap.
                            lastTouchTime = SystemClock.uptimeMillis();
                            return false;
                        }

                        // Close and listen-in stay unclickable until the finger lifts, so the page
                        // can't close or start listening mid-recording.
                        closeSosButton.setClickable(false);
                        tingtingButton.setClickable(false);
                        lastTouchTime = SystemClock.uptimeMillis();
                        // Any playing message and the adapter's playback are stopped and audio
                        // focus is taken before recording starts.
                        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
                        chatAdapter.stopPlaying();
                        MyMediaPlayerUtil.getInstance().requestAudioFocus(app);
                        recordStartTime = SystemClock.uptimeMillis();

                        if (recordStartTask != null) {
                            recordStartTask.cancel(true);
                        }

                        recordStartTask = new MioAsyncTask<String, Void, String>() {

                            @Override
                            protected String doInBackground(String... params) {
                                try {
                                    // The recorder starts off the UI thread; a failure is only
                                    // printed, and it shows later as a null file from endRecorder.
                                    MyRecorder.getInstance().startRecorder(app);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                            }

                            @Override
                            protected void onCancelled() {

                            }
                        };
                        recordStartTask.execute(new String[0]);
                        recordingLayout.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) recordAnimView.getBackground()).start();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        closeSosButton.setClickable(true);
                        tingtingButton.setClickable(true);
                        recordingLayout.setVisibility(View.GONE);
                        MyMediaPlayerUtil.getInstance().abandonAudioFocus();
                        long currentTouchTime = SystemClock.uptimeMillis();
                        // A release within 500 ms of the press cancels the recording, so a quick
                        // tap never sends anything.
                        if ((currentTouchTime - lastTouchTime) < 500) {
                            MyRecorder.getInstance().cancelRecorder();
                            if (!recordFailed) {
                                recordFailed = true;
                            }
                            return false;
                        }

                        // Flag 2 means the press was cancelled: the recording is discarded and the
                        // flag moves to 3. Flags 1 and -1 go on to sending; any other value sends
                        // nothing.
                        if (recordButton.getmCancelFlag() == 2) {
                            recordButton.setmCancelFlag(3);
                            MyRecorder.getInstance().cancelRecorder();
                            ToastUtil2.showDuration(app, getString(R.string.send_cancel), Toast.LENGTH_LONG);
                        } else if (recordButton.getmCancelFlag() == 1 || recordButton.getmCancelFlag() == -1) {
                            // When the button's time flag is set, the note is sent with a fixed 15
                            // s duration. Repeat-action is then set, which makes the
                            // measured-length branch below skip sending while it stays set.
                            if (recordButton.getmTimeFlag()) {
                                recordButton.setmTimeFlag(false);
                                recordButton.setmRepeatAction(true);
                                recordDuration = 15;
                                recordFile = MyRecorder.getInstance().endRecorder();
                                ChatMsgEntity chatMsgEntity = null;
                                // A null file means no recording was made; nothing is sent, and
                                // only from the second release on is the permission tip shown.
                                if (recordFile != null) {
                                    chatMsgEntity = new ChatMsgEntity();
                                    chatMsgEntity.setmWatchId(family.getWatchlist().get(0).getWatchId());
                                    chatMsgEntity.setmAudioPath(recordFile.getPath());
                                    chatMsgEntity.setmDuration(recordDuration);
                                    chatMsgEntity.setmSrcId(app.getCurUser().getEid());
                                    chatMsgEntity.setmDate(TimeUtil.getTimeStampLocal());
                                    chatMsgEntity.setmIsFrom(false);
                                    chatMsgEntity.setmFamilyId(familyId);
                                    chatMsgEntity.setmSended(0);
                                    chatMsgEntity.setmTryTime(1);
                                    chatMsgEntity.setmType(1);
                                    app.getmSosChatList().add(chatMsgEntity);
                                    // The note is also appended to this group's list in every
                                    // other SOS collect entry. The current sosId is skipped
                                    // because its list is chatMessages, which gets the note
                                    // separately.
                                    for (String sosGid : app.getmSosCollectList().keySet()) {
                                        HashMap<String, ArrayList<ChatMsgEntity>> map =
                                                (HashMap) app.getmSosCollectList().get(sosGid);
                                        if (map.get(familyId) != null && !sosGid.equals(sosId)) {
                                            map.get(familyId).add(chatMsgEntity);
                                        }
                                    }
                                    chatMessages.add(chatMsgEntity);
                                    ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                                    LiveEventBus.get("connect").postOrderly(connectEvent);
                                    chatAdapter.notifyDataSetChanged();
                                    chatListView.setSelection(chatListView.getCount() - 1);
                                    // The row is stored in the database before encryption, and
                                    // encryption runs before sendVoiceMessage reads the file for
                                    // its Base64 Content.
                                    ChatDao.getInstance(getApplicationContext())
                                            .insertChatMsg(familyId, chatMsgEntity);
                                    AESUtil.encryptFile(recordFile);

                                    sendVoiceMessage(chatMsgEntity);
                                    ConnectEvent connectEventGroupCMD = new ConnectEvent("com.bralalor.client.action.group.send.message.notify");
                                    LiveEventBus.get("connect").postOrderly(connectEventGroupCMD);
                                } else if (recordFailed) {
                                    ToastUtil2.showDuration(app, getString(R.string.record_permission_tips),
                                            Toast.LENGTH_LONG);
                                }
                            } else {
                                if (!recordButton.getmRepeatAction()) {
                                    releaseTime = SystemClock.uptimeMillis();
                                    // The difference is cast to int before the integer division,
                                    // so 2700 ms gives 2 s and anything under 1000 ms gives 0,
                                    // which is rejected as too short.
                                    recordDuration = ((int) (releaseTime - recordStartTime) / 1000);
                                    if (recordDuration < 1) {
                                        MyRecorder.getInstance().cancelRecorder();
                                        ToastUtil2.showDuration(app, getString(R.string.record_too_short),
                                                Toast.LENGTH_LONG);
                                    } else {
                                        recordFile = MyRecorder.getInstance().endRecorder();
                                        ChatMsgEntity chatMsgEntity = null;
                                        if (recordFile != null) {
                                            chatMsgEntity = new ChatMsgEntity();
                                            chatMsgEntity.setmWatchId(family.getWatchlist().get(0).getWatchId());
                                            chatMsgEntity.setmAudioPath(recordFile.getPath());
                                            chatMsgEntity.setmDuration(recordDuration);
                                            chatMsgEntity.setmSrcId(app.getCurUser().getEid());
                                            chatMsgEntity.setmDate(TimeUtil.getTimeStampLocal());
                                            chatMsgEntity.setmIsFrom(false);
                                            chatMsgEntity.setmFamilyId(familyId);
                                            chatMsgEntity.setmSended(0);
                                            chatMsgEntity.setmTryTime(1);
                                            chatMsgEntity.setmType(1);
                                            app.getmSosChatList().add(chatMsgEntity);
                                            chatMessages.add(chatMsgEntity);
                                            for (String sosGid : app.getmSosCollectList().keySet()) {
                                                HashMap<String, ArrayList<ChatMsgEntity>> map =
                                                        (HashMap) app.getmSosCollectList().get(sosGid);
                                                if (map.get(familyId) != null && !sosGid.equals(sosId)) {
                                                    map.get(familyId).add(chatMsgEntity);
                                                }
                                            }
                                            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                                            LiveEventBus.get("connect").postOrderly(connectEvent);
                                            chatAdapter.notifyDataSetChanged();
                                            chatListView.setSelection(chatListView.getCount() - 1);
                                            ChatDao.getInstance(getApplicationContext())
                                                    .insertChatMsg(familyId, chatMsgEntity);
                                            AESUtil.encryptFile(recordFile);
                                            sendVoiceMessage(chatMsgEntity);
                                            ConnectEvent connectEventGroupCMD = new ConnectEvent("com.bralalor.client.action.group.send.message.notify");
                                            LiveEventBus.get("connect").postOrderly(connectEventGroupCMD);
                                        } else if (recordFailed) {
                                            ToastUtil2.showDuration(app, getString(R.string.record_permission_tips),
                                                    Toast.LENGTH_LONG);
                                        }
                                    }
                                }
                            }
                        }
                        // Every handled release ends here, so after the first release a missing
                        // recording file always shows the permission tip.
                        if (!recordFailed) {
                            recordFailed = true;
                        }
                    }
                } else {
                    // Without microphone permission, lifting the finger shows the rationale dialog
                    // and sends request code 2.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        authDialog = ShowAuthUseRequest.showCurDialogUseInfo(SosActivity.this,
                                getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_4),
                                        getString(R.string.mic_permission_purpose_3)));

                        ActivityCompat.requestPermissions(SosActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                    }
                }
                return false;
            }
        });
        chatListView = (ListView) findViewById(R.id.chat_list);
        toolLayout = (RelativeLayout) findViewById(R.id.tool);
        buttomTitleLayout = (RelativeLayout) findViewById(R.id.buttomtitle);

        if (isCollision) {
            ViewGroup.LayoutParams params = buttomTitleLayout.getLayoutParams();
            // A collision warning gets a 60 dp bottom bar with the tools hidden; any other warning
            // gets 229 dp with the tools shown.
            params.height = DensityUtil.dip2px(this, 60);
            buttomTitleLayout.setLayoutParams(params);
            toolLayout.setVisibility(View.GONE);
            nickNameView.setText(getString(R.string.collision_for_help,
                    watchData.getNickname() + ","
                            + TimeUtil.getSosTime(sosId)));
        } else {
            ViewGroup.LayoutParams params = buttomTitleLayout.getLayoutParams();
            params.height = DensityUtil.dip2px(this, 229);
            buttomTitleLayout.setLayoutParams(params);
            toolLayout.setVisibility(View.VISIBLE);
            nickNameView.setText(getString(R.string.ask_for_help,
                    watchData.getNickname() + ","
                            + TimeUtil.getSosTime(sosId)));
        }
        findViewById(R.id.make_phonecall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the watch's number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + watchData.getCellNum()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_warning);
        setTintColor(getResources().getColor(R.color.color_3));
        app = (BralalorApp) this.getApplication();
        Intent intent = this.getIntent();
        familyId = intent.getStringExtra("familyid");
        isCollision = intent.getBooleanExtra("collide", false);
        family = app.getCurUser().queryFamilyByGid(familyId);
        if (family == null) {
            ToastUtil2.show(app, getString(R.string.watch_is_null));
            finish();
        }
        // The offline map folder and world grid option are set before the MapView's onCreate,
        // which is where map data starts loading.
        MapsInitializer.sdcardDir = BralalorApp.getMapOfflineDir().getPath();
        MapsInitializer.loadWorldGridMap(true);
        sosId = intent.getStringExtra("sos");
        mapView = (MapView) findViewById(R.id.amap);

        mapView.onCreate(savedInstanceState);
        // Only non-collision warnings reuse the stored list; a collision warning always starts an
        // empty chat.
        if ((app.getmSosCollectList().get(sosId) != null) && (!isCollision)) {
            chatMessages = ((HashMap<String, ArrayList<ChatMsgEntity>>) app.getmSosCollectList().get(sosId)).get(familyId);
        } else {
            chatMessages = new ArrayList<>();
        }
        // initMap must come first because loadSosInfo clears the map and adds the warning marker
        // to it.
        initMap();
        loadSosInfo();
        // A page closed for an SOS without its warning or watch is not set up further.
        if (isFinishing()) {
            return;
        }
        initViews();
        checkLocationPermission();
        bindNetService();
        try {
            routeSearch = new RouteSearch(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Route search results go to onWalkRouteSearched and onDriveRouteSearched on this
        // activity.
        routeSearch.setRouteSearchListener(SosActivity.this);
        app.sdcardLog("sos SosActivity Oncreate time=" + TimeUtil.getTimeStampLocal() + "line=" + LogUtil.getLineNumber());

        LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(SosActivity.this, event -> {
                    handleConnectEvent(event);
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (app.getmSosCollectList().get(sosId) != null) {
            app.getmSosCollectList().remove(sosId);
        }

        try {
            // Any exception from unbinding, such as when no binding was made because the page
            // finished early, is ignored.
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 驾车路线结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Codes 0 and 1000 are both treated as success, as for walking routes.
        if ((rCode == 0) || rCode == 1000) {
            // Totals are reset and routePoints refilled from scratch: myLocation, every point of
            // every step of every path, then babyLocation. drawRoute then replaces what is on the
            // map.
            routeDistance = 0;
            routeDuration = 0;
            routePoints.clear();
            routePoints.add(myLocation);
            for (DrivePath path : result.getPaths()) {
                for (DriveStep step : path.getSteps()) {
                    routeDuration += step.getDuration();
                    routeDistance += step.getDistance();
                    for (LatLonPoint point : step.getPolyline()) {
                        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                        routePoints.add(latLng);
                    }
                }
            }
            routePoints.add(babyLocation);
            drawRoute(myLocation, babyLocation, routePoints);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                String desc = amapLocation.getAddress();    //详细地址
                LatLng nowpoint = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                float distance = AMapUtils.calculateLineDistance(babyLocation, nowpoint);
                // Example: 150 m shows the marker only, 600 m searches a walking route, 1500 m a
                // driving route.
                if (distance < 200) {
                    aMap.clear();
                    this.isLocated = true;
                    markers.clear();
                    if (markerBitmap.isRecycled()) {
                        createMarkerBitmap();
                    }
                    markerOptions = new MarkerOptions()
                            .position(babyLocation)
                            .title(family.getWatchlist().get(0).getEid())
                            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            .anchor(0.5f, (float) 0.98)
                            .setFlat(true);

                    markers.add(markerOptions);
                    // Only the warning marker is on the map in this case, since the phone is close
                    // to it.
                    aMap.addMarkers(markers, false);
                    // The camera moves only when the first watch's current location has
                    // coordinates, zooming to level 19 over 500 ms; cameraCallback then updates
                    // the scale bar.
                    if (family.getWatchlist().get(0).getCurLocation().getLatLng() != null)
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                family.getWatchlist().get(0).getCurLocation().getLatLng(), 19),
                                500, cameraCallback);
                    // The header title is set to itself unchanged and the list redrawn so its row
                    // refreshes.
                    StringBuffer text = new StringBuffer().append(sosChatMsg.getmUserName());
                    sosChatMsg.setmUserName(text.toString());

                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatListView.getCount() - 1);
                    return;
                } else {

                    if (myLocation == null) {
                        myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        lastLocationTime = System.currentTimeMillis();
                        // The first fix has no earlier position, so 1001 m is used to make the
                        // "moved more than 1 m" test pass and a route is always searched.
                        elapsedTime = 3000;
                        lineDistance = 1001;
                    } else {
                        lineDistance = AMapUtils.calculateLineDistance(myLocation, new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                        elapsedTime = System.currentTimeMillis() - lastLocationTime;
                    }


                    if (distance <= 1000) {
                        if (lineDistance > 1) {
                            // myLocation is updated only when a route search follows, so small
                            // movements keep the old start point.
                            myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                            searchWalkRoute(myLocation, babyLocation);
                        }
                    } else {
                        if (lineDistance > 1) {
                            myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                            searchDriveRoute(myLocation, babyLocation);
                        }
                    }
                    this.isLocated = true;
                }
            } else {
                this.isLocated = false;
            }
        }
        // Each activation yields one fix; the next needs the map to call activate again.
        deactivate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        app.setGroupMsgOpenGid(null);
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
        app.sdcardLog("sos SosActivity onPause time=" + TimeUtil.getTimeStampLocal() + "line=" + LogUtil.getLineNumber());
        deactivate();
        app.setmSosStartFlag(false);
        app.setHasNewGroupMsg(familyId, false);
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                LatLonPoint point = result.getRegeocodeQuery().getPoint();
                double longitude = point.getLongitude();
                double latitude = point.getLatitude();
                String eid = "";
                LocationData loc = null;
                for (WatchData wd : app.getWatchList()) {
                    // Exact double equality is used; the first matching watch wins.
                    if (wd.getCurLocation().getLatitude() == latitude && wd.getCurLocation().getLongitude() == longitude) {
                        eid = wd.getEid();
                        loc = wd.getCurLocation();
                        break;
                    }
                }
                if (loc != null) {
                    loc.setCity(result.getRegeocodeAddress().getCity());
                    loc.setDescription(result.getRegeocodeAddress().getFormatAddress());
                    loc.setRadius(15);
                    loc.setAccuracy(15);
                    loc.setRoad(result.getRegeocodeAddress().getNeighborhood());
                    searchWalkRoute(myLocation, babyLocation);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the location request from checkLocationPermission: on grant the map layer is
        // enabled and the location button shown again. Code 2 is the microphone request from the
        // record button: a denial only shows a tip.
        if (1 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
                checkLocationPermission();
                locationButton.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, getString(R.string.locations_premission_tips), Toast.LENGTH_SHORT).show();
            }
        } else if (2 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(SosActivity.this, getString(R.string.need_audio_permission));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        app.setmSosStartFlag(true);
        app.setmSosFamily(familyId);
        LayoutInflater inflater = SosActivity.this.getLayoutInflater();
        chatAdapter = new ChatAdapter(this, inflater, chatMessages, 2, watchData);
        chatListView.setAdapter(chatAdapter);
        chatListView.setSelection(chatListView.getCount() - 1);
        NotificationManager cancelNM = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        cancelNM.cancel(familyId, 40);
        app.setGroupMsgOpenGid(familyId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:

                navigateToRoute(myLocation, babyLocation, routeType);
                break;

            case R.id.close_sos:
                finish();
                break;
            case R.id.btn_zoomin:
                // btn_zoomin triggers zoomOut and btn_zoomout triggers zoomIn; cameraCallback
                // refreshes the scale bar either way.
                aMap.animateCamera(CameraUpdateFactory.zoomOut(),
                        500, cameraCallback);
                break;
            case R.id.btn_zoomout:
                aMap.animateCamera(CameraUpdateFactory.zoomIn(),
                        500, cameraCallback);
                break;
            case R.id.tingting:


                // The state is keyed by the warning's eid, but startListening targets the first
                // watch in the family list.
                if (!app.getForceRecordState(sosWarning.getmEid())) {
                    DialogUtil.CustomNormalDialog(this,
                            getText(R.string.tingting).toString(),
                            getText(R.string.tingting_confirm_msg).toString(),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {

                                }
                            }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                                @Override
                                public void onClick(View v) {
                                    // The listener given with the confirm text sends the listen-in
                                    // request; the one given with the cancel text does nothing.
                                    startListening(family.getWatchlist().get(0).getEid());
                                }
                            }, getText(R.string.confirm).toString()
                    ).show();

                } else {
                    startProgressTask();
                }
                break;
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

        if ((rCode == 0) || rCode == 1000) {
            routeDistance = 0;
            routeDuration = 0;
            routePoints.clear();
            routePoints.add(myLocation);
            for (WalkPath path : result.getPaths()) {
                for (WalkStep step : path.getSteps()) {
                    routeDuration += step.getDuration();
                    routeDistance += step.getDistance();
                    for (LatLonPoint point : step.getPolyline()) {
                        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                        routePoints.add(latLng);
                    }
                }
            }
            routePoints.add(babyLocation);
            drawRoute(myLocation, babyLocation, routePoints);
        } else {
            float distance = AMapUtils.calculateLineDistance(babyLocation, myLocation);
            sosChatMsg.setmUserName(sosChatMsg.getmUserName());
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Turns one location reply into LocationData for the watch named by its "EID". Nothing happens
     * unless status is "1" and result type is not "0". Type "1" gives a full record with converted
     * coordinates and a reverse-geocode lookup. Other types with a city may trigger a walking
     * route, and other types without a city store coordinates and look up an address. The type
     * argument only selects the log line.
     */
    void handleLocationResult(JSONObject respMsg, int type) {
        LocationData locData = new LocationData();
        locData.setTimestamp((String) respMsg.get("timestamp"));

        JSONObject result = (JSONObject) respMsg.get("result");
        switch (type) {
            case 0:
                LogUtil.d("liming service location:" + TimeUtil.getTimeStampLocal());
                break;
            case 1:
                LogUtil.d("liming retrieve:" + TimeUtil.getTimeStampLocal());
                break;
        }


        // A reply without a result is logged with its status and info and otherwise ignored.
        if (null == result) {
            LogUtil.d("get location error,status=" + respMsg.get("status") + " info=" + respMsg.get("info"));
            return;
        }

        if ((respMsg.get("status").equals("1")) && (!result.get("type").equals("0")))
        {
            // The result type must be a numeric string; Integer.valueOf throws on anything else.
            locData.setType(Integer.valueOf((String) result.get("type")));
            if (result.get("type").equals("1")) {
                locData.setTimestamp((String) respMsg.get("timestamp"));
                String city = (String) result.get("city");
                // An empty city falls back to the province name.
                locData.setCity((city.equals("") ? (String) result.get("province") : city));
                locData.setDescription((String) result.get("desc"));
                locData.setPoi((String) result.get("poi"));
                locData.setRadius(Integer.valueOf((String) result.get("radius")));
                locData.setAccuracy(Integer.valueOf((String) result.get("radius")));
                locData.setRoad((String) result.get("road"));

                String maptype = (String) result.get("mapType");
                // A missing mapType is treated as "0".
                if (maptype == null) {
                    maptype = "0";
                }
                locData.setMapType(maptype);
                // location is given as "longitude,latitude"
                String locstr = (String) result.get("location");
                String[] strs = locstr.split(",");
                // For "116.4,39.9" the first number, 116.4, is the longitude and the second, 39.9,
                // the latitude.
                double lng = Double.valueOf(strs[0]);
                double lat = Double.valueOf(strs[1]);
                locData.setLatitude(lat);
                locData.setLongitude(lng);
                if (result.containsKey("region")) {
                    // The region must arrive as a JSON integer for this cast. Codes 460, 461, 454
                    // and 455 share one conversion table, 466 has its own, and any other region
                    // keeps the raw coordinates for both maps.
                    int region = (Integer) result.get("region");
                    if (region == 460 || region == 461 || region == 454 || region == 455) {
                        // mapType "0" keeps the coordinates for AMap and converts them from COMMON
                        // for Baidu. "1" treats them as Baidu coordinates and converts them for
                        // AMap. "2" treats them as GPS and converts them for both.
                        if (locData.getMapType().equals("0")) {
                            locData.setLatLng(new LatLng(lat, lng));
                            CoordinateConverter converter = new CoordinateConverter();
                            converter.from(CoordinateConverter.CoordType.COMMON);
                            converter.coord(new com.baidu.mapapi.model.LatLng(lat, lng));
                            locData.setBaidulatLng(converter.convert());

                        } else if (locData.getMapType().equals("1")) {
                            locData.setBaidulatLng(new com.baidu.mapapi.model.LatLng(lat, lng));
                            com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(app);
                            converter.from(com.amap.api.maps.CoordinateConverter.CoordType.BAIDU);
                            converter.coord(new LatLng(lat, lng));
                            locData.setLatLng(converter.convert());
                        } else if (locData.getMapType().equals("2")) {
                            com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(app);
                            converter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
                            converter.coord(new LatLng(lat, lng));
                            locData.setLatLng(converter.convert());

                            CoordinateConverter converter1 = new CoordinateConverter();
                            converter1.from(CoordinateConverter.CoordType.GPS);
                            converter1.coord(new com.baidu.mapapi.model.LatLng(lat, lng));
                            locData.setBaidulatLng(converter1.convert());
                        }
                    } else if (region == 466) {
                        // Same as the table above except that mapType "0" is converted for Baidu
                        // from GPS rather than COMMON.
                        if (locData.getMapType().equals("0")) {
                            locData.setLatLng(new LatLng(lat, lng));
                            CoordinateConverter converter = new CoordinateConverter();
                            converter.from(CoordinateConverter.CoordType.GPS);
                            converter.coord(new com.baidu.mapapi.model.LatLng(lat, lng));
                            locData.setBaidulatLng(converter.convert());
                        } else if (locData.getMapType().equals("1")) {
                            locData.setBaidulatLng(new com.baidu.mapapi.model.LatLng(lat, lng));
                            com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(app);
                            converter.from(com.amap.api.maps.CoordinateConverter.CoordType.BAIDU);
                            converter.coord(new LatLng(lat, lng));
                            locData.setLatLng(converter.convert());
                        } else if (locData.getMapType().equals("2")) {
                            com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(app);
                            converter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
                            converter.coord(new LatLng(lat, lng));
                            locData.setLatLng(converter.convert());

                            CoordinateConverter converter1 = new CoordinateConverter();
                            converter1.from(CoordinateConverter.CoordType.GPS);
                            converter1.coord(new com.baidu.mapapi.model.LatLng(lat, lng));
                            locData.setBaidulatLng(converter1.convert());
                        }
                    } else {
                        locData.setLatLng(new LatLng(lat, lng));
                        locData.setBaidulatLng(new com.baidu.mapapi.model.LatLng(lat, lng));
                    }
                } else {
                    // Without a region the first table applies; a mapType other than 0, 1 or 2
                    // leaves both map coordinates unset.
                    if (locData.getMapType().equals("0")) {
                        locData.setLatLng(new LatLng(lat, lng));
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        converter.coord(new com.baidu.mapapi.model.LatLng(lat, lng));
                        locData.setBaidulatLng(converter.convert());
                    } else if (locData.getMapType().equals("1")) {
                        locData.setBaidulatLng(new com.baidu.mapapi.model.LatLng(lat, lng));
                        com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(app);
                        converter.from(com.amap.api.maps.CoordinateConverter.CoordType.BAIDU);
                        converter.coord(new LatLng(lat, lng));
                        locData.setLatLng(converter.convert());
                    } else if (locData.getMapType().equals("2")) {
                        com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(app);
                        converter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
                        converter.coord(new LatLng(lat, lng));
                        locData.setLatLng(converter.convert());

                        CoordinateConverter converter1 = new CoordinateConverter();
                        converter1.from(CoordinateConverter.CoordType.GPS);
                        converter1.coord(new com.baidu.mapapi.model.LatLng(lat, lng));
                        locData.setBaidulatLng(converter1.convert());
                    }
                }

                LatLonPoint point = new LatLonPoint(lat, lng);

                // Every watch with this EID gets the new location before the reverse geocode, so
                // onRegeocodeSearched can find it by its coordinates.
                for (WatchData wd : app.getWatchList()) {
                    if (wd.getEid().equals((String) respMsg.get("EID"))) {
                        wd.setCurLocation(locData);
                    }
                }

                reverseGeocode(point);

            } else
            {

                // Other result types carry a city when the address is already known; such a result
                // is used as-is without coordinate conversion.
                if (((String) result.get("city")).length() > 0)
                {
                    locData.setCity((String) result.get("city"));
                    locData.setDescription((String) result.get("desc"));
                    locData.setPoi((String) result.get("poi"));
                    locData.setRadius(Integer.valueOf((String) result.get("radius")));
                    locData.setAccuracy(Integer.valueOf((String) result.get("radius")));
                    locData.setRoad((String) result.get("road"));

                    String locstr = (String) result.get("location");
                    String[] strs = locstr.split(",");
                    double lng = Double.valueOf(strs[0]);
                    double lat = Double.valueOf(strs[1]);
                    LatLng ll = new LatLng(lat, lng);
                    locData.setLatLng(ll);
                    locData.setLatitude(lat);
                    locData.setLongitude(lng);
                    // lineDistance here measures from the warning to the reported position, and it
                    // overwrites the value onLocationChanged keeps.
                    lineDistance = AMapUtils.calculateLineDistance(babyLocation, ll);
                    // The location is stored and a walking route searched only once the phone
                    // position is known and the point is more than 1 m from the warning.
                    if (myLocation != null && lineDistance > 1) {
                        for (WatchData wd : app.getWatchList()) {
                            if (wd.getEid().equals((String) respMsg.get("EID"))) {
                                wd.setCurLocation(locData);
                            }
                        }
                        searchWalkRoute(myLocation, babyLocation);
                    }

                } else {
                    // Without a city only the coordinates are stored; the address comes later from
                    // onRegeocodeSearched.
                    String locstr = (String) result.get("location");
                    String[] strs = locstr.split(",");
                    double lng = Double.valueOf(strs[0]);
                    double lat = Double.valueOf(strs[1]);

                    locData.setLatLng(new LatLng(lat, lng));
                    locData.setLongitude(lng);
                    locData.setLatitude(lat);
                    LatLonPoint point = new LatLonPoint(lat, lng);
                    for (WatchData wd : app.getWatchList()) {
                        if (wd.getEid().equals((String) respMsg.get("EID"))) {
                            wd.setCurLocation(locData);
                        }
                    }
                    reverseGeocode(point);
                }
            }
        }
    }
}
