package com.evdevan.xun.sportsV3.activitys;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.fragment.SportFragmentTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sport records and reports: from the Sport tab's summary the user opens the sport reports; the latest week's report adds up what W1
 * reported that week against the week before, and the week picked from the report list shows its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SportReportWeekActivityTest {

    private static JsonObject steps(int steps) {
        JsonObject hour = new JsonObject();
        hour.addProperty("k", "10");
        hour.addProperty("v", steps);
        JsonArray hours = new JsonArray();
        hours.add(hour);
        JsonObject day = new JsonObject();
        day.add("datalist", hours);
        return day;
    }

    private static JsonObject sport(int type, String time, int seconds, int calorie) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("time", time);
        r.addProperty("duration", String.valueOf(seconds));
        r.addProperty("calorie", String.valueOf(calorie));
        return r;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void weekReportAddsUpTheWeekChosen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject days = new JsonObject();
            days.add("20261103", steps(4000));      // the week of Monday 2 November
            days.add("20261104", steps(6000));
            days.add("20261110", steps(7000));      // the week of Monday 9 November
            s.cloud.watchData("W1").add("Steps", days);
            JsonArray sports = new JsonArray();
            sports.add(sport(5, "20261110073000000", 1800, 120));
            sports.add(sport(6, "20261111180000000", 600, 50));
            s.cloud.watchData("W1").add("Sports", sports);
            MainActivity home = SportFragmentTest.sportSummary(s);
            home.findViewById(R.id.ly_sport_report).performClick();
            SportReportEntryActivity entry = WatchTab.next(home, SportReportEntryActivity.class);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "11/09-11/15".equals(text(entry, R.id.tv_week_date));
            });
            assertEquals("2026/11", text(entry, R.id.tv_month_date));

            entry.findViewById(R.id.ly_week_entry).performClick();
            SportReportWeekActivity week = WatchTab.next(entry, SportReportWeekActivity.class);
            // steps and sports come back as separate answers
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "7000".equals(text(week, R.id.tv_steps_avg_day)) && "40".equals(text(week, R.id.tv_sport_dura));
            });
            assertEquals("+2000", text(week, R.id.tv_compare_last));
            assertEquals("170", text(week, R.id.tv_calories_all));

            week.findViewById(R.id.iv_setting).performClick();
            SportReportListActivity list = WatchTab.next(week, SportReportListActivity.class);
            View reports = list.findViewById(R.id.rv_report_list);
            View[] picked = new View[1];
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                reports.measure(0, 0);
                reports.layout(0, 0, 1080, 2400);
                return row(reports, "11/09-11/15") != null && (picked[0] = row(reports, "11/02-11/08")) != null;
            });
            ((View) picked[0].getParent()).performClick();
            shadowOf(week).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "5000".equals(text(week, R.id.tv_steps_avg_day)) && "0".equals(text(week, R.id.tv_sport_dura));
            });
            assertEquals("+5000", text(week, R.id.tv_compare_last));
        }
    }
}
