package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.AppConstants;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.SleepTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sleep schedule: the sleep period handed in is shown, its start opens the time wheels, and confirming hands the period back (result 1). */
@RunWith(RobolectricTestRunner.class)
public class SleepModeActivityTest {

    @Test
    public void periodIsShownPickedAndHandedBack() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), SleepModeActivity.class)
                    .putExtra(AppConstants.EXTRA_SLEEP_TIME, new SleepTime("21", "30", "06", "45", "1", "0", "t1"));
            SleepModeActivity screen = Robolectric.buildActivity(SleepModeActivity.class, start).setup().get();
            assertEquals("21:30", ((TextView) screen.findViewById(R.id.sleep_startime_title_detail)).getText().toString());
            assertEquals("06:45", ((TextView) screen.findViewById(R.id.sleep_endtime_title_detail)).getText().toString());

            screen.findViewById(R.id.sleep_start_time_view).performClick();
            Dialog wheels = ShadowDialog.getLatestDialog();
            assertTrue(wheels.isShowing());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_select_start).getVisibility());
            wheels.dismiss();

            screen.findViewById(R.id.iv_title_menu).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(1, shadowOf(screen).getResultCode());
            SleepTime back = (SleepTime) shadowOf(screen).getResultIntent().getSerializableExtra(AppConstants.EXTRA_SLEEP_TIME);
            assertEquals("21", back.starthour);
            assertEquals("45", back.endmin);
        }
    }
}
