package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Watch manager and function switches: the watch's other settings show the kept battery reading; a vibration tap goes to the watch through the
 * cloud and, the watch not being online there, the switch stays off once the cloud has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersSettingActivityTest {

    @Test
    public void batteryShownAndVibrationWaitsForTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setValue("battery_level", 80);
            s.app.setValue("battery_timestamp", "20261215083000000");
            OthersSettingActivity screen = Robolectric.buildActivity(OthersSettingActivity.class).setup().get();
            String battery = ((TextView) screen.findViewById(R.id.tv_battery_level)).getText().toString();
            assertTrue(battery, battery.startsWith("12" + screen.getString(R.string.month) + "15"));
            assertTrue(battery, battery.endsWith("08:30  80%"));

            View waiting = screen.findViewById(R.id.layer_waiting);
            screen.findViewById(R.id.iv_watch_vibrator_switch).performClick();
            assertEquals(View.VISIBLE, waiting.getVisibility());
            waitFor(() -> waiting.getVisibility() == View.INVISIBLE);
            assertEquals(0, s.app.getIntValue("volumevibrate", 0));
        }
    }
}
