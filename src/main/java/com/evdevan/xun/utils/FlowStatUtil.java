package com.evdevan.xun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.flowStatiticsPointDate;
import com.welderex.wear.DialogClickListener;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;

/** Data use (flow) statistics of the watch's apps. */
public class FlowStatUtil {

    /**
     * Adds to list one row per app of the reply array (items {"k": package, "v": bytes used}, as the
     * usage-time reply): a Map with the app's "name" and "icon" from the app store table and its
     * data use as "desc", the form AppUsageAdapter shows.
     */
    public static void parseJsonDataToUserInfo(Context context, BralalorApp app, JSONArray array, List list) {
        for (Object o : array) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject item = (JSONObject) o;
            String packName = (String) item.get("k");
            Object used = item.get("v");
            long bytes = used instanceof Number ? ((Number) used).longValue() : 0L;
            Map<String, Object> row = new HashMap<>();
            row.put("name", AppStoreUtils.getInstance(context).getPackNameFromList(app, packName, null));
            row.put("icon", AppStoreUtils.getInstance(context).getIconUrlFromList(app, packName, null));
            row.put("desc", Formatter.formatFileSize(context, bytes));
            list.add(row);
        }
    }

    /** The first day (yyyyMMdd) of the month of a yyyyMMdd day. */
    public static String getFirstDateFormMonth(String day) {
        return day.substring(0, 6) + "01";
    }

    /** The data use request of the days begin..end (yyyyMMdd) of a watch: {token, Eid, BeginTime, EndTime}. */
    public static String flowStatRequestJson(String token, String eid, String begin, String end) {
        JSONObject request = new JSONObject();
        request.put("token", token);
        request.put("Eid", eid);
        request.put("BeginTime", begin);
        request.put("EndTime", end);
        return request.toJSONString();
    }

    /** POSTs body to url off the main thread; the reply text goes to handler as message what (nothing when it failed). */
    public static void sendGetHttpsFlowStat(final String url, final String body, final Handler handler, final int what) {
        new Thread(() -> {
            String reply = BralalorApp.PostJsonWithURLConnection(body, url, url.startsWith("https"), null);
            if (reply != null) {
                handler.obtainMessage(what, reply).sendToTarget();
            }
        }).start();
    }

    private static double kb(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One point per day from begin to end (yyyyMMdd), within begin's month and not past today, each
     * with the KB the reply's Content gives for that day ({yyyyMMdd: KB}; 0 when missing).
     */
    public static ArrayList<flowStatiticsPointDate> parseNetFlowStatiticsData(JSONObject content, String begin, String end) {
        ArrayList<flowStatiticsPointDate> points = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        try {
            day.setTime(format.parse(begin));
        } catch (ParseException e) {
            return points;
        }
        int month = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            String date = format.format(day.getTime());
            if (date.compareTo(end) > 0 || date.compareTo(today) > 0) {
                break;
            }
            points.add(new flowStatiticsPointDate(date, content == null ? 0 : kb(content.get(date))));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return points;
    }

    /** The watch's own count (e2e reply PL.cur_flowmeter, {yyyyMMdd: KB}) as points added to list. */
    public static void parseCurFlowStatiticsData(JSONObject current, ArrayList<flowStatiticsPointDate> list) {
        if (current == null) {
            return;
        }
        for (Map.Entry<String, Object> item : current.entrySet()) {
            list.add(new flowStatiticsPointDate(item.getKey(), kb(item.getValue())));
        }
    }

    /** The chart's days with the watch's count where it is higher (the server's may lag behind). */
    public static ArrayList compareFlowDataToArray(ArrayList points, ArrayList<flowStatiticsPointDate> current) {
        for (Object o : points) {
            flowStatiticsPointDate point = (flowStatiticsPointDate) o;
            for (flowStatiticsPointDate cur : current) {
                if (cur.getDate().equals(point.getDate()) && cur.getFlow() > point.getFlow()) {
                    point.setFlow(cur.getFlow());
                }
            }
        }
        return points;
    }

    /** The KB used over the points. */
    public static double calcFlowStatiticsSum(ArrayList points) {
        double sum = 0;
        for (Object o : points) {
            sum += ((flowStatiticsPointDate) o).getFlow();
        }
        return sum;
    }

    /**
     * Lets the user pick one of the last 12 months (the one of currentDate first checked); confirm
     * gets the month as yyyyMM, cancel gets "".
     */
    public static void openSelectDateDialog(Activity activity, String currentDate, final DialogClickListener cancel,
                                            final DialogClickListener confirm) {
        final String[] months = new String[12];
        Calendar month = Calendar.getInstance();
        int checked = 0;
        for (int i = 0; i < months.length; i++) {
            months[i] = new SimpleDateFormat("yyyyMM", Locale.US).format(month.getTime());
            if (currentDate != null && currentDate.startsWith(months[i])) {
                checked = i;
            }
            month.add(Calendar.MONTH, -1);
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(months, checked, (dialog, which) -> {
                    dialog.dismiss();
                    confirm.onClick(null, months[which]);
                })
                .setOnCancelListener(dialog -> cancel.onClick(null, ""))
                .show();
    }
}
