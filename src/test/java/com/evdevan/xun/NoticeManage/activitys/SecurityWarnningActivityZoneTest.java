package com.evdevan.xun.NoticeManage.activitys;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivityTest.leavesThePark;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Zone warnings: watch W1 tells it left its zone "Park" as a zone warning (sub_action 163); the warning is listed among
 * the watch's notices at once and opens on the AMap map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SecurityWarnningActivityZoneTest {

    @Test
    public void aZoneWarningIsListedAndOpensOnAMap() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            NoticeTypeActivity notices = leavesThePark(s, watch, true);
            RecyclerView list = notices.findViewById(R.id.other_msg_list_recycler);
            list.getChildAt(0).findViewById(R.id.content).performClick();
            Intent map = shadowOf(notices).getNextStartedActivity();
            assertEquals(SecurityWarnningActivity.class.getName(), map.getComponent().getClassName());
            SecurityWarnningActivity screen = Robolectric.buildActivity(SecurityWarnningActivity.class, map).setup().get();
            assertEquals("Garden Road 5", ((TextView) screen.findViewById(R.id.tv_bottom_address)).getText().toString());
        }
    }
}
