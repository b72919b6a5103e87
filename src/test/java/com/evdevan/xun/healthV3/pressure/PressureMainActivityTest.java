package com.evdevan.xun.healthV3.pressure;

import android.os.Looper;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Stress detail: the day page steps back a day and shows its next-day arrow again, so the user can come back. */
@RunWith(RobolectricTestRunner.class)
public class PressureMainActivityTest {

    @Test
    public void nextArrowShowsAgainAfterStepBack() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            new WatchTab(s);                     // the home, bound to the service
            // as the health monitor page starts it (a plain intent)
            PressureMainActivity screen = Robolectric.buildActivity(PressureMainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View next = screen.findViewById(R.id.iv_next);
            waitFor(() -> next.getVisibility() == View.INVISIBLE);   // today: nothing after it

            screen.findViewById(R.id.iv_pre).performClick();     // yesterday
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, next.getVisibility());
        }
    }
}
