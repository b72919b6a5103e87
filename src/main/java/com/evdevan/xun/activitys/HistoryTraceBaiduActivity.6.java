package com.evdevan.xun.activitys;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DatePickerPopup;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.TraceDatabase;
import com.bralalor.client.R;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PointInfoBaidu;
import com.evdevan.xun.utils.SecurityZone;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class HistoryTraceBaiduActivity extends NormalActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        CloudCallback,
        com.evdevan.calendar.DateSelectListener,
        HistoryTraceDialog.DialogCallback,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    private static String logTag = "HistoryTraceActivity";
    private static int pointLimit = 30;
    private static int pageSize = 10;
    private static int maxDays = 7;
    private static int lineWidth = 8;

    private int angleFilterCount;
    private int totalCount;
    private int cellFilterCount;
    private int cellAngleFilterCount;
    private TextView dateText;
    private TextView addressText;
    private TextView dropTimeText;
    private Date selectedDate;
    private ConstraintLayout noDataLayout;
    private View panelView;
    private WatchData watchData;
    private GeoCoder geoCoder;
    private TextView statusText;
    private calendarView calendarView;
    private DatePickerPopup datePicker;
    private HistoryTraceDialog calendarDialog;
    private BralalorApp app;

    private ArrayList rawPoints = new ArrayList<>();
    private ArrayList pointList = new ArrayList<>();
    private ArrayList filteredPoints = new ArrayList<>();
    private ArrayList gapPoints = new ArrayList<>();
    private ArrayList displayPoints = new ArrayList<>();
    private ArrayList linePoints = new ArrayList<>();
    private ArrayList cachedPoints = new ArrayList<>();

    private int pointCount = 0;
    private String dateKey = "";
    private int currentIndex2 = 0;
    private int currentIndex3 = 0;
    private int firstDisFilterCount = 0;
    private int secondDisFilterCount = 0;
    private int removedCount = 0;
    private int thirdDisFilterCount = 0;
    private int speedFilterCount = 0;
    private long animDelayMs = 800L;

    private float boundsScale = 0.0F;
    private float lastLongitude = 0.0F;
    /**
     * 1 means three days, 2 means five days, anything else a single day.
     */
    private int dayRange = 0;

    private Bitmap sosIcon = null;
    private Bitmap cellIcon = null;
    private Bitmap firstSosIcon = null;

    private boolean dragging = false;

    int currentIndex = 0;
    int filteredCount = 0;
    private List availableDays = new ArrayList<>();

    enum BottomStatus {
        NO_DATA,GETTING_DATA,NETWORK_ERR,NO_NET
    }

    /**
     * position must be a valid index into displayPoints.
     */
    private void showPointAddress(int position) {
        String addressDesc = ((PointInfoBaidu) displayPoints.get(position)).mAddressDesc;
        addressText.setText(addressDesc);
        String dropTime = formatDateLabel(((PointInfoBaidu) displayPoints.get(position)).mTimeStamp);
        this.dropTimeText.setText(dropTime + "  DROP");
        addressText.requestFocus();
        // Selecting the label lets a marquee-ellipsized address scroll.
        addressText.setSelected(true);
    }

    /**
     * These static setters let the worker in parseTraceResponse write private fields through the
     * instance it holds.
     */
    static void setPointCount(HistoryTraceBaiduActivity activity, int pointCount) {
        activity.pointCount = pointCount;
    }

    /**
     * Returns a heading in degrees, turning the line's slope into an angle. When the longitudes
     * match, computeSlope gives Double.MAX_VALUE and the heading is 0 if the second point lies
     * further north, otherwise 180. Identical points also land on 180.
     */
    private double computeBearing(LatLng point1, LatLng point2) {
        double slope = this.computeSlope(point1, point2);
        double angle;
        if (slope == Double.MAX_VALUE) {
            if (point2.latitude > point1.latitude) {
                angle = 0.0D;
            } else {
                angle = 180.0D;
            }
        } else {
            float adjust = 0.0F;
            // The product is negative only when the latitude change and the slope have opposite
            // signs. In that case the heading is flipped by 180 degrees.
            if ((point2.latitude - point1.latitude) * slope < 0.0D) {
                adjust = 180.0F;
            }

            // atan gives (-90, 90) degrees, plus 0 or 180, minus 90, so results fall in (-180,
            // 180). Example: slope -1 with latitude rising gives -45 + 180 - 90 = 45; slope 1 with
            // latitude rising gives 45 - 90 = -45.
            angle = Math.atan(slope) / 3.141592653589793D * 180.0D + (double) adjust - 90.0D;
        }

        return angle;
    }

    static void setCurrentIndex3(HistoryTraceBaiduActivity activity, int currentIndex3) {
        activity.currentIndex3 = currentIndex3;
    }

    static void setCurrentIndex2(HistoryTraceBaiduActivity activity, int currentIndex2) {
        activity.currentIndex2 = currentIndex2;
    }

    /**
     * Builds yyyyMMdd keys from selectedDate backwards. dayRange 1 gives three days, 2 gives five,
     * and any other value sends only dateKey. The first eight characters of the 17-digit stamp are
     * the date.
     */
    private void buildDateKeys() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.selectedDate);
        String[] dates;

        if (this.dayRange == 1) {
            dates = new String[3];
            int i = 0;

            while (i < 3) {
                dates[i] = format.format(calendar.getTime()).toString().substring(0, 8);
                calendar.add(Calendar.DATE, -1);
                ++i;
            }
        } else if (this.dayRange == 2) {
            dates = new String[5];
            int i = 0;

            while (i < 5) {
                dates[i] = format.format(calendar.getTime()).toString().substring(0, 8);
                calendar.add(Calendar.DATE, -1);
                ++i;
            }
        } else {
            dates = new String[]{this.dateKey};
        }

        this.requestTraceByDay(dates);
    }

    static void setFirstDistanceFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.firstDisFilterCount = count;
    }

    /**
     * Scales against a 1080 x 1920 reference and keeps the smaller ratio. Example: 1080 x 2340
     * gives width 1.0 and height 1.21875, so 1.0 is used.
     */
    private void computeScreenScale() {
        int windowWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        float scaleWidth = (float) windowWidth / 1080.0F;
        float scaleHeight = (float) windowHeight / 1920.0F;
        if (scaleWidth <= scaleHeight) {
            this.boundsScale = scaleWidth;
        } else {
            this.boundsScale = scaleHeight;
        }

    }

    static void setSecondDistanceFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.secondDisFilterCount = count;
    }

    private void requestTraceByDay(String[] dates) {
        // With the trace-type switch on and the stored monitor flag not "1", nothing is sent and
        // the off tip is shown instead.
        if (app.getCurWatchConfigData().isSwitch_trace_type() && !app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
            statusText.setText(getString(R.string.track_monitor_off_tip));
            noDataLayout.setVisibility(View.VISIBLE);
            this.setBottomStatus(HistoryTraceBaiduActivity.BottomStatus.NO_DATA);
            return ;
        }
        LogUtil.d(logTag + "  getHistoryTraceDataByDay begin");
        MyMsgData data = new MyMsgData();
        data.setTimeout(20000L);
        data.setCallback(this);
        JSONObject content = new JSONObject();
        content.put("EID", this.watchData.getEid());
        content.put("Date", dates);
        data.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50051, TimeUtil.generateMsgSN(), myApp.getToken(), content));
        // The request goes out only when the net service exists and is connected. Otherwise the
        // user sees a network error, and message 2 is sent after two seconds.
        if (this.myApp.getNetService() != null && this.myApp.getNetService().isConnected()) {
            this.myApp.getNetService().sendNetMsg(data);
            if (!this.isFinishing()) {
                // The loading dialog is shown only while the activity is alive and not already
                // showing it.
                if (this.calendarDialog != null && !this.calendarDialog.isShowing()) {
                    this.calendarDialog.setTouchOutsideCancelable(false);
                    this.calendarDialog.setStatus(1, this.getResources().getString(R.string.trace_getting_data));
                    this.calendarDialog.show();
                }
            }
        } else {
            ToastUtil.showMyToast(this, getString(R.string.network_err), 0);
            LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: NETWORK_ERR ");
            this.setBottomStatus(HistoryTraceBaiduActivity.BottomStatus.NO_NET);
            this.dismissLoadingDialog();
            Handler handler = this.myHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(2, 2000L);
            }
        }

    }

    static void setThirdFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.thirdDisFilterCount = count;
    }

    private void parseTraceResponse(String date) {

        // Same monitor check as in requestTraceByDay, applied before the cache is read.
        if (app.getCurWatchConfigData().isSwitch_trace_type() && !app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
            statusText.setText(getString(R.string.track_monitor_off_tip));
            noDataLayout.setVisibility(View.VISIBLE);
            this.setBottomStatus(BottomStatus.NO_DATA);
            return ;
        }

        if (this.calendarDialog != null && !this.calendarDialog.isShowing()) {
            this.calendarDialog.setTouchOutsideCancelable(false);
            this.calendarDialog.setStatus(1, this.getResources().getString(R.string.trace_getting_data));
            this.calendarDialog.show();
        }

        this.pointList.clear();
        String jsonString = TraceDatabase.getInstance(this).getTraceData(this.watchData.getEid(), date);
        // An empty or missing cache entry is fetched from the server instead. pointList is left
        // empty and the old trace is not cleared.
        if (jsonString == null || jsonString.equals("")) {
            this.setBottomStatus(BottomStatus.GETTING_DATA);
            this.requestTraceByDay(new String[]{date});
            return;
        }

        // The previous trace is cleared only after the cache has content to replace it.
        this.clearPreviousTrace();
        // Every field is cast to the exact type it was stored with. A field stored as a different
        // JSON number type fails the cast.
        JSONObject data = (JSONObject) JSONValue.parse(jsonString);
        JSONArray list = (JSONArray) data.get("list");

        for (int i = 0; i < list.size(); ++i) {
            PointInfoBaidu pointInfo = new PointInfoBaidu();
            JSONObject item = (JSONObject) list.get(i);
            pointInfo.direction = (Double) item.get("direction");
            pointInfo.mTimeStamp = (String) item.get("mTimeStamp");
            pointInfo.iEFIDType = (Integer) item.get("iEFIDType");
            pointInfo.loctype = (Integer) item.get("loctype");
            pointInfo.angle = (Double) item.get("angle");
            pointInfo.efenceName = (String) item.get("efenceName");
            pointInfo.inteval = (Integer) item.get("inteval");
            pointInfo.iSosType = (Integer) item.get("iSosType");
            pointInfo.mAddressDesc = (String) item.get("mAddressDesc");
            if (item.containsKey("region")) {
                pointInfo.region = (Integer) item.get("region");
            } else {
                // Points saved without a region default to 460.
                pointInfo.region = 460;
            }

            if (item.containsKey("mapType")) {
                pointInfo.map_type = (String) item.get("mapType");
            } else {
                // Points saved without a map type default to "0".
                pointInfo.map_type = "0";
            }
            double latInput = (Double) item.get("mLat");
            double lngInput = (Double) item.get("mLng");
            pointInfo.lat = latInput;
            pointInfo.lng = lngInput;
            // lat and lng keep the stored values. mLatlng holds the converted coordinate used on
            // the map.
            pointInfo.mLatlng = convertCoordinate(item, latInput, lngInput);
            pointInfo.radius = (Integer) item.get("radius");
            pointInfo.speed = (Double) item.get("speed");
            pointInfo.type = (String) item.get("type");
            pointInfo.visible = (Boolean) item.get("visible");
            // drop is set only when present, otherwise the field keeps its default.
            if (item.containsKey("drop")) {
                pointInfo.drop = (Integer) item.get("drop");
            }
            pointInfo.in_zone = (String) item.get("in_zone");
            if (item.containsKey("secInf")) {
                JSONObject secData = (JSONObject) item.get("secInf");
                SecurityZone zone = new SecurityZone();
                zone.desc = (String) secData.get("secInf_desc");
                zone.keyEFID = (String) secData.get("secInf_id");
                zone.sCenter_lat = (Double) secData.get("secInf_lat");
                zone.sCenter_lng = (Double) secData.get("secInf_lng");
                zone.sCenter_lat_baidu = (Double) secData.get("secInf_lat_baidu");
                zone.sCenter_lng_baidu = (Double) secData.get("secInf_lng_baidu");
                zone.sName = (String) secData.get("secInf_name");
                zone.sRadius = (Integer) secData.get("secInf_radius");
                zone.timestamp = (String) secData.get("secInf_timestamp");
                pointInfo.secInf = zone;
                this.addSecurityZone(zone);
            }

            this.pointList.add(pointInfo);
            this.countPointType(pointInfo.type);
        }

        // A cached list with no points also triggers a server request for that date.
        if (list.size() == 0) {
            this.setBottomStatus(BottomStatus.GETTING_DATA);
            this.requestTraceByDay(new String[]{date});
        } else {
            // totalCount is taken before any filtering, so it counts every cached point.
            this.totalCount = this.pointList.size();
            this.computePointAngles();
            this.extractDroppedPoints();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    final HistoryTraceBaiduActivity activity = HistoryTraceBaiduActivity.this;
                    setPointCount(activity, getAllPoints(activity).size());
                    // With the trace-type switch on, only resetTrack runs and no stage counts are
                    // recorded. If isRunning is true, the whole chain is skipped, but
                    // refilterPoints still runs.
                    if (getApp(activity).getCurWatchConfigData().isSwitch_trace_type()) {
                        LogUtil.e("before speed filter :" + getAllPoints(activity).size());
                        resetTrack(activity);
                        LogUtil.e("after speed filter :" + getAllPoints(activity).size());
                    } else if (!isRunning(activity)) {
                        getFilteredPoints(activity).addAll(getAllPoints(activity));
                        int allPointsSize = getAllPoints(activity).size();
                        resetTrack(activity);
                        setSpeedFilterCount(activity, allPointsSize - getAllPoints(activity).size());
                        LogUtil.e("first speed filter :" + getCurrentPosition(activity));
                        resetFilterBuffer(activity);
                        // Each stage count is the starting size minus the counts already
                        // subtracted minus the points still left. So the terms must keep this
                        // order, and every new stage must add its own term to all later
                        // expressions.
                        setFirstDistanceFilterCount(activity, allPointsSize - getCurrentPosition(activity)
                                - getAllPoints(activity).size());
                        LogUtil.e("first dis filter :" + getStartIndex(activity));
                        applyDistanceFilter(activity);
                        setBottomState(activity, allPointsSize - getCurrentPosition(activity)
                                - getStartIndex(activity) - getAllPoints(activity).size());
                        LogUtil.e("cell filter :" + getCellFilterCount(activity));
                        refreshOverlays(activity);
                        setTopState(activity, allPointsSize - getCurrentPosition(activity)
                                - getStartIndex(activity) - getCellFilterCount(activity)
                                - getAllPoints(activity).size());
                        LogUtil.e("ang filter :" + getAngleFilterCount(activity));
                        resetFilterBuffer(activity);
                        setSecondDistanceFilterCount(activity, allPointsSize - getCurrentPosition(activity)
                                - getStartIndex(activity) - getCellFilterCount(activity)
                                - getAngleFilterCount(activity) - getAllPoints(activity).size());
                        LogUtil.e("second dis filter :" + getEndIndex(activity));
                        applySecondDistanceFilter(activity);
                        setSideState(activity, allPointsSize - getCurrentPosition(activity)
                                - getStartIndex(activity) - getCellFilterCount(activity)
                                - getAngleFilterCount(activity) - getEndIndex(activity)
                                - getAllPoints(activity).size());
                        LogUtil.e("cellang filter :" + getCellAngleFilterCount(activity));
                        resetFilterBuffer(activity);
                        setThirdFilterCount(activity, allPointsSize - getCurrentPosition(activity)
                                - getStartIndex(activity) - getCellFilterCount(activity)
                                - getAngleFilterCount(activity) - getEndIndex(activity)
                                - getCellAngleFilterCount(activity) - getAllPoints(activity).size());
                        LogUtil.e("third dis filter :" + getStepCount(activity));
                        setLastStatus(activity, allPointsSize - getAllPoints(activity).size());
                    }

                    refilterPoints(activity);

                    Handler handler = activity.myHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showTrace(activity);
                                // Points exist, so the previous button is hidden and the camera
                                // moves to the first track point.
                                if (getAllPoints(activity).size() > 0) {
                                    if (getPrevButton(activity).getVisibility() == View.VISIBLE) {
                                        getPrevButton(activity).setVisibility(View.GONE);
                                    }

                                    moveToPoint(activity, ((PointInfoBaidu) getTrackPoints(activity).get(0)).mLatlng);
                                } else {
                                    showBottomStatus(activity, BottomStatus.NO_DATA);
                                }

                            }
                        });
                    }

                    Handler delayHandler = activity.myHandler;
                    if (delayHandler != null) {
                        delayHandler.sendEmptyMessageDelayed(2, 2000L);
                    }
                }
            })).start();
        }
    }

    static void setDayRange(HistoryTraceBaiduActivity activity, int dayRange) {
        activity.dayRange = dayRange;
    }

    /**
     * Double.MAX_VALUE marks equal longitudes, so there is no division by zero. computeBearing
     * tests for exactly this value.
     */
    private double computeSlope(LatLng point1, LatLng point2) {
        return point2.longitude == point1.longitude ? Double.MAX_VALUE : (point2.latitude - point1.latitude) / (point2.longitude - point1.longitude);
    }

    static void setSelectedDate(HistoryTraceBaiduActivity activity, Date date) {
        activity.selectedDate = date;
    }

    private String getTodayDateText() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String day_cn = this.formatSelectDate(year, month, day);
        return day_cn;

    }

    /**
     * All point lists are cleared first, so nothing from the previous day is drawn for the new
     * one.
     */
    private void toNextDay() {
        this.gapPoints.clear();
        this.clearTrack();
        this.rawPoints.clear();
        this.pointList.clear();
        this.cachedPoints.clear();
        this.filteredPoints.clear();
        this.linePoints.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.selectedDate);
        // Field 6 is DAY_OF_YEAR. add carries over month and year ends.
        cal.add(6, 1);
        this.selectedDate = cal.getTime();
        int year = cal.get(1);
        // Field 2 is MONTH, which is zero-based, hence the +1. Field 1 is YEAR and field 5 is
        // DAY_OF_MONTH.
        int month = cal.get(2) + 1;
        int day = cal.get(5);
        String day_cn = this.formatSelectDate(year, month, day);
        this.dateText.setText("  " + day_cn + "  ");

        this.dateKey = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(selectedDate);

        // Data is requested only when trace access is authorised. The day buttons are updated
        // either way.
        if (PersonalAuth.isTraceAuthorised(app, watchData.getEid())) {
            requestTraceByDay(new String[]{this.dateKey});
        }

        this.updateDayButtons();
    }

    private void toPreDay() {
        this.gapPoints.clear();
        this.clearTrack();
        this.rawPoints.clear();
        this.pointList.clear();
        this.cachedPoints.clear();
        this.filteredPoints.clear();
        this.linePoints.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.selectedDate);
        // Same as toNextDay but one day back.
        cal.add(6, -1);
        this.selectedDate = cal.getTime();
        int year = cal.get(1);
        int month = cal.get(2) + 1;
        int day = cal.get(5);
        String day_cn = this.formatSelectDate(year, month, day);
        this.dateText.setText("  " + day_cn + "  ");

        this.dateKey = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(selectedDate);

        if (PersonalAuth.isTraceAuthorised(app, watchData.getEid())) {
            requestTraceByDay(new String[]{this.dateKey});
        }

        this.updateDayButtons();
    }

    static void setSpeedFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.speedFilterCount = count;
    }

    /**
     * Unlike requestTraceByDay, this skips the connection check and shows no dialog. With no net
     * service it does nothing.
     */
    private void requestTraceCounterByDay(String[] dates) {
        LogUtil.d(logTag + "  getTraceCounterGroupByDay begin");
        MyMsgData data = new MyMsgData();
        data.setTimeout(20000L);
        data.setCallback(this);
        JSONObject content = new JSONObject();
        content.put("EID", this.watchData.getEid());
        content.put("Days", dates);
        data.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50041, TimeUtil.generateMsgSN(), myApp.getToken(), content));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendNetMsg(data);
        }

    }

    static void setDateKey(HistoryTraceBaiduActivity activity, String dateKey) {
        activity.dateKey = dateKey;
    }
}
