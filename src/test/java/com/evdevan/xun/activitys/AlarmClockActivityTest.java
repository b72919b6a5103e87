package com.evdevan.xun.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watch alarms: from the watch manager's alarms, two alarms added on the add screen are set on the watch in the cloud and
 * come back from it on the next opening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class AlarmClockActivityTest {

    @Test
    public void addedAlarmsAreKeptInTheCloud() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            manager.findViewById(R.id.layout_device_alarmclock).performClick();
            AlarmClockActivity screen = WatchTab.next(manager, AlarmClockActivity.class);
            addAlarm(screen, 2);   // every day
            addAlarm(screen, 0);   // once
            ListView rows = list(screen);
            waitFor(() -> rows.getAdapter().getCount() == 2);

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "AlarmList", (req, rsp) -> replies.add(rsp));
            waitFor(() -> replies.size() == 1);
            String kept = (String) ((JSONObject) replies.get(0).get("PL")).get("AlarmList");
            assertTrue(kept, kept.contains("\"days\":\"1,1,1,1,1,1,1,1\"") && kept.contains("\"days\":\"0,0,0,0,0,0,0,0\""));

            AlarmClockActivity again = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
            ListView read = list(again);
            waitFor(() -> read.getAdapter().getCount() == 2);
            assertEquals("07:20  " + again.getString(R.string.device_alarm_reset_3), read.getAdapter().getItem(0));
            assertEquals("07:20  " + again.getString(R.string.device_alarm_reset_1), read.getAdapter().getItem(1));
        }
    }

    /** Taps "add", picks the repeat (0 once, 1 Monday to Friday, 2 every day) and confirms; the answer goes back. */
    private static void addAlarm(AlarmClockActivity screen, int repeat) {
        ((ViewGroup) list(screen).getParent()).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        AlarmClockAddActivity add = Robolectric.buildActivity(AlarmClockAddActivity.class, started.intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();   // the time wheels: 07:20 kept
        add.findViewById(R.id.alarm_reset).performClick();
        AlertDialog repeats = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(repeats).clickOnItem(repeat);
        add.findViewById(R.id.iv_title_menu).performClick();
        Intent answer = shadowOf(add).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, shadowOf(add).getResultCode(), answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(AlarmClockActivity screen) {
        return (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }
}
