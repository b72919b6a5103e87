package com.evdevan.xun.health.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fatigue monitoring of W1 (monitor on, common mode): choosing high-frequency mode and then keeping the common mode keeps it.
 * Opened for a watch not in focus, the screen shows that watch's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthFatigueMonitorActivityTest {

    private static HealthFatigueMonitorActivity open(SignedInCloud s) {
        return open(s, "W1");
    }

    private static HealthFatigueMonitorActivity open(SignedInCloud s, String eid) {
        Intent intent = new Intent(s.app, HealthFatigueMonitorActivity.class).putExtra("eid", eid);
        return Robolectric.buildActivity(HealthFatigueMonitorActivity.class, intent).setup().get();
    }

    /** The chosen mark of a mode row. */
    private static View mark(HealthFatigueMonitorActivity screen, int row) {
        return ((ViewGroup) ((ViewGroup) screen.findViewById(row)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void keptCommonModeStaysChosen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject reported = new JsonObject();
            reported.addProperty("fatigue_monitor_onoff", "1");
            reported.addProperty("fatigue_monitor_com_onoff", "1");
            reported.addProperty("fatigue_monitor_hf_onoff", "0");
            s.cloud.watchData("W1").add("Reported", reported);
            HealthFatigueMonitorActivity screen = open(s);
            waitFor(() -> mark(screen, R.id.high_cl).getVisibility() == View.VISIBLE);

            screen.findViewById(R.id.low_cl).performClick();
            alertOf(screen).getButton(AlertDialog.BUTTON_POSITIVE).performClick();      // keep common mode
            shadowOf(Looper.getMainLooper()).idle();

            HealthFatigueMonitorActivity again = open(s);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return mark(again, R.id.high_cl).getVisibility() == View.VISIBLE;
            });
            assertEquals(View.GONE, mark(again, R.id.low_cl).getVisibility());
        }
    }

    @Test
    public void showsTheSettingsOfTheWatchItIsOpenedFor() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject second = new JsonObject();
            second.addProperty("EID", "W2");
            second.addProperty("Name", "Ann");
            second.addProperty("DeviceType", "SW710");
            JsonObject reported = new JsonObject();
            reported.addProperty("fatigue_monitor_onoff", "1");
            reported.addProperty("fatigue_monitor_com_onoff", "1");       // W2 in common mode; W1 reported nothing
            second.add("Reported", reported);
            s.cloud.account("13800000003").bindWatch(second);
            s.app.sendBroadcast(new Intent("action.query.groups"));
            waitFor(() -> s.app.getCurUser().getWatchList().size() == 2);

            HealthFatigueMonitorActivity screen = open(s, "W2");
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return mark(screen, R.id.high_cl).getVisibility() == View.VISIBLE;
            });
        }
    }
}
