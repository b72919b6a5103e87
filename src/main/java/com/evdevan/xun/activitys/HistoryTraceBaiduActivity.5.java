package com.evdevan.xun.activitys;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.HistoryTraceDialog;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfoBaidu;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import net.minidev.json.JSONObject;

/**
 * 
 * 历史轨迹界面
 */
public class HistoryTraceBaiduActivity extends NormalActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, CloudCallback, com.evdevan.calendar.DateSelectListener,HistoryTraceDialog.DialogCallback,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener
{
    private static String logTag = "HistoryTraceActivity";
    /**
     * Metres; consecutive points closer than this are merged in filterNearbyPoints.
     */
    private static int pointLimit = 30;
    /**
     * Also the distance multiplier in isStopPoint.
     */
    private static int maxDays = 7;
    /**
     * Also sets the isStopPoint window: lineWidth / 2 segments per side.
     */
    private static int lineWidth = 8;

    private BralalorApp app;

    private BaiduMap baiduMap;
    private ArrayList<LatLng> pathPoints = new ArrayList<LatLng>();//该变量与主线路一起变化
    private Polyline tracePolyline;
    private Polyline tracePolyline2 = null;//主线路
    private int currentIndex2 = 0;
    private Marker currentMarker;
    private boolean debugMode = false;
    private ArrayList<Marker> arrowMarkers = null;
    private ArrayList<Marker> pointMarkers = null;
    private ArrayList<OverlayOptions> markerOptionsList = null;
    private ArrayList<LatLng> rawPoints = new ArrayList<LatLng>();
	private ArrayList<PointInfoBaidu> pointList = new ArrayList<PointInfoBaidu>();
    private ArrayList<PointInfoBaidu> filteredPoints = new ArrayList<PointInfoBaidu>();
    private ArrayList<PointInfoBaidu> dropPoints = new ArrayList<PointInfoBaidu>();
    private ArrayList<PointInfoBaidu> recentPoints = new ArrayList<PointInfoBaidu>();
    private ArrayList<PointInfoBaidu> linePoints = new ArrayList<PointInfoBaidu>();
    private ArrayList<PointInfoBaidu> cachedPoints = new ArrayList<PointInfoBaidu>();
    private ArrayList<PointInfoBaidu> extraPoints = new ArrayList<PointInfoBaidu>();

	private int pointCount = 0;
	private String dateKey = "";

    private View leftPanel;
    private View rightPanel;
    /**
     * Filled by fillRecentDates with the 92 days before today.
     */
    private String[] recentDates = new String[92];
    private PolylineOptions polylineOptions;
    private int bottomState = 0;
	private int filterAngle = 0;
	private int filterCount = 0;
	private int dayCount;
	private TextView dateText;
	private InfoWindow infoWindow;
	private View panelView;
	
	private float boundsScale = 0;
	private Bitmap defaultIcon = null;
	private Bitmap sosIcon = null;
	private Bitmap pointIcon = null;
	private Bitmap dotIcon = null;
	private Bitmap dotIcon2 = null;
	private Bitmap arrowIcon = null;
	private Bitmap endIcon = null;
	private Bitmap dimIcon = null;
	private boolean dragging = false;
	private GeoCoder geoCoder;
	private TextView tipText;

    private SeekBar playSeekBar;

    private TextView distanceText;
	private TextView addressText;
    private TextView powerText;

    private int gpsCount;
    private int wCount;
    private int hCount;
    private int cellCount;
    private int failCount;
    private int otherCount;
    private int cellAngleCount;

    /**
     * Removes back-and-forth spikes from pointList, re-aiming the predecessor after each removal,
     * and empties rawPoints at the end.
     */
    private void smoothTrack2() {
        int i = 0;
        // Every point but the last gets the bearing to its successor. The last keeps whatever
        // angle it had.
        for (i = 0; i < pointList.size() - 1; i++) {//loop is pointList point num
            PointInfoBaidu point = pointList.get(i);
            /*
            set every point angle
             */
            point.angle = computeBearing(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng);
        }

        if (pointList.size() > 2) {
            // The last full segment is checked for a reversal on its own, on the unscaled angle
            // difference. On a hit, the second-last point goes and its new predecessor is re-aimed
            // at the last point.
            double angle_delt = Math.abs(pointList.get(pointList.size() - 3).angle - pointList.get(pointList.size() - 2).angle);
            if (angle_delt > 150 && angle_delt < 210) {
                pointList.remove(pointList.size() - 2);
                PointInfoBaidu point = pointList.get(pointList.size() - 2);
                point.angle = computeBearing(pointList.get(pointList.size() - 2).mLatlng, pointList.get(pointList.size() - 1).mLatlng);
            }
        }

        if (pointList.size() > 2) {// (1 2 3)..(n-2 n-1 n)
            for (i = 1; i <= pointList.size() - 2; i++) {
                if ((i + 1) >= pointList.size()) break;
                PointInfoBaidu pointPrevious = pointList.get(i - 1);
                PointInfoBaidu pointCurrent = pointList.get(i);
                PointInfoBaidu pointNext = pointList.get(i + 1);

                // SOS points and EFID types 1 and 2 are never removed.
                if (pointCurrent.iSosType == 1 || pointCurrent.iEFIDType == 1 || pointCurrent.iEFIDType == 2) continue;

                //abs
                double angle_pre_cur = (Math.abs(pointCurrent.angle - pointPrevious.angle) * 180 / Math.PI);
                double angle_cur_next = (Math.abs(pointNext.angle - pointCurrent.angle) * 180 / Math.PI);

                // Angle differences are scaled by 180 / PI before this 150–210 window. A reversal
                // followed by a turn over 30, or on a "C" point, goes through shouldDropPoint
                // instead of the density check.
                if (angle_pre_cur > 150 && angle_pre_cur < 210 && pointCurrent.iEFIDType == 0 && pointCurrent.iSosType == 0) {
                    if (angle_cur_next > 30 || "C".equals(pointCurrent.type)) {
                        if (!shouldDropPoint(pointCurrent, i)) continue;

                        pointList.remove(i);
                        //adjust
                        pointPrevious.angle = computeBearing(pointPrevious.mLatlng, pointNext.mLatlng);
                        // Steps back so the point that slid into slot i is tested against the same
                        // predecessor.
                        i--;
                        continue;
                    }

                    // The search radius is a quarter of the step from the previous point,
                    // truncated to whole metres and capped at 300: 803.7 m gives 200, 2000 m gives
                    // 300.
                    int distance = (int) DistanceUtil.getDistance(pointPrevious.mLatlng, pointCurrent.mLatlng) / 4;
                    if (distance > 300) distance = 300;
                    int countInterval = 0;
                    for (PointInfoBaidu point : filteredPoints) {
                        int distance2 = (int) DistanceUtil.getDistance(point.mLatlng, pointCurrent.mLatlng);
                        if (distance2 < distance) countInterval++;
                    }
                    // The reversal is kept when more than two filtered points lie inside that
                    // radius.
                    if (countInterval > 2) continue;

                    pointList.remove(i);
                    //adjust
                    pointPrevious.angle = computeBearing(pointPrevious.mLatlng, pointNext.mLatlng);
                    i--;
                }
            }
        }
        rawPoints.clear();
    }

    /**
     * Converts a point to Baidu coordinates, depending on the region and map type it came with.
     */
    private LatLng convertLatLng(JSONObject object, double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        // A point without "region" is taken as GPS.
        if (!object.containsKey("region")) {
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            return converter.convert();
        }
        // region must be stored as an Integer and mapType as a String, or the casts throw.
        int region = (Integer) object.get("region");
        // In these regions mapType "1" is returned unchanged, "2" is converted from GPS, and any
        // other or absent mapType from COMMON.
        if (region == 460 || region == 461 || region == 454 || region == 455) {
            if (object.containsKey("mapType")) {
                String mapType = (String) object.get("mapType");
                if (mapType.equals("1")) {
                    return latLng;
                }
                if (mapType.equals("2")) {
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(latLng);
                    return converter.convert();
                }
            }
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(latLng);
            return converter.convert();
        }
        // Region 466 returns mapType "1" unchanged and converts everything else from GPS.
        if (region == 466) {
            if (object.containsKey("mapType")) {
                String mapType = (String) object.get("mapType");
                if (mapType.equals("1")) {
                    return latLng;
                }
            }
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            return converter.convert();
        }
        // Any other region is returned unconverted.
        return latLng;
    }

    /**
     * savedKey must be at least 12 characters or substring throws.
     */
    private String formatDateLabel(String savedKey) {
        String tmpmin = savedKey.substring(8, 10);
        String tmphour = savedKey.substring(10, 12);

        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtil.getDataFromTimeStamp(savedKey));
        Calendar today = Calendar.getInstance();
        int monthCurrent = cal.get(Calendar.MONTH);
        int monthToday = today.get(Calendar.MONTH);
        // Every branch returns TimeUtil.getYear(savedKey) with triple spaces collapsed to one.
        if (monthCurrent != monthToday) return TimeUtil.getYear(savedKey).replace("   ", " ");

        int dayOfMonthCurrent = cal.get(Calendar.DAY_OF_MONTH);
        today.add(Calendar.DATE, -1);
        int dayOfMonthYesterday = today.get(Calendar.DAY_OF_MONTH);
        today.add(Calendar.DATE, -1);
        int dayOfMonthBeforeYes = today.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonthCurrent == dayOfMonthYesterday) {
            return TimeUtil.getYear(savedKey).replace("   ", " ");
        } else if (dayOfMonthCurrent == dayOfMonthBeforeYes) {
            return TimeUtil.getYear(savedKey).replace("   ", " ");
        } else {
            return TimeUtil.getYear(savedKey).replace("   ", " ");
        }
    }

    /**
     * 初始化日期列表
     */
    private void fillRecentDates() {
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // c moves back a day before each format, so recentDates[0] is yesterday and
        // recentDates[91] is 92 days back.
        for (int i = 0; i < recentDates.length; i++) {
            c.add(Calendar.DATE, -1);
            Date date = c.getTime();
            recentDates[i] = df.format(date);
        }
        //日期查询时间日期列表
        requestTraceCounterByDay(recentDates);
    }

    private void resetBottomText() {
        addressText.setText(getResources().getString(com.bralalor.client.R.string.trace_grasp_bottom_txt));
        tipText.setText("");
    }

    /**
     * null and unknown types are ignored; "GO" has its own count, not "G".
     */
    private void countPointType(String type) {
        if (type == null) {
            return;
        }

        if (type.equals("G")) {
            gpsCount++;
        } else if (type.equals("W")) {
            wCount++;
        } else if (type.equals("H")) {
            hCount++;
        } else if (type.equals("C")) {
            cellCount++;
        } else if (type.equals("N")) {
            failCount++;
        } else if (type.equals("O")) {
            otherCount++;
        } else if (type.equals("GO")) {
            cellAngleCount++;
        }
    }

    private void moveMarkerTo(PointInfoBaidu point) {
        clearPathState();

        // point must be an element of cachedPoints; otherwise indexOf gives -1 and the get below
        // throws.
        int pos = cachedPoints.indexOf(point);
        ArrayList<LatLng> delayPoints = new ArrayList<LatLng>();

        // Moving forward appends the points after currentIndex2 up to pos; moving back removes
        // those after pos up to currentIndex2, so pathPoints ends at pos.
        if (pos >= currentIndex2) {
            for (int i = currentIndex2 + 1; (i <= pos) && (i < cachedPoints.size()); i++) {
                delayPoints.add(cachedPoints.get(i).mLatlng);
            }
            pathPoints.addAll(delayPoints);
        } else {
            for (int i = pos + 1; (i <= currentIndex2) && (i < cachedPoints.size()); i++) {
                delayPoints.add(cachedPoints.get(i).mLatlng);
            }
            pathPoints.removeAll(delayPoints);
        }

        // A polyline needs two points, so a shorter path removes the line and leaves
        // tracePolyline2 null.
        if (pathPoints.size() > 1) {
            tracePolyline2.setPoints(pathPoints);
        } else {
            tracePolyline2.remove();
            tracePolyline2 = null;
        }
        currentMarker.setToTop();
        currentMarker.setPosition(cachedPoints.get(pos).mLatlng);
        currentIndex2 = pos;

        playSeekBar.setProgress(pos);
        // The end point has no successor to aim at, so it takes the rotation of the last arrow
        // marker.
        if (pos == cachedPoints.size() - 1) {
            // Each icon change makes a fresh immutable copy of the bitmap.
            currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(endIcon.copy(endIcon.getConfig(), false)));
            float angle = arrowMarkers.get(arrowMarkers.size() - 1).getRotate();
            currentMarker.setRotate(angle);
        } else if (currentIndex2 < cachedPoints.size() - 1) {
            if (point.iEFIDType == 1 || point.iEFIDType == 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }
            // An SOS point that is also EFID ends with the SOS icon, since that is set later.
            if (point.iSosType == 1) {
                showSosWindow(point);
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(sosIcon.copy(sosIcon.getConfig(), false)));
            }
            if (point.iEFIDType != 1 && point.iSosType != 1 && point.iEFIDType != 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }

            float val = (float) computeBearing(point.mLatlng, cachedPoints.get(currentIndex2 + 1).mLatlng);
            currentMarker.setRotate(val);
        }
    }

    /**
     * Treats the point at index as a stop when it lies far from both neighbours compared with the
     * average step length around it. Needs 1 <= index <= size - 2.
     */
    private boolean isStopPoint(int index) {
        int left = 0, right = 0;
        float avgDistance1 = 0.0f, avgDistance2 = 0.0f;
        int bias = index - 1;

        // Sums up to lineWidth / 2 (4) segments ending at index - 1. Near the start, only the bias
        // segments that exist are used.
        if (bias >= lineWidth / 2) {
            for (int i = 0; i < (lineWidth / 2); i++) {
                avgDistance1 += (float) DistanceUtil.getDistance(pointList.get(bias - i).mLatlng
                        , pointList.get(bias - (i + 1)).mLatlng);
            }
            left = lineWidth / 2 - 1;
        } else {
            for (int i = 0; i < bias; i++) {
                avgDistance1 += (float) DistanceUtil.getDistance(pointList.get(i).mLatlng
                        , pointList.get(i + 1).mLatlng);
            }
            left = bias;
        }

        if (pointList.size() - 1 - (index + 1) < (lineWidth / 2)) {
            for (int i = 0; i < (pointList.size() - 1 - (index + 1)); i++) {
                avgDistance2 += (float) DistanceUtil.getDistance(pointList.get(index + 1 + i).mLatlng
                        , pointList.get(index + 1 + (i + 1)).mLatlng);
            }
            right = pointList.size() - 1 - (index + 1);
        } else {
            for (int i = 0; i < lineWidth / 2; i++) {
                avgDistance2 += (float) DistanceUtil.getDistance(pointList.get(index + 1 + i).mLatlng
                        , pointList.get(index + 1 + (i + 1)).mLatlng);
            }
            right = lineWidth / 2 - 1;
        }

        // Divides by left + right, which counts one segment fewer per side than were summed when a
        // side is full: a full window sums 4 + 4 segments and divides by 6. With both sides empty
        // the average is NaN and the test below returns false.
        float average = (avgDistance1 + avgDistance2) / (left + right);

        float diff = (float) DistanceUtil.getDistance(pointList.get(index).mLatlng, pointList.get(index - 1).mLatlng);
        float diff2 = (float) DistanceUtil.getDistance(pointList.get(index).mLatlng, pointList.get(index + 1).mLatlng);
        // maxDays is 7, so both neighbours face the same factor; with an average step of 20 m the
        // point needs at least 140 m to each neighbour.
        boolean result = (maxDays * average) <= diff && (average * 7.0F) <= diff2;
        return result;
    }

    private void filterNearbyPoints() {
        recentPoints.clear();

        // This local counter shadows the field of the same name; only the log reads it.
        int filterCount = 0;

        if (pointList.size() > 1 && !debugMode) {
            // The first and last points are never examined, debug mode skips filtering, and SOS
            // and EFID 1/2 points are never dropped.
            for (int i = 1; i < pointList.size() - 1; i++) {
                if (pointList.get(i).iEFIDType == 1 || pointList.get(i).iEFIDType == 2) continue;
                if (pointList.get(i).iSosType == 1) continue;

                int distance = (int) DistanceUtil.getDistance(pointList.get(i).mLatlng, pointList.get(i - 1).mLatlng);
                // Consecutive points closer than pointLimit (30 m) are merged by moving one of
                // them into recentPoints.
                if (distance < pointLimit) {
                    String type0 = pointList.get(i).type;
                    // An "O" point with a radius other than 30 ranks as "S".
                    if (type0.equals("O") && pointList.get(i).radius != 30) {
                        type0 = "S";
                    }
                    String type1 = pointList.get(i - 1).type;
                    if (type1.equals("O") && pointList.get(i - 1).radius != 30) {
                        type1 = "S";
                    }

                    // 0 drops the one with the larger radius (the previous one on a tie), 1 drops
                    // the current, 2 drops the previous. Any other result keeps both and is not
                    // counted.
                    int result = compareTypeRank(type0, type1);
                    switch (result) {
                        case 0:
                            if (pointList.get(i).radius > pointList.get(i - 1).radius) {
                                recentPoints.add(pointList.get(i));
                                pointList.remove(i);
                                // Together with the loop's i++, re-tests the point now at slot i
                                // against its predecessor.
                                i--;
                                pointCount--;
                            } else {
                                if (pointList.get(i - 1).iEFIDType == 1 || pointList.get(i - 1).iEFIDType == 2) continue;
                                if (pointList.get(i - 1).iSosType == 1) continue;

                                recentPoints.add(pointList.get(i - 1));
                                pointList.remove(i - 1);
                                i--;
                                pointCount--;
                            }
                            break;
                        case 1:
                            recentPoints.add(pointList.get(i));
                            pointList.remove(i);
                            i--;
                            pointCount--;
                            break;
                        case 2:
                            if (pointList.get(i - 1).iEFIDType == 1 || pointList.get(i - 1).iEFIDType == 2) continue;
                            if (pointList.get(i - 1).iSosType == 1) continue;

                            recentPoints.add(pointList.get(i - 1));
                            pointList.remove(i - 1);
                            i--;
                            pointCount--;
                            break;
                        default:
                            continue;
                    }
                    filterCount++;
                }
            }
        }

        LogUtil.e(logTag + "  distance filtered num: " + filterCount);
    }

    /**
     * 格式化日期，返回yyyy-MM-dd
     * @param year int 年
     * @param month int 月
     * @param day int 日
     * @return 格式化后的日期
     */
    private String formatSelectDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // month is 1-based and Calendar's is 0-based, so month 3 becomes 2. Time of day stays at
        // now, and out-of-range days roll over: day 31 of month 4 formats as the 1st of month 5.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    /**
     * Moves every point after the first one that carries a drop value into dropPoints.
     */
    private void filterDropPoints() {
        // Starts at 1 so the first point always stays; -1000 means no drop value. dropPoints is
        // appended to, never cleared here.
        for (int i = 1; i < pointList.size(); i++) {
            if (pointList.get(i).drop != -1000) {
                dropPoints.add(pointList.get(i));
                pointList.remove(i);
                i--;
            }
        }
    }

    private void redrawTrace() {
        baiduMap.clear();

        arrowMarkers.clear();
        markerOptionsList.clear();
        pointMarkers.clear();

        Bitmap baseBitmap = BitmapFactory.decodeResource(this.getResources(), com.bralalor.client.R.drawable.trace_arrow);
        Bitmap scaleBitmap = scaleBitmap(baseBitmap, 16, 64);
        BitmapDescriptor tmpDescriptor = BitmapDescriptorFactory.fromBitmap(scaleBitmap);

        List<BitmapDescriptor> descriptorsList = new ArrayList<BitmapDescriptor>();
        List<Integer> indexList = new ArrayList<Integer>();

        for (int i = 0; i < 6; i++) {
            descriptorsList.add(tmpDescriptor);
            indexList.add(i);
        }

        // Width follows boundsScale: 1.5 gives 18 px.
        polylineOptions = new PolylineOptions().width((int) (boundsScale * 12.0F)).dottedLine(true)
                .customTexture(tmpDescriptor);
        polylineOptions.zIndex(0);

        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                addTransparentMarker(pointList.get(i));
            }

            baiduMap.addOverlays(markerOptionsList);

            // The map is cleared again right after the transparent markers are added, then the
            // calling thread sleeps 500 ms.
            baiduMap.clear();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each cached point but the last is drawn with its successor; the last gets null.
            for (int i = 0; i < cachedPoints.size() - 1; i++) {
                addPointMarker(cachedPoints.get(i), cachedPoints.get(i+1));
            }

            //显示终点
            if (cachedPoints.size() > 0) {
                addPointMarker(cachedPoints.get(cachedPoints.size() - 1), null);
            } else {
                addPointMarker(pointList.get(pointList.size() - 1), null);
            }

            // With an empty cache, head and playback markers fall back to pointList.
            if (cachedPoints.size() > 0) {
                addHeadMarkers(cachedPoints.get(0), cachedPoints.size());
                addPlaybackMarker(cachedPoints.get(0));
            } else {
                addHeadMarkers(pointList.get(0), cachedPoints.size());
                addPlaybackMarker(pointList.get(0));
            }

            if (extraPoints.size() > 0) {
                drawExtraOverlays();
            }
            if (app.getIntValue("drop_display", 0) == 1) {
                drawDropOverlays();
            }

            ArrayList<LatLng> lineLists = new ArrayList<LatLng>();
            for (int i = 0; i < linePoints.size(); i++) {
                lineLists.add(linePoints.get(i).mLatlng);
            }

            if (lineLists.size() > 1) {
                polylineOptions.points(lineLists);
            }
        }

        // getPoints stays null when fewer than two line points were set, so no polyline is added
        // then.
        if (polylineOptions.getPoints() != null && polylineOptions.getPoints().size() > 1) {
            tracePolyline = (Polyline)baiduMap.addOverlay(polylineOptions);
        }

        if (this.handler != null) {
            this.handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    private void drawDropOverlays() {
    }

    private void drawExtraOverlays() {
    }

    private void prepareTrace() {
        // Nothing is drawn for an empty pointList.
        if (pointList.size() < 1) return;
        int size = pointList.size();

        redrawTrace();

        if (cachedPoints.size() > 1) {
            for (int i = 0; i < cachedPoints.size() - 1; i++) {
                rawPoints.add(cachedPoints.get(i).mLatlng);
            }
            // null separates the last entry, which is read from pointList at cachedPoints.size() -
            // 1, so pointList must be at least that long.
            rawPoints.add(null);
            if (linePoints.size() > 0) {
                rawPoints.add(pointList.get(cachedPoints.size() - 1).mLatlng);
            }
        }

        finishTrace();
    }
}
