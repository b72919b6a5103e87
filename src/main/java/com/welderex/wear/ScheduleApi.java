package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.ScheduleCard.beans.ScheduleNoticeBean;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardBean;
import com.evdevan.xun.ScheduleCard.beans.ScheduleClassBean;
import com.evdevan.xun.ScheduleCard.beans.ScheduleWeekBean;
import com.google.gson.Gson;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;
import net.minidev.json.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the schedule / statistics screens: the loading dialog (show it with a loading text,
 * dismiss it when it shows) and the schedule notice screen's parsing and formatting.
 */
public final class ScheduleApi {

    private ScheduleApi() {
    }

    public static void showDialog(HistoryTraceDialog dialog, String text) {
        if (dialog == null) {
            return;
        }
        dialog.setStatus(1, text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** showDialog under the name the offline map screen uses. */
    public static void showLoadingDialog(HistoryTraceDialog dialog, String text) {
        showDialog(dialog, text);
    }

    public static void dismissDialog(HistoryTraceDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The schedule notice the watch sends (JSON: courses ["start,end,class", ...], weather {city, temp, weather, date}). */
    public static ScheduleNoticeBean parseScheduleNotice(String json) {
        ScheduleNoticeBean notice = json == null ? null : new Gson().fromJson(json, ScheduleNoticeBean.class);
        return notice != null ? notice : new ScheduleNoticeBean();
    }

    public static String formatTemperature(String temp) {
        return TextUtils.isEmpty(temp) ? "" : temp + "\u2103";
    }

    private static Date parseDay(String date) {
        String digits = date == null ? "" : date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(digits.substring(0, 8));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The weekday name of a yyyyMMdd / yyyy-MM-dd date. */
    public static String getWeekText(String date) {
        Date day = parseDay(date);
        return day == null ? "" : new SimpleDateFormat("EEEE", Locale.getDefault()).format(day);
    }

    /** Month and day of a yyyyMMdd / yyyy-MM-dd date (MM/dd). */
    public static String getDateText(String date) {
        Date day = parseDay(date);
        return day == null ? "" : new SimpleDateFormat("MM/dd", Locale.getDefault()).format(day);
    }

    /** The course's place in the day's list (index 0 = lesson 1). */
    public static String formatCourseNumber(Context context, int index, boolean shortForm) {
        return shortForm ? String.valueOf(index + 1) : context.getString(R.string.schedule_course_number, index + 1);
    }

    /** "0800" -> "08:00"; any other text is shown as it is. */
    public static String formatCourseTime(String time) {
        if (time != null && time.matches("\\d{4}")) {
            return time.substring(0, 2) + ":" + time.substring(2);
        }
        return time;
    }

    /** The card JSON as a bean; empty or unreadable text gives an empty card. */
    public static ScheduleCardBean parseCardBean(String json) {
        ScheduleCardBean bean = null;
        try {
            bean = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ScheduleCardBean.class);
        } catch (RuntimeException e) {
            bean = null;
        }
        return bean != null ? bean : new ScheduleCardBean();
    }

    public static String toCardJson(ScheduleCardBean bean) {
        return new Gson().toJson(bean);
    }

    public static List<String> parseJsonList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (Object item : array) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /** The stored grade of a shown grade name: its place in the choices from 1; 0 when not chosen. */
    public static int getGradeValue(String name, String[] choices) {
        return getClassValue(name, choices);
    }

    /** The stored class of a shown class name: its place in the choices from 1; 0 when not chosen. */
    public static int getClassValue(String name, String[] choices) {
        for (int i = 0; choices != null && i < choices.length; i++) {
            if (choices[i] != null && choices[i].equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The choice index of a stored grade/class value (from 1), kept inside 0..length-1. */
    public static int getChoiceIndex(int value, int length) {
        return Math.max(0, Math.min(value - 1, length - 1));
    }

    public static boolean containsClassName(ArrayList<ScheduleClassBean> classes, String name) {
        for (ScheduleClassBean bean : classes) {
            if (bean.getmClassName() != null && bean.getmClassName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCustomListChanged(ArrayList<String> saved, ArrayList<String> current) {
        List<String> a = saved != null ? saved : new ArrayList<String>();
        List<String> b = current != null ? current : new ArrayList<String>();
        return !a.equals(b);
    }

    /** The weekend lessons kept in the card's "others" text (JSON list of ScheduleWeekBean). */
    public static ArrayList parseWeekList(String others) {
        ArrayList<ScheduleWeekBean> list = null;
        try {
            list = TextUtils.isEmpty(others) ? null
                    : new Gson().fromJson(others, new TypeToken<ArrayList<ScheduleWeekBean>>() { }.getType());
        } catch (RuntimeException e) {
            list = null;
        }
        return list != null ? list : new ArrayList<ScheduleWeekBean>();
    }

    public static String serializeWeekList(ArrayList weeks) {
        return new Gson().toJson(weeks);
    }

    public static int countWeekBeans(ArrayList weeks, int weekNum) {
        return filterByWeekNum(weeks, weekNum).size();
    }

    public static ArrayList filterByWeekNum(ArrayList weeks, int weekNum) {
        ArrayList<ScheduleWeekBean> list = new ArrayList<>();
        for (Object item : weeks) {
            if (((ScheduleWeekBean) item).getmWeekNum() == weekNum) {
                list.add((ScheduleWeekBean) item);
            }
        }
        return list;
    }

    public static void fillWeekList(ArrayList weeks, ArrayList into, int weekNum) {
        into.addAll(filterByWeekNum(weeks, weekNum));
    }

    /** Whether every weekend lesson has a name. */
    public static boolean hasAllWeekNames(ArrayList weeks) {
        for (Object item : weeks) {
            if (TextUtils.isEmpty(((ScheduleWeekBean) item).getmWeekClassName())) {
                return false;
            }
        }
        return true;
    }

    /** The watch's schedule card (map value "schedule_card"); the reply's PL is {} when none is set. */
    public static void requestScheduleCard(BralalorApp app, CloudCallback callback, WatchData watch) {
        if (app.getNetService() != null && watch != null) {
            app.getNetService().requestMapValue(watch.getEid(), "schedule_card", callback);
        }
    }

    /** requestScheduleCard under the name the leave-school screen uses. */
    public static void getScheduleData(BralalorApp app, CloudCallback callback, WatchData watch) {
        requestScheduleCard(app, callback, watch);
    }

    /** requestScheduleCard under the name the class do-not-disturb screen uses (PL {} = no schedule). */
    public static void querySchedule(BralalorApp app, CloudCallback callback, WatchData watch) {
        requestScheduleCard(app, callback, watch);
    }

    private static int toMinutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    /**
     * The schedule card's week table by weekday (0 = Sunday .. 6): for each lesson held that day
     * (a non-empty name in weeklist[day], comma separated, in lesson order) its {start, end} in
     * minutes of the day, from timelist[lesson] ("08:00-08:45"). Lessons without a time are left out.
     */
    public static SparseArray<ArrayList<int[]>> parseSchedule(JSONObject schedule) {
        SparseArray<ArrayList<int[]>> result = new SparseArray<>();
        if (schedule == null || !(schedule.get("timelist") instanceof JSONArray) || !(schedule.get("weeklist") instanceof JSONArray)) {
            return result;
        }
        JSONArray times = (JSONArray) schedule.get("timelist");
        JSONArray weeks = (JSONArray) schedule.get("weeklist");
        for (int day = 0; day < weeks.size() && day < 7; day++) {
            ArrayList<int[]> lessons = new ArrayList<>();
            String[] names = String.valueOf(weeks.get(day)).split(",");
            for (int k = 0; k < names.length && k < times.size(); k++) {
                String digits = String.valueOf(times.get(k)).replaceAll("[^0-9]", "");
                if (!TextUtils.isEmpty(names[k].trim()) && digits.length() >= 8) {
                    lessons.add(new int[]{toMinutes(digits), toMinutes(digits.substring(4))});
                }
            }
            result.put(day, lessons);
        }
        return result;
    }

    /** Sets the focused watch's schedule card (map value "schedule_card") to the card JSON. */
    public static void updateScheduleCard(BralalorApp app, String cardJson, CloudCallback callback) {
        WatchData watch = app.getCurUser() != null ? app.getCurUser().getFocusWatch() : null;
        if (app.getNetService() != null && watch != null) {
            app.getNetService().setMapValue(watch.getEid(), watch.getFamilyId(), "schedule_card", cardJson, callback);
        }
    }

    /** Keeps the card JSON the watch accepted, per watch. */
    public static void saveScheduleCardCache(BralalorApp app, String eid, String cardJson) {
        app.setValue("schedule_card_" + eid, cardJson);
    }

    /** The user's own class names as custom class rows (type 1, as added on the class screen). */
    public static ArrayList<ScheduleClassBean> buildCustomClasses(ArrayList<String> names) {
        ArrayList<ScheduleClassBean> list = new ArrayList<>();
        for (String name : names) {
            list.add(new ScheduleClassBean(name, true, 1));
        }
        return list;
    }

    /**
     * Whether the lessons of one day (sorted by start, times "HHmm") overlap: a lesson that does not
     * end after its start or starts before the previous one ends. Tells the user when so.
     */
    public static boolean hasTimeConflict(Context context, ArrayList sortedDay) {
        String previousEnd = null;
        for (Object item : sortedDay) {
            ScheduleWeekBean bean = (ScheduleWeekBean) item;
            boolean bad = bean.getmStartTime().compareTo(bean.getmEndTime()) >= 0
                    || (previousEnd != null && bean.getmStartTime().compareTo(previousEnd) < 0);
            if (bad) {
                android.widget.Toast.makeText(context, R.string.schedule_class_time_error_0, android.widget.Toast.LENGTH_SHORT).show();
                return true;
            }
            previousEnd = bean.getmEndTime();
        }
        return false;
    }

    /**
     * Searches places named keyword in city (first page, 30 at most); the result goes to handler as
     * a message with what 5 and obj the PoiResult (null when the search failed).
     */
    public static void searchPoi(Context context, String keyword, String city, final android.os.Handler handler) {
        com.amap.api.services.poisearch.PoiSearch.Query query = new com.amap.api.services.poisearch.PoiSearch.Query(keyword, "", city);
        query.setPageSize(30);
        query.setPageNum(0);
        try {
            com.amap.api.services.poisearch.PoiSearch search = new com.amap.api.services.poisearch.PoiSearch(context, query);
            search.setOnPoiSearchListener(new com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(com.amap.api.services.poisearch.PoiResult result, int rCode) {
                    handler.obtainMessage(5, rCode == 1000 ? result : null).sendToTarget();
                }

                @Override
                public void onPoiItemSearched(com.amap.api.services.core.PoiItem item, int rCode) {
                }
            });
            search.searchPOIAsyn();
        } catch (Exception e) {
            handler.obtainMessage(5, null).sendToTarget();
        }
    }

    /** The classes every card has (not removable), from the schedule_default_classes names. */
    public static ArrayList<ScheduleClassBean> getDefaultClasses(Context context) {
        ArrayList<ScheduleClassBean> list = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.schedule_default_classes)) {
            list.add(new ScheduleClassBean(name, false, 1));
        }
        return list;
    }

    /** Puts the school the user set up into a new card (optype 0), with the watch it is for. */
    public static void fillCardBean(ScheduleCardBean bean, String province, String city, String district, String school,
                                    int grade, int mclass, String location, String eid, String familyId) {
        bean.setProvince(province);
        bean.setCity(city);
        bean.setDistrict(district);
        bean.setSchool(school);
        bean.setGrade(grade);
        bean.setMclass(mclass);
        bean.setLocation(location);
        bean.setOptype(0);
        bean.setEid(eid);
        bean.setGid(familyId);
    }

    /**
     * Asks the schedule server for the course table of a school class: POST
     * &lt;server url&gt;/querySchoolCourse, body = Base64(AES-CBC(JSON, key = IV = the session's aesKey)) + token.
     * The reply text (Base64 of the ciphered {code, course {timelist, weeklist}}) goes to onSuccess as it
     * is, off the main thread; no reply goes to onFail.
     */
    public static void querySchoolCourse(Context context, final BralalorApp app, String province, String city,
                                         String district, String school, int grade, String location, int mclass,
                                         final com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils.OperationCallback callback) {
        final JSONObject request = new JSONObject();
        request.put("province", province);
        request.put("city", city);
        request.put("district", district);
        request.put("school", school);
        request.put("grade", grade);
        request.put("mclass", mclass);
        request.put("location", location);
        new Thread(() -> {
            String key = app.getNetService().aesKey;
            String body = android.util.Base64.encodeToString(
                    com.evdevan.xun.utils.AESUtil.encryptAESCBC(request.toJSONString(), key, key), android.util.Base64.NO_WRAP)
                    + app.getToken();
            String url = ServerConfig.getInstance().getServerUrl() + "/querySchoolCourse";
            String reply = BralalorApp.PostJsonWithURLConnection(body, url, url.startsWith("https"), null);
            if (reply == null) {
                callback.onFail("network error");
            } else {
                callback.onSuccess(reply.trim());
            }
        }).start();
    }

    /** The city kept for a picked province/city: the city, or the province itself for a municipality; else fallback. */
    public static String formatCityName(String province, String city, String fallback) {
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(city.trim())) {
            return city.trim();
        }
        return TextUtils.isEmpty(province) ? fallback : province.trim();
    }

    /** The district kept under a city: none ("") until a city is set, else the district trimmed. */
    public static String formatDistrictName(String city, String district) {
        return TextUtils.isEmpty(city) || district == null ? "" : district.trim();
    }
}
