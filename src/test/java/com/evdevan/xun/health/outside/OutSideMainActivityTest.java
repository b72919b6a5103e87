package com.evdevan.xun.health.outside;

import android.content.Intent;
import android.os.Looper;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health monitoring and sport plan: the outdoor-time screen of a watch opens on its day view; the week tab shows the week view over it. */
@RunWith(RobolectricTestRunner.class)
public class OutSideMainActivityTest {

    @Test
    public void weekTabShowsTheWeekView() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            OutSideMainActivity screen = Robolectric.buildActivity(OutSideMainActivity.class,
                    new Intent().putExtra("eid", "W1")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.dayFragment.isVisible());
            screen.findViewById(R.id.tv_tab_week).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.weekFragment.isVisible());
            assertFalse(screen.dayFragment.isVisible());
        }
    }
}
