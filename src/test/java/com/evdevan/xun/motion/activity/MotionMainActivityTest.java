package com.evdevan.xun.motion.activity;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 63: the Watch tab's sport plan shows the plan last sent for the watch: its total, each sport's level and the targets. */
@RunWith(RobolectricTestRunner.class)
public class MotionMainActivityTest {

    @Test
    public void sentPlanShows() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // as NetService.postSportPlan keeps it once the cloud took it
            s.app.setValue("W1sport_plan_list", "{\"total_strength\":20,\"sport_strength\":{\"5\":2,\"6\":0},\"sport_test\":[\"6\"]}");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.sport_plan);
            MotionMainActivity plan = tab.started(MotionMainActivity.class);
            assertEquals("20", plan.mTvSumValue.getText().toString());
            assertEquals(plan.getString(R.string.motion_strength_2), plan.mStateView1.getTvState());
            assertEquals(plan.getString(R.string.motion_strength_0), plan.mStateView2.getTvState());
            assertEquals(plan.getString(R.string.motion_strength_1), plan.mStateView3.getTvState());   // not set: moderate
            assertFalse(plan.mSSView0.isSelect());
            assertTrue(plan.mSSView1.isSelect());
        }
    }
}
