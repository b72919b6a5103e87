package com.evdevan.xun.activitys;

import android.widget.ToggleButton;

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
import static org.junit.Assert.assertTrue;

/** Live location: with nothing set in the cloud 3-D location counts as on; switching it off and on again keeps "0", then "1". */
@RunWith(RobolectricTestRunner.class)
public class ThreeDimensionalLocationActivityTest {

    @Test
    public void switchKeepsWhatTheUserChose() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            ThreeDimensionalLocationActivity screen = Robolectric.buildActivity(ThreeDimensionalLocationActivity.class).setup().get();
            ToggleButton toggle = screen.findViewById(R.id.loc_3d_toggle);
            assertTrue(toggle.isChecked());

            tap(toggle);
            waitFor(() -> "0".equals(s.app.getStringValue("W13d_location", "")));
            assertEquals("0", cloudValue(s));
            tap(toggle);
            waitFor(() -> "1".equals(s.app.getStringValue("W13d_location", "")));
            assertEquals("1", cloudValue(s));
        }
    }

    /** A finger's tap: the screen sends only pressed changes. */
    private static void tap(ToggleButton toggle) {
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
    }

    private static String cloudValue(SignedInCloud s) throws InterruptedException {
        List<JSONObject> replies = new ArrayList<>();
        s.service.getMapValue("W1", "3d_location", (req, resp) -> replies.add(resp));
        waitFor(() -> replies.size() == 1);
        return (String) ((JSONObject) replies.get(0).get("PL")).get("3d_location");
    }
}
