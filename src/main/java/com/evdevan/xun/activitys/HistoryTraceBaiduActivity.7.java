package com.evdevan.xun.activitys;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DatePickerPopup;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.TraceDataManager;
import com.welderex.wear.TraceDataStore;
import com.welderex.wear.TraceDatabase;
import com.bralalor.client.R;
import com.evdevan.calendar.CalendarCustomDate;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfoBaidu;
import com.evdevan.xun.utils.SecurityZone;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Class Description: 历史轨迹接口（百度）
 */
public class HistoryTraceBaiduActivity extends NormalActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, CloudCallback, com.evdevan.calendar.DateSelectListener,
        LoadingDialog.DialogCallback,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

    private static int mPointLimit = 30;
    private static int mPageSize = 10;
    private static int TRACE_WIDTH = 8;
    private static float largeScaleMeters = 500000f;
    private static float maxPointDistance = 5000.0f;
    private LinearLayout bottomLayout;
    private TextView dateText;
    private TextView infoText;
    private Date selectedDate;
    private TextView timeText2;
    private TextView distanceText;
    private TextView timeText;
    private ConstraintLayout noDataLayout;
    private View panelView;
    private WatchData watchData;
    private BaiduMap baiduMap;
    private TextView statusText;
    private calendarView calendarView;
    private DatePickerPopup datePicker;
    private BralalorApp app;

    private Polyline tracePolyline2 = null;
    private ArrayList mRawPointList = new ArrayList<>();
    private ArrayList pointList = new ArrayList<>();
    private ArrayList gapPoints = new ArrayList<>();
    private ArrayList secZoneList = new ArrayList<>();
    private ArrayList linePoints = new ArrayList<>();
    private ArrayList cachedPoints = new ArrayList<>();
    private String dateKey = "";
    private int playIndex = 0;
    private int drawIndex = 0;
    private int currentIndex3 = 0;
    private int filterAngle = 0;
    private int dayCount = 0;
    private long animDelayMs = 800L;
    private float boundsScale = 0.0f;
    private int dayRange = 0;
    private Bitmap defaultIcon = null;
    private Bitmap cellIcon = null;
    private Bitmap endDeviceIcon = null;
    private Bitmap dotIcon2 = null;
    private Bitmap arrowIcon = null;
    private Bitmap dimIcon = null;
    int currentIndex = 0;
    private List availableDays = new ArrayList<>();

    enum BottomStatus {
        NO_DATA,
        GETTING_DATA,
        NETWORK_ERR,
        NO_NET
    }

    private void initTodayTrace() {
        // With the switch-trace type on, nothing is requested unless the stored
        // track_monitor_onoff value for this watch is exactly "1"; a missing value falls back to
        // "0" and shows the monitor-off tip.
        if (app.getCurWatchConfigData().isSwitch_trace_type()) {
            String trackMonitorOnoff = app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0");
            if (!trackMonitorOnoff.equals("1")) {
                statusText.setText(getString(R.string.track_monitor_off_tip));
                noDataLayout.setVisibility(View.VISIBLE);
                setBottomStatus(BottomStatus.NO_DATA);
                return;
            }
        }


        // The first eight characters of the local timestamp are used as the day key, the same
        // yyyyMMdd form that dateKey holds elsewhere.
        String todayDate= TimeUtil.getTimeStampLocal().substring(0, 8);
        requestTraceByDay(new String[]{todayDate});




        this.selectedDate = Calendar.getInstance().getTime();
        this.dateKey= TimeUtil.getTimeStampLocal().substring(0, 8);

        TraceDataStore.init();
        TraceDataManager.getInstance(this.getApplicationContext()).load();
        if (TraceDataManager.getInstance(this.getApplicationContext()).getDayCount(this.watchData.getEid()) > 0) {
            ArrayList records = TraceDataStore.records;
            Date lastRecordDate = ((TraceDataStore) records.get(records.size() - 1)).getDate();
            long now=Calendar.getInstance().getTime().getTime();
            long lastRecordDateL=lastRecordDate.getTime();
            // Integer division truncates, so days is 0 or 1 for any record less than 48 hours old.
            // Together with now > last, only a record from the past two days triggers a refresh,
            // and a future-dated one never does.
            long days= (now-lastRecordDateL)/(1000 * 60 * 60 * 24);
            if((now>lastRecordDateL)&&(Math.abs(days)<=1)) {
                TraceDataStore.refresh();
            }
        }

        fillRecentDates();
        // The default of -1001 is below 5, so this clean-up runs once. After the value is stored
        // as 5 it is skipped for good. clearAll runs only when this watch has stored traces.
        if (this.app.getIntValue("isNeedDeleteDB", -1001) < 5) {
            TraceDatabase database = TraceDatabase.getInstance(this);
            if (database.getTraceCount(this.watchData.getEid()) > 0) {
                database.clearAll();
            }
            this.app.setValue("isNeedDeleteDB", 5);
        }
    }

    static void callUpdateTraceView(HistoryTraceBaiduActivity activity) {
        activity.updateTraceView();
    }

    // Reads a security zone from the reply and attaches it to the point; zones with the same
    // Baidu center are merged, keeping the larger radius.
    private void parseSecZone(JSONObject object, String timestamp, PointInfoBaidu point) {
        int radius = (Integer) object.get("Radius");
        String name = (String) object.get("Name");
        String efid = (String) object.get("EFID");
        Double lat = (Double) object.get("Lat");
        Double lng = (Double) object.get("Lng");
        Double bdLat = (Double) object.get("bdLat");
        Double bdLng = (Double) object.get("bdLng");
        String desc = (String) object.get("Desc");
        // Zones without Baidu coordinates are converted from the COMMON type. Lat and Lng must
        // then be present, because unboxing a null Double throws.
        if (bdLat == null || bdLng == null) {
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(new LatLng(lat, lng));
            LatLng converted = converter.convert();
            bdLat = converted.latitude;
            bdLng = converted.longitude;
        }
        LatLng center = new LatLng(bdLat, bdLng);
        boolean found = false;
        for (int i = 0; i < secZoneList.size(); i++) {
            SecurityZone existing = (SecurityZone) secZoneList.get(i);
            LatLng existingCenter = new LatLng(existing.sCenter_lat_baidu, existing.sCenter_lng_baidu);
            // Centers match only on exact double equality, so a tiny coordinate difference adds a
            // separate zone.
            if (existingCenter.latitude == center.latitude && existingCenter.longitude == center.longitude) {
                if (existing.sRadius < radius) {
                    existing.sRadius = radius;
                }
                found = true;
                break;
            }
        }
        // The point always gets its own new zone object, even when an equal center was merged. Its
        // radius can therefore differ from the list entry.
        SecurityZone zone = new SecurityZone();
        zone.keyEFID = efid;
        zone.sCenter_lat = lat;
        zone.sCenter_lng = lng;
        zone.sCenter_lat_baidu = bdLat;
        zone.sCenter_lng_baidu = bdLng;
        zone.sName = name;
        zone.sRadius = radius;
        zone.desc = desc;
        zone.timestamp = timestamp;
        point.secInf = zone;
        if (!found) {
            secZoneList.add(zone);
        }
    }

    static void callUpdateTraceControls(HistoryTraceBaiduActivity activity) {
        activity.updateTraceControls();
    }

    // Only the first zone is compared; on the same center the smaller radius is kept.
    private void addSecZone(SecurityZone zone) {
        LatLng center = new LatLng(zone.sCenter_lat_baidu, zone.sCenter_lng_baidu);
        if (secZoneList.size() > 0) {
            SecurityZone first = (SecurityZone) secZoneList.get(0);
            LatLng firstCenter = new LatLng(first.sCenter_lat_baidu, first.sCenter_lng_baidu);
            if (center.latitude == firstCenter.latitude && center.longitude == firstCenter.longitude) {
                if (first.sRadius > zone.sRadius) {
                    first.sRadius = zone.sRadius;
                }
                return;
            }
        }
        secZoneList.add(zone);
    }

    static void callMoveToPoint(HistoryTraceBaiduActivity activity, LatLng point) {
        activity.moveToPoint(point);
    }

    // Each point's angle points towards the next point.
    private void calcPointAngles() {
        // The last point has no successor and keeps whatever angle it already had. An empty or
        // one-point list is left unchanged.
        for (int i = 0; i < pointList.size() - 1; i++) {
            PointInfoBaidu point = (PointInfoBaidu) pointList.get(i);
            LatLng next = ((PointInfoBaidu) pointList.get(i + 1)).mLatlng;
            point.angle = calcAngle(point.mLatlng, next);
        }
    }

    static void callSetBottomStatus(HistoryTraceBaiduActivity activity, BottomStatus status) {
        activity.setBottomStatus(status);
    }

    private void setupDatePicker(List dates) {
        this.datePicker = new DatePickerPopup(this, dates);
        this.datePicker.setOnDateSelectListener(new DatePickerPopup.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                HistoryTraceBaiduActivity activity = HistoryTraceBaiduActivity.this;
                // All trace state and overlays are cleared before the new day loads, so points
                // from two days never mix.
                setPlayIndex(activity, 0);
                setDrawIndex(activity, 0);
                getSecZoneList(activity).clear();
                callClearTrackOverlays(activity);
                getRawPointList(activity).clear();
                getPointList(activity).clear();
                getCachedPoints(activity).clear();
                getGapPoints(activity).clear();
                getLinePoints(activity).clear();
                Calendar now = Calendar.getInstance();
                Calendar pickedDay = Calendar.getInstance();
                Calendar minDay = Calendar.getInstance();
                // The raw Calendar fields are 1 = YEAR, 2 = MONTH, 5 = DAY_OF_MONTH and 6 =
                // DAY_OF_YEAR. The picker month is 1-based and Calendar's is 0-based, hence month
                // - 1.
                pickedDay.set(1, year);
                pickedDay.set(2, month - 1);
                pickedDay.set(5, day);
                Calendar minDayRef = Calendar.getInstance();
                minDayRef.add(5, -89);
                minDay.setTime(minDayRef.getTime());
                minDay.getTimeInMillis();
                long pickedMillis = pickedDay.getTimeInMillis();
                // pickedDay keeps the current time of day, so today differs from now by about 0 ms
                // and yesterday by a full 86,400,000 ms. Only today passes the < test.
                if (now.getTimeInMillis() - pickedMillis < 86400000L) {
                    getDateText(activity).setText(callGetTodayText(activity));
                    callSetDateArrowsEnabled(activity, true, false);
                } else {
                    callSetDateArrowsEnabled(activity, true, true);
                    getDateText(activity).setText("  " + formatDateLabel(activity, year, month, day) + "  ");
                    LogUtil.d(getLogTag() + "minDay " + minDay.getTime());
                    LogUtil.d(getLogTag() + "oldDay " + pickedDay.getTime());
                    LogUtil.d(getLogTag() + "nowDay " + now.getTime());
                    // Only the date fields are compared, because the time of day differs. The
                    // oldest selectable day, 89 days back, passes false as the first arrow flag.
                    if (minDay.get(1) == pickedDay.get(1) && minDay.get(2) == pickedDay.get(2)
                            && minDay.get(5) == pickedDay.get(5)) {
                        callSetDateArrowsEnabled(activity, false, true);
                    }
                }

                DateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                setDateKey(activity, keyFormat.format(pickedDay.getTime()));
                setSelectedDate(activity, pickedDay.getTime());
                LogUtil.e("xlk after selectdate = " + keyFormat.format(getSelectedDate(activity)));
                // The label text decides the source: today's label requests from the server, and
                // any other day loads the local trace.
                if (getDateText(activity).getText().equals(callGetTodayText(activity))) {
                    callSetBottomStatus(activity, BottomStatus.GETTING_DATA);
                    callRequestTraceByDay(activity, new String[]{getDateKey(activity)});
                } else {
                    callLoadLocalTrace(activity, getDateKey(activity));
                }

                setDayRange(activity, 0);
                getTimeText2(activity).setTextColor(activity.getResources().getColor(R.color.color_16));
                getDistanceText(activity).setTextColor(activity.getResources().getColor(R.color.color_7));
                getTimeText(activity).setTextColor(activity.getResources().getColor(R.color.color_7));
            }
        });
        Calendar today = Calendar.getInstance();
        int endYear = today.get(1);
        int endMonth = today.get(2) + 1;
        int endDay = today.get(5);
        // Going back 89 days gives a 90-day inclusive range ending today.
        today.add(6, -89);
        int startYear = today.get(1);
        int startMonth = today.get(2) + 1;
        int startDay = today.get(5);
        this.datePicker.setDateRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    public void sendCloudQuery(String eid, List keys, CloudCallback callback) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(callback);
        JSONArray keyArray = new JSONArray();
        // The request is sent only when the net service exists and is online. Otherwise nothing is
        // sent and this method never invokes the callback.
        keyArray.addAll(keys);
        JSONObject content = new JSONObject();
        content.put("EID", eid);
        content.put("Keys", keyArray);
        msgData.setReqMsg(this.app.obtainCloudMsgContent(60051, content));
        if (this.app.getNetService() != null && this.app.getNetService().isNetOnline()) {
            this.app.getNetService().sendNetMsg(msgData);
        }
    }

    @Override
    public void onCalendarDateClick(CalendarCustomDate date, int position, int extra) {
        playIndex = 0;
        drawIndex = 0;
        secZoneList.clear();
        clearTrackOverlays();
        mRawPointList.clear();
        pointList.clear();
        cachedPoints.clear();
        gapPoints.clear();
        linePoints.clear();
        // The deprecated Date constructor takes year - 1900 and a 0-based month, and builds local
        // midnight.
        Date pickedDate = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());
        DateFormat labelFormat = new SimpleDateFormat(getResources().getString(R.string.format_time), Locale.CHINA);
        Date pickedDayDate = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());
        Calendar now = Calendar.getInstance();
        Calendar pickedDay = Calendar.getInstance();
        Calendar earliestMonth = Calendar.getInstance();
        pickedDay.setTime(pickedDayDate);
        // first day of the month two months before the current one
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        // month is 0-based here. In April (3) it becomes 2, and Date(month - 1 = 1) gives 1
        // February. In January (0) the year drops and month becomes 11, giving 1 November of the
        // previous year.
        if (month + 1 <= 2) {
            year--;
            month += 11;
        } else {
            month--;
        }
        earliestMonth.setTime(new Date(year - 1900, month - 1, 1));
        long earliestMillis = earliestMonth.getTimeInMillis();
        long pickedMillis = pickedDay.getTimeInMillis();
        // pickedDay is at midnight, so any time on today is less than 86,400,000 ms past it.
        if (now.getTimeInMillis() - pickedMillis < 86400000L) {
            dateText.setText(getTodayText());
            setDateArrowsEnabled(true, false);
        } else {
            setDateArrowsEnabled(true, true);
            dateText.setText("  " + labelFormat.format(pickedDate) + "  ");
            // Exact equality holds only when the first day of that earliest month is picked, since
            // both values are local midnight.
            if (earliestMillis == pickedMillis) {
                setDateArrowsEnabled(false, true);
            }
        }
        calendarView.closeCalendar();
        dateKey = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(pickedDate);
        selectedDate = pickedDate;
        if (dateText.getText().equals(getTodayText())) {
            setBottomStatus(BottomStatus.GETTING_DATA);
            requestTraceByDay(new String[]{dateKey});
        } else {
            loadLocalTrace(dateKey);
        }
        dayRange = 0;
        timeText2.setTextColor(getResources().getColor(R.color.color_16));
        distanceText.setTextColor(getResources().getColor(R.color.color_7));
        timeText.setTextColor(getResources().getColor(R.color.color_7));
    }

    public void requestTrackKeys() {
        List keys = new ArrayList();
        // The keys asked for depend on the trace type switch, which is the same switch checked in
        // initTodayTrace.
        if (app.getCurWatchConfigData().isSwitch_trace_type()) {
            keys.add("track_monitor_onoff");
            keys.add("track_monitor_onoff_model");
        } else {
            keys.add("operation_mode_value");
        }
        this.sendCloudQuery(this.watchData.getEid(), keys, this);
    }

    public void loadAvailableDates(JSONObject ckeys) {
        Calendar cc = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        this.availableDays.clear();


        // The date moves back before formatting, so the 92 checked days run from yesterday
        // backwards and today is never listed.
        for (int tagCkey = 0; tagCkey < 92; ++tagCkey) {
            cc.add(5, -1);
            String strDate = sdf.format(cc.getTime());
            // A present value must be an Integer, or the cast throws. Zero or negative counts are
            // left out.
            if ((ckeys.get(strDate) != null) && (((Integer) ckeys.get(strDate)).intValue() > 0)) {
                availableDays.add(strDate);
            }
        }
        if(availableDays.size()>1){
            // yyyyMMdd strings sort lexically in date order, so the picker gets the days oldest
            // first.
            Collections.sort(availableDays);
        }
        LogUtil.e("wx  "+availableDays.size()+" dataList = "+availableDays.toString());
        setupDatePicker(availableDays);
    }

    @Override
    public void onConfirm2() {//在此方法去请求轨迹
        // The trace is re-requested for the currently selected dateKey, which may be a past day,
        // and not just today.
        requestTraceByDay(new String[]{dateKey});
    }
}
