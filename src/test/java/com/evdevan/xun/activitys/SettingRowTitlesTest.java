package com.evdevan.xun.activitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.views.MiCustomSettingView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Watch tab's more settings and its about screen: every row shown has a title, and no text shown is the name of
 * a view of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRowTitlesTest {

    private static void collect(View v, Set<String> ids, Set<View> shown) {
        if (v.getId() != View.NO_ID) {
            ids.add(v.getResources().getResourceEntryName(v.getId()).replace("_", "").toLowerCase());
        }
        if (v.isShown()) {
            shown.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), ids, shown);
            }
        }
    }

    private static void assertTitled(Activity screen) {
        Set<String> ids = new HashSet<>();
        Set<View> shown = new HashSet<>();
        collect(screen.getWindow().getDecorView(), ids, shown);
        for (View v : shown) {
            if (v instanceof MiCustomSettingView) {
                String name = screen.getResources().getResourceEntryName(v.getId());
                assertNotEquals(name, "", ((MiCustomSettingView) v).getTvTitle().getText().toString());
            } else if (v instanceof TextView) {
                String text = ((TextView) v).getText().toString().replace(" ", "").toLowerCase();
                assertFalse(text, !text.isEmpty() && ids.contains(text));
            }
        }
    }

    @Test
    public void moreSettingsAndAboutRowsHaveTitles() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.settings().findViewById(R.id.iv_title_menu).performClick();
            assertTitled(WatchTab.next(tab.home, AppMoreSettingActivity.class));
            tab.tap(R.string.setting_watch_about);
            assertTitled(tab.started(AppAboutActivity.class));
        }
    }
}
