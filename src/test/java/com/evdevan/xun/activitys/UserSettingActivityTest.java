package com.evdevan.xun.activitys;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.NewFunctionPopUp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.lang.reflect.Field;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * App settings and privacy: the more-settings screen (opened by a new-function pop-up naming it) shows a new user, who has no head
 * picture yet, under the account's name, and leads to the about screen. The Watch tab's more settings open the lists
 * of what is collected from and shared about the watch's user, and the user agreement.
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

    @Test
    public void thePrivacyListsOfTheWatchAndTheAgreementOpen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.settings().findViewById(R.id.iv_title_menu).performClick();
            AppMoreSettingActivity more = WatchTab.next(tab.home, AppMoreSettingActivity.class);
            Field lists = AppMoreSettingActivity.class.getDeclaredField("privacysInfo");
            lists.setAccessible(true);
            waitFor(() -> {
                try {
                    return lists.get(more) != null;        // the watch's privacy lists have come
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            for (int row : new int[] {R.id.layout_privacy_person_info, R.id.layout_privacy_three_sdk}) {
                more.findViewById(row).performClick();
                HelpWebActivity list = WatchTab.next(more, HelpWebActivity.class);
                String page = shadowOf((WebView) list.findViewById(R.id.webcontent)).getLastLoadedUrl();
                assertTrue(page, page.startsWith(s.cloud.httpUrl()) && page.endsWith("eid=W1"));
            }

            more.findViewById(R.id.layout_app_privacy).performClick();
            PrivacyManagerActivity privacy = WatchTab.next(more, PrivacyManagerActivity.class);
            privacy.findViewById(R.id.layout_user_agreement).performClick();
            Intent agreement = shadowOf(privacy).getNextStartedActivity();
            assertEquals(HelpWebActivity.class.getName(), agreement.getComponent().getClassName());
            Robolectric.buildActivity(HelpWebActivity.class, agreement).setup();
            // the screen posts its parameters (type 1, the user agreement) to the page's address
            assertEquals("1", ((JSONObject) JSONValue.parse(agreement.getStringExtra("params"))).get("type"));
        }
    }
}
