package com.evdevan.xun.securityarea.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.personcenter.activitys.SafeAreaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Job 22: the safe area's school guard, with no guard kept in the cloud, lists the default leave time (16:00, 6 minutes
 * before to 24 after) with its guarded window.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityGuardSchoolActivityTest {

    @Test
    public void defaultLeaveTimeShowsItsWindow() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            SafeAreaActivity area = Robolectric.buildActivity(SafeAreaActivity.class).setup().get();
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
