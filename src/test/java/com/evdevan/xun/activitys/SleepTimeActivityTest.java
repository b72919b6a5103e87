package com.evdevan.xun.activitys;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Sleep schedule: from the Watch tab's power saving (a watch without the battery screen), the sleep time (on by default) set not to power the watch off is set as the
 * watch's "SleepList" in the cloud, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SleepTimeActivityTest {

    @Test
    public void sleepTimeIsSetOnTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // a downloaded config whose watch has no battery screen lists power saving on the tab
            s.downloadConfig("watch_battery", "onoff", "0");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.power_saving_setting);
            PowersaveSettingActivity power = tab.started(PowersaveSettingActivity.class);
            power.findViewById(R.id.layout_devices_sleepmode).performClick();
            SleepTimeActivity sleep = WatchTab.next(power, SleepTimeActivity.class);
            sleep.findViewById(R.id.btn_if_poweroff).performClick();
            sleep.findViewById(R.id.tv_confirm).performClick();
            waitFor(sleep::isFinishing);

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "SleepList", (req, rsp) -> replies.add(rsp));
            waitFor(() -> replies.size() == 1);
            JSONObject kept = (JSONObject) JSONValue.parse((String) ((JSONObject) replies.get(0).get("PL")).get("SleepList"));
            assertEquals("1", kept.get("onoff"));
            assertEquals("0", kept.get("type"));
            assertEquals("21", kept.get("starthour"));
        }
    }
}
