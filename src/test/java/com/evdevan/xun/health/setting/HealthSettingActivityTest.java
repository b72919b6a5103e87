package com.evdevan.xun.health.setting;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Health monitoring settings of a watch: the screen shows the settings of the watch it is opened for. */
@RunWith(RobolectricTestRunner.class)
public class HealthSettingActivityTest {

    @Test
    public void showsTheSettingsOfTheWatchItIsOpenedFor() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject second = new JsonObject();
            second.addProperty("EID", "W2");
            second.addProperty("Name", "Ann");
            second.addProperty("DeviceType", "SW710");
            JsonObject reported = new JsonObject();
            reported.addProperty("fatigue_monitor_limit", "1");          // W2's fatigue monitoring is allowed, W1's not
            second.add("Reported", reported);
            s.cloud.account("13800000003").bindWatch(second);
            s.app.sendBroadcast(new Intent("action.query.groups"));
            waitFor(() -> s.app.getCurUser().getWatchList().size() == 2);

            Intent intent = new Intent(s.app, HealthSettingActivity.class).putExtra("eid", "W2");
            HealthSettingActivity screen = Robolectric.buildActivity(HealthSettingActivity.class, intent).setup().get();
            TextView fatigueState = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.low_cl)).getChildAt(0)).getChildAt(1);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "已开启".equals(fatigueState.getText().toString());
            });
        }
    }
}
