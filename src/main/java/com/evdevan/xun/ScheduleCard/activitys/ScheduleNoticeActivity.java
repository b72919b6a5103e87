/*
 * Shows a schedule notice that arrives as a string extra: the text is parsed into a bean, which
 * then fills a weather header, week and date labels, and one inflated row per course. The order of
 * calls in onCreate matters, because loadNotice must set notice before initView and addCourseViews
 * read it, and initView must find the row container before addCourseViews fills it. The menu
 * button renders the share area to a local image file and passes it to a share dialog.
 * onActivityResult forwards one request code to the Tencent SDK so it can finish the share.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.ScheduleApi;
import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.ScheduleCard.beans.ScheduleNoticeBean;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ShareUtil;
import com.evdevan.xun.utils.StatusBarUtil;

public class ScheduleNoticeActivity extends NormalActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_menu;

    private LinearLayout layout_schedule_show;

    private ImageView iv_weather_icon;
    private TextView tv_weather_temp;
    private TextView tv_weather_city;
    private TextView tv_weather_info;

    /**
     * Region rendered into the share image; it has the notice background colour only while that
     * image is being captured.
     */
    private ConstraintLayout shareLayout;
    /**
     * Shown only during share capture and hidden again right after, so it appears in the image but
     * not on screen.
     */
    private ImageView iv_share_bg;

    private TextView tv_week;
    private TextView tv_date;

    /**
     * Assigned once by loadNotice; initView and addCourseViews both dereference it without checks.
     */
    private ScheduleNoticeBean notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar takes the same colour resource as the notice background.
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_notice_bg));

        setContentView(R.layout.activity_schedule_notice);

        loadNotice();
        initView();
        addCourseViews();
    }

    /**
     * Each course entry is a comma-separated string: field 0 is the start time, field 1 the end
     * time and field 2 the class text, so "a,b,c" yields start a, end b, class c. An entry that is
     * not a String or has fewer than three fields throws before addView, so that row is skipped
     * and the loop goes on.
     */
    private void addCourseViews() {
        for (int i = 0; i < notice.getCourses().size(); i++) {
            try {
                String[] course = ((String) notice.getCourses().get(i)).split(",");

                View view = View.inflate(this, R.layout.view_schedule_notice, null);

                TextView tv_schedule_num = view.findViewById(R.id.tv_schedule_num);
                TextView tv_time_start = view.findViewById(R.id.tv_time_start);
                TextView tv_time_end = view.findViewById(R.id.tv_time_end);
                TextView tv_schedule_class = view.findViewById(R.id.tv_schedule_class);

                // The zero-based loop index, not any field of the entry, drives the course number
                // label.
                tv_schedule_num.setText(ScheduleApi.formatCourseNumber(this, i, false));
                tv_time_start.setText(ScheduleApi.formatCourseTime(course[0]));
                tv_time_end.setText(ScheduleApi.formatCourseTime(course[1]));
                tv_schedule_class.setText(course[2]);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                layout_schedule_show.addView(view, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called once after all rows are added, not once per row.
        layout_schedule_show.invalidate();
    }

    private void loadNotice() {
        notice = ScheduleApi.parseScheduleNotice(getIntent().getStringExtra("schedule_notice_info"));
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_menu = findViewById(R.id.iv_menu);

        layout_schedule_show = findViewById(R.id.layout_schedule_show);

        iv_weather_icon = findViewById(R.id.iv_weather_icon);
        tv_weather_temp = findViewById(R.id.tv_weather_temp);
        tv_weather_city = findViewById(R.id.tv_weather_city);
        tv_weather_info = findViewById(R.id.tv_weather_info);

        shareLayout = findViewById(R.id.share_layout);
        iv_share_bg = findViewById(R.id.iv_share_bg);

        tv_week = findViewById(R.id.tv_week);
        tv_date = findViewById(R.id.tv_date);

        iv_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);

        // Requires the parsed notice to carry a weather object; the date shown in the week and
        // date labels comes from that object too.
        tv_weather_city.setText(notice.getWeather().getCity());
        tv_weather_temp.setText(ScheduleApi.formatTemperature(notice.getWeather().getTemp()));
        tv_weather_info.setText(notice.getWeather().getWeather());
        // The icon is picked from the weather description text, the same value shown in
        // tv_weather_info.
        iv_weather_icon.setBackgroundResource(CommonUtil.getSmallWeatherIconByName(notice.getWeather().getWeather(), true));

        tv_week.setText(ScheduleApi.getWeekText(notice.getWeather().getDate()));
        tv_date.setText(ScheduleApi.getDateText(notice.getWeather().getDate()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share result handed back to the Tencent SDK
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                // The background and overlay are switched on only for the capture and restored
                // right after, so the saved image has an opaque backdrop while the layout on
                // screen stays transparent.
                shareLayout.setBackgroundResource(R.color.schedule_notice_bg);
                iv_share_bg.setVisibility(View.VISIBLE);

                String localImagePath = ShareUtil.getLocalShareFile(shareLayout);

                iv_share_bg.setVisibility(View.GONE);
                shareLayout.setBackgroundResource(android.R.color.transparent);

                // The share dialog receives the card title, a fixed page link and the path of the
                // image just captured.
                DialogUtil.shareLocalFileToPlat(this, getString(R.string.schedule_card_title), "http://www.schedule-share.example/product_all.html", localImagePath);
                break;
        }
    }
}
