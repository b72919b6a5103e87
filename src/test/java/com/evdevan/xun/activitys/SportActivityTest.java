package com.evdevan.xun.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 62: the Watch tab's steps item opens today's steps of W1: the hours it reported add up, with its distance (W1 off line: no live count). */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

    private static JsonObject hour(String k, int v) {
        JsonObject h = new JsonObject();
        h.addProperty("k", k);
        h.addProperty("v", v);
        return h;
    }

    @Test
    public void todaysHoursAddUp() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray hours = new JsonArray();
            hours.add(hour("8", 1200));
            hours.add(hour("9", 800));
            JsonObject today = new JsonObject();
            today.addProperty("updatetime", TimeUtil.getTimeStampLocal());
            today.add("datalist", hours);
            today.addProperty("totalkilometer", "1.4");
            JsonObject steps = new JsonObject();
            steps.add(TimeUtil.getDay(), today);
            s.cloud.watchData("W1").add("Steps", steps);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.new_sport_steps);
            SportActivity screen = tab.started(SportActivity.class);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            });
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();    // the admin allows W1's sport data
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "2000".equals(((TextView) screen.findViewById(R.id.sport_cur_step)).getText().toString());
            });
            assertEquals("1.4", ((TextView) screen.findViewById(R.id.time_show_info1)).getText().toString());
        }
    }
}
