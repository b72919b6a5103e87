package com.evdevan.xun.health.report;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.health.report.dayreport.DayReportActivity;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;

/**
 * Health report: the report the Watch tab's health report row starts opens on the day of the watch in focus, with the
 * steps its hours add up to; its week tab shows the week's steps.
 */
@RunWith(RobolectricTestRunner.class)
public class DayReportActivityTest {

    @Test
    public void theReportShowsTheFocusWatchsDayAndWeek() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray hours = new JsonArray();
            hours.add(hour("8", 1200));
            hours.add(hour("9", 800));
            JsonObject today = new JsonObject();
            today.add("datalist", hours);
            JsonObject steps = new JsonObject();
            steps.add(TimeUtil.getDay(), today);
            s.cloud.watchData("W1").add("Steps", steps);

            // started as the Watch tab's health report row starts it, with no extras (the tab lists no such row)
            new WatchTab(s);
            DayReportActivity report = Robolectric.buildActivity(DayReportActivity.class,
                    new Intent(s.app, DayReportActivity.class)).setup().get();
            String daySteps = report.getString(R.string.report_row_steps) + ": 2000";
            waitFor(() -> shows(report.findViewById(R.id.ly_fragments), daySteps));

            report.findViewById(R.id.tv_tab_week).performClick();
            waitFor(() -> {
                TextView weekSteps = report.findViewById(R.id.tv_steps_count);
                return weekSteps != null && weekSteps.isShown() && "2000".equals(weekSteps.getText().toString());
            });
        }
    }

    private static JsonObject hour(String k, int v) {
        JsonObject h = new JsonObject();
        h.addProperty("k", k);
        h.addProperty("v", v);
        return h;
    }

    /** Whether a shown text of the view's tree reads text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
