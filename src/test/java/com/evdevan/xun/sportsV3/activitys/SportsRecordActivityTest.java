package com.evdevan.xun.sportsV3.activitys;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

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

/**
 * Sport records and reports: from the Sport tab's summary the user opens the sport records; W1's runs of 33 months show
 * newest first, the months and the runs within a month, and again from the records the screen keeps (given by id, not
 * by time). 32 of each: a sort of fewer can come out right by chance with a comparator that never answers "after".
 */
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

    /** The distances the records screen shows, top to bottom, once it shows all 64. */
    private static List<String> distances(Intent started) throws InterruptedException {
        View list = Robolectric.buildActivity(SportsRecordActivity.class, started).setup().get().findViewById(R.id.rv_parent_list);
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 40000);
            shown.clear();
            texts(list, shown);
            shown.removeIf(t -> !t.endsWith(".5"));
            return shown.size() == 64;
        });
        return shown;
    }

    @Test
    public void recordsShowByMonthNewestFirst() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray sports = new JsonArray();
            for (int i = 0; i < 32; i++) {
                int k = i * 7 % 32; // ids out of time order
                sports.add(run(i, String.format("2026120107%02d00000", k), (31 - k) + ".5")); // 32 runs of December 2026
                sports.add(run(32 + i, String.format("%d%02d01073000000", 2024 + k / 12, k % 12 + 1), (63 - k) + ".5")); // one a month before
            }
            List<String> newestFirst = IntStream.range(0, 64).mapToObj(n -> n + ".5").toList();
            s.cloud.watchData("W1").add("Sports", sports);
            MainActivity home = SportFragmentTest.sportSummary(s);
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.ly_sport_record).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SportsRecordActivity.class.getName(), started.getComponent().getClassName());

            assertEquals(newestFirst, distances(started));
            assertEquals(newestFirst, distances(started));
        }
    }
}
