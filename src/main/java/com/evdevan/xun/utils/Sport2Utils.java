package com.evdevan.xun.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.SportRunBean;
import com.evdevan.xun.beans.flowStatiticsPointDate;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.welderex.wear.ChartEntry;
import com.welderex.wear.ChartHighlight;
import com.welderex.wear.ChartValueSelectedListener;
import com.welderex.wear.DurationFormatter;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.StackedBarDataSet;
import com.welderex.wear.StackedBarDataSet2;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The steps / sport screens' helpers: reading the sport server's JSON replies ({"code": 0, "datajs": ...};
 * a chart's data is a list of {"k": label, "v": value}) and setting up their bar charts.
 */
public class Sport2Utils {
    private static final int HOURS = 24;
    private static final int DEFAULT_DAYS = 30;

    // ---- JSON ----

    /** The value under key as text (objects and arrays as JSON); "" when there is none. */
    public static String getStringFromResult(String json, String key) {
        Object parsed = json == null ? null : JSONValue.parse(json);
        if (!(parsed instanceof JSONObject)) return "";
        Object value = ((JSONObject) parsed).get(key);
        if (value == null) return "";
        return value instanceof String ? (String) value : JSONValue.toJSONString(value);
    }

    /** The value under key as a number; -1 when there is none. */
    public static int getIntFromResult(String json, String key) {
        try {
            return (int) Double.parseDouble(getStringFromResult(json, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONArray array(String json) {
        Object parsed = json == null ? null : JSONValue.parse(json);
        return parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();
    }

    private static Map<String, String> flat(JSONObject o) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : o.entrySet()) {
            Object v = e.getValue();
            map.put(e.getKey(), v == null ? null : v instanceof String ? (String) v : JSONValue.toJSONString(v));
        }
        return map;
    }

    private static List<Map<String, String>> mapList(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Object o : array(json)) {
            if (o instanceof JSONObject) list.add(flat((JSONObject) o));
        }
        return list;
    }

    /** The datajs of a reply, or the reply itself when it is not one. */
    private static String data(String result) {
        String datajs = getStringFromResult(result, "datajs");
        return datajs.isEmpty() ? result : datajs;
    }

    /** The rank entries (lamination, type, rangerank, selfSteps ...) of the latest-rank JSON. */
    public static List<Map<String, String>> parseRankDateByResult(String latestRank) {
        return mapList(data(latestRank));
    }

    public static List<Map<String, String>> parseChallListByResult(String result) {
        return mapList(data(result));
    }

    /** The latest sport snapshot (rank_0, rank_1, name, distance, stime, etime, type, count). */
    public static Map<String, String> parseSportSnapListByResult(String result) {
        Object parsed = JSONValue.parse(data(result));
        if (parsed instanceof JSONArray && !((JSONArray) parsed).isEmpty()) parsed = ((JSONArray) parsed).get(0);
        return parsed instanceof JSONObject ? flat((JSONObject) parsed) : new HashMap<>();
    }

    /** The month's day totals, as the chart data list [{k: yyyyMMdd, v: steps}]. */
    public static String parseSportMonthListByResult(String result) {
        return data(result);
    }

    /** The last 30 days up to today, each with 0 steps. */
    public static String initSportMonthListByDefaultData() {
        JSONArray days = new JSONArray();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1 - DEFAULT_DAYS);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (int i = 0; i < DEFAULT_DAYS; i++) {
            JSONObject day = new JSONObject();
            day.put("k", df.format(cal.getTime()));
            day.put("v", 0);
            days.add(day);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days.toJSONString();
    }

    /** A day's steps by hour, all 0. */
    public static List<Integer> initSportListByDefaultData() {
        List<Integer> hours = new ArrayList<>();
        for (int i = 0; i < HOURS; i++) hours.add(0);
        return hours;
    }

    /** Replaces list's hourly steps by the JSON list's (numbers, {"v": n} or "hour_steps" texts; {"k": hour, "v": n} at its hour). */
    public static void parseCurDaysData(List list, String json) {
        JSONArray hours = array(json);
        if (hours.isEmpty()) return;
        list.clear();
        for (Object o : hours) {
            Object hour = o instanceof JSONObject ? ((JSONObject) o).get("k") : null;
            int at = hour == null ? list.size() : number(hour);
            while (list.size() <= at) list.add(0);
            list.set(at, number(o instanceof JSONObject ? ((JSONObject) o).get("v") : o));
        }
        while (list.size() < HOURS) list.add(0);
    }

    private static int number(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        if (o == null) return 0;
        String s = o.toString();
        if (s.contains("_")) s = s.substring(s.lastIndexOf('_') + 1);
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The labels (field key) of the chart data list. */
    public static String[] parseXValsPageByLamin(String lamination, String key) {
        JSONArray items = array(lamination);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object o = items.get(i);
            Object k = o instanceof JSONObject ? ((JSONObject) o).get(key) : null;
            labels[i] = k == null ? "" : k.toString();
        }
        return labels;
    }

    /** The bars (field v) of the chart data list. */
    public static List<ChartEntry> parseYValsPageByLamin(String lamination) {
        List<ChartEntry> entries = new ArrayList<>();
        JSONArray items = array(lamination);
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            entries.add(new ChartEntry(number(o instanceof JSONObject ? ((JSONObject) o).get("v") : o), i));
        }
        return entries;
    }

    /** As parseYValsPageByLamin, each bar carrying its day (field k) as data. */
    public static List<ChartEntry> parseYValsBarEntryMDataExt(String monthData) {
        List<ChartEntry> entries = parseYValsPageByLamin(monthData);
        String[] days = parseXValsPageByLamin(monthData, "k");
        for (int i = 0; i < entries.size(); i++) entries.get(i).setData(days[i]);
        return entries;
    }

    /** The index of value among the labels; the last index when it is not there. */
    public static int matchSportArrayAtPos(String[] labels, String value) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(value)) return i;
        }
        return labels.length - 1;
    }

    /** The sport records of the reply (timestamp, stime, etime, distance, type), newest first as sent. */
    public static List<SportRunBean> parseSportRunningByResult(BralalorApp app, Context context, String result) {
        List<SportRunBean> records = new ArrayList<>();
        for (Map<String, String> m : mapList(data(result))) {
            SportRunBean bean = new SportRunBean();
            bean.mLayoutType = 1;
            bean.mRunTimeStamp = m.get("timestamp");
            bean.mRunST = m.get("stime");
            // the day as the title row reads it (TimeUtil.getRecentlyDay: yyyy.MM.dd)
            bean.mRunDate = bean.mRunST == null || bean.mRunST.length() < 8 ? ""
                    : bean.mRunST.substring(0, 4) + "." + bean.mRunST.substring(4, 6) + "." + bean.mRunST.substring(6, 8);
            bean.mRunKilo = m.get("distance");
            bean.mRunDura = CalcSportDura(m.get("stime"), m.get("etime"));
            bean.mRunType = m.get("type");
            records.add(bean);
        }
        return records;
    }

    /** Rebuilds shown as records under a title row (mLayoutType 0) for each day. */
    public static void TranSportRunToAllTypeRun(Context context, List<SportRunBean> records, List<SportRunBean> shown) {
        shown.clear();
        String day = null;
        for (SportRunBean bean : records) {
            if (!bean.mRunDate.equals(day)) {
                day = bean.mRunDate;
                SportRunBean title = new SportRunBean();
                title.mLayoutType = 0;
                title.mRunDate = day;
                shown.add(title);
            }
            shown.add(bean);
        }
    }

    public static String getRunningTypeInfo(Context context, String type) {
        return DurationFormatter.getSportName(number(type), context);
    }

    public static int getRunningTypeRid(String type) {
        return "6".equals(type) || "11".equals(type) ? R.drawable.icon_rope : R.drawable.icon_run;
    }

    /** The time from stime to etime as hh:mm:ss. */
    public static String CalcSportDura(String stime, String etime) {
        return DurationFormatter.format((int) Math.max(0, TimeUtil.compareToDiffForTwoTime(stime, etime)));
    }

    /** A share (0..1) or percentage as a whole percentage with unit, e.g. 0.85 -> "85%". */
    public static String formatStrPerCent(String value, String unit) {
        try {
            double d = Double.parseDouble(value);
            return Math.round(d <= 1 ? d * 100 : d) + unit;
        } catch (NumberFormatException e) {
            return value + unit;
        }
    }

    /** The widest spread (meters) of the route's points: the diagonal of their box. */
    public static double calculateMaxDistance(List points) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (Object o : points) {
            GeoPoint p = (GeoPoint) o;
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        if (points.isEmpty()) return 0;
        double dLat = Math.toRadians(maxLat - minLat);
        double dLng = Math.toRadians(maxLng - minLng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(minLat))
                * Math.cos(Math.toRadians(maxLat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- rank page ----

    /** Titles the rank page and gives the name of its ranking for the hint (0: area, else: national, as SportRankFragment names them). */
    public static String updateTitleAndHint(Context context, TextView title, int page) {
        String text = context.getString(page == 0 ? R.string.sport_rank_info_0 : R.string.ranks_country);
        title.setText(R.string.sport_step_rank);
        return text;
    }

    public static void updateIndicatorView(int page, ImageView left, ImageView mid, ImageView right) {
        ImageView[] dots = {left, mid, right};
        for (int i = 0; i < dots.length; i++) {
            if (dots[i] != null) dots[i].setImageResource(i == page ? R.drawable.select_index_0 : R.drawable.select_index_1);
        }
    }

    // ---- charts ----

    public static void initChartParms(BarChart chart) {
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisLeft().setAxisMinValue(0);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setTextColor(Color.GRAY);
    }

    /** As initChartParms, the values on the right axis. */
    public static void initChartParms2(BarChart chart) {
        initChartParms(chart);
        chart.getAxisRight().setEnabled(true);
        chart.getAxisRight().setAxisMinValue(0);
    }

    public static void setShowChartFix(BarChart chart) {
        chart.setViewPortOffsets(0, 0, 0, 0);
    }

    /** Room for visible bars: the labels are spaced by the share of count that shows. */
    public static void setBarchartZoomCount(BarChart chart, int count, int visible) {
        chart.getXAxis().setSpaceBetweenLabels(count > visible ? count / visible : 0);
    }

    public static void setBarChartValue(String label, String[] xVals, List<ChartEntry> yVals, BarChart chart, boolean highlight) {
        chart.getXAxis().setValues(new ArrayList<>(Arrays.asList(xVals)));
        chart.setData(new StackedBarDataSet(xVals, new StackedBarDataSet2(yVals, label)));
        float max = 0;
        for (ChartEntry e : yVals) max = Math.max(max, e.getVal());
        chart.getAxisLeft().setAxisMaxValue(max);
        if (highlight && xVals.length > 0) moveToEndAndHighlight(chart, xVals.length - 1);
        chart.invalidate();
    }

    public static void setBarChartValue2(String label, String[] xVals, List<ChartEntry> yVals, BarChart chart) {
        setBarChartValue(label, xVals, yVals, chart, false);
        chart.getAxisRight().setAxisMaxValue(chart.getAxisLeft().getAxisMaximum());
    }

    public static void moveToEndAndHighlight(BarChart chart, int index) {
        chart.highlightValues(new ChartHighlight[]{new ChartHighlight(index, 0)});
    }

    public static void setChartViewMoveClick(BarChart chart, int index, ChartValueSelectedListener listener) {
        chart.setOnChartValueSelectedListener(listener);
        moveToEndAndHighlight(chart, index);
    }

    /** Shows the day's hourly steps (list of numbers) and gives their total. */
    public static int setBarChartLoadData(Context context, List hours, BarChart chart) {
        String[] labels = new String[hours.size()];
        List<ChartEntry> bars = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < hours.size(); i++) {
            int steps = number(hours.get(i));
            total += steps;
            labels[i] = String.valueOf(i);
            bars.add(new ChartEntry(steps, i));
        }
        setBarChartValue("", labels, bars, chart, false);
        return total;
    }

    /** Shows the data use per day (flowStatiticsPointDate list): bars in MB labelled by day of month, each carrying its yyyyMMdd day. */
    public static void setBarChartFlowData(Context context, List points, BarChart chart) {
        String[] labels = new String[points.size()];
        List<ChartEntry> bars = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            flowStatiticsPointDate point = (flowStatiticsPointDate) points.get(i);
            labels[i] = String.valueOf(Integer.parseInt(point.getDate().substring(6)));
            bars.add(new ChartEntry((float) (point.getFlow() / 1024), i, point.getDate()));
        }
        setBarChartValue("", labels, bars, chart, false);
    }
}
