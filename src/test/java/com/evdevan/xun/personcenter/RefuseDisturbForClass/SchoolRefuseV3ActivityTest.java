package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.os.Looper;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 41: turning class-time do-not-disturb on and saving sets "smartSchoolTime" on the watch in the cloud, then closes. */
@RunWith(RobolectricTestRunner.class)
public class SchoolRefuseV3ActivityTest {

    @Test
    public void switchOnAndSaveSetsTheWatchValue() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            SchoolRefuseV3Activity screen = Robolectric.buildActivity(SchoolRefuseV3Activity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.tv_refuse_class_nooff).performClick();
            // the bound clicks drop a second tap until the main looper has run
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.tv_save_info).performClick();
            waitFor(screen::isFinishing);
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "smartSchoolTime", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            String saved = (String) ((JSONObject) replies.get(0).get("PL")).get("smartSchoolTime");
            assertTrue(saved, saved.contains("\"onoff\":\"1\""));
            assertTrue(saved, saved.contains("201509101229266151"));
        }
    }
}
