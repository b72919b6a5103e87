package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;

import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.beans.ScheduleNoticeBean;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
}
