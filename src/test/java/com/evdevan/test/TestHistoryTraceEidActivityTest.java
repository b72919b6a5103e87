package com.evdevan.test;

import android.content.Intent;
import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 85: the trace test tool takes the focused watch's EID and opens the trace test screen for it. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryTraceEidActivityTest {

    @Test
    public void confirmOpensTraceTestForTheEid() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            TestHistoryTraceEidActivity screen = Robolectric.buildActivity(TestHistoryTraceEidActivity.class).setup().get();
            assertEquals("W1", ((EditText) screen.findViewById(R.id.input_eid)).getText().toString());
            screen.findViewById(R.id.input_confirm).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(TestHistoryTraceActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("W1", next.getStringExtra("eid"));
        }
    }
}
