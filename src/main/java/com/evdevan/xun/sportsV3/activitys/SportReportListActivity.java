/*
 * Builds a grouped list of sport reports from the JSON array SportReportEntryActivity cached on
 * the app object, weekly or monthly depending on the "report_type" extra. onCreate reads the
 * extra, and setupViews attaches an adapter that shares the reports list. loadReports then fills
 * that list and calls notifyDataSetChanged. Each cached "id,date" string becomes a ReportListEntry
 * under a ReportSummary titled with a formatted date; entries with equal titles share a group, and
 * groups keep first-seen order.
 */
package com.evdevan.xun.sportsV3.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ReportListEntry;
import com.welderex.wear.ReportSummary;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.adapters.SportReportListAdapter;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONValue;

public class SportReportListActivity extends NormalAppCompatActivity {
    private BralalorApp app;
    private WatchData watch;
    private RecyclerView reportList;
    /**
     * Shared by reference with SportReportListAdapter, so additions appear after
     * notifyDataSetChanged.
     */
    private List<ReportSummary> reports = new ArrayList<>();
    private SportReportListAdapter adapter;
    /**
     * 0 selects weekly reports and title; any other value selects monthly ones.
     */
    private int reportType = 0;

    /**
     * For "20240304-20240310", each day is formatted with the month-day pattern and the two are
     * joined by "-". A range without a hyphen throws ArrayIndexOutOfBoundsException.
     */
    private String formatWeekRange(String src) {
        String[] ss = src.split("-");
        return formatDay(ss[0]) + "-" + formatDay(ss[1]);
    }

    /**
     * Unlike the entry screen, a parse failure here is rethrown as RuntimeException instead of
     * becoming an empty label, so one malformed cached entry aborts onCreate.
     */
    private String formatDay(String src) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.format_time_month_date),
                Locale.getDefault());
        try {
            return sdf.format(sdf2.parse(src));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Group title for months: "202403" gives its year, so
     * all months of one year share a group.
     */
    private String formatMonthYear(String src) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy", Locale.getDefault());
        try {
            return sdf3.format(sdf2.parse(src));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private String formatMonth(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat(getString(R.string
                .format_time_year_month_date),
                Locale.getDefault());
        try {
            return sdf2.format(sdf.parse(src));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses only the day before the first hyphen, in the year-month-date pattern. The result is the
     * weekly group title matched by findGroupIndex.
     */
    private String formatWeekStart(String src) {
        String[] ss = src.split("-");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string
                .format_time_year_month_date),
                Locale.getDefault());
        try {
            return sdf.format(sdf2.parse(ss[0]));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private void loadReports() {
        if (reportType == 0) {
            // The key matches the one SportReportEntryActivity writes. An empty cached value
            // leaves reports empty and skips the adapter notification.
            String weekReports = app.getStringValue(watch.getEid() + "report_list_week", "");
            if (!weekReports.equals("")) {
                net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) JSONValue.parse
                        (weekReports);
                for (int i = 0; i < array.size(); i++) {
                    // Each element must be a string "id,range" with a numeric id, or
                    // Integer.parseInt throws NumberFormatException. The raw ss[1] is also kept in
                    // the entry.
                    String[] ss = ((String) array.get(i)).split(",");
                    int id = Integer.parseInt(ss[0]);
                    String start = formatWeekStart(ss[1]);
                    String time = formatWeekRange(ss[1]);
                    int idx = findGroupIndex(reports, start);

                    LogUtil.e("dbg time = " + ss[1]);
                    if (idx != -1) {
                        ReportSummary week = reports.get(idx);
                        // The first constructor argument is 0 for weekly entries and 1 for monthly
                        // ones, while ReportSummary gets 0 in both branches.
                        ReportListEntry newEntry = new ReportListEntry(0, time, id, ss[1]);
                        week.getEntries().add(newEntry);
                    } else {
                        ReportSummary newWeek = new ReportSummary(0, start, new ArrayList<>());
                        ReportListEntry newEntry = new ReportListEntry(0, time, id, ss[1]);
                        newWeek.getEntries().add(newEntry);
                        reports.add(newWeek);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        } else {
            String monthReports = app.getStringValue(watch.getEid() + "report_list_month", "");
            if (!monthReports.equals("")) {
                net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) JSONValue.parse
                        (monthReports);
                LogUtil.e("month arrray = " + array.toJSONString());
                for (int i = 0; i < array.size(); i++) {
                    String[] ss = ((String) array.get(i)).split(",");
                    int id = Integer.parseInt(ss[0]);
                    // Month groups are keyed by year, while each entry's label uses the fuller
                    // year-month pattern.
                    String start = formatMonthYear(ss[1]);
                    String time = formatMonth(ss[1]);
                    int idx = findGroupIndex(reports, start);
                    if (idx != -1) {
                        ReportSummary month = reports.get(idx);
                        ReportListEntry newEntry = new ReportListEntry(1, time, id, ss[1]);
                        month.getEntries().add(newEntry);
                    } else {
                        ReportSummary newMonth = new ReportSummary(0, start, new ArrayList<>());
                        ReportListEntry newEntry = new ReportListEntry(1, time, id, ss[1]);
                        newMonth.getEntries().add(newEntry);
                        reports.add(newMonth);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setupViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(v -> finish());

        TextView title = findViewById(R.id.tv_sports_select);
        title.setText(reportType == 0 ? R.string.sport_report_list_week_title : R.string
                .sport_report_list_month_title);

        reportList = findViewById(R.id.rv_report_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        reportList.setLayoutManager(layoutManager);
        adapter = new SportReportListAdapter(this, reports);
        reportList.setAdapter(adapter);
    }

    /**
     * Scans linearly and returns the first group whose title equals text, or -1. It is called once
     * per cached entry, so loading costs entries times groups comparisons.
     */
    private int findGroupIndex(List<ReportSummary> list, String text) {
        for (int i = 0; i < list.size(); i++) {
            ReportSummary week = list.get(i);
            if (week.getTitle().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_report_list);

        StatusBarUtil.changeStatusBarColor(SportReportListActivity.this, getResources().getColor
                (R.color.holiday_safe_bg));

        app = (BralalorApp) getApplication();
        // watch is the current user's focused watch, and its eid prefixes the cache keys that
        // loadReports reads.
        watch = getMyApp().getCurUser().getFocusWatch();

        Intent intent = getIntent();
        // A missing extra defaults to 0, the weekly list.
        reportType = intent.getIntExtra("report_type", 0);

        // setupViews must run before loadReports, since loadReports calls
        // adapter.notifyDataSetChanged on the adapter it creates.
        setupViews();
        loadReports();
    }
}
