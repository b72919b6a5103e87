/*
 * Turns pushed trip messages into a guard status card. onTripUpdate reads a "trip" object and the
 * device location, picks start and end icons by trip type, then writes a status image, text and
 * progress bar into the views that bindViews must supply first. Types 1 and 2 are home-school
 * routes: their planned times come from requestGuardLine and their duration from requestGuardTime.
 * Any other type is handled as a temporary trip that takes its start stamp from the message and
 * its duration from requestStatus. Trip type, points, times, duration and status persist between
 * updates and are cleared by reset when the type changes.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.securityarea.activity.HomeAndSchoolGuardActivity;
import com.evdevan.xun.securityarea.bean.SchoolGuardBean;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.evdevan.xun.securityarea.view.MainGuardProgressView;
import com.evdevan.xun.tempTrip.TempTripGuardActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.minidev.json.JSONObject;

public class TripGuardPresenter {

    // --- 视图 ---
    private ImageView statusImage;
    private TextView statusText;
    private MainGuardProgressView progressView;
    private ImageView startIcon;
    private ImageView endIcon;

    // --- 依赖项 ---
    private BralalorApp app;
    /**
     * Source of string resources and the context for opening the detail screens.
     */
    private Activity activity;

    // --- 状态数据 ---
    private int tripType = -1; // 默认无效值
    private boolean isToSchool; // true=去校园, false=返回家园

    // --- 地图点 ---
    private GeoPoint startPoint;
    private GeoPoint endPoint;
    /**
     * Latest device location from the pushed message; while it is null, route progress is 0.
     */
    private GeoPoint currentPoint;

    // --- 时间与进度数据 ---
    private String startTime = "";
    /**
     * Both stay empty until known. For home-school trips startTime holds an unpadded "H:m" value
     * built in applyGuardTimes. For temporary trips it holds the raw "stime" stamp, which
     * getTempTripArriveTime parses as yyyyMMddHHmmssSSS.
     */
    private String endTime = "";   // HH:mm
    /**
     * Expected trip length in seconds, written by network replies. 0 means unknown, which makes
     * the normal-status text show the report time instead of an arrival estimate.
     */
    private int durationSeconds = 0;
    /**
     * -100 means no status has been received yet; otherwise it holds the last trip status code,
     * which getCompleteRouteProgress also reads.
     */
    public int status = -100;

    public TripGuardPresenter(BralalorApp app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }


    /**
     * Must run before onTripUpdate and before any network reply arrives, because both write to
     * these views without null checks.
     */
    public void bindViews(ImageView imageView, TextView textView, MainGuardProgressView progressView, ImageView startIcon, ImageView endIcon) {
        this.statusImage = imageView;
        this.statusText = textView;
        this.progressView = progressView;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
    }

    /**
     * Expects jsonObject to hold a "trip" object with Integer "type" and "status" values and
     * "s_point"/"e_point" strings in "lon,lat" form. A missing trip or a null type fails on the
     * cast or unboxing.
     */
    public void onTripUpdate(JSONObject jsonObject, String deviceId) {
        // 1. 解析 Trip 字段
        JSONObject trip = (JSONObject) jsonObject.get("trip");
        int type = (int) trip.get("type");
        LocationData locationData = LocationData.parseLocation(app, jsonObject, null);
        this.currentPoint = locationData.getXunLatLng();

        String startPointStr = (String) trip.get("s_point");
        String endPointStr = (String) trip.get("e_point");
        // 行程类型变化时重置状态
        if (tripType != type) {
            // A new trip type drops the stored points, times, duration and status, so isTimeExist
            // below is false and the route data is fetched again.
            reset();
            tripType = type;
            // reset() nulled currentPoint, so it is restored from the same location.
            this.currentPoint = locationData.getXunLatLng();
        }

        // 更新图标
        if (tripType == 1) {
            startIcon.setImageResource(R.drawable.guard_start_icon);
            endIcon.setImageResource(R.drawable.guard_end_icon);
        } else if (tripType == 2) {
            startIcon.setImageResource(R.drawable.guard_start_school_icon);
            endIcon.setImageResource(R.drawable.guard_end_home_icon);
        } else {
            startIcon.setImageResource(R.drawable.temp_guard_start);
            endIcon.setImageResource(R.drawable.temp_guard_end);
        }

        int logStatus = (int) trip.get("status");

        // 2. 初始化或更新数据
        boolean isTimeExist = !this.startTime.equals("") && !this.endTime.equals("");
        // Stored before any progress is computed, because getCompleteRouteProgress reads this
        // field rather than a parameter.
        this.status = logStatus;

        if (isTimeExist) {
            // Example: the device is 600 m from the start on a 2000 m route, which gives 600 /
            // 2000 = 0.3 and so a progress of 30.
            int progress = getCompleteRouteProgress();
            if (status == 3) progressView.setProgress(100.0F);
            else progressView.setProgress(progress);
        } else {
            // 时间未获取，需要重新请求导航数据
            if (tripType == 1 || tripType == 2) {
                // 确定起点终点
                if (tripType == 1) {
                    isToSchool = true;
                    this.startPoint = parsePoint(app, startPointStr);
                    this.endPoint = parsePoint(app, endPointStr);
                } else {
                    isToSchool = false;
                    // For type 2 the message's e_point becomes startPoint and s_point becomes
                    // endPoint, so progress is measured along the reversed route.
                    this.startPoint = parsePoint(app, endPointStr);
                    this.endPoint = parsePoint(app, startPointStr);
                }
                // 发起网络请求
                requestGuardLine(deviceId);
                requestGuardTime(deviceId);
            } else {
                // 临时行程
                this.startPoint = parsePoint(app, startPointStr);
                this.endPoint = parsePoint(app, endPointStr);
                String logStartTime = (String) trip.get("stime");
                this.startTime = (logStartTime != null) ? logStartTime : "";
                // Refetches the duration and redraws the progress bar. With a null callback, the
                // returned status code itself is not used here.
                requestStatus(deviceId, null, true);
            }
        }

        // Every type other than 1 and 2 gets the temporary-trip texts.
        if (tripType == 1 || tripType == 2) {
            updateSchoolStatus(status, locationData);
        } else {
            updateTempTripStatus(status, locationData);
        }
    }

    // --- 核心 UI 更新逻辑 ---

    private void updateSchoolStatus(int status, LocationData location) {
        // Maps a status code to a text. Every branch uses the same guard_normal image, and time is
        // the location's report time as HH:mm.
        String time = TimeUtil.getTimeHHMM(location.getTimestamp());

        switch (status) {
            case 2:
                LogUtil.e("schoolStatus : normal.");
                String goWhere = isToSchool ? activity.getString(R.string.security_zone_school) : activity.getString(R.string.security_zone_home);

                // 已过预计到达时间或时长未知时显示当前时间，否则显示预计到达时间
                if (isPastTime(getArriveTime()) || durationSeconds == 0) {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_report_map_start_normal, time));
                } else {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_report_map_start_normal1, getArriveTime()) + goWhere);
                }
                break;

            case 3:
                LogUtil.e("schoolStatus : arrive.");
                String where = isToSchool ? activity.getString(R.string.security_zone_school) : activity.getString(R.string.security_zone_home);
                // The call's return value is not used, and this branch does not change the text
                // shown below.
                if (!TextUtils.isEmpty(endTime)) {
                    getMinutesUntilTime();
                }
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_end, time, where));
                break;

            case -2:
                LogUtil.e("schoolStatus : deviation.");
                if (isToSchool) {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_deviation_to_school, time));
                } else {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_deviation_leave_school, time));
                }
                break;

            // isOnTime(true) compares the current minute with startTime, the computed departure.
            // When either time is still empty, the trip counts as on time.
            case 1:
                String startWhere = isToSchool ? activity.getString(R.string.security_zone_school) : activity.getString(R.string.security_zone_home);
                if (isOnTime(true)) {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_start_on_time, getArriveTime()) + startWhere);
                } else {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_start_not_on_time, getArriveTime()) + startWhere);
                }
                break;

            case -3:
            case -9:
                LogUtil.e("schoolStatus : entry danger.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_entry_danger_area, time));
                break;

            case -4:
            case -10:
                LogUtil.e("schoolStatus : leave danger.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_leave_danger_area, time));
                break;

            case -5:
                LogUtil.e("schoolStatus : stay in danger.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_stay_in_danger, time));
                break;

            case -1:
                LogUtil.e("schoolStatus : stay.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_stay_normal, time));
                break;

            case -6:
                LogUtil.e("schoolStatus : DANGER_AREA deviation.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_danger_deviation_to_school, time));
                break;

            case -8:
                LogUtil.e("schoolStatus : deviation and stay in danger.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_deviation_stay_in_danger, time, ""));
                break;

            case -7:
                LogUtil.e("schoolStatus : deviation and stay.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_deviation_stay, time, ""));
                break;

            case 0:
                LogUtil.e("schoolStatus : do not set out.");
                if (isToSchool) {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_ready_to_go));
                } else {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_ready_to_go_home));
                }
                break;

            // Unlike case 2, a zero duration does not force the report time here. With an empty
            // startTime, getArriveTime returns the current minute, which is not yet past, so the
            // arrival text shows the current time.
            default:
                LogUtil.e("schoolStatus default : normal.");
                String defWhere = isToSchool ? activity.getString(R.string.security_zone_school) : activity.getString(R.string.security_zone_home);
                if (isPastTime(getArriveTime())) {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_report_map_start_normal, time));
                } else {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_report_map_start_normal1, getArriveTime()) + defWhere);
                }
                break;
        }
    }

    /**
     * Temporary-trip counterpart of updateSchoolStatus, using getTempTripArriveTime for estimates.
     * Codes without a case here, such as -1, -5, -7 or -8, fall to the generic default text.
     */
    private void updateTempTripStatus(int status, LocationData location) {
        String time = TimeUtil.getTimeHHMM(location.getTimestamp());
        switch (status) {
            case 2:
                LogUtil.e("tempTripStatus : normal.");
                // If startTime is empty, the estimate is the current time, which is not past, so a
                // non-zero duration shows it as the arrival time.
                if (isPastTime(getTempTripArriveTime()) || durationSeconds == 0) {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.temp_trip_guard_normal, time));
                } else {
                    showStatus(R.drawable.guard_normal, activity.getString(R.string.temp_trip_guard_normal1, getTempTripArriveTime()));
                }
                break;
            case 1:
                // Status 1 always shows an arrival estimate, whether or not a duration is known.
                showStatus(R.drawable.guard_normal, activity.getString(R.string.temp_trip_guard_normal1, getTempTripArriveTime()));
                break;
            case 0:
                LogUtil.e("tempTripStatus : do not set out.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.temp_trip_guard_start));
                break;
            case -4:
            case -10:
                LogUtil.e("tempTripStatus : leave danger.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_leave_danger_area, time));
                break;
            case 3:
                LogUtil.e("tempTripStatus : arrive.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.temp_trip_guard_arrive_on_time, time));
                break;
            case -3:
            case -9:
                LogUtil.e("tempTripStatus : entry danger.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_route_entry_danger_area, time));
                break;
            case -2:
                LogUtil.e("tempTripStatus : deviation.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.temp_trip_guard_deviation, time));
                break;
            // -6 shares the plain deviation text with -2.
            case -6:
                LogUtil.e("tempTripStatus : deviation.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.temp_trip_guard_deviation, time));
                break;
            default:
                LogUtil.e("tempTripStatus default : do not set out.");
                showStatus(R.drawable.guard_normal, activity.getString(R.string.guard_trip_default));
                break;
        }
    }

    /**
     * Every status change in both switch methods goes through here and updates the image and the
     * text together.
     */
    private void showStatus(int resId, String text) {
        statusImage.setImageResource(resId);
        statusText.setText(text);
        statusText.requestFocus();
    }

    /**
     * Returns 0 when there is no location or the trip is at status 0 or 1, and 100 at status 3.
     * Otherwise it returns the start-to-current distance over the start-to-end distance, times
     * 100, truncated. The value is not clamped: 2500 m over 2000 m gives 125. Equal start and end
     * points give 0/0 = NaN, which casts to 0. startPoint and endPoint must already be set.
     */
    private int getCompleteRouteProgress() {
        if (currentPoint == null) return 0;
        if (status == 0 || status == 1) return 0;
        if (status == 3) return 100;

        // 获取百度地图的距离计算服务
        EntryDistance service = MapManager.getInstance().getDistanceCalculator(MapConstant.MapProvider.BDMAP);

        LogUtil.e("main getCompleteRouteProgress : start=" + startPoint.toString() + " | end=" + endPoint.toString());
        LogUtil.e("main getCompleteRouteProgress : cur=" + currentPoint.toString());

        // 路线总距离与起点到当前位置的距离
        float totalDistance = service.measure(startPoint, endPoint);
        float currentDistance = service.measure(startPoint, currentPoint);
        float progress = currentDistance / totalDistance;
        LogUtil.e("main getCompleteRouteProgress : progress=" + progress );
        LogUtil.e("main getCompleteRouteProgress : routeDis=" + totalDistance + " | curDis = " + currentDistance);
        return (int) (progress * 100);
    }

    // --- 计算工具方法 ---

    private GeoPoint parsePoint(Context context, String pointStr) {
        String[] split = pointStr.split(",");
        double lat = Double.parseDouble(split[1]);
        double lon = Double.parseDouble(split[0]);
        return new GeoPoint(context, lat, lon, MapConstant.CoordinateType.COORDINATE_BD09);
    }

    /**
     * Sets today's hour and minute from startTime, keeps the current seconds, adds durationSeconds
     * and zero-pads the result to HH:mm; with no startTime it counts from now. Example: 23:50 plus
     * 1200 seconds gives 00:10, and only the time of day is returned.
     */
    private String getArriveTime() {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(startTime)) {
            String[] split = this.startTime.split(":");
            int hour = Integer.parseInt(split[0]);
            int min = Integer.parseInt(split[1]);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.add(Calendar.SECOND, durationSeconds);
        } else {
            calendar.add(Calendar.SECOND, durationSeconds);
        }

        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar.get(Calendar.MINUTE);

        LogUtil.e("HomeSchool main getArriveTime: dura=" + durationSeconds + " | hour=" + hour2 + " | min=" + minute2);

        String hStr = hour2 < 10 ? "0" + hour2 : String.valueOf(hour2);
        String mStr = minute2 < 10 ? "0" + minute2 : String.valueOf(minute2);
        return hStr + ":" + mStr;
    }

    /**
     * Absolute difference in minutes between now and endTime, so 7:45 and 8:15 are both 15 minutes
     * from 8:00.
     */
    private int getMinutesUntilTime() {
        String[] split = endTime.split(":");
        int endHour = Integer.parseInt(split[0]);
        int endMinute = Integer.parseInt(split[1]);
        Calendar nowCalendar = Calendar.getInstance();
        int totalMinutes = (endHour * 60) + endMinute;
        int currentTotalMinutes = (nowCalendar.get(Calendar.HOUR_OF_DAY) * 60) + nowCalendar.get(Calendar.MINUTE);
        return Math.abs(currentTotalMinutes - totalMinutes);
    }

    /**
     * Example: with startTime 7:20, the trip is on time at 7:20 and late from 7:21. The early
     * check means an empty start or end time always counts as on time.
     */
    private boolean isOnTime(boolean isComeTime) {
        String timeStr = isComeTime ? startTime : endTime;
        if (startTime.equals("") || endTime.equals("")) return true;

        String[] split = timeStr.split(":");
        int expectHour = Integer.parseInt(split[0]);
        int expectMin = Integer.parseInt(split[1]);

        Calendar nowCalendar = Calendar.getInstance();
        int currentTotalMinutes = (nowCalendar.get(Calendar.HOUR_OF_DAY) * 60) + nowCalendar.get(Calendar.MINUTE);
        int expectTotalMinutes = (expectHour * 60) + expectMin;
        return currentTotalMinutes <= expectTotalMinutes;
    }

    /**
     * True only when the current minute is strictly later than the target, so the same minute is
     * not past. A target wrapped past midnight, such as 00:10, counts as past at 23:55.
     */
    private boolean isPastTime(String targetTime) {
        Calendar nowCalendar = Calendar.getInstance();
        int nowH = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int nowM = nowCalendar.get(Calendar.MINUTE);

        String[] split = targetTime.split(":");
        int targetHour = Integer.parseInt(split[0]);
        int targetMinute = Integer.parseInt(split[1]);

        return ((nowH * 60) + nowM) > ((targetHour * 60) + targetMinute);
    }

    /**
     * Adds durationSeconds to the parsed stime stamp and returns HH:mm. An empty start returns the
     * current time, and an unparsable stamp returns an empty string.
     */
    private String getTempTripArriveTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            if (startTime.equals("")) {
                return TimeUtil.getTimeHHMM(sdf.format(calendar.getTime()));
            } else {
                calendar.setTime(sdf.parse(startTime));
                calendar.add(Calendar.SECOND, durationSeconds);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                LogUtil.e("temptrip main getArriveTime: dura=" + durationSeconds + " | hour=" + hour + " | min=" + minute);
                String h = hour < 10 ? "0" + hour : String.valueOf(hour);
                String m = minute < 10 ? "0" + minute : String.valueOf(minute);
                return h + ":" + m;
            }
        } catch (ParseException e) {
            LogUtil.oo_sdcardLog(activity, "getTempTripArriveTime ParseException");
            return "";
        }
    }

    // --- 网络请求 (Helper methods) ---

    private void requestGuardTime(String deviceId) {
        // 请求行程时长
        MyMsgData msgData = new MyMsgData();
        // Cloud request for the trip duration, keyed by TEID. It is sent only when a net service
        // exists; otherwise no reply ever comes and durationSeconds stays as it is.
        msgData.setTimeout(20 * 1000);
        JSONObject jo = new JSONObject();
        jo.put("TEID", deviceId);
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject fromToMap, JSONObject sendMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(sendMsg);
                if (rc == 1) {
                    String time = (String) CloudBridgeUtil.getCloudMsgPL(sendMsg).get("time");
                    if (!TextUtils.isEmpty(time)) {
                        // Only a reply with rc 1 and a non-empty "time" value changes the
                        // duration; a non-numeric value throws inside the callback.
                        durationSeconds = Integer.parseInt(time);
                    }
                } else {
                    LogUtil.e("getGuardLineData : fail rc = " + rc);
                }
            }
        });
        String reqMsg = CloudBridgeUtil.obtainCloudMsgContent(52091, TimeUtil.generateMsgSN(), app.getToken(), jo);
        msgData.setReqMsg(reqMsg);
        if (app.getNetService() != null) {
            app.getNetService().sendNetMsg(msgData);
        }
    }

    /**
     * Fetches the "guard_list_new" map value, parses its JSON string into a SchoolGuardBean, fills
     * the planned times for today and redraws progress. Without a net service nothing is
     * requested.
     */
    private void requestGuardLine(String deviceId) {
        // 获取路线
        if (app.getNetService() != null) {
            app.getNetService().requestMapValue(deviceId, "guard_list_new", new CloudCallback() {
                @Override
                public void doCallBack(JSONObject fromToMap, JSONObject sendMsg) {
                    SchoolGuardBean bean = null;
                    JSONObject oPl = (JSONObject) sendMsg.get("PL");
                    if (oPl != null) {
                        String val = (String) oPl.get("guard_list_new");
                        bean = JSON.parseObject(val, SchoolGuardBean.class);
                    }
                    if (bean != null) {
                        applyGuardTimes(bean);
                        // Progress uses the status and points that onTripUpdate stored before
                        // sending this request.
                        int currentProgress = getCompleteRouteProgress();
                        progressView.setProgress(currentProgress);
                    } else {
                        LogUtil.e("getGuardLineData : line data null.");
                    }
                }
            });
        }
    }

    /**
     * Takes the first time entry scheduled for today that matches the trip direction and derives
     * the other time from the two comma-separated offsets in its fl value. If no entry matches,
     * both times stay empty.
     */
    private void applyGuardTimes(SchoolGuardBean lineData) {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Converts the Calendar day order (Sunday 1 to Saturday 7) to Monday 1 to Sunday 7: Sunday
        // 1 becomes 7 and Monday 2 becomes 1.
        int dayOfWeek1 = dayOfWeek == 1 ? 7 : dayOfWeek - 1;
        for (SchoolGuardTimeBean timeBean : lineData.getTimes()) {
            if(timeBean.isTheWeekDayHasTime(dayOfWeek1)){
                if (this.isToSchool) {
                    if (timeBean.getType().equals("1")) {
                        // On the way to school the entry's time is the arrival time. Example:
                        // "7:50" with fl "20,10" gives a departure of 7:20. Minutes are not
                        // padded, so 7:05 is stored as "7:5".
                        this.endTime = timeBean.getTime();
                        String[] split1 = timeBean.getFl().split(",");
                        int offsetMinutes = Integer.parseInt(split1[0]) + Integer.parseInt(split1[1]);
                        String[] split2 = this.endTime.split(":");
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split2[0]));
                        calendar2.set(Calendar.MINUTE, Integer.parseInt(split2[1]));
                        calendar2.add(Calendar.MINUTE, -offsetMinutes);
                        this.startTime = calendar2.get(Calendar.HOUR_OF_DAY) + ":" + calendar2.get(Calendar.MINUTE);
                        return;
                    }
                } else if (timeBean.getType().equals("2")) {
                    // On the way home the entry's time is the departure, and the end is the
                    // departure plus the offsets. Example: "16:30" with "15,5" gives 16:50.
                    this.startTime = timeBean.getTime();
                    String[] split1 = timeBean.getFl().split(",");
                    int offsetMinutes = Integer.parseInt(split1[0]) + Integer.parseInt(split1[1]);
                    String[] split2 = this.startTime.split(":");
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split2[0]));
                    calendar2.set(Calendar.MINUTE, Integer.parseInt(split2[1]));
                    calendar2.add(Calendar.MINUTE, offsetMinutes);
                    this.endTime = calendar2.get(Calendar.HOUR_OF_DAY) + ":" + calendar2.get(Calendar.MINUTE);
                    return;
                }
            }
        }
    }

    /**
     * Receives the parsed status from requestStatus, or 0 at once when there is no net service.
     */
    public interface ResultCallback {
        void onResult(int status);
    }

    /**
     * Returns "H:m" for home-school trips, the raw stime stamp for temporary trips, or "" when
     * unknown.
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Queries the trip status by EID. On rc 1 with a non-empty PL, a missing "status" reads as 1
     * and a missing "time" resets durationSeconds to 0. The parsed status goes only to the
     * callback, and this.status is left unchanged. Any other reply calls nothing.
     */
    public void requestStatus(String deviceId, ResultCallback callback, boolean isNeedUpdateProgress) {
        if (app.getNetService() != null) {
            MyMsgData msgData = new MyMsgData();
            msgData.setTimeout(10 * 1000);
            JSONObject jo = new JSONObject();
            jo.put("EID", deviceId);
            msgData.setCallback(new CloudCallback() {
                @Override
                public void doCallBack(JSONObject fromToMap, JSONObject sendMsg) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(sendMsg);
                    if (rc == 1) {
                        JSONObject jsonObject = (JSONObject) sendMsg.get("PL");
                        if (jsonObject != null && !jsonObject.isEmpty()) {
                            String statusStr = (String) jsonObject.get("status");
                            if (statusStr == null) {
                                statusStr = "1";
                            }
                            int status = Integer.parseInt(statusStr);
                            String timeStr = (String) jsonObject.get("time");
                            if (timeStr != null) {
                                durationSeconds = Integer.parseInt(timeStr);
                            } else {
                                durationSeconds = 0;
                            }
                            if (callback != null) {
                                callback.onResult(status);
                            }
                            if (isNeedUpdateProgress) {
                                int currentProgress = getCompleteRouteProgress();
                                progressView.setProgress(currentProgress);
                            }
                        }
                    }
                }
            });
            String reqMsg = CloudBridgeUtil.obtainCloudMsgContent(
                    56021, TimeUtil.generateMsgSN(), app.getToken(), jo);
            msgData.setReqMsg(reqMsg);
            app.getNetService().sendNetMsg(msgData);
        } else if (callback != null) {
            callback.onResult(0);
        }
    }

    /**
     * Type 1 or 2 opens the home-school detail screen with direction 1 for to-school or 2
     * otherwise, plus the HH:mm arrival time. Type 3 opens the temporary-trip screen with the raw
     * start stamp. Any other type, including -1 after reset, opens nothing.
     */
    public void openTripActivity() {
        if (tripType == 1 || tripType == 2) {
            // 校园行程详情
            Intent intent = new Intent(activity, HomeAndSchoolGuardActivity.class);
            intent.putExtra("trip_type", isToSchool ? 1 : 2);
            intent.putExtra("arrive_time", getArriveTime());
            activity.startActivity(intent);
        } else if (tripType == 3) {
            // 临时行程详情
            Intent intent = new Intent(activity, TempTripGuardActivity.class);
            intent.putExtra("trip_start_time", startTime);
            activity.startActivity(intent);
        }
    }

    /**
     * Restores every data field to its declared default but leaves the views and the bound texts
     * untouched. onTripUpdate calls it when the trip type changes.
     */
    public void reset() {
        this.startPoint = null;
        this.endPoint = null;
        this.currentPoint = null;
        this.tripType = -1;
        this.isToSchool = false;
        this.startTime = "";
        this.endTime = "";
        this.durationSeconds = 0;
        this.status = -100;
    }

    /**
     * Returns -1 before the first update and after reset.
     */
    public int getTripType() {
        return tripType;
    }
}
