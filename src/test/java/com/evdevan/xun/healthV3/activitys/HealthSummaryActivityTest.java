package com.evdevan.xun.healthV3.activitys;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The health summary, once the admin allows the watch's data: its cards show what W1 last reported. */
@RunWith(RobolectricTestRunner.class)
public class HealthSummaryActivityTest {

    @Test
    public void theSportCardShowsTheLatestRecord() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject record = new JsonObject();                   // a 3.5 km run on 1 May 2024
            record.addProperty("type", 2);
            record.addProperty("value", "3.5");
            record.addProperty("date", "20240501");
            JsonObject health = new JsonObject();
            health.add("sportsRecord", record);
            s.cloud.watchData("W1").add("Health", health);

            HealthSummaryActivity summary = Robolectric.buildActivity(HealthSummaryActivity.class).setup().get();
            TextView time = summary.findViewById(R.id.tv_sport_record_time);
            waitFor(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {    // the admin allows what is asked
                    if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                return "2024/05/01".equals(time.getText().toString());
            });
            assertEquals("3.5", ((TextView) summary.findViewById(R.id.tv_sport_record_value)).getText().toString());
            assertEquals(summary.getString(R.string.unit_kilometer), ((TextView) summary.findViewById(R.id.tv_sport_record_unit)).getText().toString());
        }
    }
}
