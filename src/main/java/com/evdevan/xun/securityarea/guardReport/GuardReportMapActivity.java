/*
 * Shows one day's guard trip report for a watch on a map. Nothing is drawn until the map view
 * hands over its controller. Then the planned route is fetched and drawn with home and school
 * markers at its ends, and only after that are the day's trip records fetched. Records whose trip
 * type equals reportType are sorted by timestamp and replayed one by one, each adding a status
 * marker and, for deviation statuses, extending a deviation polyline. The replay shares lastStatus
 * so that consecutive stays add up their durations and consecutive deviation points join into one
 * line. The newest record then fills the status panel and progress bar, and tapping a replayed
 * marker moves the 'me' marker there and shows that point's status text.
 */
package com.evdevan.xun.securityarea.guardReport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.EntryDistance;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.ImageLoadBuilder;
import com.welderex.wear.ListConfigBuilder;
import com.welderex.wear.MapController;
import com.welderex.wear.MapManager;
import com.welderex.wear.ViewHolderFactory;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.bean.GuardPoint;
import com.evdevan.xun.securityarea.view.GuardProgressView;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class GuardReportMapActivity extends NormalAppCompatActivity {

    /**
     * Day sent as the single element of the Date array in requestTripRecords; it comes from the
     * launching intent.
     */
    private String timestamp;
    /**
     * Chosen once in initMap and reused by updateProgress, so distances come from the calculator
     * of the same provider that draws the map.
     */
    private MapConstant.MapProvider mapProvider;
    private ViewHolderFactory mapView;
    private WatchData watchData;
    /**
     * Null until the map view delivers it in initMap's listener; every drawing method depends on
     * it, so none of them may run before that callback.
     */
    private MapController mapController;
    /**
     * Loading overlay; the shown code hides it only when a trip response holds no matching record.
     */
    private ConstraintLayout loadingLayout;
    /**
     * Set by updateProgress to percent times 100, or straight to 100 when the newest record is an
     * arrival.
     */
    private GuardProgressView progressView;
    private ImageView statusIcon;
    private TextView statusText;
    /**
     * Trip type from the intent, default 1. Only records whose trip type equals it are kept. With
     * 1, progress is measured from homePoint and the arrival text names the school; any other
     * value swaps both.
     */
    private int reportType;
    /**
     * Each element is one run of consecutive deviation points, held as a List of GuardPoint. A run
     * starts with one point and grows while the previous status stays in the deviation group.
     */
    private List deviationRoutes = new ArrayList();
    /**
     * Polyline builders, one per run in deviationRoutes that has reached two points, in the same
     * order; once the last run has two points, the last builder belongs to it.
     */
    private List deviationLines = new ArrayList();
    /**
     * Entry-danger points of types -3 and -9; addStayPoint checks them so a stay marker is not
     * stacked on the same spot.
     */
    private List<GuardPoint> entryPoints = new ArrayList<>();
    /**
     * Leave-danger points of types -4 and -10, used by addStayPoint the same way as entryPoints.
     */
    private List<GuardPoint> leavePoints = new ArrayList<>();
    /**
     * Stay-in-danger points in replay order; addStayDangerPoint reads the second-to-last one to
     * carry the stay duration forward.
     */
    private List stayDangerPoints = new ArrayList();
    /**
     * Stay points of type -1 in replay order, including those that got no marker; addStayPoint
     * reads the second-to-last one to carry the duration.
     */
    private List stayPoints = new ArrayList();
    /**
     * Every replayed point that got a marker, in replay order. Marker taps are resolved against
     * it, and the deviation stay methods read the previous point from it.
     */
    private List<GuardPoint> allPoints = new ArrayList<>();
    /**
     * GeoPoints of the planned route in server order; its first and last entries become homePoint
     * and schoolPoint.
     */
    private List routePoints = new ArrayList();
    /**
     * The single 'me' marker. It is created on first use and afterwards only moved; marker taps
     * also move it onto the tapped point.
     */
    private ImageLoadBuilder guardMarker;
    List trackPoints = new ArrayList();
    List historyPoints = new ArrayList();
    /**
     * First and last route points. Both stay null until the route arrives, and
     * drawHomeSchoolMarkers and updateProgress need both of them set.
     */
    private GeoPoint homePoint = null;
    private GeoPoint schoolPoint = null;
    /**
     * Matching records from the trip response, sorted by timeComparator before replay.
     */
    private List tripRecords = new ArrayList();
    /**
     * Orders records by the string in their 'timestamp' field, so the order is lexicographic.
     * Records without a timestamp sort ahead of those with one and tie with each other.
     */
    private Comparator timeComparator = new Comparator() {

        public int compare(Object o1, Object o2) {
            String time1 = (String) ((JSONObject) o1).get("timestamp");
            String time2 = (String) ((JSONObject) o2).get("timestamp");
            if ((time1 == null) || (time2 == null)) {
                // Example: time1 null and time2 set gives 0 - 1 = -1, so the record without a time
                // comes first; both null gives 0.
                return (time1 == null ? 0 : 1) - (time2 == null ? 0 : 1);
            } else {
                return time1.compareTo(time2);
            }
        }
    };
    /**
     * Status of the previously replayed record. It starts at 2, which is outside the deviation
     * group, so the first deviation point of a replay opens a new run instead of appending to one.
     */
    private int lastStatus = 2;

    /**
     * Creates the 'me' marker on the first call and later only repositions it with addInfo. Its
     * z-index of 99 keeps it above the status markers, which use 2.
     */
    private void updateMeMarker(GeoPoint point){

        if(this.guardMarker == null){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_me_marker);
            this.guardMarker = new ImageLoadBuilder(this)
                    .setAnchor(0.5f, 0.5f)
                    .setZIndex(99f)
                    .setImage(bitmap)
                    .setPosition(point);
            mapController.addLabelledMarker(this, this.guardMarker, false);
        }else {
            mapController.addInfo(this, this.guardMarker, point);
        }
    }

    /**
     * Draws the planned route as one polyline 10 dp wide, converted to pixels for the screen
     * density. With no route points it only logs.
     */
    private void drawGuardLine() {

        List items = this.routePoints;
        if (items != null && items.size() > 0) {
            mapController.addPolyline(
                    new ListConfigBuilder(this)
                            .setItems(items)
                            .setType(getResources().getColor(R.color.guard_route_line_color))
                            .setScale(DensityUtil.dip2px(this, 10.0f)));
        } else {
            LogUtil.e("drawGuardLine : lack home or school data.");
        }
    }

    /**
     * Adds home and school markers anchored at 65% of the icon height instead of its centre. Does
     * nothing unless both ends are known.
     */
    private void drawHomeSchoolMarkers() {

        if (this.homePoint == null || this.schoolPoint == null) {
            return;
        }
        Bitmap homeBitMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_home_marker);
        ImageLoadBuilder homeMarer = new ImageLoadBuilder(this)
                .setPosition(this.homePoint)
                .setImage(homeBitMap)
                .setAnchor(0.5f, 0.65f)
                .setZIndex(2);
        mapController.addLabelledMarker(this, homeMarer, false);

        Bitmap schoolBitMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_school_marker);
        ImageLoadBuilder schoolMarker = new ImageLoadBuilder(this)
                .setPosition(schoolPoint)
                .setImage(schoolBitMap)
                .setAnchor(0.5f, 0.65f)
                .setZIndex(2);
        mapController.addLabelledMarker(this, schoolMarker, false);
    }

    /**
     * Asks the cloud for the watch's trip records on one day, with a timeout of 20000, and replays
     * them on the map. It is called only from the route callback, so homePoint, schoolPoint and
     * guardMarker are already set when records are replayed and progress is computed.
     */
    private void requestTripRecords() {

        String[] Date = new String[1];
        Date[0] = timestamp;

        MyMsgData msgData = new MyMsgData();
        msgData.setTimeout(20000);
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject cloudMsg) {
                // Only a response with result code 1 is used; any other response leaves the map
                // and the loading overlay as they are, with no toast.
                if ((CloudBridgeUtil.getCloudMsgRC(cloudMsg) == 1)) {
                    JSONObject PL = (JSONObject) cloudMsg.get("PL");
                    // PL maps keys to record objects. A record is kept only if it has a 'trip'
                    // object whose 'type' equals reportType; for example, with reportType 2 a
                    // record whose trip type is 1 is skipped.
                    for (Map.Entry<String, Object> entry : PL.entrySet()) {
                        String time = entry.getKey();
                        JSONObject value = (JSONObject) entry.getValue();
                        if (value.containsKey("trip")) {
                            JSONObject trip = (JSONObject) value.get("trip");
                            int type = (Integer) trip.get("type");
                            LogUtil.e("GuardReportMap type="+reportType);
                            LogUtil.e("GuardReportMap value="+trip.toJSONString());
                            if (type == reportType) {
                                tripRecords.add((JSONObject) value);
                            }
                        }
                    }
                    // Records are replayed oldest first because every add method compares against
                    // the lastStatus set by the record before. The last element after the
                    // ascending sort is the newest record, and it drives the status panel and
                    // progress bar.
                    if (tripRecords.size() > 0) {
                        Collections.sort(tripRecords, timeComparator);
                        for (int i = 0; i < tripRecords.size(); i++) {
                            handleHistoryTrip((JSONObject) tripRecords.get(i));
                        }
                        JSONObject lastRecords = (JSONObject) tripRecords.get(tripRecords.size() - 1);
                        updatePbContentByValue(lastRecords);
                    } else {
                        ToastUtil2.showToast(GuardReportMapActivity.this, getString(R.string.guard_report_map_no_data));
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Date is a one-element array holding the intent's timestamp; EID identifies the watch.
        JSONObject request = new JSONObject();
        request.put("EID", watchData.getEid());
        request.put("Date", Date);

        msgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(
                50051
                ,TimeUtil.generateMsgSN()
                ,getMyApp().getToken()
                ,request));

        // Without a network service the request is not sent and no callback runs, so the map keeps
        // only the route.
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendNetMsg(msgData);
        }
    }

    /**
     * Fetches the planned route for the watch, sent as TEID. When the route has points, it draws
     * them, sets home and school from the ends, places the 'me' marker, fits the camera and then
     * requests trip records. A failed or empty response stops this chain, so no trip records are
     * loaded.
     */
    private void requestRouteLine() {

        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setTimeout(20000);

        JSONObject request = new JSONObject();
        request.put("TEID", watchData.getEid());

        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject cloudMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(cloudMsg);
                if (rc == 1) {
                    JSONObject PL = CloudBridgeUtil.getCloudMsgPL(cloudMsg);
                    JSONArray points = (JSONArray) PL.get("route_points");
                    if (points != null && points.size() > 0) {
                        for (int i = 0; i < points.size(); i++) {

                            // Each point is a 'longitude,latitude' string in BD09 coordinates, so
                            // index 1 is latitude. Example: '116.3,39.9' gives latitude 39.9 and
                            // longitude 116.3.
                            String coordinateStr = (String) points.get(i);
                            String [] coordinates = coordinateStr.split(",");
                            double latitude = Double.parseDouble(coordinates[1]);
                            double longitude = Double.parseDouble(coordinates[0]);

                            GeoPoint point = new GeoPoint(GuardReportMapActivity.this, latitude, longitude, MapConstant.CoordinateType.COORDINATE_BD09);
                            routePoints.add(point);
                        }

                        drawGuardLine();
                        // Home is always the first route point and school the last, whatever the
                        // reportType.
                        homePoint = (GeoPoint) routePoints.get(0);
                        schoolPoint = (GeoPoint) routePoints.get(routePoints.size() - 1);
                        drawHomeSchoolMarkers();

                        // The 'me' marker goes to the watch's current location. Without one it is
                        // placed at the trip's start: home for reportType 1, school otherwise.
                        LocationData locationData = watchData.getCurLocation();
                        if (locationData != null) {
                            updateMeMarker(locationData.getXunLatLng());
                        } else {
                            if (reportType ==1){
                                updateMeMarker(homePoint);
                            }else{
                                updateMeMarker(schoolPoint);
                            }
                        }
                        // Positions the camera must contain: the 'me' marker plus home and school.
                        // guardMarker is non-null here because updateMeMarker has just created it.
                        List mList = new ArrayList();
                        mList.add(guardMarker.position);
                        if (homePoint != null) mList.add(homePoint);
                        if (schoolPoint != null) mList.add(schoolPoint);
                        mapController.fitBounds(mList, 500);
                        // Trip records are requested only here, after the route is drawn, because
                        // replay, taps and progress use homePoint, schoolPoint and guardMarker.
                        requestTripRecords();
                    }
                } else {
                    LogUtil.e("getGuardLineData : fail rc = " + rc);
                }
            }

        });

        myMsgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(
                52091
                ,TimeUtil.generateMsgSN()
                ,getMyApp().getToken()
                ,request));

        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendNetMsg(myMsgData);
        }
    }

    /**
     * Marks an arrival (type 3) with the same icon as a start and keeps it for taps. Setting
     * lastStatus to 3 ends any deviation run.
     */
    private void addArrivePoint(LocationData locationData) {

        GuardPoint arrivePoint = new GuardPoint(3, locationData.getXunLatLng(), locationData.getTimestamp());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_leave_arrive);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setAnchor(0.5f,0.5f)
                .setZIndex(2)
                .setImage(bitmap)
                .setPosition(arrivePoint.getLatLng());
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        arrivePoint.setMarkerId(markerId);
        allPoints.add(arrivePoint);
        lastStatus = 3;
    }
    /**
     * Adds a deviation point as type -2; status -6 also comes here. If the previous status is in
     * the deviation group (-2, -6, -7, -8, -9, -10), the point joins the last run; otherwise it
     * opens a new one-point run with no line yet. The four other deviation methods repeat this
     * pattern.
     */
    private void addDeviationPoint(LocationData deviationPoint) {

        GuardPoint point = new GuardPoint(-2, deviationPoint.getXunLatLng(), deviationPoint.getTimestamp());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_deviation);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f)
                .setZIndex(2)
                .setPosition(point.getLatLng())
                .setImage(bitmap);
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        point.setMarkerId(markerId);
        this.allPoints.add(point);

        // Example: statuses 2, -2, -2, -2 in turn. The first -2 opens run [a]. The second makes
        // [a, b] and creates a two-point polyline. The third appends c to that polyline instead of
        // starting another line.
        if (lastStatus == -2 || lastStatus == -8 || lastStatus == -7 || lastStatus == -9 || lastStatus == -10 || lastStatus == -6) {
            List pointList = (List) this.deviationRoutes.get(this.deviationRoutes.size() - 1);
            pointList.add(point);
            // A size of exactly two means the run has just gained its second point, so a new
            // polyline is created and stored. Longer runs extend the last stored builder, which
            // belongs to this run.
            if (pointList.size() == 2) {

                List items = new ArrayList();
                items.add(((GuardPoint) pointList.get(0)).getLatLng());
                items.add(((GuardPoint) pointList.get(1)).getLatLng());

                ListConfigBuilder builder = new ListConfigBuilder(this)
                        .setScale(10)
                        .setType(getResources().getColor(R.color.guard_route_deviation_line_color))
                        .setItems(items);

                mapController.addPolyline(builder);
                this.deviationLines.add(builder);
            } else {
                ListConfigBuilder builder = ((ListConfigBuilder) this.deviationLines.get(this.deviationLines.size() - 1));
                mapController.appendPolylinePoint(this, builder, point.getLatLng());
            }
        } else {
            List pointList = new ArrayList();
            pointList.add(point);
            this.deviationRoutes.add(pointList);
        }

        lastStatus = -2;
    }

    /**
     * Adds a deviation-and-stay point (type -7) with the stay-in-danger icon and joins it to the
     * deviation line as addDeviationPoint does. When the previous record was also -7, the stay
     * duration is carried forward.
     */
    private void addDeviationStayPoint(LocationData locationData) {

        GuardPoint stayDangerPoint = new GuardPoint(-7, locationData.getXunLatLng(), locationData.getTimestamp());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f)
                .setZIndex(2)
                .setPosition(stayDangerPoint.getLatLng())
                .setImage(bitmap);
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        stayDangerPoint.setMarkerId(markerId);
        this.allPoints.add(stayDangerPoint);

        if (lastStatus == -2 || lastStatus == -8 || lastStatus == -7 || lastStatus == -9 || lastStatus == -10 || lastStatus == -6) {
            List pointList = (List) this.deviationRoutes.get(this.deviationRoutes.size() - 1);
            pointList.add(stayDangerPoint);
            if (pointList.size() == 2) {
                List items = new ArrayList();
                items.add(((GuardPoint) pointList.get(0)).getLatLng());
                items.add(((GuardPoint) pointList.get(1)).getLatLng());

                ListConfigBuilder builder = new ListConfigBuilder(this)
                        .setScale(10)
                        .setType(getResources().getColor(R.color.guard_route_deviation_line_color))
                        .setItems(items);
                mapController.addPolyline(builder);
                this.deviationLines.add(builder);
            } else {

                ListConfigBuilder builder = ((ListConfigBuilder) this.deviationLines.get(this.deviationLines.size() - 1));
                mapController.appendPolylinePoint(this, builder, stayDangerPoint.getLatLng());
            }
        } else {

            List pointList = new ArrayList();
            pointList.add(stayDangerPoint);
            this.deviationRoutes.add(pointList);
        }

        // Consecutive points of the same status accumulate the stay duration
        if (lastStatus == -7) {
            // This point has just been appended, so size - 2 is the previous -7 point. Example: a
            // previous duration of 300 plus an interval of 180 gives 480, which showMarkerInfo
            // shows as 8 minutes.
            GuardPoint prePoint = (GuardPoint) this.allPoints.get(this.allPoints.size() - 2);
            int interval = TimeUtil.getTwoTimeStampInteval(prePoint.getTimeStamp(), stayDangerPoint.getTimeStamp());
            stayDangerPoint.setDura(prePoint.getDura() + interval);
        }

        lastStatus = -7;
    }
    /**
     * Same as addDeviationStayPoint but for type -8. The duration accumulates only across
     * consecutive -8 records.
     */
    private void addDeviationStayDangerPoint(LocationData deviationLocationData) {

        GuardPoint deviationPoint = new GuardPoint(-8, deviationLocationData.getXunLatLng(), deviationLocationData.getTimestamp());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f)
                .setZIndex(2)
                .setPosition(deviationPoint.getLatLng())
                .setImage(bitmap);
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        deviationPoint.setMarkerId(markerId);
        this.allPoints.add(deviationPoint);

        if (lastStatus == -2 || lastStatus == -8 || lastStatus == -7 || lastStatus == -9 || lastStatus == -10 || lastStatus == -6) {

            List pointList = (List) this.deviationRoutes.get(this.deviationRoutes.size() - 1);
            pointList.add(deviationPoint);
            if (pointList.size() == 2) {
                List items = new ArrayList();
                items.add(((GuardPoint) pointList.get(0)).getLatLng());
                items.add(((GuardPoint) pointList.get(1)).getLatLng());

                ListConfigBuilder builder = new ListConfigBuilder(this)
                        .setScale(10)
                        .setType(getResources().getColor(R.color.guard_route_deviation_line_color))
                        .setItems(items);
                mapController.addPolyline(builder);
                this.deviationLines.add(builder);
            } else {

                ListConfigBuilder builder = ((ListConfigBuilder) this.deviationLines.get(this.deviationLines.size() - 1));
                mapController.appendPolylinePoint(this, builder, deviationPoint.getLatLng());
            }

        } else {

            List pointList = new ArrayList();
            pointList.add(deviationPoint);
            this.deviationRoutes.add(pointList);
        }

        // Consecutive points of the same status accumulate the stay duration
        if (lastStatus == -8) {
            // Index size - 2 is the previous -8 point, because this point is already in allPoints.
            GuardPoint prePoint = (GuardPoint) this.allPoints.get(this.allPoints.size() - 2);
            int interval = TimeUtil.getTwoTimeStampInteval(prePoint.getTimeStamp(), deviationPoint.getTimeStamp());
            deviationPoint.setDura(prePoint.getDura() + interval);
        }

        lastStatus = -8;
    }

    /**
     * Adds a deviation-and-entry-danger point (type -9). It is also stored in entryPoints, so a
     * later stay at the same coordinates gets no extra marker, and it is joined to the deviation
     * line.
     */
    private void addDeviationEntryDangerPoint(LocationData locationData) {

        GuardPoint entryDangerPoint = new GuardPoint(-9, locationData.getXunLatLng(), locationData.getTimestamp());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_entry_danger);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f)
                .setZIndex(2)
                .setImage(bitmap)
                .setPosition(entryDangerPoint.getLatLng());
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        entryDangerPoint.setMarkerId(markerId);
        this.allPoints.add(entryDangerPoint);
        this.entryPoints.add(entryDangerPoint);

        if (lastStatus == -2 || lastStatus == -8 || lastStatus == -7 || lastStatus == -9 || lastStatus == -10 || lastStatus == -6) {

            List pointList = (List) this.deviationRoutes.get(this.deviationRoutes.size() - 1);
            pointList.add(entryDangerPoint);
            if (pointList.size() == 2) {

                List items = new ArrayList();
                items.add(((GuardPoint) pointList.get(0)).getLatLng());
                items.add(((GuardPoint) pointList.get(1)).getLatLng());

                ListConfigBuilder builder = new ListConfigBuilder(this)
                        .setScale(10)
                        .setType(getResources().getColor(R.color.guard_route_deviation_line_color))
                        .setItems(items);
                mapController.addPolyline(builder);
                this.deviationLines.add(builder);
            } else {

                ListConfigBuilder builder = ((ListConfigBuilder) this.deviationLines.get(this.deviationLines.size() - 1));
                mapController.appendPolylinePoint(this, builder, entryDangerPoint.getLatLng());
            }
        } else {

            List pointList = new ArrayList();
            pointList.add(entryDangerPoint);
            this.deviationRoutes.add(pointList);
        }

        lastStatus = -9;
    }

    /**
     * Starts the load chain. The route request triggers the trip request when it succeeds.
     */
    private void initData() {
        requestRouteLine();
    }

    /**
     * Deviation-and-leave-danger point (type -10); mirrors addDeviationEntryDangerPoint but uses
     * leavePoints.
     */
    private void addDeviationLeaveDangerPoint(LocationData locationData) {

        GuardPoint leaveDangerPoint = new GuardPoint(-10, locationData.getXunLatLng(), locationData.getTimestamp());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_leave_danger);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setAnchor(0.5f, 0.5f)
                .setZIndex(2)
                .setImage(bitmap)
                .setPosition(leaveDangerPoint.getLatLng());
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        leaveDangerPoint.setMarkerId(markerId);
        this.allPoints.add(leaveDangerPoint);
        this.leavePoints.add(leaveDangerPoint);

        if (lastStatus == -2 || lastStatus == -8 || lastStatus == -7 || lastStatus == -9 || lastStatus == -10 || lastStatus == -6) {
            List pointList = (List) this.deviationRoutes.get(this.deviationRoutes.size() - 1);
            pointList.add(leaveDangerPoint);
            if (pointList.size() == 2) {

                List items = new ArrayList();
                items.add(((GuardPoint) pointList.get(0)).getLatLng());
                items.add(((GuardPoint) pointList.get(1)).getLatLng());

                ListConfigBuilder builder = new ListConfigBuilder(this)
                        .setScale(10)
                        .setType(getResources().getColor(R.color.guard_route_deviation_line_color))
                        .setItems(items);
                mapController.addPolyline(builder);
                this.deviationLines.add(builder);
            } else {

                ListConfigBuilder builder = ((ListConfigBuilder) this.deviationLines.get(this.deviationLines.size() - 1));
                mapController.appendPolylinePoint(this, builder, leaveDangerPoint.getLatLng());
            }
        } else {
            List pointList = new ArrayList();
            pointList.add(leaveDangerPoint);
            this.deviationRoutes.add(pointList);
        }

        lastStatus = -10;
    }

    /**
     * Entry-danger point (type -3): a marker without any deviation line. Setting lastStatus to -3
     * ends any deviation run, so the next deviation point starts a new line.
     */
    private void addEntryDangerPoint(LocationData locationData) {

        GuardPoint entryDangerPoint = new GuardPoint(-3, locationData.getXunLatLng(), locationData.getTimestamp());

        this.entryPoints.add(entryDangerPoint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_entry_danger);
        ImageLoadBuilder markerOptions= new ImageLoadBuilder(this)
                .setZIndex(2)
                .setAnchor(0.5f, 0.5f)
                .setImage(bitmap)
                .setPosition(entryDangerPoint.getLatLng());
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        entryDangerPoint.setMarkerId(markerId);
        this.allPoints.add(entryDangerPoint);

        lastStatus = -3;
    }

    /**
     * Leave-danger point (type -4), handled like addEntryDangerPoint but stored in leavePoints.
     */
    private void addLeaveDangerPoint(LocationData locationData) {

        GuardPoint leaveDangerPoint = new GuardPoint(-4, locationData.getXunLatLng(), locationData.getTimestamp());

        this.leavePoints.add(leaveDangerPoint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_leave_danger);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setZIndex(2)
                .setAnchor(0.5f,0.5f)
                .setImage(bitmap)
                .setPosition(leaveDangerPoint.getLatLng());
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        leaveDangerPoint.setMarkerId(markerId);
        this.allPoints.add(leaveDangerPoint);

        lastStatus = -4;
    }

    /**
     * Trip start (type 1), drawn with the leave/arrive icon. lastStatus 1 ends any deviation run
     * or stay streak.
     */
    private void addStartPoint(LocationData locationData) {

        GuardPoint startPoint = new GuardPoint(1, locationData.getXunLatLng(), locationData.getTimestamp());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_leave_arrive);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setAnchor(0.5f,0.5f)
                .setZIndex(2)
                .setImage(bitmap)
                .setPosition(startPoint.getLatLng());
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        startPoint.setMarkerId(markerId);
        this.allPoints.add(startPoint);

        lastStatus = 1;
    }

    /**
     * Adds a stay point (type -1). When its coordinates equal those of an entry or leave point
     * already replayed, it gets no marker and cannot be tapped. It is still kept in stayPoints and
     * still sets lastStatus.
     */
    private void addStayPoint(LocationData locationData) {

        boolean isInEntry = false;
        for (GuardPoint entryPoint : this.entryPoints) {
            // Coordinates are compared with exact double equality, so only identical positions
            // count as the same spot.
            if ((entryPoint.getLatLng().latitude == locationData.getXunLatLng().latitude)
                    && (entryPoint.getLatLng().longitude == locationData.getXunLatLng().longitude)) {
                isInEntry = true;
                break;
            }
        }
        boolean isInLeave = false;
        for (GuardPoint leaveDangerPoint : this.leavePoints) {
            if ((leaveDangerPoint.getLatLng().latitude == locationData.getXunLatLng().latitude)
                    && (leaveDangerPoint.getLatLng().longitude == locationData.getXunLatLng().longitude)) {
                isInLeave = true;
                break;
            }
        }
        GuardPoint stayPoint = new GuardPoint(-1,locationData.getXunLatLng(), locationData.getTimestamp());
        this.stayPoints.add(stayPoint);

        // No separate stay marker where an entry or leave marker already sits
        if ((!isInEntry) && (!isInLeave)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay);
            ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                    .setPosition(stayPoint.getLatLng())
                    .setAnchor(0.5f,0.5f)
                    .setZIndex(2)
                    .setImage(bitmap);
            String markerId = mapController.addLabelledMarker(this, markerOptions, false);
            stayPoint.setMarkerId(markerId);
            this.allPoints.add(stayPoint);
            // Duration accumulates only over consecutive -1 records. stayPoints holds the previous
            // one at size - 2, even when that one got no marker.
            if (this.lastStatus == -1) {
                GuardPoint prePoint = (GuardPoint) this.stayPoints.get(this.stayPoints.size() - 2);
                int interval = TimeUtil.getTwoTimeStampInteval(prePoint.getTimeStamp(), stayPoint.getTimeStamp());
                stayPoint.setDura(prePoint.getDura() + interval);
            }
        }

        lastStatus = -1;
    }

    /**
     * Stay-in-danger point (type -5). Consecutive -5 records add the interval between them to the
     * previous point's duration, which is read from stayDangerPoints.
     */
    private void addStayDangerPoint(LocationData locationData) {

        GuardPoint stayDangerPoint = new GuardPoint(-5, locationData.getXunLatLng(), locationData.getTimestamp());

        this.stayDangerPoints.add(stayDangerPoint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guard_marker_stay_danger);
        ImageLoadBuilder markerOptions = new ImageLoadBuilder(this)
                .setZIndex(2)
                .setAnchor(0.5f, 0.5f)
                .setImage(bitmap)
                .setPosition(stayDangerPoint.getLatLng());
        String markerId = mapController.addLabelledMarker(this, markerOptions, false);
        stayDangerPoint.setMarkerId(markerId);
        this.allPoints.add(stayDangerPoint);

        if (this.lastStatus == -5) {
            GuardPoint prePoint = (GuardPoint) this.stayDangerPoints.get(this.stayDangerPoints.size() - 2);
            int interval = TimeUtil.getTwoTimeStampInteval(prePoint.getTimeStamp(), stayDangerPoint.getTimeStamp());
            stayDangerPoint.setDura(prePoint.getDura() + interval);
        }

        lastStatus = -5;
    }

    /**
     * Replays one record: parses its location, then dispatches on trip status across three
     * switches for plain states, danger events and deviation events. Each status matches at most
     * one case. Statuses 2 and 0 only update lastStatus and draw nothing; any other unlisted
     * status is ignored and leaves lastStatus unchanged.
     */
    private void handleHistoryTrip(JSONObject record) {

        LocationData locationData = LocationData.parseLocation(this, record, null);
        JSONObject re = (JSONObject) record.get("trip");
        int tripStatus = (Integer) re.get("status");
        switch (tripStatus) {
            case 1:
                LogUtil.e("historyTraceRoute : start.");
                addStartPoint(locationData);
                break;
            case 2:
                LogUtil.e("historyTraceRoute : normal.");
                // No marker is drawn for this status, but lastStatus must still change, so a
                // following deviation opens a new run and a following stay starts a fresh
                // duration.
                lastStatus = 2;
                break;
            case 3:
                LogUtil.e("historyTraceRoute : arrive.");
                addArrivePoint(locationData);
                break;
            case 0:
                LogUtil.e("historyTraceRoute : do not set out.");
                lastStatus = 0;
                break;
            default:
                break;
        }

        switch (tripStatus){
            case -1:
                LogUtil.e("historyTraceRoute : stay.");
                addStayPoint(locationData);
                break;
            case -3:
                LogUtil.e("historyTraceRoute : entry danger.");
                addEntryDangerPoint(locationData);
                break;
            case -4:
                LogUtil.e("historyTraceRoute : leave danger.");
                addLeaveDangerPoint(locationData);
                break;
            case -5:
                LogUtil.e("historyTraceRoute : stay in danger.");
                addStayDangerPoint(locationData);
                break;
        }

        switch (tripStatus) {
            case -2:
            // Status -6 is drawn exactly like -2 and stored as type -2.
            case -6:
                LogUtil.e("historyTraceRoute : deviation.");
                addDeviationPoint(locationData);
                break;
            case -7:
                LogUtil.e("historyTraceRoute : deviation and stay.");
                addDeviationStayPoint(locationData);
                break;
            case -8:
                LogUtil.e("historyTraceRoute : deviation and stay in danger.");
                addDeviationStayDangerPoint(locationData);
                break;
            case -9:
                LogUtil.e("historyTraceRoute : deviation and entry danger.");
                addDeviationEntryDangerPoint(locationData);
                break;
            case -10:
                LogUtil.e("historyTraceRoute : deviation and leave danger.");
                addDeviationLeaveDangerPoint(locationData);
                break;
        }
    }

    /**
     * Picks the map provider from the stored 'change_map' value: 1, which is also the default,
     * selects the first provider and any other value the second. The map view is added to fill its
     * container, and all map work waits until the view hands over its controller.
     */
    private void initMap(){
        this.mapProvider = this.getMyApp().getIntValue("change_map",1) == 1 ? MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP;
        MapManager.getInstance().init(this, null, this.mapProvider);
        this.mapView = MapManager.getInstance().createMapView(this.mapProvider);
        ((ConstraintLayout)findViewById(R.id.layout_map_fragment)).addView(this.mapView.createView(this),new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT));
        this.mapView.setListener(new ViewHolderFactory.ViewListener(){

            @Override
            public void onViewEvent(MapController controller) {
                // The controller arrives here. Click handling and data loading start only now
                // because both need mapController.
                mapController = controller;
                mapController.initMap(GuardReportMapActivity.this);
                setMarkerClickListener();
                initData();
            }
        });
    }

    /**
     * A tapped marker's GuardPoint is found by marker id in allPoints. Home, school and 'me'
     * markers are not in that list, so tapping them does nothing here. A match moves the 'me'
     * marker onto the point and shows its status text.
     */
    private void setMarkerClickListener() {

        this.mapController.setOnMarkerClickListener(new MapController.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(String markerId) {

                GuardPoint point = null;
                for (GuardPoint guardPoint : allPoints) {
                    if (guardPoint.getMarkerId().equals(markerId)) {
                        point = guardPoint;
                        break;
                    }
                }
                if (point != null) {
                    mapController.addInfo(GuardReportMapActivity.this, guardMarker, point.getLatLng());
                    showMarkerInfo(point);
                }
                return false;
            }
        });
    }

    /**
     * Binds the back button and the status widgets. It runs before initMap so the widgets exist
     * when any response calls setStatusInfo or updateProgress.
     */
    private void initViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GuardReportMapActivity.this.finish();
            }
        });

        this.loadingLayout = findViewById(R.id.ly_pb_guard);
        this.progressView = findViewById(R.id.pb_guard);
        this.statusIcon = findViewById(R.id.iv_icon);
        this.statusText = findViewById(R.id.tv_status);
    }

    /**
     * Shows the status text for a tapped point from its type and accumulated duration. The
     * duration is divided by 60 with integer division, and the minute count is added only when it
     * is non-zero; for example, 150 gives 2, while 59 gives 0 and no minute text.
     */
    private void showMarkerInfo(GuardPoint guardPoint) {

        String timeStamp = TimeUtil.getTimeHHMM(guardPoint.getTimeStamp());
        int minute = guardPoint.getDura() / 60;
        switch (guardPoint.getType()) {

            // The first switch covers the non-negative types; the second covers the negative ones,
            // where -9 and -10 share their text with -3 and -4.
            case 1:
                setStatusInfo(R.drawable.guard_normal, getString(R.string.guard_route_report_map_start,timeStamp));
                return;
            case 2:
                LogUtil.e("markerOnclickShow : normal.");
                return;
            case 3:
                LogUtil.e("markerOnclickShow : arrive.");
                if (this.reportType == 1) {
                    setStatusInfo(R.drawable.guard_normal, getString(R.string.guard_route_report_map_arrive,timeStamp) + getString(R.string.security_zone_school));
                }else{
                    setStatusInfo(R.drawable.guard_normal, getString(R.string.guard_route_report_map_arrive,timeStamp) + getString(R.string.security_zone_home));
                }
                return;
            case 0:
                LogUtil.e("markerOnclickShow : do not set out.");
                if (this.reportType == 1){
                    setStatusInfo(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go));
                }else {
                    setStatusInfo(R.drawable.guard_normal, getString(R.string.guard_route_ready_to_go_home));
                }
                return;
        }

        switch (guardPoint.getType()) {
            case -1:
                LogUtil.e("markerOnclickShow : stay.");
                if (minute != 0) {
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_stay_normal,timeStamp) + minute + getString(R.string.minute));
                } else {
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_stay_normal,timeStamp));
                }
                return;
            case -3:
            case -9:
                LogUtil.e("markerOnclickShow : entry danger.");
                setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_entry_danger_area,timeStamp));
                return;
            case -4:
            case -10:
                LogUtil.e("markerOnclickShow : leave danger.");
                setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_leave_danger_area,timeStamp));
                return;
            case -5:
                LogUtil.e("markerOnclickShow : stay in danger.");
                if (minute != 0) {
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_stay_in_danger,timeStamp) + minute + getString(R.string.minute));
                } else {
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_stay_in_danger,timeStamp));
                }
                return;
            case -8:
                LogUtil.e("markerOnclickShow : deviation and stay in danger.");
                if (minute != 0) {
                    // Types -8 and -7 pass the minute text as the second format argument, or an
                    // empty string when the minute count is zero.
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_deviation_stay_in_danger,timeStamp,minute + getString(R.string.minute)));
                } else {
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_deviation_stay_in_danger,timeStamp,""));
                }
                return;
            case -7:
                LogUtil.e("markerOnclickShow : deviation and stay.");
                if (minute != 0) {
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_deviation_stay,timeStamp,minute + getString(R.string.minute)));
                } else {
                    setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_deviation_stay,timeStamp,""));
                }
                return;
            case -2:
            case -6:
                LogUtil.e("markerOnclickShow : deviation.");
                setStatusInfo(R.drawable.guard_warn, getString(R.string.guard_route_deviation_to_school,timeStamp));
                return;
        }
    }

    /**
     * Updates the status panel and progress bar from the newest record. It does nothing for a null
     * record or for a record whose EID belongs to another watch, and an unlisted status leaves the
     * panel unchanged. No durations are shown here, so -7 and -8 get an empty minute argument.
     */
    private void updatePbContentByValue(JSONObject value) {
        if (value == null)
            return;

        LogUtil.e("GuardReportMap updatePbContentByValue : "+value.toJSONString());
        String eid = (String) value.get("EID");
        if (this.watchData.getEid().equals(eid)) {
            LocationData locationData = LocationData.parseLocation(this.getMyApp(), value, null);
            if (value.containsKey("trip")) {
                JSONObject trip = (JSONObject) value.get("trip");
                int status = (Integer) trip.get("status");
                String timeStamp = TimeUtil.getTimeHHMM(locationData.getTimestamp());
                switch (status) {
                    case 1:
                        setStatusInfo(R.drawable.guard_normal,getString(R.string.guard_route_report_map_ready_to_start));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case 2:
                        LogUtil.e("markerOnclickShow : normal.");
                        setStatusInfo(R.drawable.guard_normal,getString(R.string.guard_route_report_map_start_normal,timeStamp));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case 3:
                        LogUtil.e("markerOnclickShow : arrive.");
                        if (this.reportType == 1) {
                            setStatusInfo(R.drawable.guard_normal,getString(R.string.guard_route_report_map_arrive,timeStamp) + getString(R.string.security_zone_school));
                        }else{
                            setStatusInfo(R.drawable.guard_normal,getString(R.string.guard_route_report_map_arrive,timeStamp) + getString(R.string.security_zone_home));
                        }
                        // Arrival pins the bar at 100 instead of computing a distance.
                        this.progressView.setProgress(100.0f);
                        return;
                    case 0:
                        LogUtil.e("markerOnclickShow : do not set out.");
                        if (this.reportType == 1){
                            setStatusInfo(R.drawable.guard_normal,getString(R.string.guard_route_ready_to_go));
                        }else {
                            setStatusInfo(R.drawable.guard_normal,getString(R.string.guard_route_ready_to_go_home));
                        }
                        updateProgress(locationData.getXunLatLng());
                        return;
                }

                switch (status) {

                    case -1:
                        LogUtil.e("markerOnclickShow : stay.");
                        setStatusInfo(R.drawable.guard_warn,getString(R.string.guard_route_stay_normal,timeStamp));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case -3:
                    case -9:
                        LogUtil.e("markerOnclickShow : entry danger.");
                        setStatusInfo(R.drawable.guard_warn,getString(R.string.guard_route_entry_danger_area,timeStamp));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case -4:
                    case -10:
                        LogUtil.e("markerOnclickShow : leave danger.");
                        setStatusInfo(R.drawable.guard_warn,getString(R.string.guard_route_leave_danger_area,timeStamp));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case -5:
                        LogUtil.e("markerOnclickShow : stay in danger.");
                        setStatusInfo(R.drawable.guard_warn,getString(R.string.guard_route_stay_in_danger,timeStamp));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case -8:
                        LogUtil.e("markerOnclickShow : deviation and stay in danger.");
                        setStatusInfo(R.drawable.guard_warn,getString(R.string.guard_route_deviation_stay_in_danger,timeStamp,""));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case -7:
                        LogUtil.e("markerOnclickShow : deviation and stay.");
                        setStatusInfo(R.drawable.guard_warn,getString(R.string.guard_route_deviation_stay,timeStamp,""));
                        updateProgress(locationData.getXunLatLng());
                        return;
                    case -2:
                    case -6:
                        LogUtil.e("markerOnclickShow : deviation.");
                        setStatusInfo(R.drawable.guard_warn,getString(R.string.guard_route_deviation_to_school,timeStamp));
                        updateProgress(locationData.getXunLatLng());
                }
            }
        }
    }

    private void setStatusInfo(int iconId,String statusStr){
        this.statusIcon.setImageResource(iconId);
        this.statusText.setText(statusStr);
    }

    /**
     * Progress is the distance from the trip's origin to the given point divided by the
     * home-to-school distance, with a floor of 5%. The origin is home for reportType 1 and school
     * otherwise. Example: a total of 2000 and a current distance of 500 give 25; a current
     * distance of 40 gives 0.02, which is raised to 0.05 and shown as 5. Units cancel in the
     * ratio.
     */
    private void updateProgress(GeoPoint geoPoint) {
        EntryDistance distanceManager = MapManager.getInstance().getDistanceCalculator(this.mapProvider);
        float totalDistance = distanceManager.calculateDistance(this.homePoint, this.schoolPoint);
        float curDistance = 0.0f;
        if (this.reportType == 1) {
            curDistance = distanceManager.calculateDistance(this.homePoint,geoPoint);
        } else {
            curDistance = distanceManager.calculateDistance(this.schoolPoint,geoPoint);

        }
        float percent = curDistance / totalDistance;
        if (percent < 0.05f) {
            percent = 0.05f;
        }
        progressView.setProgress(percent * 100.0f);
    }

    /**
     * Reads the day, watch id and trip type from the intent before the views and map are built,
     * because the map callback uses them to request data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_report_map);

        StatusBarUtil.setFullScreenWithStatusbar(getWindow(), findViewById(R.id.activity_guard_report_map));

        this.timestamp = getIntent().getStringExtra("timestamp");
        String eid = getIntent().getStringExtra("eid");
        // watchData is looked up by the intent's eid. Both requests and the EID check in
        // updatePbContentByValue read it.
        this.watchData = this.getMyApp().getCurUser().queryWatchDataByEid(eid);
        this.reportType = getIntent().getIntExtra("type", 1);
        initViews();

        initMap();
    }

}
