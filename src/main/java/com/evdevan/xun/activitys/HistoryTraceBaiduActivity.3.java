package com.evdevan.xun.activitys;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welderex.wear.ITrackResponse;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.MarkerHelper;
import com.welderex.wear.TraceDatabase;
import com.bralalor.client.R;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfoBaidu;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 *历史轨迹
 *
 */
public class HistoryTraceBaiduActivity extends NormalActivity implements View.OnClickListener
        , SeekBar.OnSeekBarChangeListener, ITrackResponse
        , com.evdevan.calendar.DateSelectListener, LoadingDialog.DialogCallback, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener,
        OnGetGeoCoderResultListener {

    private static int pointLimit = 30;

    /**
     * These counters feed only the debug summary shown on the first point.
     */
    private int wifiCount;
    private int hCount;
    private int failCount;
    private int totalCount;
    private int otherCount;
    private int cellAngleCount;
    private int filterCount;

    private TextView prevDayView;
    private TextView nextDayView;
    private RelativeLayout bottomPanel;
    private ImageView bottomIcon;
    private TextView bottomTitle;
    private TextView addressText;
    private TextView timeText;
    private Date selectedDate;
    private Canvas canvas;
    private ConstraintLayout contentLayout;
    private Button prevButton;
    private ImageButton closeButton;
    private ImageView scaleBarView;
    private TextView scaleText;
    private View mContentView;
    private WatchData watchData;
    private BaiduMap baiduMap;
    private Marker currentMarker;
    private BralalorApp bralalorApp;
    private int gpsCount;
    private int cellCount;

    private Polyline tracePolyline2 = null;
    private ArrayList rawPoints = new ArrayList<>();
    private ArrayList pointList = new ArrayList<>();
    private ArrayList filteredPoints = new ArrayList<>();

    private Drawable normalMarkerIcon = null;//正常轨迹icon
    private Drawable endIcon2 = null;
    private Drawable locationIcon = null;

    private boolean debugMode = false;//是否显示轨迹信息

    /**
     * Shown under the labels dis1, cell, ang, dis2 and speedf when filter_show is 1.
     */
    private int disFilterCount = 0;//过滤的点的数目
    private int endIndex = 0;
    private int bottomState = 0;
    private int filterAngle = 0;
    private int currentPosition = 0;

    private Bitmap arrowBitmap = null;

    /**
     * Bottom panel states that replace the point details.
     */
    enum BottomStatus {
        NO_DATA,
        GETTING_DATA,
        NETWORK_ERR,
        NO_NET
        }

    /**
     * Fills the bottom panel for one point: an icon by event type, an address line, and a time
     * line with either stay duration or an event hint.
     */
    private void showPointInfo(LatLng latLng) {
        bottomTitle.setVisibility(View.GONE);
        addressText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        int index = 0;
        for (int i = 0; i < pointList.size(); i++) {
            // Matches by reference, so the LatLng passed in must be the very object held by the
            // point. With no match, index stays 0 and the first point is shown.
            if (latLng == ((PointInfoBaidu) pointList.get(i)).mLatlng) {
                index = i;
                break;
            }
        }

        // False only when pointList is empty, since index is either a found position or 0.
        if (index < pointList.size()) {

            String errorHint = "";

            if (((PointInfoBaidu) pointList.get(index)).iEFIDType == 1) {
                    bottomIcon.setImageDrawable(endIcon2);
                if (((PointInfoBaidu) pointList.get(index)).efenceName != null) errorHint = getResources().getString(R.string.trace_bottom_tips1) + ((PointInfoBaidu) pointList.get(index)).efenceName;
            }
            if (((PointInfoBaidu) pointList.get(index)).iEFIDType == 2) {
                bottomIcon.setImageDrawable(endIcon2);
                if (((PointInfoBaidu) pointList.get(index)).efenceName != null)
                    errorHint = getResources().getString(R.string.trace_bottom_tips3) + ((PointInfoBaidu) pointList.get(index)).efenceName;
            }
            // Checked after the fence types, so an SOS point takes the location icon and its hint
            // replaces any fence hint.
            if (((PointInfoBaidu) pointList.get(index)).iSosType == 1) {
                    bottomIcon.setImageDrawable(locationIcon);
                errorHint = getResources().getString(R.string.trace_bottom_tips2);
            }
            if (((PointInfoBaidu) pointList.get(index)).iEFIDType != 1 && ((PointInfoBaidu) pointList.get(index)).iEFIDType != 2
                    && ((PointInfoBaidu) pointList.get(index)).iSosType != 1) {
                //正常轨迹
                bottomIcon.setImageDrawable(normalMarkerIcon);
                if (((PointInfoBaidu) pointList.get(index)).efenceName != null) {
                    errorHint = getResources().getString(R.string.trace_bottom_tips0) + ((PointInfoBaidu) pointList.get(index)).efenceName;
                }
            }

            String aaa;

            int length_bianhao;

            if (debugMode) {

                // In debug mode the first point shows the whole-day counters instead of its own
                // address.
                if (index == 0){

                aaa = "  Total:"+totalCount + ",G:" + gpsCount + ",W:"
                + wifiCount+ ",C:" + cellCount +",H:" + hCount +",O:" + otherCount
                        +",Fail:" + failCount + ",GO:" + cellAngleCount + ",Filter:" + filterCount;

            } else{
        aaa = ((PointInfoBaidu) pointList.get(index)).mAddressDesc + " | " + ((PointInfoBaidu) pointList.get(index)).type + ((PointInfoBaidu) pointList.get(index)).radius;
        }
    }else
        aaa = ((PointInfoBaidu) pointList.get(index)).mAddressDesc;
        int mFilterSwitchValue = bralalorApp.getIntValue("filter_show",0);
    // A filter_show value of 1 overrides both the normal and the debug text.
    if (mFilterSwitchValue == 1){
        aaa = ((PointInfoBaidu) pointList.get(index)).mAddressDesc + " dis1:" + disFilterCount + " cell:"+bottomState+" ang:"+filterAngle+" dis2:"+endIndex+" speedf:"+currentPosition;
    }

            // Strips every space, including those inside the address itself.
            aaa = aaa.replace(" ","");
            String substring = aaa;
            length_bianhao = substring.length();
            addressText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.MyTextSize2));
            timeText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.MyTextSize3));
            addressText.setText(substring);

            String date = formatPointTime(((PointInfoBaidu) pointList.get(index)).mTimeStamp);
            // mTimeStamp begins with yyyyMMdd, then the hour at characters 8-9 and the minute at
            // 10-11, so it must be at least 12 characters long.
            String hour = ((PointInfoBaidu) pointList.get(index)).mTimeStamp.substring(8, 10);
            String minute = ((PointInfoBaidu) pointList.get(index)).mTimeStamp.substring(10, 12);
            String floor = ((PointInfoBaidu) pointList.get(index)).floor;
            Double height = ((PointInfoBaidu) pointList.get(index)).building_height;
            // The 3D line is added only with a non-empty floor and a non-null, non-zero height.
            // Height is shown with two decimals, so 3.456 becomes 3.46.
            if (floor != null && !floor.equals("") && height != null && height != 0) {
                errorHint += getString(R.string.location_3d_trace_desc, String.format("%.2f", height), floor);
            }
            // Stay duration appears only when there is no fence, SOS or 3D hint. Any hint takes
            // its place after the date.
            if (errorHint.equals("")) {
                String time2 = "";
                // inteval is in minutes, and -1 means no stay time. A value of 135 shows as 2
                // hours 15 minutes.
                if (((PointInfoBaidu) pointList.get(index)).inteval != -1) {
                    int hour2 = ((PointInfoBaidu) pointList.get(index)).inteval / 60;
                    int min2 = ((PointInfoBaidu) pointList.get(index)).inteval % 60;
                    time2 = getResources().getString(R.string.history_stay_time) + String.valueOf(hour2) + getResources().getString(R.string.hour) + String.valueOf(min2) + getResources().getString(R.string.minute);
                }
                timeText.setText(date+time2);
            } else {
                timeText.setText(date + " | " + errorHint);
            }
    }
        }

    /**
     * Writes each past day in mStartTimeArray to TraceDatabase as JSON built from pointList, keyed
     * by the watch eid and the yyyyMMdd day.
     */
    private void cacheDayTraces(String[] mStartTimeArray) {
        int length = mStartTimeArray.length;
        Calendar c = Calendar.getInstance();//获取当前的日期
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());

        // Uses break rather than skip: the first entry equal to today ends the loop, so today and
        // every entry after it are never cached.
        for (int i = 0; i < length; i++) {

            if (today.equals(mStartTimeArray[i])) break;

            JSONObject msg = new JSONObject();
            msg.put("time", mStartTimeArray[i]);
            JSONArray array = new JSONArray();
            msg.put("list", array);
            for (int j = 0;j < pointList.size(); j++) {
                // Points are grouped by the yyyyMMdd prefix of their timestamp, the same format as
                // the day keys.
                if (((PointInfoBaidu) pointList.get(j)).mTimeStamp.substring(0, 8).equals(mStartTimeArray[i])) {
                    JSONObject msgPart = new JSONObject();
                    msgPart.put("mLat", ((PointInfoBaidu) pointList.get(j)).lat);
                    msgPart.put("mLng", ((PointInfoBaidu) pointList.get(j)).lng);
                    msgPart.put("angle", ((PointInfoBaidu) pointList.get(j)).angle);
                    msgPart.put("direction", ((PointInfoBaidu) pointList.get(j)).direction);
                    msgPart.put("efenceName", ((PointInfoBaidu) pointList.get(j)).efenceName);
                    msgPart.put("iEFIDType", ((PointInfoBaidu) pointList.get(j)).iEFIDType);
                    msgPart.put("inteval", ((PointInfoBaidu) pointList.get(j)).inteval);
                    msgPart.put("iSosType", ((PointInfoBaidu) pointList.get(j)).iSosType);
                    msgPart.put("loctype", ((PointInfoBaidu) pointList.get(j)).loctype);
                    msgPart.put("mAddressDesc", ((PointInfoBaidu) pointList.get(j)).mAddressDesc);
                    msgPart.put("mTimeStamp", ((PointInfoBaidu) pointList.get(j)).mTimeStamp);
                    msgPart.put("radius", ((PointInfoBaidu) pointList.get(j)).radius);
                    msgPart.put("speed", ((PointInfoBaidu) pointList.get(j)).speed);
                    msgPart.put("type", ((PointInfoBaidu) pointList.get(j)).type);
                    msgPart.put("visible", ((PointInfoBaidu) pointList.get(j)).visible);
                    msgPart.put("drop", ((PointInfoBaidu) pointList.get(j)).drop);
                    msgPart.put("in_zone", ((PointInfoBaidu) pointList.get(j)).in_zone);
                    msgPart.put("mapType", ((PointInfoBaidu) pointList.get(j)).map_type);
                    msgPart.put("region", ((PointInfoBaidu) pointList.get(j)).region);
                    msgPart.put("is_pt_wgs", ((PointInfoBaidu) pointList.get(j)).is_pt_wgs);
                    if (((PointInfoBaidu) pointList.get(j)).secInf != null) {
                        JSONObject msgInfo = new JSONObject();
                        msgInfo.put("secInf_lat", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lat);
                        msgInfo.put("secInf_lng", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lng);
                        msgInfo.put("secInf_lat_baidu", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lat_baidu);
                        msgInfo.put("secInf_lng_baidu", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lng_baidu);
                        msgInfo.put("secInf_radius", ((PointInfoBaidu) pointList.get(j)).secInf.sRadius);
                        msgInfo.put("secInf_id", ((PointInfoBaidu) pointList.get(j)).secInf.keyEFID);
                        msgInfo.put("secInf_name", ((PointInfoBaidu) pointList.get(j)).secInf.sName);
                        msgInfo.put("secInf_desc", ((PointInfoBaidu) pointList.get(j)).secInf.desc);
                        msgInfo.put("secInf_timestamp", ((PointInfoBaidu) pointList.get(j)).secInf.timestamp);
                        msgPart.put("secInf", msgInfo);
                    }
                    array.add(msgPart);
                }
            }

            TraceDatabase traceDatabase = TraceDatabase.getInstance(this);
                // Any non-empty stored entry for this day is removed first, so the save below
                // replaces it rather than adding a second one.
                if (traceDatabase.getDayTrace(watchData.getEid(), mStartTimeArray[i]) != null
                        && !traceDatabase.getDayTrace(watchData.getEid(), mStartTimeArray[i]).equals(""))
                    traceDatabase.removeDayTrace(watchData.getEid(), mStartTimeArray[i]);
                   String a = traceDatabase.getDayTrace(watchData.getEid(), mStartTimeArray[i]);
                   if(a != null && !a.equals("")) LogUtil.e(a);
                 int mDayCount = traceDatabase.dayCount(watchData.getEid());
                  // With more than six days stored, the oldest is dropped. The count is taken
                  // before this day is saved.
                  if(mDayCount > 6){
                    traceDatabase.cleanOldest(watchData.getEid());
                 }
                 // A day with no points is not saved, but its old entry has already been removed
                 // above.
                 if (array.size() > 0)
                TraceDatabase.getInstance(this).saveDayTrace(watchData.getEid(), mStartTimeArray[i], msg.toJSONString());
        }
    }

    /**
     * Static accessors that let other classes in the package reach private state.
     */
    static ArrayList getRawPoints(HistoryTraceBaiduActivity activity) {
        return activity.rawPoints;
    }

    private void setBottomStatus(BottomStatus status) {

        // Clears every overlay on the map, including trace and markers, before showing the status.
        baiduMap.clear();
        bottomTitle.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        timeText.setText("");
        if (status == BottomStatus.NO_DATA) {//标题 无轨迹数据
            bottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomTitle.setText(getResources().getString(R.string.trace_bottom_no_data));
            timeText.setText("");
        } else if (status == BottomStatus.GETTING_DATA) {
            bottomTitle.setText(getResources().getString(R.string.trace_bottom_data_getting));
            timeText.setText("");
        } else if (status == BottomStatus.NETWORK_ERR) {
            bottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomTitle.setText(getResources().getString(R.string.network_err_tip1));
            addressText.setText(getResources().getString(R.string.network_err_tip2));
            addressText.setVisibility(View.VISIBLE);
            // prevButton is made visible for both network states, and no branch here hides it
            // again.
            prevButton.setVisibility(View.VISIBLE);
        } else if (status == BottomStatus.NO_NET) {
            bottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomTitle.setText(getResources().getString(R.string.network_err_tip1));
            addressText.setText(getResources().getString(R.string.network_err_tip2));
            addressText.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }
     }

    private void setDayButtonsEnabled(boolean prevEnabled, boolean nextEnabled) {
        prevDayView.setEnabled(prevEnabled);
        nextDayView.setEnabled(nextEnabled);
        if (prevEnabled) {
            // Disabled buttons use black at alpha 0x59, about 35% opacity.
            prevDayView.setTextColor(Color.parseColor("#ff000000"));
        } else {
            prevDayView.setTextColor(Color.parseColor("#59000000"));
        }
        if (nextEnabled) {
            nextDayView.setTextColor(Color.parseColor("#ff000000"));
        } else {
            nextDayView.setTextColor(Color.parseColor("#59000000"));
        }
    }

    static Marker getSelectedMarker(HistoryTraceBaiduActivity activity) {
        return activity.currentMarker;
    }

    /** 百度地图移动到安全区域  **/
    private void centerMapOn(LatLng center) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels; // 屏幕的宽度
        int screenHeight = displayMetrics.heightPixels; // 屏幕的高度

        List<Point> safePointList = new ArrayList();
        safePointList.add(new Point(screenWidth, 0));
        // The safe area runs from the top-right corner to the left edge just above the bottom
        // panel, so a point hidden behind the panel counts as outside. Before the panel is
        // measured its height is 0, and the whole screen counts.
        safePointList.add(new Point(0, (screenHeight - bottomPanel.getMeasuredHeight())));
        Projection projection = baiduMap.getProjection();
        LatLng firstPoint = projection.fromScreenLocation(safePointList.get(0));
        LatLng lastPoint = baiduMap.getProjection().fromScreenLocation(safePointList.get(1));
        LatLngBounds safeBounds = new LatLngBounds.Builder()
                .include(firstPoint).include(lastPoint).build();
        if (!safeBounds.contains(center)) {
            // Pans to the point while keeping the current zoom.
            baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newLatLngZoom(center, baiduMap.getMapStatus().zoom));
        }
    }


    private void updateDayButtons() {
        Calendar today = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        Calendar maxDay = Calendar.getInstance();
        selected.setTime(selectedDate);
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH);
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        // The earliest selectable day is 89 days back, a 90-day window that counts today.
        c.add(Calendar.DAY_OF_YEAR, -89);
        int maxYear = c.get(Calendar.YEAR);
        int maxMonth = c.get(Calendar.MONTH);
        int maxDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Midnight of the day after that earliest day. Date takes year minus 1900 and a 0-based
        // month like Calendar.MONTH, and rolls a day past month end into the next month, so the
        // 31st plus one becomes the 1st.
        maxDay.setTime(new Date(maxYear - 1900, maxMonth, maxDayOfMonth + 1));
        long maxMillis = maxDay.getTimeInMillis();
        long selectedMillis = selected.getTimeInMillis();
        long todayMillis = today.getTimeInMillis();
        // Measured from the current time, not from midnight. Next stays disabled while the
        // selected date is less than 24 hours back, or lies in the future.
        if (todayMillis - selectedMillis < 86400000L) {
            setDayButtonsEnabled(true,false);
        } else {
            setDayButtonsEnabled(true,true);
            // Prev is disabled once the selected date is at or before that midnight.
            if (maxMillis >= selectedMillis)
                setDayButtonsEnabled(false,true);
        }

    }

    static ConstraintLayout getContentLayout(HistoryTraceBaiduActivity activity) {
        return activity.contentLayout;
    }

    // 判断中间点是否为折返漂移：方向近乎反转且附近已过滤的点很少
    private boolean isBackAndForthDrift(ArrayList points) {
        // Expects at least three points. The first and last are the ends, and every point between
        // them is averaged into one center point. Any fence or SOS point in the middle keeps the
        // segment.
        double latSum = 0.0;
        double lngSum = 0.0;
        for (int i = 1; i < points.size() - 1; i++) {
            if (((PointInfoBaidu) points.get(i)).iEFIDType == 1 || ((PointInfoBaidu) points.get(i)).iEFIDType == 2
                    || ((PointInfoBaidu) points.get(i)).iSosType == 1) {
                return false;
            }
            latSum += ((PointInfoBaidu) points.get(i)).mLatlng.latitude;
            lngSum += ((PointInfoBaidu) points.get(i)).mLatlng.longitude;
        }
        double middleCount = points.size() - 2;
        LatLng center = new LatLng(latSum / middleCount, lngSum / middleCount);
        PointInfoBaidu centerPoint = new PointInfoBaidu();
        centerPoint.mLatlng = center;
        centerPoint.angle = calculateAngle(center, ((PointInfoBaidu) points.get(points.size() - 1)).mLatlng);
        // Compares the heading from the first point to the center with the heading from the center
        // to the last point. A difference between 150 and 210 means the path nearly reverses at
        // the center.
        double turnAngle = Math.abs(calculateAngle(((PointInfoBaidu) points.get(0)).mLatlng, centerPoint.mLatlng)
                - centerPoint.angle.doubleValue());
        double lastAngleDiff = Math.abs(centerPoint.angle.doubleValue()
                - ((PointInfoBaidu) points.get(points.size() - 1)).angle.doubleValue());
        if (turnAngle > 150.0 && turnAngle < 210.0) {
            // Even with a reversal, the center counts as drift outright when its outgoing heading
            // differs by more than 35 from the last point's own recorded angle.
            if (lastAngleDiff > 35.0) {
                return true;
            }
            // The search radius is a quarter of the center-to-last distance in meters, capped at
            // 300. For example, 800 m gives 200, and 2000 m gives 500, which is cut to 300.
            int range = (int) DistanceUtil.getDistance(((PointInfoBaidu) points.get(points.size() - 1)).mLatlng, centerPoint.mLatlng)
                    / 4;
            if (range > 300) {
                range = 300;
            }
            int nearCount = 0;
            for (PointInfoBaidu filtered : (ArrayList<PointInfoBaidu>) filteredPoints) {
                if ((int) DistanceUtil.getDistance(filtered.mLatlng, centerPoint.mLatlng) < range) {
                    nearCount++;
                }
            }
            // Two or fewer already-filtered points near the center means nothing supports the
            // detour, so it is treated as drift.
            if (nearCount <= 2) {
                return true;
            }
        }
        return false;
    }

    private void updateScaleBar(){
        String mZoomSize;
        MapStatus mapStatus = baiduMap.getMapStatus();
        // Without a map status, the bar and label keep their previous values.
        if (mapStatus == null){
            return;
        }
        ViewGroup.LayoutParams lp = scaleBarView.getLayoutParams();

        // Each zoom band is half-open, [n, n+1), with a fixed label. For example, zoom 15.4 falls
        // in [15, 16) and shows 500 m. The bar width is the pixel length MarkerHelper gives for
        // that many meters at the current zoom.
        if (mapStatus.zoom >= 21){
            mZoomSize = "5"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,5);
        } else if (mapStatus.zoom < 21 && mapStatus.zoom >= 20){
            mZoomSize = "10"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,10);
        } else if (mapStatus.zoom < 20 && mapStatus.zoom >= 19){
            mZoomSize = "20"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,20);
        } else if (mapStatus.zoom < 19 && mapStatus.zoom >= 18){
            mZoomSize = "50"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,50);
        } else if (mapStatus.zoom < 18 && mapStatus.zoom >= 17){
            mZoomSize = "100"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,100);
        } else if (mapStatus.zoom < 17 && mapStatus.zoom >= 16){
            mZoomSize = "200"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,200);
        } else if (mapStatus.zoom < 16 && mapStatus.zoom >= 15){
            mZoomSize = "500"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,500);
        } else if (mapStatus.zoom < 15 && mapStatus.zoom >= 14){
            mZoomSize = "1"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,1000);
        } else if (mapStatus.zoom < 14 && mapStatus.zoom >= 13){
            mZoomSize = "2"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,2000);
        } else if (mapStatus.zoom < 13 && mapStatus.zoom >= 12){
            mZoomSize = "5"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,5000);
        } else if (mapStatus.zoom < 12 && mapStatus.zoom >= 11){
            mZoomSize = "10"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,10000);
        } else if (mapStatus.zoom < 11 && mapStatus.zoom >= 10){
            mZoomSize = "20"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,20000);
        } else if (mapStatus.zoom < 10 && mapStatus.zoom >= 9){
            mZoomSize = "25"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,25000);
        } else if (mapStatus.zoom < 9 && mapStatus.zoom >= 8){
            mZoomSize = "50"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,50000);
        } else if (mapStatus.zoom < 8 && mapStatus.zoom >= 7){
            mZoomSize = "100"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,100000);
        } else if (mapStatus.zoom < 7 && mapStatus.zoom >= 6){
            mZoomSize = "200"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,200000);
        } else if (mapStatus.zoom < 6 && mapStatus.zoom >= 5){
            mZoomSize = "500"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,500000);
        } else if (mapStatus.zoom < 5){
            mZoomSize = "1000"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,1000000);
        }
        scaleBarView.setLayoutParams(lp);
    }



}
