package com.evdevan.xun.battery.weekly;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.battery.main.BatteryMainActivity;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Power saving and battery: the weekly report, opened from the battery screen, shows last week's time of each watch app
 * (Music 1 h 40 min, Chat 1 h 30 min over two days) and the daily average of the week (11400 s / 7 days: 0 h 27 min).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class WeeklyReportActivityTest {

    @Test
    public void aWeekOfUseShowsEachAppsTimeAndTheAverage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            LocalDate monday = LocalDate.now().minusWeeks(1).with(DayOfWeek.MONDAY);
            JsonObject days = new JsonObject();
            days.add(monday.format(DateTimeFormatter.BASIC_ISO_DATE), day(app("com.kid.chat", "Chat", 3600), app("com.kid.music", "Music", 6000)));
            days.add(monday.plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE), day(app("com.kid.chat", "Chat", 1800)));
            s.cloud.watchData("W1").add("BatteryDays", days);
            JsonObject reported = new JsonObject();                  // its level, mode and sleep time as the watch last reported them
            reported.addProperty("battery_level", "20261216073000000_80");
            reported.addProperty("operation_mode_value", "3");
            reported.addProperty("SleepList", "{\"starthour\":\"21\",\"startmin\":\"00\",\"endhour\":\"07\",\"endmin\":\"00\",\"onoff\":\"1\",\"type\":\"0\"}");
            s.cloud.watchData("W1").add("Reported", reported);
            s.downloadConfig("watch_battery", "onoff", "1");

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_battery_title);
            BatteryMainActivity battery = tab.started(BatteryMainActivity.class);
            battery.findViewById(R.id.card_weekly).performClick();
            WeeklyReportActivity report = WatchTab.next(battery, WeeklyReportActivity.class);
            RecyclerView list = report.findViewById(R.id.rv_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            String h = report.getString(R.string.unit_hour);
            String min = report.getString(R.string.unit_minute);
            assertEquals("1" + h + "40" + min, time(list, 0));
            assertEquals("1" + h + "30" + min, time(list, 1));
            assertEquals(report.getString(R.string.battery_weekly_report_ave, "0", "27"),
                    ((TextView) report.findViewById(R.id.tv_use_ave)).getText().toString());
        }
    }

    @Test
    public void aWeeklyNoticeOpenedAgainShowsItsWeek() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            LocalDate monday = LocalDate.now().minusWeeks(1).with(DayOfWeek.MONDAY);
            JsonObject days = new JsonObject();
            days.add(monday.format(DateTimeFormatter.BASIC_ISO_DATE), day(app("com.kid.chat", "Chat", 3600)));
            s.cloud.watchData("W1").add("BatteryDays", days);
            // the notice's report: the second time it is read from the copy the first one kept
            Intent notice = new Intent(s.app, WeeklyReportActivity.class)
                    .putExtra("time", TimeUtil.getTimeStampLocal()).putExtra("eid", "W1");
            String[] week = new String[2];
            for (int i = 0; i < 2; i++) {
                WeeklyReportActivity report = Robolectric.buildActivity(WeeklyReportActivity.class, notice).setup().get();
                RecyclerView list = report.findViewById(R.id.rv_list);
                waitFor(() -> list.getAdapter().getItemCount() == 1);
                week[i] = ((TextView) report.findViewById(R.id.tv_date)).getText().toString();
                report.finish();
            }
            assertTrue(week[0], week[0].startsWith(monday.format(DateTimeFormatter.ISO_LOCAL_DATE)));
            assertEquals(week[0], week[1]);
        }
    }

    private static String time(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_value)).getText().toString();
    }

    private static JsonObject day(JsonObject... apps) {
        JsonObject day = new JsonObject();
        day.addProperty("battery_capacity", 600);
        JsonArray list = new JsonArray();
        for (JsonObject a : apps) list.add(a);
        day.add("app_list", list);
        return day;
    }

    private static JsonObject app(String id, String name, int seconds) {
        JsonObject a = new JsonObject();
        a.addProperty("app_id", id);
        a.addProperty("app_name", name);
        a.addProperty("app_type", 1);
        a.addProperty("use_second", seconds);
        a.addProperty("use_battery", 30);
        return a;
    }
}
