/*
 * Binds a report notice row whose payload in data.j() is JSON: Rid identifies the report, Rtype
 * picks the icon and the destination, and title and description fill the text views. The date
 * header follows the same rule as NormalNoticeItemHolder, shown for the marker lastTime or for a
 * new day. Tapping the row opens a weekly or monthly sport report for Rtype 1 or 2, and the guard
 * report screen for anything else.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.NoticeItemBinder;
import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.securityarea.guardReport.GuardReportActivity;
import com.evdevan.xun.sportsV3.activitys.SportReportMonthActivity;
import com.evdevan.xun.sportsV3.activitys.SportReportWeekActivity;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class ReportMessageHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    private Activity activity;
    private LinearLayout timeLayout;
    private BorderTextView timeText;
    private TextView displayTime;
    private ImageView iconView;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout clickLayout;

    public ReportMessageHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        timeLayout = view.findViewById(R.id.group_time_line);
        timeText = view.findViewById(R.id.time_txt);
        timeText.setContentColorResource(R.color.color_bg_time);
        displayTime = view.findViewById(R.id.time);
        iconView = view.findViewById(R.id.icon_view);
        titleText = view.findViewById(R.id.text_title);
        contentText = view.findViewById(R.id.tv_content);
        clickLayout = view.findViewById(R.id.ly_click);
    }

    @Override
    public void bind(NoticeMsgData data,String lastTime) {

        // Negated form of the header test: the header is hidden only when lastTime is not the
        // marker and its day matches this notice's day.
        if ((!lastTime.equals("**********") && TimeUtil.getDay(data.p()).equals(TimeUtil.getDay(lastTime)))) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, data.p()));
        }
        displayTime.setText(TimeUtil.getNoticeMsgDisplayTime(activity, data.p()));

        JSONObject json = (JSONObject) JSONValue.parse(data.j());
        // Rid and Rtype are cast to Integer, so they are expected as JSON integers. A missing
        // Rtype is caught by the null checks and leads to the guard icon and the guard screen.
        Integer reportId = (Integer) json.get("Rid");

        Integer report_type = (Integer) json.get("Rtype");
        // Rtype 1 and 2 share the sport report icon; they differ only in the screen the tap opens.
        if(report_type != null && report_type == 1){
            iconView.setImageResource(R.drawable.notice_sport_report);
        }else if(report_type != null && report_type == 2){
            iconView.setImageResource(R.drawable.notice_sport_report);
        }
        else{
            iconView.setImageResource(R.drawable.notice_guard_report);
        }

        String title = (String) json.get("title");
        titleText.setText(title);
        String description = (String) json.get("description");
        contentText.setText(description);

        // The listener captures reportId and report_type from this bind. Rtype 1 and 2 pass the
        // report id as a String with entry 1, while other types open the guard report with no
        // extras.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(report_type != null && report_type == 1){
                    Intent intent = new Intent(activity, SportReportWeekActivity.class);
                    intent.putExtra("id",String.valueOf(reportId));
                    intent.putExtra("entry",1);
                    activity.startActivity(intent);
                }else if(report_type != null && report_type == 2){
                    Intent intent = new Intent(activity, SportReportMonthActivity.class);
                    intent.putExtra("id",String.valueOf(reportId));
                    intent.putExtra("entry",1);
                    activity.startActivity(intent);
                }else {
                    activity.startActivity(new Intent(activity, GuardReportActivity.class));
                }

            }
        });

    }
}
