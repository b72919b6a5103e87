package com.evdevan.xun.battery.operationmode;

import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.battery.main.BatteryMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Power saving and battery: the power-saving mode's tip gives the battery level it switches itself on at in percent. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class PowerSavingTipTest {

    @Test
    public void theTipGivesAPercentage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject reported = new JsonObject();                  // its level, mode and sleep time as the watch last reported them
            reported.addProperty("battery_level", "20261216073000000_80");
            reported.addProperty("operation_mode_value", "3");
            reported.addProperty("SleepList", "{\"starthour\":\"21\",\"startmin\":\"00\",\"endhour\":\"07\",\"endmin\":\"00\",\"onoff\":\"1\",\"type\":\"0\"}");
            s.cloud.watchData("W1").add("Reported", reported);
            s.downloadConfig("watch_battery", "onoff", "1");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_power_title);
            BatteryMainActivity battery = tab.started(BatteryMainActivity.class);
            battery.findViewById(R.id.card_op_mode).performClick();
            OperationSelectActivity modes = WatchTab.next(battery, OperationSelectActivity.class);
            String tip = ((TextView) modes.findViewById(R.id.tv_op_save_tips)).getText().toString();
            assertTrue(tip, tip.matches(".* below [0-9]+% battery\\."));
        }
    }
}
