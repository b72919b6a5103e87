package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/** Watch call log: a call the watch made shows how long it lasted in spaced units. */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class CallDurationTest {

    @Test
    public void aCallOfAMinuteAndFiveSecondsReadsSo() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            CallLogActivityTest.call(s, "20260101080000000", "13600000001", 65);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_calllog);
            CallLogActivity log = tab.started(CallLogActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ListView calls = log.findViewById(R.id.call_log_list);
            waitFor(() -> calls.getAdapter().getCount() == 1);
            TextView duration = calls.getAdapter().getView(0, null, calls).findViewById(R.id.tv_call_log_duration);
            assertEquals("Called, 1 min 5 s", duration.getText().toString().trim());
        }
    }
}
