/*
 * Shows a watch's trip between home and school on a map, with a progress bar and one status line.
 * Once the map view reports it is ready, the activity requests the danger fences, the guard
 * schedule and the planned route. The schedule sets startTime and endTime, and unless tripStatus
 * is 0 it then fetches today's location records and replays them in timestamp order through the
 * handle* methods, which draw markers but leave the status text alone. Live pushes from the event
 * bus go through onLocationUpdate, whose show* methods both draw a marker and rewrite the status
 * text. Both paths share tripStatus and the point, group and polyline lists, so the status before
 * a point decides whether a deviation point extends the current line and whether stay durations
 * add up.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.MapController;
import com.welderex.wear.MapManager;
import com.welderex.wear.EntryDistance;
import com.welderex.wear.ViewHolderFactory;
import com.welderex.wear.ImageLoadBuilder;
import com.welderex.wear.PolygonData;
import com.welderex.wear.ListConfigBuilder;
import com.welderex.wear.LocationCache;
import com.welderex.wear.CloudRequestManager;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.bean.EfencesAreaBean;
import com.evdevan.xun.securityarea.bean.GuardPoint;
import com.evdevan.xun.securityarea.bean.SchoolGuardBean;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.evdevan.xun.securityarea.view.GuardProgressView;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Forwards its pause, resume and destroy callbacks to the map view. It takes its settings from the
 * launching intent and the focused watch, and touches every map object from the map-ready callback
 * onward.
 */
public class HomeAndSchoolGuardActivity extends NormalAppCompatActivity {

    /**
     * Stays null until the map view's listener hands over a controller. onLocationUpdate drops
     * pushes while it is null. The fetch methods are started only from that listener, so their
     * callbacks can assume it is set.
     */
    private MapController map;
    /**
     * Set once in initMap. updateProgress also uses it to pick the distance calculator, so
     * distances always come from the same provider as the map.
     */
    private MapConstant.MapProvider mapProvider;
    private ViewHolderFactory mapView;
    /**
     * Created on the first updateMyMarker call and moved with addInfo after that. fetchRouteLine
     * reads its position right after calling updateMyMarker, which guarantees it exists at that
     * point.
     */
    private ImageLoadBuilder selfMarker;

    private GuardProgressView progressView;
    private ImageView iconView;
    private TextView statusText;

    /**
     * Filled from the "route_points" reply in server order. Its first element becomes homePoint
     * and its last becomes schoolPoint.
     */
    private List routePoints = new ArrayList();
    /**
     * Holds lists of GuardPoint, one list per run of consecutive deviation-type points. Only the
     * last run can grow.
     */
    private List deviationGroups = new ArrayList();
    /**
     * Gets one line each time a deviation group reaches two points. Its last element is therefore
     * always the line of the newest group with two or more points, and the append branches rely on
     * that.
     */
    private List polylines = new ArrayList();
    /**
     * Entry-danger points, both plain and deviation ones. A later stay point at exactly the same
     * coordinates gets no marker of its own.
     */
    private List entryPoints = new ArrayList();
    /**
     * Leave-danger points. showStay and handleStay check them the same way as entryPoints.
     */
    private List leavePoints = new ArrayList();
    /**
     * Danger-stay points in arrival order. The second-to-last one is the previous stay that a new
     * point adds its duration to.
     */
    private List dangerStayPoints = new ArrayList();
    /**
     * Every stay point is added here, even when its marker is suppressed, so a suppressed point
     * still acts as the previous stay for the next duration sum.
     */
    private List stayPoints = new ArrayList();
    /**
     * Every point that got a map marker, in the order it was drawn. Marker taps search it by
     * marker id, and the deviation-stay sums read its second-to-last entry.
     */
    private List allPoints = new ArrayList();
    /**
     * Replaced or cleared each time the fence reply arrives. drawDangerFences reads it right
     * afterwards.
     */
    List fences = new ArrayList();
    List placeholderList = new ArrayList();

    /**
     * Both stay null until the route reply sets them. While either is null, updateProgress and
     * drawHomeSchoolMarkers do nothing.
     */
    private GeoPoint homePoint = null;
    private GeoPoint schoolPoint = null;

    private WatchData watch;
    /**
     * True when the intent's "trip_type" is 1, which is also the default. It chooses the origin
     * for progress, the zone string and the schedule entry type.
     */
    private boolean isSchoolTrip = true;
    /**
     * The status applied most recently, taken from the intent at first (default 2). Handlers
     * compare it with the new status before overwriting it, and a value of 0 at schedule time
     * skips the history fetch.
     */
    private int tripStatus = 2;
    /**
     * Trip length in seconds. The 1800 default is replaced by the route reply's "time" value, and
     * getArriveTime adds it to the start.
     */
    private int durationSeconds = 1800;
    /**
     * Lets the back icon call finish at most once, even when it is tapped repeatedly.
     */
    private boolean exiting = false;
    /**
     * Set true in onResume and false in onPause. onHistoryTrace ignores records while it is false.
     */
    private boolean resumed = false;
    private String arriveTime;
    /**
     * startTime and endTime are "H:M" strings built by applySchoolGuard with unpadded numbers, for
     * example "7:5". Until the schedule arrives both are null, so isOnTime reports on time,
     * getMinutesUntilEnd gives 0 and fetchCompletedRoute keeps no records.
     */
    private String startTime;
    private String endTime;
    /**
     * Collects the filtered records of the day for sorting and replay. It is only appended to.
     */
    private List historyList = new ArrayList();

    /**
     * Orders records by comparing their "timestamp" strings as text, so fixed-width digit stamps
     * sort the same as they would as numbers. A record without a timestamp sorts before one that
     * has it, and two such records are equal.
     */
    private Comparator timestampComparator = new Comparator() {
        public int compareTimestamp(JSONObject jsonObject, JSONObject json1) {
            String thisTime = (String) jsonObject.get("timestamp");
            String otherTime = (String) json1.get("timestamp");
            if (thisTime != null && otherTime != null) {
                return thisTime.compareTo(otherTime);
            }
            return thisTime == null ? (otherTime == null ? 0 : -1) : 1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTimestamp((JSONObject) o1, (JSONObject) o2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_and_school_guard);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(), findViewById(R.id.activity_home_and_school_guard));
        // The focused watch supplies the EID that filters pushes and requests, and its current
        // location is used for the first marker.
        watch = getMyApp().getCurUser().getFocusWatch();

        // Every intent value is read before initViews, because initViews builds the first status
        // text from isSchoolTrip and arriveTime.
        int type = getIntent().getIntExtra("trip_type", 1);
        isSchoolTrip = type == 1;
        arriveTime = getIntent().getStringExtra("arrive_time");
        tripStatus = getIntent().getIntExtra("trip_status", 2);

        initViews();
        // initMap only builds the view. Data loading waits for the map-ready callback, so no
        // request goes out before a controller exists.
        initMap();

        // The observer is registered with this activity as its lifecycle owner. Each event goes to
        // onLocationNotify, which keeps only new-location notifications.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, this::onLocationNotify);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The embedded map view gets no lifecycle callbacks of its own, so destroy, pause and
        // resume are passed on by hand.
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Clearing the flag makes onHistoryTrace skip records while the activity is in the
        // background.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        resumed = true;
    }

    private void onLocationNotify(ConnectEvent event) {
        // Only events with this action name are handled. The "json_msg" text is parsed with
        // json-smart, and only a reply code of 1 with a "PL" object moves on.
        if (event.getEventName().equals("com.bralalor.client.action.receive.new.location.notify")) {
            final String jsonMsg = event.getStringExtra("json_msg");
            LogUtil.e("HomeSchoolGuard ACTION_RECEIVE_NEW_LOCATION_NOTIFY : " + jsonMsg);
            JSONObject job = (JSONObject) JSONValue.parse(jsonMsg);
            int rc = CloudBridgeUtil.getCloudMsgRC(job);
            JSONObject obj = (JSONObject) job.get("PL");
            if (obj != null && rc == 1) {
                onLocationUpdate(obj);
            }
        }
    }

    /**
     * 实时位置推送的处理，根据行程状态更新地图和状态文字
     */
    private void onLocationUpdate(JSONObject json) {
        // A push that arrives before the map is ready is dropped, not queued. The history replay
        // still fills in the trip later.
        if (map == null) {
            return;
        }

        final String eid = (String) json.get("EID");
        // Pushes for other watches are ignored. The location is parsed with the previous location
        // passed in, then stored on the watch and in the location cache even when the push carries
        // no trip.
        if (watch.getEid().equals(eid)) {
            final LocationData currentLocation = LocationData.parseLocation(getMyApp(), json, watch.getCurLocation());
            watch.setCurLocation(currentLocation);
            LocationCache.getInstance(getMyApp()).saveLocation(watch.getEid(), currentLocation);
            if (json.containsKey("trip")) {
                final JSONObject obj = (JSONObject) json.get("trip");
                // The casts need "type" and "status" to be boxed Integers. Trip types other than 1
                // and 2 only update the stored location.
                int type = (int) obj.get("type");
                int tripStatus = (int) obj.get("status");
                if (type == 1 || type == 2) {
                    // The local tripStatus shadows the field, which is why the cases write
                    // this.tripStatus. Cases -11, 0 and 2 set it here; every other case calls a
                    // show* or handle* method that sets it at its end, after using the old value.
                    switch (tripStatus) {
                        case -11:
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_trip_default));
                            updateMyMarker(currentLocation.getXunLatLng());
                            updateProgress(currentLocation.getXunLatLng());
                            this.tripStatus = -11;
                            break;
                        case 0:
                            LogUtil.e("receiveLocationUpdate : do not set out.");
                            if (isSchoolTrip) {
                                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go));
                            } else {
                                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go_home));
                            }
                            this.tripStatus = 0;
                            break;
                        case 2:
                            LogUtil.e("receiveLocationUpdate : normal.");
                            // isAfterTime is true when the clock minute is strictly later than the
                            // push's HH:MM. Example: a push stamped 07:40 handled at 07:41 shows
                            // the started-normally text with 07:40. Handled within 07:40, it shows
                            // the estimated arrival from getArriveTime plus the zone name.
                            final String timeStr = TimeUtil.getTimeHHMM(currentLocation.getTimestamp());
                            final String zone = getString(isSchoolTrip ? R.string.security_zone_school : R.string.security_zone_home);
                            if (isAfterTime(timeStr)) {
                                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_report_map_start_normal, timeStr));
                            } else {
                                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_report_map_start_normal1, getArriveTime()) + zone);
                            }
                            updateProgress(currentLocation.getXunLatLng());
                            updateMyMarker(currentLocation.getXunLatLng());
                            this.tripStatus = 2;
                            break;
                        case -1:
                            LogUtil.e("receiveLocationUpdate : stay.");
                            // showStay can leave tripStatus unchanged when the point matches an
                            // entry or leave point.
                            showStay(currentLocation);
                            break;
                        case 1:
                            LogUtil.e("receiveLocationUpdate : start.");
                            showStart(currentLocation);
                            break;
                        case -5:
                            LogUtil.e("receiveLocationUpdate : stay in danger.");
                            showStayDanger(currentLocation);
                            break;
                        case 3:
                            LogUtil.e("receiveLocationUpdate : arrive.");
                            handleArrive(currentLocation);
                            break;
                        case -6:
                        // Statuses -6 and -2 both go to handleDeviation, which records the point
                        // as type -2 and sets tripStatus to -2.
                        case -2:
                            LogUtil.e("receiveLocationUpdate : deviation.");
                            handleDeviation(currentLocation);
                            break;
                        case -3:
                            LogUtil.e("receiveLocationUpdate : entry danger.");
                            showEntryDanger(currentLocation);
                            break;
                        case -4:
                            LogUtil.e("receiveLocationUpdate : leave danger.");
                            showLeaveDanger(currentLocation);
                            break;
                        case -8:
                            LogUtil.e("receiveLocationUpdate : deviation and stay in danger.");
                            showDeviationDanger(currentLocation);
                            break;
                        case -7:
                            LogUtil.e("receiveLocationUpdate : deviation and stay.");
                            showDeviationStay(currentLocation);
                            break;
                        case -9:
                            LogUtil.e("receiveLocationUpdate : deviation and entry danger.");
                            showDeviationEntry(currentLocation);
                            break;
                        case -10:
                            LogUtil.e("receiveLocationUpdate : deviation and leave danger.");
                            showDeviationLeave(currentLocation);
                            break;
                    }
                    // This runs after every case for trip types 1 and 2, including statuses no
                    // case matches, and moves the self marker to the pushed position.
                    map.addInfo(this, selfMarker, currentLocation.getXunLatLng());
                }
            }
        }
    }

    /**
     * 显示最后一条历史记录对应的状态
     */
    private void showMarkerFromObject(JSONObject json) {
        // Rebuilds the status text for one record, which is the last replayed record of the day.
        // It uses the same wording as live pushes but has no stored durations, so stay texts show
        // no minute count and deviation-stay texts get an empty minute argument.
        if (json == null) return;
        final String eid = (String) json.get("EID");
        if (watch.getEid().equals(eid)) {
            // No previous location is passed, so the record is parsed on its own.
            final LocationData currentLocation = LocationData.parseLocation(getMyApp(), json, null);
            if (json.containsKey("trip")) {
                final JSONObject obj = (JSONObject) json.get("trip");
                int tripStatus = (int) obj.get("status");
                final String timeStr = TimeUtil.getTimeHHMM(currentLocation.getTimestamp());
                switch (tripStatus) {
                    case 0:
                        LogUtil.e("markerOnclickShow : do not set out.");
                        if (isSchoolTrip) {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go));
                        } else {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go_home));
                        }
                        break;
                    case 2:
                        LogUtil.e("markerOnclickShow : normal.");
                        final String zone = isSchoolTrip ?
                                getString(R.string.security_zone_school) : getString(R.string.security_zone_home);
                        if (isAfterTime(timeStr)) {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_report_map_start_normal, timeStr));
                        } else {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_report_map_start_normal1, getArriveTime()) + zone);
                        }
                        break;
                    case -1:
                        LogUtil.e("markerOnclickShow : stay.");
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_normal, timeStr));
                        break;
                    case 1:
                        final String zone2 = isSchoolTrip ?
                                getString(R.string.security_zone_school) : getString(R.string.security_zone_home);
                        // isOnTime(true) compares the clock with startTime and counts as on time
                        // through the start minute itself.
                        if (isOnTime(true)) {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_start_on_time, getArriveTime()) + zone2);
                        } else {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_start_not_on_time, getArriveTime()) + zone2);
                        }
                        break;
                    case -10:
                    case -4:
                        LogUtil.e("markerOnclickShow : leave danger.");
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_leave_danger_area, timeStr));
                        break;
                    case -9:
                    case -3:
                        LogUtil.e("markerOnclickShow : entry danger.");
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_entry_danger_area, timeStr));
                        break;
                    case -5:
                        LogUtil.e("markerOnclickShow : stay in danger.");
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_in_danger, timeStr));
                        break;
                    case 3:
                        LogUtil.e("markerOnclickShow : arrive.");
                        final String zone1 = isSchoolTrip ?
                                getString(R.string.security_zone_school) : getString(R.string.security_zone_home);
                        int min = getMinutesUntilEnd();
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_end, timeStr, zone1));
                        break;
                    case -6:
                    case -2:
                        LogUtil.e("markerOnclickShow : deviation.");
                        if (isSchoolTrip) {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_to_school, timeStr));
                        } else {
                            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_leave_school, timeStr));
                        }
                        break;
                    case -8:
                        LogUtil.e("markerOnclickShow : deviation and stay in danger.");
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay_in_danger, timeStr, ""));
                        break;
                    case -7:
                        LogUtil.e("markerOnclickShow : deviation and stay.");
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay, timeStr, ""));
                        break;

                    // Statuses not listed here, such as -11, get the default trip text.
                    default:
                        showStatus(R.drawable.guard_normal, getString(R.string.guard_trip_default));
                        break;
                }
                // Progress is updated for every status in the record, including those that fell to
                // the default case.
                updateProgress(currentLocation.getXunLatLng());
            }
        }
    }

    //实时位置推送对应的各状态处理
    private void handleArrive(LocationData currentLocation) {
        // Each live handler follows the same pattern: build a GuardPoint, add a centred marker at
        // z-index 2, keep the id that getTitle returns so a tap can find the point, and add the
        // point to allPoints.
        final GuardPoint point = new GuardPoint(3, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap arriveMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_leave_arrive);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f).setImage(arriveMarker).setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        final String time = TimeUtil.getTimeHHMM(currentLocation.getTimestamp());
        final String zone = getString(isSchoolTrip ? R.string.security_zone_school : R.string.security_zone_home);
        int minutes = getMinutesUntilEnd();
        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_end, time, zone));
        // On arrival the bar is set to full directly, not through the distance ratio.
        progressView.setProgress(100);
        tripStatus = 3;
    }

    private void handleDeviation(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-2, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap arriveMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_deviation);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setPosition(point.getLatLng()).setImage(arriveMarker);
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);
        //连续的偏离点归为一组，组内有两个点时画出偏离折线，之后的点续接到该折线上
        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            // deviationGroups is non-empty here, because the condition checks it before any of
            // these statuses continues a group.
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            // Trace for pushes -2, -2, -2, 2, -2. The first push starts group [p1]. The second
            // makes [p1, p2], so a new line p1-p2 is drawn and stored. The third grows the group
            // to three and is appended to that line. Status 2 then breaks the chain, so the last
            // push starts a fresh group [p4] with no line yet.
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                // A group of three or more points always has its line at the end of polylines,
                // because only the newest group grows and its line was added when it reached two.
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
        if (isSchoolTrip) {
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_to_school, timeStr));
        } else {
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_leave_school, timeStr));
        }
        updateProgress(point.getLatLng());
        // The point is always recorded as -2, even for status -6, so a following point sees -2 and
        // continues the group.
        tripStatus = -2;
    }

    private void showDeviationStay(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-7, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dangerMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setPosition(point.getLatLng()).setImage(dangerMarker);
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        // Unlike the other deviation handlers, this one also continues a group after status -6.
        if (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8 || tripStatus == -6) {
            // If the previous status would continue a group but no group exists yet, the point
            // joins no group and no new group is started.
            if (deviationGroups.size() > 0) {
                List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
                lastGroup.add(point);
                if (lastGroup.size() == 2) {
                    List line = new ArrayList();
                    line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                    line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                    ListConfigBuilder polyLine = new ListConfigBuilder(this);
                    polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                    polyLine.setItems(line);
                    map.addPolyline(polyLine);
                    polylines.add(polyLine);
                } else {
                    final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                    map.appendPolylinePoint(this, pl, point.getLatLng());
                }
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
        // The previous -7 point is the second-to-last entry of allPoints, because every handler
        // that adds a marker also resets tripStatus. Its accumulated dura plus the new interval
        // becomes this point's dura. dura / 60 is shown as whole minutes: a sum of 330 gives 5;
        // any sum under 60 gives 0 and an empty minute part.
        if (tripStatus == -7 && allPoints.size() > 1) {
            GuardPoint p = (GuardPoint) allPoints.get(allPoints.size() - 2);
            int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
            dura += p.getDura();
            point.setDura(dura);
            int mi = dura / 60;
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay, timeStr, (mi == 0 ? "" : (mi + getString(R.string.minute)))));
        } else {
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay, timeStr, ""));
        }
        updateProgress(point.getLatLng());
        tripStatus = -7;
    }

    private void showDeviationDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-8, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dangerMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setPosition(point.getLatLng()).setImage(dangerMarker);
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        // Unlike showDeviationStay, a prior -6 is not on the list here. Since tripStatus is set to
        // -2 after a -6 push, this rarely makes a difference.
        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }


        final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
        // This works like the deviation-stay sum: consecutive -8 points add up their intervals
        // through allPoints, and the minute count is filled into the second format argument.
        if (tripStatus == -8 && allPoints.size() > 1) {
            GuardPoint p = (GuardPoint) allPoints.get(allPoints.size() - 2);
            int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
            dura += p.getDura();
            point.setDura(dura);
            int mi = dura / 60;
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay_in_danger, timeStr, (mi == 0 ? "" : (mi + getString(R.string.minute)))));
        } else {
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay_in_danger, timeStr, ""));
        }
        updateProgress(point.getLatLng());
        tripStatus = -8;
    }

    private void showDeviationEntry(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-9, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_entry_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);
        // Adding the point to entryPoints means a later plain stay at exactly these coordinates
        // gets no separate marker.
        entryPoints.add(point);

        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_entry_danger_area, timeStr));
        updateProgress(point.getLatLng());
        tripStatus = -9;
    }

    private void showDeviationLeave(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-10, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_leave_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);
        // Adding the point to leavePoints suppresses a stay marker at the same coordinates, just
        // as entryPoints does.
        leavePoints.add(point);

        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_leave_danger_area, timeStr));
        updateProgress(point.getLatLng());
        tripStatus = -10;
    }

    /**
     * The start marker reuses the arrival image. The status text shows the estimated arrival
     * computed from startTime and durationSeconds, plus the zone name.
     */
    private void showStart(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(1, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap startMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_leave_arrive);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setImage(startMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        final String zone = getString(isSchoolTrip ? R.string.security_zone_school : R.string.security_zone_home);
        // Example: with startTime "7:30", a start push handled at 07:30 counts as on time, and one
        // handled at 07:31 does not. With no schedule yet it always counts as on time.
        if (isOnTime(true)) {
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_start_on_time, getArriveTime()) + zone);
        } else {
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_start_not_on_time, getArriveTime()) + zone);
        }
        tripStatus = 1;
    }

    private void showStay(LocationData currentLocation) {
        boolean existInEntry = false;
        // Coordinates are matched with exact double equality, so only a stay reported at exactly
        // the same position as an entry or leave point is hidden.
        for (GuardPoint p : (List<GuardPoint>) entryPoints) {
            if (p.getLatLng().latitude == currentLocation.getXunLatLng().latitude
                    && p.getLatLng().longitude == currentLocation.getXunLatLng().longitude) {
                existInEntry = true;
                break;
            }
        }
        boolean existInLeave = false;
        for (GuardPoint p : (List<GuardPoint>) leavePoints) {
            if (p.getLatLng().latitude == currentLocation.getXunLatLng().latitude
                    && p.getLatLng().longitude == currentLocation.getXunLatLng().longitude) {
                existInLeave = true;
                break;
            }
        }
        final GuardPoint point = new GuardPoint(-1, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        // The point joins stayPoints before the suppression check, so a hidden stay still serves
        // as the previous stay for the next sum, though its own dura stays 0.
        stayPoints.add(point);
        if (!(existInEntry || existInLeave)) {
            final Bitmap cMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay);
            final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                    .setPosition(point.getLatLng())
                    .setAnchor(0.5f, 0.5f).setZIndex(2f)
                    .setImage(cMarker);
            point.setMarkerId(map.getTitle(this, markerInfo));
            allPoints.add(point);

            final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
            // Example: the previous stay has dura 120 and the new push comes 180 later by
            // getTwoTimeStampInteval, so the new dura is 300. 300 / 60 gives 5, which is appended
            // after the formatted text, followed by the minute word.
            if (tripStatus == -1 && stayPoints.size() > 1) {
                GuardPoint p = (GuardPoint) stayPoints.get(stayPoints.size() - 2);
                int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
                dura += p.getDura();
                point.setDura(dura);
                int mi = dura / 60;
                showStatus(R.drawable.guard_normal, mi == 0 ? getString(R.string.guard_route_stay_normal, timeStr)
                        : getString(R.string.guard_route_stay_normal, timeStr) + mi + getString(R.string.minute));
            } else {
                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_normal, timeStr));
            }
            updateProgress(point.getLatLng());
            // tripStatus changes only when a marker was drawn. A hidden stay keeps the previous
            // status, for example -3 after an entry point.
            tripStatus = -1;
        }
    }

    private void showEntryDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-3, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        // The point enters entryPoints before its marker is made, so even a stay at the same spot
        // pushed right after it is matched.
        entryPoints.add(point);
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_entry_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setZIndex(2f).setAnchor(0.5f, 0.5f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_entry_danger_area, TimeUtil.getTimeHHMM(point.getTimeStamp())));
        updateProgress(point.getLatLng());
        tripStatus = -3;
    }

    private void showLeaveDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-4, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        leavePoints.add(point);
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_leave_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setZIndex(2f).setAnchor(0.5f, 0.5f)
                .setImage(dMarker).setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_leave_danger_area, TimeUtil.getTimeHHMM(point.getTimeStamp())));
        updateProgress(point.getLatLng());
        tripStatus = -4;
    }

    private void showStayDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-5, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        dangerStayPoints.add(point);
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setZIndex(2f).setAnchor(0.5f, 0.5f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
        // Consecutive -5 pushes add up their intervals through dangerStayPoints, which holds only
        // these points. The first one after any other status shows no minutes.
        if (tripStatus == -5 && dangerStayPoints.size() > 1) {
            GuardPoint p = (GuardPoint) dangerStayPoints.get(dangerStayPoints.size() - 2);
            int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
            dura += p.getDura();
            point.setDura(dura);
            int mi = dura / 60;
            showStatus(R.drawable.guard_normal, mi == 0 ? getString(R.string.guard_route_stay_in_danger, timeStr)
                    : getString(R.string.guard_route_stay_in_danger, timeStr) + mi + getString(R.string.minute));
        } else {
            showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_in_danger, timeStr));
        }
        updateProgress(point.getLatLng());
        tripStatus = -5;
    }

    //历史轨迹对应的各状态处理，只画点不更新状态文字
    private void handleStart(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(1, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap startMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_leave_arrive);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setImage(startMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        tripStatus = 1;
    }

    private void handleArriveMarker(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(3, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap arriveMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_leave_arrive);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setImage(arriveMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        // Replayed arrivals set the status only; onHistoryTrace sets the bar to full itself.
        tripStatus = 3;
    }

    private void handleStay(LocationData currentLocation) {
        boolean existInEntry = false;
        for (GuardPoint p : (List<GuardPoint>) entryPoints) {
            if (p.getLatLng().latitude == currentLocation.getXunLatLng().latitude
                    && p.getLatLng().longitude == currentLocation.getXunLatLng().longitude) {
                existInEntry = true;
                break;
            }
        }
        boolean existInLeave = false;
        for (GuardPoint p : (List<GuardPoint>) leavePoints) {
            if (p.getLatLng().latitude == currentLocation.getXunLatLng().latitude
                    && p.getLatLng().longitude == currentLocation.getXunLatLng().longitude) {
                existInLeave = true;
                break;
            }
        }
        final GuardPoint point = new GuardPoint(-1, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        // As in showStay, the point joins stayPoints before the entry and leave check.
        stayPoints.add(point);
        if (!(existInEntry || existInLeave)) {
            final Bitmap cMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay);
            final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                    .setPosition(point.getLatLng())
                    .setAnchor(0.5f, 0.5f).setZIndex(2f)
                    .setImage(cMarker);
            point.setMarkerId(map.getTitle(this, markerInfo));
            allPoints.add(point);

            if (tripStatus == -1 && stayPoints.size() > 1) {
                GuardPoint p = (GuardPoint) stayPoints.get(stayPoints.size() - 2);
                int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
                dura += p.getDura();
                point.setDura(dura);
            }
        }

        // Unlike showStay, the replay sets -1 even when the stay was hidden, so the next replayed
        // stay adds its duration to the hidden one, whose dura is 0.
        tripStatus = -1;
    }

    private void handleEntryDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-3, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        entryPoints.add(point);
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_entry_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setZIndex(2f).setAnchor(0.5f, 0.5f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        tripStatus = -3;
    }

    private void handleLeaveDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-4, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        leavePoints.add(point);
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_leave_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setZIndex(2f).setAnchor(0.5f, 0.5f)
                .setImage(dMarker).setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        tripStatus = -4;
    }

    private void handleStayDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-5, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        dangerStayPoints.add(point);
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setZIndex(2f).setAnchor(0.5f, 0.5f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        // The duration is stored on the point for later taps; nothing is shown while replaying.
        if (tripStatus == -5 && dangerStayPoints.size() > 1) {
            GuardPoint p = (GuardPoint) dangerStayPoints.get(dangerStayPoints.size() - 2);
            int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
            dura += p.getDura();
            point.setDura(dura);
        }

        tripStatus = -5;
    }

    /**
     * Replay counterpart of handleDeviation. Groups and lines are built the same way, so the live
     * pushes that follow keep extending the replayed line when the last replayed status was a
     * deviation type.
     */
    private void addDeviationPoint(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-2, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap arriveMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_deviation);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setPosition(point.getLatLng()).setImage(arriveMarker);
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        tripStatus = -2;
    }

    private void initMap() {
        // A "change_map" value of 1, the default, selects the first provider, and any other value
        // selects the second. The manager is initialised for that provider before its view is
        // created.
        int markerType = getMyApp().getIntValue("change_map", 1);
        this.mapProvider = markerType == 1 ? MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP;
        MapManager.getInstance().init(this, null, mapProvider);
        mapView = MapManager.getInstance().createMapView(mapProvider);

        ConstraintLayout root = findViewById(R.id.layout_map_fragment);
        // The map view fills the layout container at full width and height.
        root.addView(mapView.createView(this), new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.setListener(new ViewHolderFactory.ViewListener() {
            @Override
            public void onViewEvent(MapController data) {
                // Everything that draws on the map starts here. Setting map first lets
                // onLocationUpdate and the fetch callbacks work, and initData is called only after
                // the marker listener is in place.
                map = data;
                map.initMap(HomeAndSchoolGuardActivity.this);
                setMarkerClickListener();
                initData();
            }
        });
    }

    private void setMarkerClickListener() {
        map.setOnMarkerClickListener(new MapController.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(String mid) {
                GuardPoint point = null;
                // A linear search by marker id. Only points in allPoints can be found, so the
                // self, home and school markers and hidden stay points do nothing when tapped.
                for (GuardPoint p : (List<GuardPoint>) allPoints) {
                    if (p.getMarkerId().equals(mid)) {
                        point = p;
                        break;
                    }
                }
                if (point != null) {
                    // Moves the self marker to the tapped point with the same addInfo call
                    // updateMyMarker uses, then centres the camera on it at zoom 15 over 500 ms
                    // before rewriting the status text.
                    map.addInfo(HomeAndSchoolGuardActivity.this, selfMarker, point.getLatLng());
                    map.animateTo(point.getLatLng(), 15f, 500);
                    showMarkerInfo(point);
                }
                return false;
            }
        });
    }

    private void initViews() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is never reset, so repeated taps during the finish call it only once.
                if (!exiting) {
                    exiting = true;
                    finish();
                }
            }
        });
        progressView = (GuardProgressView) findViewById(R.id.pb_guard);
        iconView = findViewById(R.id.iv_icon);
        statusText = findViewById(R.id.tv_status);

        final String zone = getString(isSchoolTrip ? R.string.security_zone_school : R.string.security_zone_home);
        // The first text uses the intent's "arrive_time" as given. Live and replayed statuses
        // later replace it.
        showStatus(R.drawable.guard_normal, getString(R.string.guard_route_estimated_time_of_arrive, arriveTime) + zone);
        LocationData currentLocation = watch.getCurLocation();
        // initViews runs before the route is fetched, so homePoint is still null here and
        // updateProgress returns without a change.
        if (currentLocation != null && currentLocation.getXunLatLng() != null) {
            updateProgress(currentLocation.getXunLatLng());
        }
    }

    /**
     * Parses "H:M" into minutes of the day and compares it with the current minute; seconds are
     * ignored. Example: start "7:40" is 460; at 07:41 the clock gives 461, so the result is true,
     * and at 07:40 it gives false. It is not date-aware, so a stamp from 23:59 compared just after
     * midnight gives false.
     */
    private boolean isAfterTime(String start) {
        final Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int min = c.get(Calendar.MINUTE);
        final String[] array = start.split(":");
        int startTime = Integer.parseInt(array[0]) * 60 + Integer.parseInt(array[1]);
        int curTime = hour * 60 + min;
        return curTime > startTime;
    }

    /**
     * checkLeave true uses startTime and false uses endTime. A null string counts as on time.
     * Otherwise the current minute must be no later than the target: for "8:0" (480), 08:00 is on
     * time and 08:01 is not.
     */
    private boolean isOnTime(boolean checkLeave) {
        final String timeStr = checkLeave ? startTime : endTime;
        if (timeStr == null) return true;
        final String[] array = timeStr.split(":");
        final int hour = Integer.parseInt(array[0]);
        final int min = Integer.parseInt(array[1]);
        final int startTime = hour * 60 + min;
        final Calendar c = Calendar.getInstance();
        final int curHour = c.get(Calendar.HOUR_OF_DAY);
        final int curMin = c.get(Calendar.MINUTE);
        final int curTime = curHour * 60 + curMin;
        return curTime <= startTime;
    }

    /**
     * Every status change goes through here. Each caller passes the same icon, so only the text
     * varies. requestFocus is called after setting the text.
     */
    private void showStatus(int res, String content) {
        iconView.setImageResource(res);
        statusText.setText(content);
        statusText.requestFocus();
    }

    /**
     * Describes a tapped point from its stored type and duration. Only the stay types -1, -5, -7
     * and -8 get dura set, so only they can show a minute count. min is dura / 60 rounded down, so
     * 90 shows as 1.
     */
    private void showMarkerInfo(GuardPoint point) {
        final String timeStr = TimeUtil.getTimeHHMM(point.getTimeStamp());
        final int min = point.getDura() / 60;
        switch (point.getType()) {
            case 0:
                LogUtil.e("markerOnclickShow : do not set out.");
                if (isSchoolTrip) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go));
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go_home));
                }
                break;
            case 2:
                LogUtil.e("markerOnclickShow : normal.");
                final String zone2 = isSchoolTrip ?
                        getString(R.string.security_zone_school) : getString(R.string.security_zone_home);
                if (isAfterTime(timeStr)) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_report_map_start_normal, timeStr));
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_report_map_start_normal1, getArriveTime()) + zone2);
                }
                break;
            case -1:
                LogUtil.e("markerOnclickShow : stay.");
                if (min != 0) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_normal, timeStr) + min + getString(R.string.minute));
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_normal, timeStr));
                }
                break;
            case 1:
                final String zone1 = isSchoolTrip ?
                        getString(R.string.security_zone_school) : getString(R.string.security_zone_home);
                if (isOnTime(true)) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_start_on_time, getArriveTime()) + zone1);
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_start_not_on_time, getArriveTime()) + zone1);
                }
                break;
            case 3:
                LogUtil.e("markerOnclickShow : arrive.");
                final String zone3 = isSchoolTrip ?
                        getString(R.string.security_zone_school) : getString(R.string.security_zone_home);
                // The arrival text uses the point's own time and the zone name; min3 is computed
                // but does not enter the text.
                int min3 = getMinutesUntilEnd();
                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_end, timeStr, zone3));
                break;
            case -9:
            case -3:
                LogUtil.e("markerOnclickShow : entry danger.");
                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_entry_danger_area, timeStr));
                break;
            case -10:
            case -4:
                LogUtil.e("markerOnclickShow : leave danger.");
                showStatus(R.drawable.guard_normal, getString(R.string.guard_route_leave_danger_area, timeStr));
                break;
            case -5:
                LogUtil.e("markerOnclickShow : stay in danger.");
                if (min != 0) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_in_danger, timeStr) + min + getString(R.string.minute));
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_stay_in_danger, timeStr));
                }
                break;
            case -6:
            case -2:
                LogUtil.e("markerOnclickShow : deviation.");
                if (isSchoolTrip) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_to_school, timeStr));
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_leave_school, timeStr));
                }
                break;
            case -8:
                LogUtil.e("markerOnclickShow : deviation and stay in danger.");
                if (min != 0) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay_in_danger, timeStr, (min + getString(R.string.minute))));
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay_in_danger, timeStr, ""));
                }
                break;
            case -7:
                LogUtil.e("markerOnclickShow : deviation and stay.");
                if (min != 0) {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay, timeStr, (min + getString(R.string.minute))));
                } else {
                    showStatus(R.drawable.guard_normal, getString(R.string.guard_route_deviation_stay, timeStr, ""));
                }
                break;

            default:
                showStatus(R.drawable.guard_normal, getString(R.string.guard_trip_default));
                break;
        }
    }

    /**
     * Progress is the distance from the trip's origin (home on the way to school, school on the
     * way home) divided by the home-to-school distance, so the units cancel. Example: total 2000
     * and 500 from the origin gives 0.25, which becomes 25. 30 from the origin gives 0.015, which
     * is raised to the floor of 0.05 and shown as 5. There is no upper cap, so 2400 from the
     * origin gives 120.
     */
    private void updateProgress(GeoPoint point) {
        if (homePoint == null || schoolPoint == null) return;
        EntryDistance markerUtil = MapManager.getInstance().getDistanceCalculator(mapProvider);
        final float totalDistance = markerUtil.calculateDistance(homePoint, schoolPoint);
        final float remainingDistance = markerUtil.calculateDistance(isSchoolTrip ? homePoint : schoolPoint, point);
        float progress = (remainingDistance / totalDistance);
        if (progress < 0.05f) {
            progress = 0.05f;
        }
        progressView.setProgress(progress * 100);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10 dp at density 2.625
     * gives 26.25 + 0.5 = 26.75, so 26 pixels.
     */
    private int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void updateMyMarker(GeoPoint point) {
        // The self marker is drawn at z-index 99 so it stays above the point markers at 2. Its id
        // is not kept, so it is never in allPoints; later calls only move it.
        if (selfMarker == null) {
            final Bitmap marker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_me_marker);
            final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                    .setAnchor(0.5f, 0.5f).setZIndex(99f)
                    .setImage(marker)
                    .setPosition(point);
            selfMarker = markerInfo;
            map.getTitle(this, markerInfo);
        } else {
            map.addInfo(this, selfMarker, point);
        }
    }

    private void drawDangerFence(EfencesAreaBean ef) {
        List latLngList = new ArrayList();
        // Each fence point is a "lon,lat" string: index 1 is parsed as latitude and index 0 as
        // longitude, both as BD09 coordinates. A string without a comma throws out of the loop.
        for (int i = 0; i < ef.getPoints().length; i++) {
            String[] s = ef.getPoints()[i].split(",");
            double lat = Double.parseDouble(s[1]);
            double lon = Double.parseDouble(s[0]);
            GeoPoint p = new GeoPoint(this, lat, lon, MapConstant.CoordinateType.COORDINATE_BD09);
            latLngList.add(p);
        }
        // The polygon gets a 5-wide red border and the danger fill color and is handed to the map
        // as overlay data.
        PolygonData danger = new PolygonData(this);
        danger.setPoints(latLngList).setStrokeWidth(5)
                .setStrokeColor(getResources().getColor(R.color.warining_red))
                .setFillColor(getResources().getColor(R.color.guard_route_danger_area_fill));

        map.setOverlayData(danger);
    }

    private void drawDangerFences() {
        for (int i = 0; i < fences.size(); i++) {
            String type = ((EfencesAreaBean) fences.get(i)).getEtype();
            // Only fences whose etype equals "danger" are drawn. A null etype would throw here.
            if (type.equals("danger")) {
                drawDangerFence((EfencesAreaBean) fences.get(i));
            }
        }
    }

    private void drawRouteLine() {
        // The planned route is drawn once with a width of 10 dp in pixels. An empty list only
        // logs.
        if (routePoints != null && routePoints.size() > 0) {
            //polyLineRoute
            ListConfigBuilder markerOption = new ListConfigBuilder(this);
            markerOption.setItems(routePoints).setType(getResources()
                    .getColor(R.color.guard_route_line_color))
                    .setScale(dpToPx(this, 10));
            map.addPolyline(markerOption);
        } else {
            LogUtil.e("drawGuardLine : lack home or school data.");
        }

    }

    /**
     * The three requests are sent back to back with no waiting, so their replies can arrive in any
     * order. Replayed history can therefore come before homePoint is known, and then its progress
     * updates do nothing.
     */
    private void initData() {
        fetchFences();
        fetchGuardList();
        fetchRouteLine();
    }

    /**
     * Both markers are anchored at 0.65 of their height, so the image sits mostly above the point.
     * Neither is in allPoints.
     */
    private void drawHomeSchoolMarkers() {
        if (homePoint == null || schoolPoint == null) return;

        final Bitmap home = BitmapFactory.decodeResource(getResources(), R.drawable.guard_home_marker);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setPosition(homePoint).setImage(home).setAnchor(0.5f, 0.65f).setZIndex(2f);

        map.addLabelledMarker(this, markerInfo, false);
        final Bitmap school = BitmapFactory.decodeResource(getResources(), R.drawable.guard_school_marker);
        final ImageLoadBuilder markerInfo1 = new ImageLoadBuilder(this)
                .setPosition(schoolPoint).setImage(school).setAnchor(0.5f, 0.65f).setZIndex(2f);
        map.addLabelledMarker(this, markerInfo1, false);
    }

    //时间处理
    private String getArriveTime() {
        // The estimated arrival is startTime plus durationSeconds, or now plus durationSeconds
        // when no start is known, shown as zero-padded "HH:mm". Example: "7:30" plus 1800 gives
        // "08:00". "23:50" plus 1800 wraps to "00:20". The current seconds stay in the calendar,
        // but only hour and minute are printed.
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(startTime)) {
            String[] a = startTime.split(":");
            int h = Integer.parseInt(a[0]);
            int m = Integer.parseInt(a[1]);
            c.set(Calendar.HOUR_OF_DAY, h);
            c.set(Calendar.MINUTE, m);
            c.add(Calendar.SECOND, durationSeconds);
        } else {
            c.add(Calendar.SECOND, durationSeconds);
        }

        int hour = (c.get(Calendar.HOUR_OF_DAY));
        int min = (c.get(Calendar.MINUTE));
        LogUtil.e("HomeSchool main getArriveTime: dura=" + durationSeconds + " | hour=" + hour + " | min=" + min);
        String minute = min < 10 ? ("0" + min) : (min + "");
        String h = hour < 10 ? ("0" + hour) : (hour + "");
        return h + ":" + minute;
    }

    /**
     * 获取当天的位置记录，按时间排序后重放出发之后的历史轨迹
     **/
    private void fetchCompletedRoute() {
        // The first eight characters of the local timestamp are the only element of the Date
        // array, and the request asks for the watch's records matching it. The callback gets 20
        // seconds before the timeout.
        String[] ds = new String[1];
        ds[0] = TimeUtil.getTimeStampLocal().substring(0, 8);
        MyMsgData myMsg = new MyMsgData();
        myMsg.setTimeout(20000);
        myMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject ot, JSONObject rt) {
                int rc = CloudBridgeUtil.getCloudMsgRC(rt);
                if (rc == 1) {
                    //取数据并解析
                    final String s = "PL";
                    JSONObject json = (JSONObject) rt.get(s);
                    // The "PL" object maps each record's stamp key to a record object. Its key is
                    // parsed into a Date for the hour and minute filter, while sorting later uses
                    // the record's own "timestamp" field.
                    for (Map.Entry<String, Object> entry : json.entrySet()) {
                        String date = entry.getKey();
                        JSONObject obj = (JSONObject) entry.getValue();
                        if (obj.containsKey("trip")) {
                            JSONObject trip = (JSONObject) obj.get("trip");
                            int type = (int) trip.get("type");
                            if (type == 1 || type == 2) {
                                Date d = TimeUtil.getDataFromTimeStamp(date);
                                Calendar c = Calendar.getInstance();
                                c.setTime(d);
                                int hour = c.get(Calendar.HOUR_OF_DAY);
                                int min = c.get(Calendar.MINUTE);
                                // Without a startTime from applySchoolGuard no record is kept. Only records
                                // strictly later than the start minute are kept, and seconds are
                                // ignored. Example: with startTime "7:30", a record at 07:30:40
                                // gives 450, which is not above 450, so it is dropped; 07:31 gives
                                // 451 and is kept.
                                if (startTime == null) continue;
                                String[] a = startTime.split(":");
                                int hour2 = Integer.parseInt(a[0]);
                                int min2 = Integer.parseInt(a[1]);
                                int k = hour * 60 + min;
                                int k2 = hour2 * 60 + min2;
                                if (k > k2) {
                                    historyList.add(obj);
                                }
                            }
                        }

                    }
                    // json-smart objects are hash maps, so the entries come in no particular
                    // order. The kept records are sorted before the replay, because the deviation
                    // grouping and duration sums depend on seeing points in time order.
                    if (historyList.size() > 0) {
                        Collections.sort(historyList, timestampComparator);
                        for (int i = 0; i < historyList.size(); i++) {
                            final JSONObject obj = (JSONObject) historyList.get(i);
                            onHistoryTrace(obj);
                        }
                        // After the replay, the status text is set once from the latest record,
                        // not one by one while drawing.
                        final JSONObject obj = (JSONObject) (historyList.get(historyList.size() - 1));
                        showMarkerFromObject(obj);
                    }
                } else {
                    LogUtil.e("getCompletedRoute fail. rc = " + rc);
                }
            }
        });

        JSONObject job = new JSONObject();
        job.put("EID", watch.getEid());
        job.put("Date", ds);
        myMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50051, TimeUtil.generateMsgSN(), getMyApp().getToken(), job));
        // Without a network service the request is never sent and no history appears.
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().sendMessage(myMsg);
        }
    }

    private void onHistoryTrace(JSONObject obj) {
        // The replay runs once in the reply callback. Records handled while the activity is paused
        // are skipped for good, not delayed.
        if (!resumed) return;                          //检测是不是在前台
        final LocationData currentLocation = LocationData.parseLocation(this, obj, null);
        final JSONObject newTrip = (JSONObject) obj.get("trip");
        final int type = (int) newTrip.get("type");
        // Trip type 3 records are ignored. Only statuses that draw a marker call a handle* method;
        // -11, 0 and 2 only set tripStatus, and -11 and 2 also update progress.
        if (type == 3) {
            return;
        }
        int newStatus = (int) newTrip.get("status");
        LogUtil.e("historyTraceRoute \uff1b status\uff1a" + newStatus);
        LogUtil.e("historyTraceRoute \uff1b last status\uff1a" + tripStatus);
        switch (newStatus) {
            case -11:
                tripStatus = -11;
                updateProgress(currentLocation.getXunLatLng());
                break;
            case 0:
                LogUtil.e("historyTraceRoute : do not set out.");
                tripStatus = 0;
                break;
            case 2:
                LogUtil.e("historyTraceRoute : normal.");
                tripStatus = 2;
                updateProgress(currentLocation.getXunLatLng());
                break;
            case -1:
                LogUtil.e("historyTraceRoute : stay.");
                handleStay(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            case 1:
                handleStart(currentLocation);
                break;
            case -5:
                LogUtil.e("historyTraceRoute : stay in danger.");
                handleStayDanger(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            // The arrival marker is drawn and the bar set to full here, and no distance is
            // computed for this record.
            case 3:
                LogUtil.e("historyTraceRoute : arrive.");
                handleArriveMarker(currentLocation);
                progressView.setProgress(100);
                break;
            case -6:
            case -2:
                LogUtil.e("historyTraceRoute : deviation.");
                addDeviationPoint(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            case -3:
                LogUtil.e("historyTraceRoute : entry danger.");
                handleEntryDanger(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            case -4:
                LogUtil.e("historyTraceRoute : leave danger.");
                handleLeaveDanger(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            case -9:
                LogUtil.e("historyTraceRoute : deviation and entry danger.");
                handleDeviationEntry(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            case -10:
                LogUtil.e("historyTraceRoute : deviation and leave danger.");
                handleDeviationLeave(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            case -8:
                LogUtil.e("historyTraceRoute : deviation and stay in danger.");
                handleDeviationDanger(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            case -7:
                LogUtil.e("historyTraceRoute : deviation and stay.");
                handleDeviationStay(currentLocation);
                updateProgress(currentLocation.getXunLatLng());
                break;
            default:
                break;
        }
    }

    /**
     * Replay counterpart of showDeviationStay. It sums durations the same way and starts a group
     * when none exists yet.
     */
    private void handleDeviationStay(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-7, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dangerMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setPosition(point.getLatLng()).setImage(dangerMarker);
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        // The group is continued only when groups exist and the previous status is a deviation
        // type or -6. Otherwise the point starts a new group, which differs from the live
        // showDeviationStay.
        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8 || tripStatus == -6)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        // The previous -7 point is the second-to-last entry of allPoints here too. Its dura plus
        // the interval is stored for a later tap and nothing is shown.
        if (tripStatus == -7 && allPoints.size() > 1) {
            GuardPoint p = (GuardPoint) allPoints.get(allPoints.size() - 2);
            int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
            dura += p.getDura();
            point.setDura(dura);
        }

        tripStatus = -7;
    }

    private void handleDeviationDanger(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-8, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dangerMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);

        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setPosition(point.getLatLng()).setImage(dangerMarker);
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);

        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        // Consecutive replayed -8 points add up durations the same way, and the sum is read by
        // showMarkerInfo when the marker is tapped.
        if (tripStatus == -8 && allPoints.size() > 1) {
            GuardPoint p = (GuardPoint) allPoints.get(allPoints.size() - 2);
            int dura = TimeUtil.getTwoTimeStampInteval(p.getTimeStamp(), point.getTimeStamp());
            dura += p.getDura();
            point.setDura(dura);
        }

        tripStatus = -8;
    }

    private void handleDeviationEntry(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-9, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_entry_danger);

        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);
        // Replayed deviation entries also go into entryPoints, so later stays at the same
        // coordinates, live or replayed, stay hidden.
        entryPoints.add(point);

        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        tripStatus = -9;
    }

    private void handleDeviationLeave(LocationData currentLocation) {
        final GuardPoint point = new GuardPoint(-10, currentLocation.getXunLatLng(), currentLocation.getTimestamp());
        final Bitmap dMarker = BitmapFactory.decodeResource(getResources(), R.drawable.guard_leave_danger);

        final ImageLoadBuilder markerInfo = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f).setZIndex(2f)
                .setImage(dMarker)
                .setPosition(point.getLatLng());
        point.setMarkerId(map.getTitle(this, markerInfo));
        allPoints.add(point);
        // Replayed deviation leaves go into leavePoints for the same stay check.
        leavePoints.add(point);

        if (!deviationGroups.isEmpty() && (tripStatus == -2 || tripStatus == -7
                || tripStatus == -9 || tripStatus == -10
                || tripStatus == -8)) {
            List lastGroup = (List) deviationGroups.get(deviationGroups.size() - 1);
            lastGroup.add(point);
            if (lastGroup.size() == 2) {
                List line = new ArrayList();
                line.add(((GuardPoint) lastGroup.get(0)).getLatLng());
                line.add(((GuardPoint) lastGroup.get(1)).getLatLng());
                ListConfigBuilder polyLine = new ListConfigBuilder(this);
                polyLine.setScale(10f).setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                polyLine.setItems(line);
                map.addPolyline(polyLine);
                polylines.add(polyLine);
            } else {
                final ListConfigBuilder pl = (ListConfigBuilder) polylines.get(polylines.size() - 1);
                map.appendPolylinePoint(this, pl, point.getLatLng());
            }
        } else {
            final List list = new ArrayList();
            list.add(point);
            deviationGroups.add(list);
        }

        tripStatus = -10;
    }

    private void fetchFences() {
        if (getMyApp().getNetService() == null) {
            return;
        }
        // The reply's "efences" value is turned back into text and parsed by Gson into
        // EfencesAreaBean objects; the Guava TypeToken supplies the generic list type. A non-empty
        // result replaces fences, and a null or empty one clears it before drawing.
        CloudRequestManager.getInstance(getMyApp()).getEfences(watch.getEid(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject j, JSONObject job1) {
                int rc = CloudBridgeUtil.getCloudMsgRC(job1);
                if (rc == 1) {
                    JSONObject obj = (JSONObject) job1.get("PL");
                    if (obj != null) {
                        final String key = "efences";
                        String str = String.valueOf(obj.get(key));
                        Type listType = new TypeToken<ArrayList<EfencesAreaBean>>() {
                        }.getType();
                        List<EfencesAreaBean> data = new Gson().fromJson(str, listType);
                        if (data != null && data.size() > 0) {
                            fences = data;
                        } else {
                            fences.clear();
                        }
                        drawDangerFences();
                    }
                }
            }
        });
    }

    /**
     * Asks for the planned route of the watch under "TEID". The reply gives the line's points,
     * fixes homePoint and schoolPoint, places the self marker and fits the camera, then reads the
     * trip length.
     */
    private void fetchRouteLine() {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setTimeout(20000);
        JSONObject job = new JSONObject();
        job.put("TEID", watch.getEid());

        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject ot, JSONObject rt) {
                int rc = CloudBridgeUtil.getCloudMsgRC(rt);
                if (rc == 1) {
                    JSONObject jMsg = CloudBridgeUtil.getCloudMsgPL(rt);
                    final String key = "route_points";
                    JSONArray arr = (JSONArray) jMsg.get(key);
                    if (arr != null) {
                        // Each route point is a "lon,lat" string parsed as BD09 coordinates. The
                        // list is only added to, so the first point received stays homePoint.
                        for (int i = 0; i < arr.size(); i++) {
                            String str = (String) arr.get(i);
                            final String[] split = str.split(",");
                            double lat = Double.parseDouble(split[1]);
                            double lon = Double.parseDouble(split[0]);
                            GeoPoint point = new GeoPoint(HomeAndSchoolGuardActivity.this, lat, lon, MapConstant.CoordinateType.COORDINATE_BD09);
                            routePoints.add(point);
                        }
                        // The route is drawn before home and school are set, and those two are
                        // read from the list's ends. That makes the first point home and the last
                        // school, whatever the trip direction.
                        drawRouteLine();
                        homePoint = (GeoPoint) routePoints.get(0);
                        schoolPoint = (GeoPoint) routePoints.get(routePoints.size() - 1);

                        drawHomeSchoolMarkers();
                        // With no known location, the self marker starts at the trip's origin,
                        // home for a school trip and school otherwise, so selfMarker is set before
                        // the bounds list reads its position.
                        final LocationData currentLocation = watch.getCurLocation();
                        if (currentLocation != null) {
                            updateMyMarker(currentLocation.getXunLatLng());
                        } else {
                            if (isSchoolTrip) {
                                updateMyMarker(homePoint);
                            } else {
                                updateMyMarker(schoolPoint);
                            }
                        }
                        // The camera is fitted around the self marker, home and school with 500 as
                        // the padding argument.
                        List list = new ArrayList();
                        list.add(selfMarker.position);
                        if (homePoint != null) {
                            list.add(homePoint);
                        }
                        if (schoolPoint != null) {
                            list.add(schoolPoint);
                        }
                        map.fitBounds(list, 500);
                    }

                    final String key1 = "time";
                    // "time" is a string of seconds. It is read even when there are no route
                    // points, and getArriveTime uses it from then on; an empty value keeps the
                    // 1800 default.
                    String strDura = (String) jMsg.get(key1);
                    if (!TextUtils.isEmpty(strDura)) {
                        durationSeconds = Integer.parseInt(strDura);
                    }
                } else {
                    LogUtil.e("getGuardLineData : fail rc = " + rc);
                }
            }
        });
        myMsgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(52091, TimeUtil.generateMsgSN(), getMyApp().getToken(), job));
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().sendMessage(myMsgData);
        }
    }

    private void fetchGuardList() {
        if (getMyApp().getNetService() == null) return;
        // Reads the watch's "guard_list_new" value. The PL entry holds a JSON string that fastjson
        // turns into a SchoolGuardBean. The reply code is not checked; a missing PL or value only
        // logs.
        getMyApp().getNetService().queryWatchValue(watch.getEid(), "guard_list_new", new CloudCallback() {
            @Override
            public void doCallBack(JSONObject ot, JSONObject r) {
                final String s = "PL";
                JSONObject jMsg = (JSONObject) r.get(s);
                SchoolGuardBean bean = null;
                if (jMsg != null) {
                    String str = (String) jMsg.get("guard_list_new");
                    bean = JSON.parseObject(str, SchoolGuardBean.class);
                }
                if (bean != null) {
                    applySchoolGuard(bean);
                } else {
                    LogUtil.e("getGuardLineData : line data null.");
                }
            }
        });
    }

    /**
     * Absolute difference in minutes between now and endTime, so the value is positive both before
     * and after. Example: end "8:0" gives 15 at 07:45 and 10 at 08:10. Without an end time it is 0.
     */
    private int getMinutesUntilEnd() {
        if (endTime == null) return 0;
        String[] a = endTime.split(":");
        int h = Integer.parseInt(a[0]);
        int m = Integer.parseInt(a[1]);
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int end = h * 60 + m;
        int n = hour * 60 + min;
        int res = Math.abs(n - end);
        return res;
    }

    /**
     * 根据当天的上下校设置计算出发和到达时间，之后获取已走过的轨迹
     */
    private void applySchoolGuard(SchoolGuardBean fromJson) {
        // DAY_OF_WEEK counts Sunday as 1, so after subtracting one Sunday is 0 and is remapped to
        // 7, giving Monday 1 through Sunday 7 for isTheWeekDayHasTime.
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        List<SchoolGuardTimeBean> list = fromJson.getTimes();
        for (SchoolGuardTimeBean t : list) {
            boolean hasWeekDay = t.isTheWeekDayHasTime(week);
            if (!hasWeekDay) continue;
            // On a school trip only the first type "1" entry for today counts, and the type "2"
            // check below is never reached. On a home trip the first type "2" entry counts. With
            // no match, both times stay null.
            if (isSchoolTrip) {
                if (!t.getType().equals("1")) {
                    continue;
                } else {
                    // The school arrival time is the entry's time. The start goes back by the sum
                    // of the two fl numbers. Example: "8:00" with fl "10,20" gives 30, so
                    // startTime is "7:30". Minutes are not padded, so "8:00" with fl "20,15" gives
                    // "7:25" and a result of seven minutes past shows as "7:7".
                    endTime = t.getTime();
                    String[] fl = t.getFl().split(",");
                    int res = Integer.parseInt(fl[0]) + Integer.parseInt(fl[1]);
                    String[] a = endTime.split(":");
                    final Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(a[0]));
                    c.set(Calendar.MINUTE, Integer.parseInt(a[1]));
                    c.add(Calendar.MINUTE, -res);
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int min = c.get(Calendar.MINUTE);
                    startTime = hour + ":" + min;
                    break;
                }
            }
            if (t.getType().equals("2")) {
                // For going home the entry's time is the start, and endTime moves forward by the
                // fl sum. Example: "16:30" with fl "5,10" gives "16:45".
                startTime = t.getTime();
                String[] fl = t.getFl().split(",");
                int res = Integer.parseInt(fl[0]) + Integer.parseInt(fl[1]);
                String[] a = startTime.split(":");
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(a[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(a[1]));
                c.add(Calendar.MINUTE, res);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                endTime = hour + ":" + min;
                break;
            } else {
                continue;
            }
        }
        // tripStatus may already reflect live pushes by now. A value of 0 skips today's history,
        // and any other value, including the intent default of 2, fetches it.
        if (tripStatus != 0) {
            fetchCompletedRoute();
        }
    }

}
