package com.evdevan.xun.activitys;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/** Power saving (a watch without the battery screen): the intelligent power saving switch, off while the watch has no value, turns it on at the first tap. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class PowersaveSettingActivityTest {

    @Test
    public void firstTapTurnsPowerSavingOn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.downloadConfig("watch_battery", "onoff", "0");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.power_saving_setting);
            PowersaveSettingActivity power = tab.started(PowersaveSettingActivity.class);
            power.findViewById(R.id.btn_watch_intelligent_powersaving).performClick();
            waitFor(() -> !s.app.getStringValue("W1intelligent_powersaving", "").isEmpty());
            assertEquals("1", s.app.getStringValue("W1intelligent_powersaving", ""));
        }
    }
}
