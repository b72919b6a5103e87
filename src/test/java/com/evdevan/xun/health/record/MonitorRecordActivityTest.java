package com.evdevan.xun.health.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health monitoring and sport plan: the Watch tab's health records show today's measures of the watch, newest first, valued as the rows rate
 * them; its sport weekly report loads the watch's report page.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorRecordActivityTest {

    @Test
    public void todaysMeasuresNewestFirst() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonObject records = new JsonObject();
            records.add("heartRate", measure(today + 8 * 3600_000L, "heartRate", "105"));
            records.add("oxygen", measure(today + 9 * 3600_000L, "oxygen", "85"));
            records.add("brainFatigue", measure(today - 3600_000L, "level", 1));   // yesterday: not shown
            s.cloud.watchData("W1").add("HealthRecords", records);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.health_report_title);
            MonitorRecordActivity screen = tab.started(MonitorRecordActivity.class);
            RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            View oxygen = list.findViewHolderForAdapterPosition(0).itemView, heart = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("85%", text(oxygen, R.id.tv_type));
            assertEquals(screen.getString(R.string.health_report_oxy_light), text(oxygen, R.id.tv_status));
            assertEquals("09:00", text(oxygen, R.id.tv_time));
            assertEquals(screen.getString(R.string.heart_rate_warning_value_format, "105"), text(heart, R.id.tv_type));
            assertEquals(screen.getString(R.string.health_monitor_record_warmbody), text(heart, R.id.tv_status));
        }
    }

    private static JsonArray measure(long time, String key, Object value) {
        JsonObject m = new JsonObject();
        m.addProperty("dataTime", String.valueOf(time));
        if (value instanceof Integer) m.addProperty(key, (Integer) value); else m.addProperty(key, (String) value);
        JsonArray list = new JsonArray();
        list.add(m);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSportWeeklyReportOfTheWatchLoads() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.sport_weekly_report);
            MultFunWebViewActivity report = tab.started(MultFunWebViewActivity.class);
            String page = shadowOf(report.webcontent).getLastLoadedUrl();
            assertEquals(System.getProperty("bralalor.weekly.url") + "/sportsWeekly/index.html?sn=SN0000000101", page);
        }
    }
}
