package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.os.Looper;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.SilenceVolumeActivity;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class-time silence: the Watch tab's class-time silence (silence type 0: the third class-time screen) turned on with the contacts
 * let through and saved sets "smartSchoolTime" on the watch in the cloud, then closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SchoolRefuseV3ActivityTest {

    @Test
    public void switchOnAndSaveSetsTheWatchValue() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_silence);
            SchoolRefuseV3Activity screen = tab.started(SilenceVolumeActivity.class);
            screen.findViewById(R.id.tv_refuse_class_nooff).performClick();
            // the bound clicks drop a second tap until the main looper has run
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.tv_refuse_contact_onoff).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.tv_save_info).performClick();
            waitFor(screen::isFinishing);
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "smartSchoolTime", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            String saved = (String) ((JSONObject) replies.get(0).get("PL")).get("smartSchoolTime");
            assertTrue(saved, saved.contains("\"onoff\":\"1\""));
            assertTrue(saved, saved.contains("\"contact_onoff\":\"1\""));
            assertTrue(saved, saved.contains("201509101229266151"));
        }
    }
}
