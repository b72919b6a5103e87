/*
 * Runs a location test against the user's watches and shows the result on an AMap map and in a
 * text panel. It sends a timed location request to the focused watch or to every watch and waits
 * for the watch's reply. That reply arrives either through the NetService callback as command
 * 30012 or through a LiveEventBus "connect" event, and both paths forward it to the server with
 * sendFamilyRequest. The server's 50012 reply is parsed by parseLocation, stored per EID for the
 * markers and marker clicks, and appended to a per-mode log file. The location mode, point mode
 * and show-all flag persist in SharedPreferences.
 */
package com.evdevan.test;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Acts as the CloudCallback for every request it sends, so doCallBack receives both the watch
 * reply and the server reply. The map's marker clicks also land here.
 */
public class TestPointActivityActivity extends NormalActivity implements CloudCallback, LoadingDialog.ConfirmListener,
        AMap.OnMarkerClickListener {
    private final String tag = TestPointActivityActivity.class.getSimpleName();

    /**
     * Paths relative to getExternalFilesDir(null), with one log file per location mode; appendLog
     * picks the file.
     */
    private final String testPointDir = "/TESTPOINT";
    private final String gpsLogPath = this.testPointDir + "/GPS.log";
    private final String bsLogPath = this.testPointDir + "/BS.log";
    private final String cwLogPath = this.testPointDir + "/CW.log";
    public final String watchDataPrefix = "Data From Watch // ";
    public final String servicePrefix = "Data From Service // ";

    /**
     * Payload keys of the 30011 request. The point-mode value is sent under the key "regular".
     */
    public final String locationTypeKey = "location_type";
    public final String pointModeKey = "regular";
    public final String timeIntervalKey = "time_interval";
    /**
     * Sent as sub_action with each request. A 30012 reply is forwarded to the server only when its
     * sub_action equals this value.
     */
    private final int subActionCode = 301;
    private final int timeoutMillis = 60000;

    private MapView mapView = null;
    private AMap aMap = null;

    private BralalorApp app = null;
    private NetService netService = null;
    private Marker lastMarker;

    SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Spinner labels in spinner order: GPS, base station, and base station with Wi-Fi.
     */
    private List locationNames = new ArrayList<>();
    private ArrayList markerOptionsList = new ArrayList();
    /**
     * locationMode is 1 for GPS, 2 for base station and 3 for base station with Wi-Fi, and it also
     * selects the log file. pointMode and showAllMode are 0 or 1 and mirror the two check boxes.
     */
    private int locationMode = 0;
    private int pointMode = 0;
    private int showAllMode = 0;
    Spinner locationSpinner;
    CheckBox modeCheckBox;
    CheckBox showAllCheckBox;
    Button beginButton;
    Button endButton;
    private EditText delayTimeEdit;
    private ArrayAdapter spinnerAdapter;

    /**
     * Latest parsed location per watch EID, stored only once a result has coordinates;
     * refreshMarkers draws from it.
     */
    private HashMap locationByEid = new HashMap();
    /**
     * Latest server reply per EID, with its receive time and time difference, read back by
     * onMarkerClick.
     */
    private HashMap replyByEid = new HashMap();
    /**
     * A single shared entry that is filled in steps: the spinner sets mode, a watch reply sets
     * watchData and a server reply sets serviceData. appendLog writes it after the server reply.
     */
    private PointLogEntry logEntry;
    private TextView watchContentView;
    private TextView serviceContentView;
    /**
     * Every sendPointRequest call sets these. In show-all mode the loop overwrites them, so the
     * time difference of each reply counts from the last request sent.
     */
    long sendTimestamp = 0;
    Date requestTime;

    private LoadingDialog waitDialog;

    private ServiceConnection serviceConnection;

    /**
     * Builds a command 30011 end-to-end message for the given EIDs and sends it through netService
     * with a two-minute timeout. The payload carries sub_action 301, the location mode, the point
     * mode and the interval text. Example: mode 2, point mode 0 and an empty field give
     * location_type "2", regular "0" and time_interval "5". An interval of "0" stops the timed
     * test, so only a toast is shown. Any other value opens the wait dialog, which doCallBack
     * dismisses when a reply arrives.
     */
    private void sendPointRequest(String[] eid){
        MyMsgData reqMsg = new MyMsgData();
        reqMsg.setCallback(this);
        reqMsg.setTimeout(60000 * 2);
        JSONObject plObj = new JSONObject();
        plObj.put("sub_action", subActionCode);
        int msgSN = TimeUtil.generateMsgSN();
        plObj.put(locationTypeKey, String.valueOf(this.locationMode));
        plObj.put(pointModeKey, String.valueOf(this.pointMode));
        String delayTime = this.delayTimeEdit.getText().toString();
        // An empty interval falls back to 5
        if (delayTime.equals("")){
            delayTime = "5";
        }
        // Both clocks start before sending. sendTimestamp appears in the detail text, and
        // requestTime feeds the seconds-elapsed figure of the 50012 reply.
        sendTimestamp = Long.valueOf(TimeUtil.getTimeStampLocal());
        requestTime = new Date();
        plObj.put(timeIntervalKey, delayTime);
        reqMsg.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, msgSN, this.app.getToken(), (String)null, eid, plObj));
        this.netService.sendMessage2(reqMsg);
        // Compared after the fallback, so an empty field counts as 5 and still opens the dialog.
        if (!(delayTime.equals("0"))) {
            waitDialog.setStatus(1, "waiting");
            waitDialog.show();
        } else{
            ToastUtil2.showToast(this.getApplication(), "结束定时打点测试.", 1);
        }
    }

    /**
     * Makes the test directory and the three log files if they are absent. An IOException is
     * printed and the remaining files are still tried. Runs in onCreate and again before every
     * append, so the target file exists.
     */
    private void createLogFiles(){
        // The paths' leading slash still resolves as a child of the app's external files
        // directory.
        File dir = new File(this.getExternalFilesDir(null), this.testPointDir);
        if (!dir.exists()){
            dir.mkdirs();
        }
        File gpsLogFile = new File(this.getExternalFilesDir(null), this.gpsLogPath);
        if (!gpsLogFile.exists()){
            try {
                gpsLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File bsLogFile = new File(this.getExternalFilesDir(null), this.bsLogPath);
        if (!bsLogFile.exists()){
            try {
                bsLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File cwLogFile = new File(this.getExternalFilesDir(null), this.cwLogPath);
        if (!cwLogFile.exists()){
            try {
                cwLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Observed with this activity as lifecycle owner, so delivery is tied to the activity's
     * lifecycle.
     */
    private void observeConnectEvents() {
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, (event) ->
                TestPointActivityActivity.this.handleWatchData(event));
    }

    /**
     * Sets up the map only on the first call: zoom buttons and rotation are turned off, and marker
     * clicks go to onMarkerClick. Every call then zooms to level 16.
     */
    private void initMap() {
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
            this.aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            this.aMap.setOnMarkerClickListener(this);
        }

        this.aMap.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
    }

    /**
     * netService stays null until onServiceConnected runs. Both send methods read it directly, so
     * they need the binding to have completed.
     */
    private void bindNetService() {
        this.app.sdcardLog("TestPointActivityActivity initservice ");
        Intent intent = new Intent(this, NetService.class);
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                TestPointActivityActivity.this.app.sdcardLog("TestPointActivityActivity onServiceConnected ");
                TestPointActivityActivity.this.netService = ((NetService.LocalBinder)service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed. onDestroy
        // unbinds with the same connection object.
        this.bindService(intent, this.serviceConnection, 1);
    }

    /**
     * Event-bus path for a watch reply, parsed from the "watchdata" extra; other event names are
     * ignored. With rc 1 and a payload, it forwards the payload to the server unless the gps field
     * is "fail", and a missing gps field is forwarded too. Unlike the 30012 branch of doCallBack,
     * it checks no sub_action and leaves the wait dialog open.
     */
    private void handleWatchData(ConnectEvent event) {
        if (event.getEventName().equals("action.testpoint.watchdata")){
            String reqMsg = event.getStringExtra("watchdata");

            JSONObject reqMsgContent = (JSONObject) JSONValue.parse(reqMsg);
            int rc = CloudBridgeUtil.getCloudMsgRC(reqMsgContent);
            JSONObject pl = CloudBridgeUtil.getCloudMsgPL(reqMsgContent);
            if (pl != null){
                if (rc == 1) {
                    ToastUtil2.showToast(this.getApplication(), "接收手表定位.", 1);
                    String gpsStatus = (String)pl.get("gps");

                    if (gpsStatus != null) {
                        if (!gpsStatus.equals("fail")) {
                            // sub_action is stripped because the same object becomes the body of
                            // the server request.
                            pl.remove("sub_action");
                            TestPointActivityActivity.this.sendFamilyRequest(pl);
                        }else {
                            watchContentView.setText("GPS location failed!");
                        }
                    } else {
                        pl.remove("sub_action");
                        TestPointActivityActivity.this.sendFamilyRequest(pl);
                    }

                    // Stored whether or not GPS failed. It reaches the log only if a later server
                    // reply triggers appendLog.
                    this.logEntry.watchData = pl.toJSONString();
                    if (gpsStatus == null || !gpsStatus.equals("fail")) {
                        watchContentView.setText("手表信息接收正确。");
                    }
                }else {
                    ToastUtil2.showToast(this.getApplication(), "接收手表定位失败.", 1);
                }
            }
        }
    }

    /**
     * Turns a 50012 payload into a LocationData, always copying the timestamp. The other fields
     * are filled only when result exists, status is "1" and type is not "0". Otherwise the object
     * is returned with just the timestamp, and the markers stay unchanged. type and radius go
     * through Integer.valueOf, so they must be numeric strings.
     */
    private LocationData parseLocation(JSONObject payload){
        LocationData location = new LocationData();
        String timestamp = payload.get("timestamp").toString();
        location.setTimestamp(timestamp);

        JSONObject result = (JSONObject) payload.get("result");
        if (result != null && payload.get("status").equals("1") && !result.get("type").equals("0")){
            Integer type = Integer.valueOf((String) result.get("type"));
            location.setType(type);

            String city = (String) result.get("city");
            // An empty city falls back to the province name.
            if (city.equals("")){
                city = (String) result.get("province");
            }
            location.setCity(city);

            String description = (String) result.get("desc");
            location.setDescription(description);

            String poi = (String) result.get("poi");
            location.setPoi(poi);

            // The same radius string sets both the radius and the accuracy.
            Integer radius = Integer.valueOf((String) result.get("radius"));
            location.setRadius(radius);

            location.setAccuracy(Integer.valueOf((String) result.get("radius")));

            String road = (String) result.get("road");
            location.setRoad(road);

            // "location" is "longitude,latitude"
            StringBuilder loc_builder = new StringBuilder((String) result.get("location"));
            // Example: "116.397,39.909" splits at index 7 into longitude 116.397 and latitude
            // 39.909. LatLng takes latitude first, hence the swapped arguments.
            int index = loc_builder.indexOf(",");
            double gpsLoc_x = Double.valueOf(loc_builder.substring(0, index));
            double gpsLoc_y = Double.valueOf(loc_builder.substring(index + 1));
            LatLng latLng = new LatLng(gpsLoc_y, gpsLoc_x);
            location.setLatLng(latLng);
            location.setLatitude(gpsLoc_y);
            location.setLongitude(gpsLoc_x);
            // A located result is stored under the payload's EID, and every marker is then
            // redrawn.
            if (location.getLatLng() != null){
                String eid = (String) payload.get("EID");
                locationByEid.put(eid, location);
                refreshMarkers();
            }
        }

        return location;
    }

    /**
     * Redraws the map from scratch. It clears the map and adds one flat, centre-anchored marker,
     * titled with the watch nickname, for each watch in the user's list that has an entry in
     * locationByEid. Watches without a location are skipped. onMarkerClick later matches a marker
     * back to its watch by that title.
     */
    private void refreshMarkers(){
        aMap.clear();
        if (lastMarker != null){
            lastMarker.destroy();
        }
        markerOptionsList.clear();
        for (WatchData watchData: app.getCurUser().getWatchList()){
            if (locationByEid.get(watchData.getEid()) != null){
                markerOptionsList.add(new MarkerOptions().
                        position(((LocationData)locationByEid.get(watchData.getEid())).getLatLng()).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.child_coordinates_0)).
                        anchor(0.5F, 0.5F).
                        title(watchData.getNickname()).setFlat(true));
            }
        }
        aMap.addMarkers(markerOptionsList, true);
    }

    /**
     * Appends one block to the log file of the entry's mode: 1 for GPS, 2 for base station and 3
     * for base station with Wi-Fi. Any other mode leaves the path and prefix empty. The block
     * holds the watch payload and then the server payload between begin and end lines, and each
     * payload line carries the mode prefix.
     */
    private void appendLog(PointLogEntry logEntry) throws IOException {
        String logPath = "";
        String prefix = "";
        if (logEntry.mode == 1) {
            logPath = this.gpsLogPath;
            prefix = "GPS Location: ";
        }else if (logEntry.mode == 2) {
            logPath = this.bsLogPath;
            prefix = "BS Location: ";
        }else if (logEntry.mode == 3) {
            logPath = this.cwLogPath;
            prefix = "CW Location: ";
        }
        // Recreates the directory and files first, in case they were removed after onCreate.
        this.createLogFiles();
        String log = "============begin=============\n" + "Data From Watch // " + prefix + logEntry.watchData + "\n"
                + "Data From Service // " + prefix + logEntry.serviceData + "\n" + "===============end=============\n";
        File file = new File(this.getExternalFilesDir(null), logPath);
        // Opened in append mode so earlier rounds stay in the file. getBytes uses the platform
        // default charset.
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        fileOutputStream.write(log.getBytes());
        fileOutputStream.flush();
        fileOutputStream.close();
    }

    /**
     * Sends the watch payload to the server as command 50011 with a one-minute timeout; the 50012
     * reply lands in doCallBack. The payload is tagged with the focused watch's family id as GID.
     * In show-all mode the GID still comes from the focused watch, whichever watch sent the
     * payload.
     */
    private void sendFamilyRequest(JSONObject plObj){
        MyMsgData reqMsg = new MyMsgData();
        reqMsg.setTimeout(60000);
        reqMsg.setCallback(this);
        plObj.put("GID", this.app.getCurUser().getFocusWatch().getFamilyId());
        reqMsg.setReqMsg(this.app.obtainCloudMsgContent(50011, plObj));
        this.netService.sendMessage2(reqMsg);
    }

    /**
     * Wires the controls to the saved preferences. Each change updates its field and commits at
     * once, so the next visit restores it.
     */
    private void initView(){
        this.locationSpinner = (Spinner)this.findViewById(R.id.test_content);
        this.locationNames.add("GPS定位");
        this.locationNames.add("基站定位");
        this.locationNames.add("基站wifi定位");
        this.spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.locationNames);
        this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.locationSpinner.setAdapter(this.spinnerAdapter);
        // Saved modes 1 to 3 map to spinner indexes 0 to 2. The default of 1 selects GPS.
        this.locationSpinner.setSelection(this.locationMode - 1);
        this.locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // The mode is chosen by label text rather than position, so the mapping survives
                // reordering only while the labels match these strings.
                if (((String)TestPointActivityActivity.this.spinnerAdapter.getItem(position)).equals("GPS定位")) {
                    TestPointActivityActivity.this.locationMode = 1;
                } else if (((String)TestPointActivityActivity.this.spinnerAdapter.getItem(position)).equals("基站定位")) {
                    TestPointActivityActivity.this.locationMode = 2;
                } else if (((String)TestPointActivityActivity.this.spinnerAdapter.getItem(position)).equals("基站wifi定位")) {
                    TestPointActivityActivity.this.locationMode = 3;
                }

                // Copied into the shared log entry so appendLog writes to the matching file.
                TestPointActivityActivity.this.logEntry.mode = TestPointActivityActivity.this.locationMode;
                TestPointActivityActivity.this.preferencesEditor.putInt("locationMode", TestPointActivityActivity.this.locationMode);
                TestPointActivityActivity.this.preferencesEditor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
                // Falls back to GPS but, unlike a selection, is neither saved nor copied to the
                // log entry.
                TestPointActivityActivity.this.locationMode = 1;
            }
        });
        this.modeCheckBox = (CheckBox)this.findViewById(R.id.test_mode);
        if (this.pointMode == 0) {
            this.modeCheckBox.setChecked(false);
        } else {
            this.modeCheckBox.setChecked(true);
        }
        this.modeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TestPointActivityActivity.this.pointMode = 1;
                } else {
                    TestPointActivityActivity.this.pointMode = 0;
                }

                TestPointActivityActivity.this.preferencesEditor.putInt("pointMode", TestPointActivityActivity.this.pointMode);
                TestPointActivityActivity.this.preferencesEditor.commit();
            }
        });
        this.showAllCheckBox = (CheckBox)this.findViewById(R.id.show_all);
        if (this.showAllMode == 0) {
            this.showAllCheckBox.setChecked(false);
        } else {
            this.showAllCheckBox.setChecked(true);
        }
        this.showAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TestPointActivityActivity.this.showAllMode = 1;
                } else {
                    TestPointActivityActivity.this.showAllMode = 0;
                }

                TestPointActivityActivity.this.preferencesEditor.putInt("showallMode", TestPointActivityActivity.this.showAllMode);
                TestPointActivityActivity.this.preferencesEditor.commit();
            }
        });

        this.beginButton = (Button)this.findViewById(R.id.test_begin);
        this.beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One array is reused for each call. With show-all on, the loop sends one request
                // per watch in the user's list; otherwise only the focused watch gets one.
                String[] eid = new String[1];
                eid[0] = app.getCurUser().getFocusWatch().getEid();
                if (showAllMode == 0) {
                    TestPointActivityActivity.this.sendPointRequest(eid);
                }else {
                    for (WatchData watchData: app.getCurUser().getWatchList()){
                        String eid_new = watchData.getEid();
                        eid[0] = eid_new;
                        TestPointActivityActivity.this.sendPointRequest(eid);
                    }
                }
            }
        });

        this.endButton = (Button)this.findViewById(R.id.test_end);
        this.endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                String[] eid = new String[1];
                eid[0] = app.getCurUser().getFocusWatch().getEid();
                // An interval of "0" makes sendPointRequest send a stop request with a toast
                // instead of the wait dialog. The field keeps 0 afterwards.
                delayTimeEdit.setText("0");
                if (showAllMode == 0) {
                    TestPointActivityActivity.this.sendPointRequest(eid);
                }else {
                    for (WatchData watchData: app.getCurUser().getWatchList()){
                        String eid_new = watchData.getEid();
                        eid[0] = eid_new;
                        TestPointActivityActivity.this.sendPointRequest(eid);
                    }
                }
            }
        });
        // The button listeners read this field only on click, by which time it has been assigned.
        this.delayTimeEdit = (EditText)this.findViewById(R.id.test_delaytime);
        this.watchContentView = (TextView)this.findViewById(R.id.point_content_watch);
        // The scrolling movement method lets long detail text scroll inside the view.
        this.watchContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.serviceContentView = (TextView)this.findViewById(R.id.point_content_service);
        this.serviceContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * The wait dialog's confirm action does nothing here.
     */
    @Override
    public void onConfirm2() {
    }

    /**
     * Handles replies to both request types by CID. A 30012 reply carries the watch location: with
     * rc 1 and sub_action 301 it is forwarded to the server unless gps is "fail". A 50012 reply
     * carries the server's resolved location, which is parsed, stored per EID, shown with a red
     * highlight and logged. Any other CID only closes the wait dialog. A failed 30012 or any 50012
     * closes it too.
     */
    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {
        JSONObject plObj = null;
        String detail = "";
        int cmdID = (Integer)rspMsg.get("CID");
        switch(cmdID) {
            case 30012:
                int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                plObj = (JSONObject) rspMsg.get("PL");

                if (rc == 1) {
                    if (plObj != null){
                        Integer action = (Integer)plObj.get("sub_action");
                        if (action == this.subActionCode) {
                            String gpsStatus = (String)plObj.get("gps");

                            // On a GPS failure the dialog closes here, because no server request
                            // follows.
                            if (gpsStatus != null) {
                                if (!gpsStatus.equals("fail")) {
                                    plObj.remove("sub_action");
                                    this.sendFamilyRequest(plObj);
                                }else {
                                    watchContentView.setText("GPS location failed!");
                                    if (waitDialog != null) {
                                        if (waitDialog.isShowing()) {
                                            waitDialog.dismiss();
                                        }
                                    }
                                }
                            }else {
                                plObj.remove("sub_action");
                                this.sendFamilyRequest(plObj);
                            }
                        }
                        // Recorded for any sub_action, including one other than 301.
                        this.logEntry.watchData = plObj.toJSONString();
                    }
                } else {
                    ToastUtil2.showToast(this.getApplication(), "接收手表定位失败.", 1);
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                }
                break;
            // The default label sits between cases, but Java takes it only when no case equals
            // cmdID, so its position does not matter.
            default:
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                break;
            // As the last case it needs no break. The dialog is closed whether or not err is 1.
            case 50012:
                int err = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                plObj = (JSONObject) rspMsg.get("PL");
                if (err == 1){
                    if (plObj != null){
                        String eid = (String) plObj.get("EID");
                        LocationData location = this.parseLocation(plObj);
                        ServiceReply reply = new ServiceReply();
                        long receiveTimeStamp = Long.valueOf(TimeUtil.getTimeStampLocal());
                        // Seconds since the latest sendPointRequest, as a float string. A reply
                        // 2500 ms after the request gives "2.5".
                        String timeDiff = Float.toString((new Date ().getTime() - requestTime.getTime()) / 1000f);
                        reply.locationData = location;
                        reply.timeDiff = timeDiff;
                        reply.receiveTime = receiveTimeStamp;
                        replyByEid.put(eid, reply);
                        this.logEntry.serviceData = plObj.toJSONString();

                        // The nickname lookup needs the EID to belong to one of the current user's
                        // watches.
                        String nickName = app.getCurUser().queryWatchDataByEid(eid).getNickname();
                        detail = nickName + "       服务器数据:\n" +
                                "服务器事件戳：" + location.getTimestamp() +
                                "\n" + "城市：" + location.getCity() +
                                "\n" + "道路：" + location.getRoad() +
                                "\n" + "手机发送时间戳：" + sendTimestamp +
                                "\n" + "手机接收时间戳：" + receiveTimeStamp +
                                "\n" + "时间差：" + timeDiff +
                                "\n" + "详细地址：" + location.getDescription() +
                                "\n" + "精度：" + location.getRadius() +
                                "\n" + "经度：" + location.getLongitude() +
                                "\n" + "纬度：" + location.getLatitude() +
                                "\n" + "poi:" + location.getPoi() +
                                "\n" + "EID:" + plObj.get("EID");
                        int timezoneLength = 0;
                        if (location.getTimestamp() != null){
                            timezoneLength = location.getTimestamp().length();
                        }
                        int cityLength = 0;
                        if (location.getCity() != null){
                            cityLength = location.getCity().length();
                        }
                        int roadLength = 0;
                        if (location.getRoad() != null){
                            roadLength = location.getRoad().length();
                        }
                        // Highlight from the time difference line through the accuracy line
                        int prefixLeng = 48 + nickName.length() + timezoneLength + cityLength + roadLength + Long.toString(sendTimestamp).length() +
                                Long.toString(receiveTimeStamp).length();
                        // 48 counts the fixed characters before the time-difference label: 14 in
                        // the nickname header, 7 in the timestamp label, 4 each in the city and
                        // road labels, 9 each in the two phone time-stamp labels, and 1 newline.
                        // Example: nickname "Tom", a 14-character timestamp, a 7-character city, a
                        // 10-character road and two 13-digit stamps give a start of
                        // 48+3+14+7+10+26 = 108.
                        SpannableStringBuilder builder = new SpannableStringBuilder(detail);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                        int descriptionLength = 0;
                        if (location.getDescription() != null){
                            descriptionLength = location.getDescription().length();
                        }
                        // The end adds 14 label characters (the time-difference label, the newline
                        // and description label, and the newline and accuracy label) to the
                        // lengths of the time difference, description and radius. The red run
                        // therefore stops right after the radius value.
                        builder.setSpan(redSpan, prefixLeng,
                                prefixLeng + 6 + timeDiff.length() + descriptionLength + 8 +
                                        Integer.toString(location.getRadius()).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.serviceContentView.setText(builder);
                        // The log is written only after a successful server reply, so a round
                        // whose watch reported a GPS failure never reaches the file.
                        try {
                            this.appendLog(this.logEntry);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before initView so the controls start from the saved values. The
        // log files exist before any append, and the service binding and event observer start
        // last.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.test_point_activity);
        this.app = (BralalorApp)this.getApplication();
        this.mapView = (MapView)this.findViewById(R.id.amap);
        // MapView needs the activity's lifecycle calls forwarded, starting with onCreate and the
        // saved state.
        this.mapView.onCreate(savedInstanceState);
        this.preferences = this.getSharedPreferences("pointtest", MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
        this.locationMode = this.preferences.getInt("locationMode", 1);
        this.pointMode = this.preferences.getInt("pointMode", 0);
        this.showAllMode = this.preferences.getInt("showallMode", 0);
        this.initView();
        this.initMap();
        this.createLogFiles();
        this.bindNetService();
        this.observeConnectEvents();
        // The entry starts with mode 0 and takes 1 to 3 once the spinner reports a selection.
        this.logEntry = new PointLogEntry(0, "", "");
        this.waitDialog = new LoadingDialog(this, com.bralalor.client.R.style.Theme_DataSheet, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards the destroy call so the map releases its resources.
        this.mapView.onDestroy();
        this.app.setMainActivityOpen(false);
        // cleanTransNotice is gone: no screen of the app posts a pass-through notice any more
        // (MainActivity, the screen these tools copy, no longer clears one on destroy).
        // Pairs with bindService in bindNetService.
        this.unbindService(this.serviceConnection);
        // Dismissed before the activity goes away so the dialog's window is not leaked. Clearing
        // the field makes the null checks in doCallBack skip any late reply.
        if (this.waitDialog != null) {
            if (this.waitDialog.isShowing()) {
                this.waitDialog.dismiss();
            }
            this.waitDialog = null;
        }

    }

    /**
     * Finds the first watch whose nickname equals the marker title and rebuilds the service panel
     * from that watch's stored reply; duplicate nicknames resolve to the first one in the list.
     * sendTimestamp is the field's current value, not the one paired with the stored reply.
     * Returning false leaves the map's default marker-click handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        Iterator iterator = this.app.getCurUser().getWatchList().iterator();

        while(iterator.hasNext()) {
            WatchData watch = (WatchData)iterator.next();
            if (watch.getNickname().equals(title)){
                // Markers exist only for watches with a parsed location, and doCallBack stores
                // this reply in the same step as that location.
                ServiceReply reply = (ServiceReply)replyByEid.get(watch.getEid());
                LocationData location = reply.locationData;
                String nickName = watch.getNickname();
                String detail = nickName + "       服务器数据:\n" +
                        "服务器事件戳：" + location.getTimestamp() +
                        "\n" + "城市：" + location.getCity() +
                        "\n" + "道路：" + location.getRoad() +
                        "\n" + "手机发送时间戳：" + sendTimestamp +
                        "\n" + "手机接收时间戳：" + reply.receiveTime +
                        "\n" + "时间差：" + reply.timeDiff +
                        "\n" + "详细地址：" + location.getDescription() +
                        "\n" + "精度：" + location.getRadius() +
                        "\n" + "经度：" + location.getLongitude() +
                        "\n" + "纬度：" + location.getLatitude() +
                        "\n" + "poi:" + location.getPoi() +
                        "\n" + "EID:" + watch.getEid();
                int timezoneLength = 0;
                if (location.getTimestamp() != null){
                    timezoneLength = location.getTimestamp().length();
                }
                int cityLength = 0;
                if (location.getCity() != null){
                    cityLength = location.getCity().length();
                }
                int roadLength = 0;
                if (location.getRoad() != null){
                    roadLength = location.getRoad().length();
                }
                // Highlight from the time difference line through the accuracy line
                int prefixLeng = 50 + timezoneLength + cityLength + roadLength + Long.toString(sendTimestamp).length() +
                        Long.toString(reply.receiveTime).length();
                // The start offset is 50 plus the lengths of the timestamp, city, road and both
                // time stamps. The end adds 14 label characters plus the lengths of the time
                // difference, description and radius.
                SpannableStringBuilder builder = new SpannableStringBuilder(detail);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                int descriptionLength = 0;
                if (location.getDescription() != null){
                    descriptionLength = location.getDescription().length();
                }
                builder.setSpan(redSpan, prefixLeng,
                        prefixLeng + 6 + reply.timeDiff.length() + descriptionLength + 8 + Integer.toString(location.getRadius()).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.serviceContentView.setText(builder);
                break;
            }
        }
        return false;
    }

    /**
     * Mutable record of one test round. The activity keeps one instance and overwrites its fields
     * each round.
     */
    private class PointLogEntry{
        public int mode;
        public String watchData;
        public String serviceData;

        public PointLogEntry(int mode, String watchData, String serviceData){
            this.mode = mode;
            this.watchData = watchData;
            this.serviceData = serviceData;
        }
    }

    /**
     * Per-EID snapshot of a server reply, so a later marker click can rebuild the detail text for
     * that watch.
     */
    private class ServiceReply{
        public LocationData locationData;
        public String timeDiff;
        public long receiveTime;
    }
}
