package com.evdevan.xun.health.setting;

import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Heart-rate monitoring of a watch: the screen shows the monitor switch of the watch it is opened for. */
@RunWith(RobolectricTestRunner.class)
public class HealthHeartRateMonitorActivityTest {

    @Test
    public void showsTheSwitchOfTheWatchItIsOpenedFor() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject second = new JsonObject();
            second.addProperty("EID", "W2");
            second.addProperty("Name", "Ann");
            second.addProperty("DeviceType", "SW710");
            JsonObject reported = new JsonObject();
            reported.addProperty("heart_monitor_onoff", "1");             // W2 monitors its heart rate; W1 reported nothing
            second.add("Reported", reported);
            s.cloud.account("13800000003").bindWatch(second);
            s.app.sendBroadcast(new Intent("action.query.groups"));
            waitFor(() -> s.app.getCurUser().getWatchList().size() == 2);

            Intent intent = new Intent(s.app, HealthHeartRateMonitorActivity.class).putExtra("eid", "W2");
            HealthHeartRateMonitorActivity screen = Robolectric.buildActivity(HealthHeartRateMonitorActivity.class, intent).setup().get();
            ToggleButton monitor = screen.findViewById(R.id.tb_rate_monitor);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return monitor.isChecked();
            });
        }
    }
}
