/*
 * Binds a weekly-report notice row. It shows a date header when the day differs from the previous
 * row and shows the notice time. Tapping the icon card opens the weekly-report activity with the
 * "url" value read from the notice's JSON content.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.NoticeItemBinder;
import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.MiAIWeeklyActivity;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class MiAiWeeklyReportHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    Activity activity;
    LinearLayout timeLayout;
    BorderTextView timeText;
    CardView iconCard;
    TextView timeView;
    public MiAiWeeklyReportHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        timeLayout = itemView.findViewById(R.id.time_ly);
        timeText = itemView.findViewById(R.id.time_txt);
        timeText.setContentColorResource(R.color.color_bg_time);
        iconCard = itemView.findViewById(R.id.icon_content);
        timeView = itemView.findViewById(R.id.time);

    }

    @Override
    public void bind(NoticeMsgData data, String lastDay) {
        // The marker string is tested before getDay parses lastDay; the header shows only when the
        // day changes.
        if (lastDay.equals("**********") || !TimeUtil.getDay(data.getTime()).equals(TimeUtil.getDay(lastDay))) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, data.getTime()));
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        timeView.setText(TimeUtil.getNoticeMsgDisplayTime(activity,data.getTime()));
        // The content must parse to a JSON object. If the "url" key is missing, url is null and
        // null is passed on as the "help_url" extra.
        JSONObject json = (JSONObject) JSONValue.parse(data.getContent());
        final String url = (String) json.get("url");
        String imei = (String) json.get("imei");

        // The listener is replaced on every bind, so a recycled row always opens its own current
        // URL.
        iconCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MiAIWeeklyActivity.class);
                intent.putExtra("help_url",url);
                activity.startActivity(intent);
            }
        });

    }
}
