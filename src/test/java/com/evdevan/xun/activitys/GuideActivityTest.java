package com.evdevan.xun.activitys;

import com.bralalor.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and first-run guide: the first-run guide pages; skipping ends the guide with the result its starter waits for. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void skipEndsTheGuideWithResultTwo() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_jump).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(2, shadowOf(guide).getResultCode());
    }
}
