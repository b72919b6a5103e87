package com.bralalor.client.activitys;

import android.content.Intent;
import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.DeviceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older first set of a watch (opened with the watch's EID, as the old bind confirmation did): the new number goes
 * to the cloud (60151), then the nickname (10251), whose reply opens the watch's details.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFirstSetActivityTest {

    @Test
    public void savesTheNumberThenTheNicknameAndOpensTheDetails() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent start = new Intent(s.app, WatchFirstSetActivity.class).putExtra("EID", "W1");
            WatchFirstSetActivity set = Robolectric.buildActivity(WatchFirstSetActivity.class, start).setup().get();
            ((EditText) set.findViewById(R.id.edit_nickname)).setText("Mia");
            ((EditText) set.findViewById(R.id.edit_phonenum)).setText("13912345678");
            set.findViewById(R.id.btn_next_step).performClick();
            waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
            Intent next = shadowOf(set).getNextStartedActivity();
            assertEquals(DeviceDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("W1", next.getStringExtra("eid"));
            assertEquals("13912345678", s.cloud.watchData("W1").get("SimNo").getAsString());
            assertEquals("Mia", s.cloud.watchData("W1").get("Name").getAsString());
        }
    }
}
