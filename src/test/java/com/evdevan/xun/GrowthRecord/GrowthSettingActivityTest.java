package com.evdevan.xun.GrowthRecord;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Growth record: a watch with no growth record this year (growGet) opens the first setup; saving it unfilled shows the code's hint. */
@RunWith(RobolectricTestRunner.class)
public class GrowthSettingActivityTest {

    @Test
    public void noRecordOpensFirstSetupWhichAsksForEveryField() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.growth_record);
            GrowthSettingActivity setup = tab.started(GrowthSettingActivity.class);
            assertTrue(setup.getIntent().getBooleanExtra("growth_first_set", false));

            setup.findViewById(R.id.tv_btn_state).performClick();
            assertEquals(setup.getString(R.string.growth_setting_hint), ShadowToast.getTextOfLatestToast());
        }
    }
}
