package com.evdevan.xun.healthV3.activitys;

import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.fragment.SportFragmentTest;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Health and sport overview: the Sport tab summary's ring opens the day summary: today's steps as W1 reported them, then the day before with its run. */
@RunWith(RobolectricTestRunner.class)
public class HealthSummaryDayActivityTest {

    /** A day as the watch reports its steps: the distance, and steps by hour (hour, steps, ...). */
    private static JsonObject day(String km, int... hourSteps) {
        JsonArray hours = new JsonArray();
        for (int i = 0; i < hourSteps.length; i += 2) {
            JsonObject h = new JsonObject();
            h.addProperty("k", String.valueOf(hourSteps[i]));
            h.addProperty("v", hourSteps[i + 1]);
            hours.add(h);
        }
        JsonObject day = new JsonObject();
        day.add("datalist", hours);
        day.addProperty("totalkilometer", km);
        return day;
    }

    @Test
    public void daySummaryShowsTheDayChosen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
            JsonObject steps = new JsonObject();
            steps.add(TimeUtil.getDay(), day("1.4", 8, 1200, 9, 800));
            steps.add(yesterday, day("2.1", 7, 2500, 17, 500));
            s.cloud.watchData("W1").add("Steps", steps);
            JsonObject run = new JsonObject();
            run.addProperty("type", 5);
            run.addProperty("time", yesterday + "073000000");
            run.addProperty("duration", "1800");
            JsonArray sports = new JsonArray();
            sports.add(run);
            s.cloud.watchData("W1").add("Sports", sports);
            MainActivity home = SportFragmentTest.sportSummary(s);
            home.findViewById(R.id.ly_ring).performClick();
            HealthSummaryDayActivity day = WatchTab.next(home, HealthSummaryDayActivity.class);
            TextView count = day.findViewById(R.id.tv_step_count), distance = day.findViewById(R.id.tv_step_distance);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "2000".equals(count.getText().toString());
            });
            assertEquals("1.4", distance.getText().toString());
            assertEquals("8000", ((TextView) day.findViewById(R.id.tv_step_target)).getText().toString());

            day.findViewById(R.id.iv_pre).performClick();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "3000".equals(count.getText().toString());
            });
            assertEquals("2.1", distance.getText().toString());
            assertEquals("30", ((TextView) day.findViewById(R.id.tv_execise_duration)).getText().toString());
        }
    }
}
