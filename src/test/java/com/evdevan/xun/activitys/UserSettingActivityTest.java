package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.NewFunctionPopUp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 82: the more-settings screen (opened by a new-function pop-up naming it) shows a new user, who has no head
 * picture yet, under the account's name, and leads to the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @Test
    public void newUserWithoutHeadReachesAbout() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            UserSettingActivity screen = NewFunctionPopUp.open(UserSettingActivity.class);
            assertEquals(screen.getString(R.string.setting_more), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(s.app.getCurUser().getNickname(), ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
            screen.findViewById(R.id.layout_watch_about).performClick();
            WatchTab.next(screen, AppAboutActivity.class);
        }
    }
}
