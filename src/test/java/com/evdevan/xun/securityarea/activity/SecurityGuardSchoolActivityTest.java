package com.evdevan.xun.securityarea.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.personcenter.activitys.SafeAreaActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * School and home guard: the safe area (the Watch tab's safe zones with fence version 1) leads to the school guard, which, with no
 * guard kept in the cloud, lists the default leave time (16:00, 6 minutes before to 24 after) with its guarded window.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityGuardSchoolActivityTest {

    @Test
    public void defaultLeaveTimeShowsItsWindow() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // with fence version 1 the Watch tab's safe zone item opens the safe area (the admin agrees to share the trace)
            s.downloadConfig("efence_version", "value", "1");
            WatchTab tab = new WatchTab(s);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the item ignores taps within 1.5 s of the last
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            tab.tap(R.string.security_zone);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before || shadowOf(tab.home).peekNextStartedActivity() != null);
            if (shadowOf(tab.home).peekNextStartedActivity() == null) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            SafeAreaActivity area = tab.started(SafeAreaActivity.class);
            assertEquals(tab.home.getString(R.string.safe_area_school_guard),
                    ((TextView) ((ViewGroup) area.findViewById(R.id.layout_school_security)).getChildAt(0)).getText().toString());
            area.findViewById(R.id.layout_school_security).performClick();
            SecurityGuardSchoolActivity guard = WatchTab.next(area, SecurityGuardSchoolActivity.class);
            RecyclerView leave = guard.findViewById(R.id.rv_leave_time);
            waitFor(() -> leave.getAdapter().getItemCount() == 1 && leave.getChildCount() == 1);
            assertEquals(guard.getString(R.string.guard_school_guard_time_str) + " 15:54-16:24",
                    ((TextView) leave.getChildAt(0).findViewById(R.id.tv_leave_guard_time)).getText().toString());
            assertEquals("16:00", ((TextView) leave.getChildAt(0).findViewById(R.id.tv_leave_time_title)).getText().toString());
        }
    }
}
