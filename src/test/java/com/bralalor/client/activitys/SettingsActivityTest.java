package com.bralalor.client.activitys;

import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The older settings screen (nothing in the current program starts it) shows the focus watch of the account's group
 * list, and its story row follows the watch's story switch the cloud holds (60051 GLOBAL:xmlyOnOff:<eid>).
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class SettingsActivityTest {

    @Test
    public void showsTheFocusWatchAndTheCloudsStorySwitch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the family's other phone turned the watch's stories off
            AtomicInteger rc = new AtomicInteger();
            s.service.setMapValue("W1", null, "GLOBAL:xmlyOnOff:W1", "0", (req, resp) -> rc.set((Integer) resp.get("RC")));
            waitFor(() -> rc.get() == 1);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertEquals("Kid", ((TextView) settings.findViewById(R.id.tv_username)).getText().toString());
            assertEquals("3" + settings.getString(R.string.age_age) + " | " + settings.getString(R.string.female),
                    ((TextView) settings.findViewById(R.id.tv_sex)).getText().toString());
            waitFor(() -> s.app.getIntValue("story_visible", 1) == 0);
            assertEquals(View.GONE, settings.findViewById(R.id.layout_ximalaya_story).getVisibility());
        }
    }
}
