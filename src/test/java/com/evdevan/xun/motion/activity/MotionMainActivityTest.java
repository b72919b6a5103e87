package com.evdevan.xun.motion.activity;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Health monitoring and sport plan: the Watch tab's sport plan shows the plan the cloud holds for the watch (sent from another phone): its total,
 * each sport's level and the targets.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionMainActivityTest {

    @Test
    public void sentPlanShows() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the plan editor of another phone sends it (60031); this phone keeps no copy
            String sent = "{\"total_strength\":20,\"sport_strength\":{\"5\":2,\"6\":0},\"sport_test\":[\"6\"]}";
            boolean[] taken = {false};
            s.service.sendGroupSetting("W1", s.app.getCurUser().getFocusWatch().getFamilyId(), "sport_plan_list", sent,
                    (req, rsp) -> taken[0] = true);
            waitFor(() -> taken[0]);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.sport_plan);
            MotionMainActivity plan = tab.started(MotionMainActivity.class);
            waitFor(() -> "20".contentEquals(plan.mTvSumValue.getText()));
            assertEquals(plan.getString(R.string.motion_strength_2), plan.mStateView1.getTvState());
            assertEquals(plan.getString(R.string.motion_strength_0), plan.mStateView2.getTvState());
            assertEquals(plan.getString(R.string.motion_strength_1), plan.mStateView3.getTvState());   // not set: moderate
            assertFalse(plan.mSSView0.isSelect());
            assertTrue(plan.mSSView1.isSelect());
        }
    }
}
