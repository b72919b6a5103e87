package com.evdevan.xun.health.monitor;

import android.content.Intent;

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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps and step goal: the "heavy" step goal is set on the watch in the cloud and handed back once answered. */
@RunWith(RobolectricTestRunner.class)
public class StepSettingActivityTest {

    @Test
    public void heavyGoalIsSetOnTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent intent = new Intent().putExtra("eid", "W1").putExtra("target", 8000);
            StepSettingActivity screen = Robolectric.buildActivity(StepSettingActivity.class, intent).setup().get();
            screen.findViewById(R.id.tv_heavy).performClick();
            screen.findViewById(R.id.btn_save).performClick();
            waitFor(screen::isFinishing);
            assertEquals(41, shadowOf(screen).getResultCode());
            assertEquals(17000, shadowOf(screen).getResultIntent().getIntExtra("target", 0));
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "steps_target_level", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            assertEquals("17000", ((JSONObject) replies.get(0).get("PL")).get("steps_target_level"));
        }
    }
}
