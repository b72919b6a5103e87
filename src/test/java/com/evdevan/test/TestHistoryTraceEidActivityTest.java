package com.evdevan.test;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Test tools: the track test tool opens the track of the EID typed in; the cloud holds none for today, and it says so. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryTraceEidActivityTest {

    @Test
    public void typedWatchsTrackOfTodayIsAskedFor() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            TestHistoryTraceEidActivity screen = Robolectric.buildActivity(TestHistoryTraceEidActivity.class).setup().get();
            EditText eid = screen.findViewById(R.id.input_eid);
            assertEquals("W1", eid.getText().toString());
            screen.findViewById(R.id.input_clear).performClick();
            eid.setText("W1");
            screen.findViewById(R.id.input_confirm).performClick();
            TestHistoryTraceActivity trace = WatchTab.next(screen, TestHistoryTraceActivity.class);
            TextView bottom = trace.findViewById(R.id.iv_buttomtitle_err);
            SignedInCloud.waitFor(() -> trace.getString(R.string.trace_bottom_no_data).equals(bottom.getText().toString()));
        }
    }
}
