package com.evdevan.xun.activitys;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralalor.client.R;
import com.evdevan.xun.NewFunctionPopUp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screen's watch privacy: its children's privacy rules, privacy policy and user agreement rows open the
 * pages the cloud names for the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchPrivacyPagesTest {

    @Test
    public void theWatchPrivacyRowsOpenTheWatchPages() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            UserSettingActivity settings = NewFunctionPopUp.open(UserSettingActivity.class);
            settings.findViewById(R.id.layout_watch_about).performClick();
            AppAboutActivity about = WatchTab.next(settings, AppAboutActivity.class);
            about.findViewById(R.id.layout_watch_privacy).performClick();
            PrivacyManagerActivity privacy = WatchTab.next(about, PrivacyManagerActivity.class);
            Field info = PrivacyManagerActivity.class.getDeclaredField("privacyInfo");
            info.setAccessible(true);
            waitFor(() -> {
                try {
                    return info.get(privacy) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            int[] rows = {R.id.layout_privacy_rule_baby, R.id.layout_agreenment_privacy, R.id.layout_user_agreement};
            String[] pages = {"children", "policy", "agreement"};
            for (int i = 0; i < rows.length; i++) {
                shadowOf(Looper.getMainLooper()).idle();              // the click debouncer lets the next click in
                privacy.findViewById(rows[i]).performClick();
                Intent page = shadowOf(privacy).getNextStartedActivity();
                assertEquals(HelpWebActivity.class.getName(), page.getComponent().getClassName());
                assertEquals(s.cloud.httpUrl() + "/docs/privacy/" + pages[i] + ".html?eid=W1", page.getStringExtra("help_url"));
            }
        }
    }
}
