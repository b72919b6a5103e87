package com.evdevan.xun.sportsV3.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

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

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A sport record's detail, opened from the sport records: a run shows its distance, pace and cadence each in its own place. */
@RunWith(RobolectricTestRunner.class)
public class SportRecordDetailActivityTest {

    /** The value a record data view of the screen shows. */
    private static String value(View screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void runShowsDistancePaceAndCadence() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject run = new JsonObject();
            run.addProperty("id", 7);
            run.addProperty("type", 5);
            run.addProperty("time", "20261201070000000");
            run.addProperty("val", "3.5");
            run.addProperty("duration", "1800");
            run.addProperty("calorie", "120");
            run.addProperty("istest", "0");
            run.addProperty("distance", "3.5");
            run.addProperty("avgVelocity", "330");      // seconds a km: 5'30"
            run.addProperty("avgFrequency", 160);       // steps a minute
            JsonArray sports = new JsonArray();
            sports.add(run);
            s.cloud.watchData("W1").add("Sports", sports);
            MainActivity home = SportFragmentTest.sportSummary(s);
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.ly_sport_record).performClick();
            SportsRecordActivity records = Robolectric.buildActivity(SportsRecordActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            View list = records.findViewById(R.id.rv_parent_list);
            ArrayList<View> shown = new ArrayList<>();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(0, 0);
                list.layout(0, 0, 1080, 4000);
                list.findViewsWithText(shown, "3.5", View.FIND_VIEWS_WITH_TEXT);
                return !shown.isEmpty();
            });
            View row = shown.get(0);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            Intent started = shadowOf(records).getNextStartedActivity();
            assertEquals(SportRecordDetailActivity.class.getName(), started.getComponent().getClassName());

            SportRecordDetailActivity detail = Robolectric.buildActivity(SportRecordDetailActivity.class, started).setup().get();
            alertOf(detail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();      // the admin allows the run's map
            View screen = detail.getWindow().getDecorView();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return screen.findViewById(R.id.sv_step_count) != null && "--".equals(value(screen, R.id.sv_step_count));
            });
            assertEquals("3.5", value(screen, R.id.sv_distance));
            assertEquals("5'30\"", value(screen, R.id.sv_avg_pacing));
            assertEquals("160", value(screen, R.id.sv_avg_cadence));
        }
    }
}
