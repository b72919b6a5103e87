package com.evdevan.xun.sportsV3.activitys;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.fragment.SportFragmentTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sport records and reports: from the Sport tab's summary the user opens the sport records; W1's three runs of two months show by month, newest first, and newest first within a month. */
@RunWith(RobolectricTestRunner.class)
public class SportsRecordActivityTest {

    private static JsonObject run(int id, String time, String km) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("type", 5);
        r.addProperty("time", time);
        r.addProperty("val", km);
        r.addProperty("duration", "1800");
        r.addProperty("calorie", "120");
        r.addProperty("istest", "0");
        return r;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void recordsShowByMonthNewestFirst() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray sports = new JsonArray();
            sports.add(run(1, "20261105073000000", "2.5"));
            sports.add(run(2, "20261203073000000", "3.2"));
            sports.add(run(3, "20261215073000000", "4.1"));
            s.cloud.watchData("W1").add("Sports", sports);
            MainActivity home = SportFragmentTest.sportSummary(s);
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.ly_sport_record).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SportsRecordActivity.class.getName(), started.getComponent().getClassName());

            SportsRecordActivity records = Robolectric.buildActivity(SportsRecordActivity.class, started).setup().get();
            View list = records.findViewById(R.id.rv_parent_list);
            List<String> shown = new ArrayList<>();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(0, 0);
                list.layout(0, 0, 1080, 4000);
                shown.clear();
                texts(list, shown);
                return shown.contains("2026年11月");
            });
            assertEquals(List.of("2026年12月", "2026年11月"), shown.stream().filter(t -> t.endsWith("月")).toList());
            assertEquals(true, shown.indexOf("4.1") > 0 && shown.indexOf("4.1") < shown.indexOf("3.2") && shown.indexOf("3.2") < shown.indexOf("2.5"));
        }
    }
}
