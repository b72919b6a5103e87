/*
 * Shows the entry screen for sport reports. It first checks sport authorisation for the focused
 * watch, then requests the weekly and monthly report lists and shows one date from each on a card.
 * checkSportAuthorisation gates both requests. requestReportList posts on an IO scheduler and
 * handles the reply on the main thread, where weekReport and monthReport are set. Each non-empty
 * list is also cached on the app object under the watch eid for SportReportListActivity.
 */
package com.evdevan.xun.sportsV3.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.Disposable;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SportUrls;
import com.welderex.wear.ObservableOnSubscribe;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 描述:报告主页
 */
public class SportReportEntryActivity extends NormalAppCompatActivity {
    TextView weekDateText;
    TextView monthDateText;
    ConstraintLayout noDataLayout;
    ConstraintLayout weekEntryLayout;
    ConstraintLayout monthEntryLayout;
    /**
     * Holds the raw first weekly entry, such as "12,20240304-20240310". It stays "" until a
     * successful reply with data arrives, and the click handler and the no-data checks both test
     * for "".
     */
    String weekReport = "";
    String monthReport = "";

    private void checkSportAuthorisation() {

        // The callback runs after the cloud lookup, and authorisation is then read back with
        // isSportAuthorised rather than from code or msg. If the user is an admin of the watch,
        // the dialog's result 1 requests both lists and any other result closes this screen. A
        // non-admin only sees a notice dialog, and no request is made.
        PersonalAuth.getAuthResultFromCloud(
                getMyApp().getCurUser().getFocusWatch().getEid(), "sport", getMyApp(), (code, msg) -> {
                    if (PersonalAuth.isSportAuthorised(getMyApp(), getMyApp().getCurUser()
                            .getFocusWatch().getEid())) {
                        requestReportList(getMyApp(), getMyApp().getCurUser().getFocusWatch()
                                .getEid(), getMyApp().getCurUser().getEid(), 1);
                        requestReportList(getMyApp(), getMyApp().getCurUser().getFocusWatch()
                                .getEid(), getMyApp().getCurUser().getEid(), 2);
                    } else {
                        if (getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())) {
                            PersonalAuth.showSportAuthorisedDialog(SportReportEntryActivity.this,
                                    getMyApp(), getMyApp().getCurUser().getEid(), getMyApp()
                                            .getCurUser().getFocusWatch().getEid(),
                                    result1 -> {
                                        if (result1 == 1) {
                                            requestReportList(getMyApp(), getMyApp().getCurUser()
                                                    .getFocusWatch().getEid(), getMyApp()
                                                    .getCurUser().getEid(), 1);
                                            requestReportList(getMyApp(), getMyApp().getCurUser()
                                                    .getFocusWatch().getEid(), getMyApp()
                                                    .getCurUser().getEid(), 2);
                                        } else {
                                            finish();
                                        }
                                    });
                        } else {
                            PersonalAuth.showSportAuthorisedNotAdminDialog(SportReportEntryActivity
                                    .this, getMyApp());
                        }
                    }
                });
    }

    private void bindViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(v -> finish());

        weekEntryLayout = findViewById(R.id.ly_week_entry);
        weekEntryLayout.setOnClickListener(v -> {
            // With nothing received, the week screen still opens, with an empty id and no start
            // extra.
            if (weekReport.equals("")) {
                Intent intent = new Intent(SportReportEntryActivity.this,
                        SportReportWeekActivity.class);
                intent.putExtra("id", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(SportReportEntryActivity.this,
                        SportReportWeekActivity.class);

                // For "12,20240304-20240310" this passes id "12" and start "20240304", the first
                // day of the range.
                String[] args = splitIdAndWeekStart(weekReport);
                intent.putExtra("id", args[0]);
                intent.putExtra("start", args[1]);
                startActivity(intent);
            }
        });

        monthEntryLayout = findViewById(R.id.ly_month_entry);
        monthEntryLayout.setOnClickListener(v -> {
            if (monthReport.equals("")) {
                Intent intent = new Intent(SportReportEntryActivity.this,
                        SportReportMonthActivity.class);
                intent.putExtra("id", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(SportReportEntryActivity.this,
                        SportReportMonthActivity.class);

                // A month entry is "id,yyyyMM", so start carries the whole month: "7,202403" gives
                // id "7" and start "202403".
                String[] args = splitIdAndDate(monthReport);
                intent.putExtra("id", args[0]);
                intent.putExtra("start", args[1]);
                startActivity(intent);
            }
        });

        weekDateText = findViewById(R.id.tv_week_date);
        monthDateText = findViewById(R.id.tv_month_date);
        noDataLayout = findViewById(R.id.ly_nodata);
    }

    /**
     * Parses "yyyyMM" and reformats it with the year-month pattern from resources. On a parse
     * failure it prints the trace and returns "", which leaves an empty label.
     */
    private String formatMonthLabel(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat(getString(R.string
                .format_time_year_month_date),
                Locale.getDefault());
        try {
            return sdf2.format(sdf.parse(src));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Needs at least one comma in src; fields after the second comma are dropped, and a string
     * with no comma throws ArrayIndexOutOfBoundsException.
     */
    private String[] splitIdAndDate(String src) {
        String[] parts = new String[2];
        String[] pt = src.split(",");
        parts[0] = pt[0];
        parts[1] = pt[1];
        return parts;
    }

    /**
     * src is "yyyyMMdd-yyyyMMdd". Each day is reformatted with the month-day pattern and the two
     * are joined with "-". Any parse failure returns "" for the whole label.
     */
    private String formatWeekRange(String src) {
        String[] pt = src.split("-");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat(getString(R.string.format_time_month_date),
                Locale.getDefault());
        try {
            return sdf2.format(sdf.parse(pt[0])) + "-" + sdf2.format(sdf.parse(pt[1]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works like splitIdAndDate but keeps only the part of the second field before its first
     * hyphen, the start day.
     */
    private String[] splitIdAndWeekStart(String src) {
        String[] parts = new String[2];
        String[] pt = src.split(",");
        parts[0] = pt[0];
        parts[1] = pt[1].split("-")[0];
        return parts;
    }

    private void requestReportList(BralalorApp app, String eid, String appEid, int type) {
        // The emitter runs on Schedulers.io(), so the blocking httpPost stays off the main thread.
        // observeOn brings every callback back to the main thread, where both report fields are
        // written.
        Observable2.create((ObservableOnSubscribe) emitter -> {
            JSONObject param = new JSONObject();
            param.put("sid", app.getToken());
            param.put("eid", eid);
            param.put("appEid", appEid);
            param.put("type", type);                 //type 1：周报 2：月报

            HttpWorks.HttpResponse2 hr = HttpWorks.httpPost(SportUrls.REPORT_LIST_URL,
                    param.toJSONString());
            // Only a success emits the raw body, and onComplete is never sent. Any other result
            // goes to onError carrying the HTTP code.
            if (hr.isSuccess()) {
                emitter.onNext(hr.data);
            } else {
                Throwable throwable = new Throwable("getWeekReportRecordList http err.code=" + hr
                        .code);
                emitter.onError(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Throwable e) {
                //请求失败，就把标题都隐藏
                setMonthDateVisible(true);
                setWeekDateVisible(true);
            }

            @Override
            public void onComplete() {

            }

            // A null body, or one that ToolUtils.isNumberic accepts, is ignored. Otherwise "code"
            // must be 1 and "data" a non-empty array of strings. Its first element is shown, and
            // the whole array is cached as JSON text under eid + "report_list_week" or eid +
            // "report_list_month", the keys SportReportListActivity reads.
            private void handleResponse(String data) {
                if (data != null && !ToolUtils.isNumberic(data)) {
                    net.minidev.json.JSONObject parse = (net.minidev.json.JSONObject) JSONValue
                            .parse(data);
                    Integer code = (Integer) parse.get("code");
                    if (code != null && code == 1) {
                        net.minidev.json.JSONArray jArray = (net.minidev.json.JSONArray) parse
                                .get("data");
                        if (jArray != null && jArray.size() > 0) {
                            if (type == 1) {
                                setWeekDateVisible(false);
                                showWeekReports(jArray);
                                app.setValue(eid + "report_list_week", jArray.toJSONString());
                            } else {
                                setMonthDateVisible(false);
                                showMonthReports(jArray);
                                app.setValue(eid + "report_list_month", jArray.toJSONString());
                            }
                        } else {
                            // Labels are hidden only while neither list has produced an entry. If
                            // the other reply already filled its field, this empty reply leaves
                            // both labels as they are.
                            if (weekReport.equals("") && monthReport.equals("")) {
                                setMonthDateVisible(true);
                                setWeekDateVisible(true);
                            }
                        }
                    } else {
                        if (weekReport.equals("") && monthReport.equals("")) {
                            setMonthDateVisible(true);
                            setWeekDateVisible(true);
                        }
                    }
                }
            }
        });
    }

    private void showMonthReports(net.minidev.json.JSONArray list) {
        // Element 0 exists because handleResponse calls this only after size() > 0. It is cast to
        // String and split into its id and "yyyyMM" parts.
        String date = (String) list.get(0);
        String[] pt = date.split(",");

        //记录列表中的第一条月报告
        monthReport = date;
        runOnUiThread(() -> monthDateText.setText(formatMonthLabel(pt[1])));
    }

    private void showWeekReports(net.minidev.json.JSONArray list) {
        String date = (String) list.get(0);
        String[] pt = date.split(",");

        //记录列表中的第一条周报告
        weekReport = date;
        // The second field is the "yyyyMMdd-yyyyMMdd" range, which becomes a month-day label of
        // the start and end days.
        runOnUiThread(() -> weekDateText.setText(formatWeekRange(pt[1])));
    }

    /**
     * Passing true hides the label with GONE and false shows it. runOnUiThread runs at once when
     * already on the main thread, as it is from the observer callbacks.
     */
    private void setMonthDateVisible(boolean gone) {
        runOnUiThread(() -> monthDateText.setVisibility(gone ? View.GONE : View.VISIBLE));
    }

    private void setWeekDateVisible(boolean gone) {
        runOnUiThread(() -> weekDateText.setVisibility(gone ? View.GONE : View.VISIBLE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_report);

        StatusBarUtil.changeStatusBarColor(SportReportEntryActivity.this, getResources().getColor
                (R.color.holiday_safe_bg));

        // Views are bound before checkSportAuthorisation, because its reply handlers write to
        // weekDateText and monthDateText.
        bindViews();

        checkSportAuthorisation();
    }
}
