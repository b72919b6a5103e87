package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * App settings and privacy, the watch's personal-information consents (the Watch tab's About -> permissions): the admin allows the map
 * data, then takes it back; each choice reaches the cloud, and the card and a fresh visit show the consent in force.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAuthManagerActivityTest {

    /** Past the screen's guard against a second tap within 1.5 s. */
    private static final Duration GUARD = Duration.ofSeconds(2);

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapConsentAllowedThenTakenBack() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_about);
            AppAboutActivity about = tab.started(AppAboutActivity.class);
            about.findViewById(R.id.layout_auth_manager).performClick();
            PersonalAuthManagerActivity auth = WatchTab.next(about, PersonalAuthManagerActivity.class);
            TextView map = auth.findViewById(R.id.tv_watch_open_auth_1);
            String off = auth.getString(R.string.app_auth_manage_no_auth), on = auth.getString(R.string.app_auth_manage_authed);
            // the screen holds the cloud's answer (none yet: off) before the admin taps
            SignedInCloud.waitFor(() -> off.equals(map.getText().toString()) && "0".equals(s.app.getStringValue("W1auth_map", "")));

            shadowOf(Looper.getMainLooper()).idleFor(GUARD);
            auth.findViewById(R.id.layout_watch_auth_1).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);                          // allow
            SignedInCloud.waitFor(() -> on.equals(map.getText().toString()));  // once the cloud took it
            shadowOf(Looper.getMainLooper()).idleFor(GUARD);
            auth.findViewById(R.id.layout_watch_auth_1).performClick();
            answer(DialogInterface.BUTTON_NEGATIVE);                          // keep it after all
            assertEquals(on, map.getText().toString());
            SignedInCloud.waitFor(() -> "1".equals(s.app.getStringValue("W1auth_map", "")));   // the cloud took it

            PersonalAuthManagerActivity again = Robolectric.buildActivity(PersonalAuthManagerActivity.class,
                    auth.getIntent()).setup().get();
            TextView kept = again.findViewById(R.id.tv_watch_open_auth_1);
            SignedInCloud.waitFor(() -> on.equals(kept.getText().toString()));
            shadowOf(Looper.getMainLooper()).idleFor(GUARD);
            again.findViewById(R.id.layout_watch_auth_1).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);                          // take it back
            SignedInCloud.waitFor(() -> off.equals(kept.getText().toString()));
            SignedInCloud.waitFor(() -> "0".equals(s.app.getStringValue("W1" + "auth_map", "")));
        }
    }
}
