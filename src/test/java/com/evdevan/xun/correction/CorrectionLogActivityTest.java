package com.evdevan.xun.correction;

import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Location correction: with no correction on record for the watch, the correction log shows its empty view and no edit button. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionLogActivityTest {

    @Test
    public void noCorrectionsShowTheEmptyLog() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            CorrectionLogActivity screen = Robolectric.buildActivity(CorrectionLogActivity.class).setup().get();
            View list = screen.findViewById(R.id.layout_has_call_log);
            waitFor(() -> list.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_call_log).getVisibility());
            assertFalse(screen.findViewById(R.id.ib_help_web).isClickable());
        }
    }
}
