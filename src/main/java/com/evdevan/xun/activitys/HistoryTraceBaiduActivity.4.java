package com.evdevan.xun.activitys;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LocationUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfoBaidu;
import com.evdevan.xun.utils.TimeUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import net.minidev.json.JSONObject;

public class HistoryTraceBaiduActivity extends NormalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CloudCallback, com.evdevan.calendar.DateSelectListener, HistoryTraceDialog.ConfirmListener, BaiduMap.OnMarkerClickListener,BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    private static String logTag = "HistoryTraceActivity";
    /**
     * Used as metres in shouldKeepPoint.
     */
    private static int pointLimit = 30;
    /**
     * Used as minutes in shouldKeepPoint.
     */
    private static int pageSize = 10;
    private BaiduMap baiduMap;


    int currentIndex = 0;
    int filteredCount = 0;

    private Date selectedDate;
    private Button controlButton;
    private TextView infoText;
    private Button switchButton;

    private Marker currentMarker;
    private Polyline tracePolyline2 = null;
    private ArrayList<Marker> arrowMarkers = null;
    private ArrayList<OverlayOptions> markerOptionsList = null;
    private PolylineOptions polylineOptions;
    private ArrayList<PointInfoBaidu> pointList = new ArrayList<>();
    private ArrayList<PointInfoBaidu> recentPoints = new ArrayList<>();
    private ArrayList<PointInfoBaidu> cachedPoints = new ArrayList<>();

    private int pointCount = 0;
    private int currentIndex2 = 0;
    private View panelView;
    private InfoWindow infoWindow;
    private boolean debugMode = false;

    private int currentPosition = 0;
    private float boundsScale = 0f;

    /**
     * Speed threshold in metres per hour for filterSpeed, 500000 m/h being 500 km/h.
     */
    private static float largeScaleMeters = 500000f;


    /**
     * Largest distance in metres between neighbouring points that smoothTrack still treats as one
     * run.
     */
    private static float maxPointDistance = 5000f;

    private Bitmap defaultIcon = null;
    private Bitmap deviceIcon = null;
    private Bitmap sosIcon = null;
    private Bitmap cellIcon = null;
    private Bitmap endDeviceIcon = null;
    private Bitmap firstSosIcon = null;
    private Bitmap arrowIcon = null;
    private Bitmap dimIcon = null;
    private Bitmap endIcon = null;
    private BralalorApp app;
    private void smoothTrack() {
        // Removes runs of close cell points between their neighbours when isStraightLine accepts them
        ArrayList<PointInfoBaidu> disPointList = new ArrayList<>();
        boolean isLastRemoved = false;
        // The bound is re-read on every pass, so removals shrink it. It stops two short of the end
        // so i + 1 is always valid, and a run still open at the end is closed by the tail step
        // below.
        for (int i = 1; i < pointList.size() - 2; i++) {
            //Be care that this validity check is pretty rough, better REMOVE it when need super precious to trace
            boolean timecheck = TimeUtil.getMillisByTime(pointList.get(i + 1).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp) <= 5 * 60 * 1000;
            boolean distancecheck = ((float) DistanceUtil.getDistance(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng)) < maxPointDistance;
            boolean validcheck = timecheck && distancecheck;
            // Once any neighbouring pair passes both checks this stays true for the rest of the
            // pass; the tail step below depends on it.
            if (validcheck) isLastRemoved = true;
            if (pointList.get(i).type.equals("C") && pointList.get(i + 1).type.equals("C") && validcheck) {
                disPointList.add(pointList.get(i));
                int disPointNum = disPointList.size();
                if (disPointNum < 2) continue;
                else if (disPointNum == 3) {
                    // A full run of three cell points is framed by the point before the run (i -
                    // 3) and the next point, and isStraightLine is given all five.
                    disPointList.add(0, pointList.get(i - 3));
                    disPointList.add(pointList.get(i + 1));
                    if (isStraightLine(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        // The point before the removed run now joins a different neighbour, so its
                        // bearing is recomputed toward that neighbour.
                        pointList.get(i - 3).angle = computeBearing(pointList.get(i - 3).mLatlng, pointList.get(i - 3 + 1).mLatlng);
                        // Steps back by the run length so the loop continues from the point that
                        // moved into the place of the removed run.
                        i -= disPointNum;
                    }
                    disPointList.clear();
                }
            } else if (pointList.get(i).type.equals("C") && validcheck) {
                //also remove cell points
                disPointList.add(pointList.get(i));
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(i - disPointNum));
                    disPointList.add(pointList.get(i + 1));
                    if (isStraightLine(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(i - disPointNum).angle = computeBearing(pointList.get(i - disPointNum).mLatlng, pointList.get(i - disPointNum + 1).mLatlng);
                        i -= disPointNum;
                    }
                }
                disPointList.clear();
            } else {
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(i - disPointNum - 1));
                    disPointList.add(pointList.get(i));
                    if (isStraightLine(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(i - disPointNum).angle = computeBearing(pointList.get(i - disPointNum).mLatlng, pointList.get(i - disPointNum + 1).mLatlng);
                        i -= disPointNum;
                    }
                }
                disPointList.clear();
            }
        }

        // Closes a run still open when the loop stopped, framing it with the last point or the
        // second to last.
        if (disPointList.size() > 0) {
            final int pNum = pointList.size();
            if (pointList.get(pNum - 2).type.equals("C") && isLastRemoved) {
                disPointList.add(pointList.get(pNum - 2));
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(pNum - 2 - disPointNum));
                    disPointList.add(pointList.get(pNum - 1));
                    if (isStraightLine(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(pNum - 2 - disPointNum).angle = computeBearing(pointList.get(pNum - 2 - disPointNum).mLatlng, pointList.get(pNum - 2 - disPointNum + 1).mLatlng);
                    }
                }
            } else {
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(pNum - 2 - disPointNum - 1));
                    disPointList.add(pointList.get(pNum - 2));
                    if (isStraightLine(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(pNum - 2 - disPointNum).angle = computeBearing(pointList.get(pNum - 2 - disPointNum).mLatlng, pointList.get(pNum - 2 - disPointNum + 1).mLatlng);
                    }
                }
            }
        }
    }

    /**
     * Only cell points can be removed, because preCheck and postCheck are set only for type "C".
     * Fence types 1 and 2 and SOS points are always kept. Nothing is filtered in debugMode.
     */
    private void filterCellPoints() {
        int filterCount = 0;
        // Drops a cell point whose neighbours are not cell points, when it lies within 5 minutes of either
        // neighbour and is neither a fence nor an SOS point
        if (pointList.size() > 1 && !debugMode) {
            for (int i = 1; i < pointList.size() - 1; i++) {
                boolean preCheck = false;
                boolean postCheck = false;
                if (pointList.get(i).type.equals("C")) {
                    if (TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i - 1).mTimeStamp) <= 5 * 60 * 1000) {
                        preCheck = true;
                    }
                    if (TimeUtil.getMillisByTime(pointList.get(i + 1).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp) <= 5 * 60 * 1000) {
                        postCheck = true;
                    }
                }

                boolean timeCheck = preCheck || postCheck;
                if (timeCheck && !pointList.get(i - 1).type.equals("C") && !pointList.get(i + 1).type.equals("C") && pointList.get(i).iEFIDType != 1 && pointList.get(i).iEFIDType != 2 && pointList.get(i).iSosType != 1) {
                    pointList.remove(i);
                    filterCount++;
                }
            }
            LogUtil.e(logTag + "cellPointFilter num : " + filterCount);
        }
    }

    private void parseTrackPoint(String point, JSONObject curPointInfo) {
        //point: time,lon,lat
        String[] details = point.split(",");
        List<String> detailList = Arrays.asList(details);
        PointInfoBaidu pi = new PointInfoBaidu();
        pi.mTimeStamp = detailList.get(0);
        JSONObject efence = (JSONObject) curPointInfo.get("EFence");
        {
            JSONObject result = (JSONObject) curPointInfo.get("result");
            // | make sure result.get("desc") is not null ;
            if (result.get("desc") != null) {
                try {
                    pi.mAddressDesc = (String) result.get("desc");
                } catch (Exception e) {
                    pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
                }
            } else {
                pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
            }
            pi.radius = 10;
        }
        //default is WGS84 for cloud location data
        LatLng bd_point = LocationUtils.convertWgs84LatlngToBdLatlng(Double.parseDouble(detailList.get(2)),Double.parseDouble(detailList.get(1)));
        pi.mLatlng = bd_point;
        pi.lat = bd_point.latitude;
        pi.lng = bd_point.longitude;
        if (efence != null) {
            pi.iEFIDType = ((Integer) efence.get("Type"));
            pi.efenceName = (String) efence.get("Name");
            parseSecurityZone(efence, pi.mTimeStamp, pi);
        }

        if (curPointInfo.containsKey("in_zone")){
            pi.in_zone =  (String) curPointInfo.get("in_zone");
        }
        if (curPointInfo.containsKey("sec_zone")){
            parseSecurityZone((JSONObject) curPointInfo.get("sec_zone"),pi.mTimeStamp,pi);
        }
        {
            Integer sosStatus = (Integer) curPointInfo.get("SOS");
            if (sosStatus != null)
                pi.iSosType = sosStatus.intValue();
            Integer tag = (Integer) curPointInfo.get("pt_realtime_tag");
            if (tag != null)
                pi.pt_realtime_tag = tag.intValue();
            Integer loc_tag = (Integer) curPointInfo.get("loctype");
            if (loc_tag != null)
                pi.loctype = loc_tag.intValue();
            if (curPointInfo.containsKey("pt_floorInfo")) {
                JSONObject pt_floorInfo = (JSONObject) curPointInfo.get("pt_floorInfo");
                pi.outdoor = (Integer) pt_floorInfo.get("outdoor");
                pi.building_height = (Double) pt_floorInfo.get("building_height");
                pi.floor = (String) pt_floorInfo.get("floor");
                pi.poi = (String) pt_floorInfo.get("poi");
            }
        }
        // Marks the raw coordinates as WGS84. mLatlng holds the converted BD value.
        pi.is_pt_wgs = Boolean.TRUE;

        // currentIndex counts every parsed point, including those left out of pointList.
        // filteredCount counts only those left out.
        currentIndex++;
        boolean isCellPoint = false;

        // With the trace type switch on, cell points and realtime tagged points are only counted
        if(app.getCurWatchConfigData().isSwitch_trace_type()){
            // Any point with a type other than "C" is kept unless its realtime tag is 1.
            if(!Objects.equals(pi.type, "C")){
                if(pi.pt_realtime_tag != 1){
                    pointList.add(pi);
                }else{
                    isCellPoint = true;
                }
            }else{
                isCellPoint = true;
            }
        }else{
            pointList.add(pi);
        }
        if(isCellPoint){
            filteredCount++;
        }
    }

    private void updateCarIcon(PointInfoBaidu point) {
        // At the last point the rotation is that of the last arrow
        if (currentIndex2 == cachedPoints.size() - 1) {
             // Every call hands the map a fresh immutable copy of the bitmap. Reaching the last
             // point needs at least one arrow marker.
             currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(endIcon.copy(endIcon.getConfig(), false)));
             currentMarker.setRotate(arrowMarkers.get(arrowMarkers.size() - 1).getRotate());
        }

        // Before the last point an SOS point gets the SOS icon, any other point the default icon
        else if (currentIndex2 < cachedPoints.size() - 1) {
            // Fence points get the default icon and SOS points the SOS icon. A point that is both
            // ends with the SOS icon, because that setIcon runs later.
            if (point.iEFIDType == 1 || point.iEFIDType == 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }
            if (point.iSosType == 1) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(sosIcon.copy(sosIcon.getConfig(), false)));
            }
            if (point.iEFIDType != 1 && point.iSosType != 1 && point.iEFIDType != 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }

            //角度变化
            currentMarker.setRotate((float) computeBearing(point.mLatlng, cachedPoints.get(currentIndex2 + 1).mLatlng));
        }
    }

    /**
     * Only a point with status "1" and a location becomes a track point. A failed status or an
     * unparsable location decrements pointCount.
     */
    private void parseLocationJson(JSONObject tmpPoint, String timestamp){
        int loc_type = 0;
        PointInfoBaidu pi = new PointInfoBaidu();
        // The fallback timestamp is written into the JSON object itself, so later reads of
        // tmpPoint see it too.
        if (tmpPoint.get("timestamp") == null) tmpPoint.put("timestamp", timestamp);
        pi.mTimeStamp = (String) tmpPoint.get("timestamp");

        JSONObject efence = (JSONObject) tmpPoint.get("EFence");
        JSONObject result = (JSONObject) tmpPoint.get("result");

        if (tmpPoint.get("status").equals("1") && result.get("location") != null) {
            if (result.get("desc") != null) {
                try {
                    pi.mAddressDesc = (String) result.get("desc");
                } catch (Exception e) {
                    pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
                }
            } else {
                pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
            }
            if (result.get("radius") != null) {
                pi.radius = Integer.valueOf((String) result.get("radius"));
            } else {
                pi.radius = 10;
            }
            StringBuilder locstring = new StringBuilder((String) result.get("location"));
            // The location string is "lon,lat", optionally followed by "|" and more text, which is
            // ignored.
            int lonindex = locstring.indexOf(",");
            int latindex = locstring.indexOf("|");
            try {
                double lon = Double.valueOf(locstring.substring(0, lonindex)).doubleValue();
                double lat;
                if (latindex > 0) {
                    lat = Double.valueOf(locstring.substring(lonindex + 1, latindex)).doubleValue();
                } else {
                    lat = Double.valueOf(locstring.substring(lonindex + 1)).doubleValue();
                }
                // Out-of-range coordinates drop the point without touching pointCount.
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    return;
                }
                // region defaults to 460 when absent
                if (result.containsKey("region")) {
                    // region defaults to 460 when absent. It is passed to convertCoordinate
                    // together with mapType.
                    pi.region = (Integer)result.get("region");
                } else {
                    pi.region = 460;
                }
                if (result.containsKey("mapType")) {
                    pi.map_type = (String)result.get("mapType");
                }
                pi.lat = lat;
                pi.lng = lon;
                pi.mLatlng = convertCoordinate(result, lat, lon);
            } catch (NumberFormatException e) {
                LogUtil.d("get location error,status=" + tmpPoint.get("status") + " info=" + tmpPoint.get("info"));
                pointCount--;
                e.printStackTrace();
                return;
            }
            if (efence != null) {
                pi.iEFIDType = ((Integer) efence.get("Type"));
                pi.efenceName = (String) efence.get("Name");
                parseSecurityZone(efence, pi.mTimeStamp, pi);
            }

            if (tmpPoint.containsKey("in_zone")){
                pi.in_zone =  (String) tmpPoint.get("in_zone");
            }
            if (tmpPoint.containsKey("sec_zone")){
                 parseSecurityZone((JSONObject) tmpPoint.get("sec_zone"),pi.mTimeStamp,pi);
            }
            {
                Integer sosStatus = (Integer) tmpPoint.get("SOS");
                if (sosStatus != null)
                    pi.iSosType = sosStatus.intValue();
                Integer tag = (Integer) tmpPoint.get("pt_realtime_tag");
                if (tag != null)
                    pi.pt_realtime_tag = tag.intValue();
                Integer loc_tag = (Integer) tmpPoint.get("loctype");
                if (loc_tag != null)
                    pi.loctype = loc_tag.intValue();
                if (tmpPoint.containsKey("pt_floorInfo")) {
                    JSONObject pt_floorInfo = (JSONObject) tmpPoint.get("pt_floorInfo");
                    pi.outdoor = (Integer) pt_floorInfo.get("outdoor");
                    pi.building_height = (Double) pt_floorInfo.get("building_height");
                    pi.floor = (String) pt_floorInfo.get("floor");
                    pi.poi = (String) pt_floorInfo.get("poi");
                }
                loc_type = 0;
                if (result.get("type") != null) {
                    loc_type = Integer.valueOf((String) result.get("type"));
                }
                // Codes 0 to 5 and 50 map to type letters; any other code falls back to "N".
                switch (loc_type) {
                    case 0:
                        pi.type = "N";
                        break;
                    case 1:
                        pi.type = "G";
                        break;
                    case 2:
                        pi.type = "W";
                        break;
                    case 3:
                        pi.type = "H";
                        break;
                    case 4:
                        pi.type = "C";
                        break;
                    case 5:
                        pi.type = "O";
                        break;
                    case 50:
                        pi.type = "GO";
                        break;
                    default:
                        pi.type = "N";
                }
            }


            currentIndex++;

            boolean isCellPoint = false;

            // With the trace type switch on, cell points and realtime tagged points are only counted
            if(app.getCurWatchConfigData().isSwitch_trace_type()){
                if(!Objects.equals(pi.type, "C")){
                    if(pi.pt_realtime_tag != 1){
                        pointList.add(pi);
                    }else{
                        isCellPoint = true;
                    }
                }else{
                    isCellPoint = true;
                }
            }else{
                pointList.add(pi);
            }
            if(isCellPoint){
                filteredCount++;
            }
        } else {
            LogUtil.d("get location error,status=" + tmpPoint.get("status") + " info=" + tmpPoint.get("info"));
            pointCount--;
        }
    }
    /**
     * Returns the activity's own list, so callers see and change the same object.
     */
    static ArrayList getTrackPoints(HistoryTraceBaiduActivity activity) {
        return activity.cachedPoints;
    }
    private void clearTrack(){
        // The options are rebuilt before the map is cleared, with the width scaled by boundsScale.
        // For example, 1.5 gives 30 px.
        polylineOptions = new PolylineOptions().width((int) (boundsScale * 20)).color(0xFF5E85D4);
        baiduMap.clear();
        // markerOptionsList must already be created, or this call throws.
        markerOptionsList.clear();
        if(tracePolyline2 != null){
            tracePolyline2.remove();
            tracePolyline2 = null;
        }
    }
    private void showSosWindow(PointInfoBaidu point){
        // The panel is inflated once and reused for every SOS window.
        if(null == panelView){
            panelView = LayoutInflater.from(this).inflate(R.layout.layout_sos_pop, null);
        }
        infoWindow = new InfoWindow(panelView, new LatLng(point.lat,point.lng),-10);
        baiduMap.showInfoWindow(infoWindow);
    }
    static Date getStartDate(HistoryTraceBaiduActivity activity) {
        return activity.selectedDate;
    }
    /**
     * Returns 0 when both types have the same rank, 1 when type1 ranks higher, 2 when type2 ranks
     * higher, and 3 when both are G or O but differ. For example, ("W", "C") gives 1 and ("G",
     * "O") gives 3. Unknown types rank 0, the same as "S", so ("N", "S") gives 0.
     */
    private int compareTypeRank(String type1, String type2) {
        int rank1 = 0;
        int rank2 = 0;

        if (type1.equals("G") || type1.equals("O")) {
            rank1 = 4;
        } else if (type1.equals("H")) {
            rank1 = 3;
        } else if (type1.equals("W")) {
            rank1 = 2;
        } else if (type1.equals("C")) {
            rank1 = 1;
        } else if (type1.equals("S")) {
            rank1 = 0;
        }

        if (type2.equals("G") || type2.equals("O")) {
            rank2 = 4;
        } else if (type2.equals("H")) {
            rank2 = 3;
        } else if (type2.equals("W")) {
            rank2 = 2;
        } else if (type2.equals("C")) {
            rank2 = 1;
        } else if (type2.equals("S")) {
            rank2 = 0;
        }

        if (rank1 == rank2) {
            if (rank1 == 4) {
                if (type1.equals(type2)) {
                    return 0;//equal
                } else {
                    return 3;//need to select
                }
            } else {
                return 0;//equal
            }
        } else {
            if (rank1 > rank2) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Walks forward once and removes the later point of any pair whose speed is at or above
     * largeScaleMeters metres per hour.
     */
    private void filterSpeed() {
        //filter points with velocity >= threshold
        if (pointList.size() < 2) {
            LogUtil.e("speedFilter not enough points.");
            return;
        }
        int i = 0;
        while (i < pointList.size() - 1) {
            float distance = (float) DistanceUtil.getDistance(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng);
            long time = TimeUtil.getDataFromTimeStamp(pointList.get(i + 1).mTimeStamp).getTime() - TimeUtil.getDataFromTimeStamp(pointList.get(i).mTimeStamp).getTime();
            float hours = time / (1000F * 60 * 60);
            // For example, 10000 m in 60 s gives 60000 / 3600000 = 0.0167 h, about 600000 m/h, so
            // the later point is dropped. With a zero time gap, a nonzero distance gives Infinity
            // and the point is removed; zero distance gives NaN, and NaN fails the comparison, so
            // the point stays.
            float vel = distance / hours;
            if (vel >= largeScaleMeters) {
                pointList.remove(i + 1);
            }
            i++;
        }
    }

    static int getCurrentPosition(HistoryTraceBaiduActivity activity) {
        return activity.currentPosition;
    }

    /**
     * Keeps a point when no recent point lies within pointLimit metres and pageSize minutes of it
     * (30 m, 10 min). Otherwise isStopPoint decides. The parameter hides the field of the same
     * name.
     */
    private boolean shouldKeepPoint(PointInfoBaidu pi, int currentIndex) {
        boolean hasNear = false;
        int closeCount = 0;
        for (int i = 0; i < recentPoints.size(); i++) {
            boolean closeinTime = false;
            long timestamp1 = TimeUtil.getMillisByTime(pi.mTimeStamp);
            long timestamp2 = TimeUtil.getMillisByTime(recentPoints.get(i).mTimeStamp);
            // Integer division truncates to whole minutes, so a gap of 10 min 59 s counts as 10
            // and is still close.
            long timedistance = Math.abs(timestamp1 - timestamp2) / 1000 / 60;
            if (timedistance <= pageSize) closeinTime = true;
            if (DistanceUtil.getDistance(pi.mLatlng, recentPoints.get(i).mLatlng) <= pointLimit && closeinTime) {
                closeCount += 1;
            }
        }
        if (closeCount < 1) {
            hasNear = true;
        }
        if (!hasNear) {
            hasNear = isStopPoint(currentIndex);
        }
        return hasNear;
    }
}
