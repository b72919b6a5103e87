package com.evdevan.xun.activitys;

import android.content.Intent;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.SilenceTime;
import com.welderex.wear.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collision alert: from the Watch tab the collision alert is switched on and a weekday time added; both are kept on the watch
 * in the cloud and the time is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class CollisionSettingActivityTest {

    @Test
    public void switchedOnWithATime() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.pengzhuang_prompt);
            CollisionSettingActivity screen = tab.started(CollisionSettingActivity.class);
            View times = screen.findViewById(R.id.time_recyclerview);
            waitFor(() -> !screen.findViewById(R.id.cover).isClickable());

            screen.findViewById(R.id.btn_open).performClick();
            waitFor(() -> times.getVisibility() == View.VISIBLE);
            assertEquals("1", s.app.getStringValue("W1collision_reminder_timerlist_onoff", "0"));

            screen.findViewById(R.id.iv_add).performClick();
            ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(SilenceModeActivity.class.getName(), add.intent.getComponent().getClassName());
            // what the time screen hands back: school mornings, Monday to Friday
            SilenceTime mornings = new SilenceTime("07", "30", "11", "30", "1111100", "1", "20260105073000000", 1, 0);
            shadowOf(screen).receiveResult(add.intent, 2, new Intent().putExtra(PrefKeys.SILENCE_TIME, mornings));
            waitFor(() -> !screen.findViewById(R.id.cover).isClickable());

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "CollisionReminderList", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            JSONArray kept = (JSONArray) JSONValue.parse((String) ((JSONObject) replies.get(0).get("PL")).get("CollisionReminderList"));
            assertEquals(1, kept.size());
            assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) times).getAdapter().getItemCount());
        }
    }

    @Test
    public void aSecondTapBeforeTheAnswerLeavesTheSwitchAsTheWatchHasIt() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.pengzhuang_prompt);
            CollisionSettingActivity screen = tab.started(CollisionSettingActivity.class);
            waitFor(() -> !screen.findViewById(R.id.cover).isClickable());

            screen.findViewById(R.id.btn_open).performClick();
            screen.findViewById(R.id.btn_open).performClick();      // tapped again before the watch answered
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "collision_reminder_timerlist_onoff", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            assertEquals("1", ((JSONObject) replies.get(0).get("PL")).get("collision_reminder_timerlist_onoff"));
            assertEquals("1", s.app.getStringValue("W1collision_reminder_timerlist_onoff", "0"));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.time_recyclerview).getVisibility());
        }
    }
}
