package com.evdevan.xun.watchcontrol.activity;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen time: from the Watch tab's screen time, the timer lock shows the two default locks while the cloud holds none; a
 * lock added on two days is kept with them as the watch's lock_time_list and read back on the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerLockActivityTest {

    @Test
    public void addedLockIsKeptWithTheDefaults() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_control);
            WatchControlMainActivity control = tab.started(WatchControlMainActivity.class);
            control.findViewById(R.id.cv_time_limit).performClick();
            TimerLockActivity locks = WatchTab.next(control, TimerLockActivity.class);
            RecyclerView rows = locks.findViewById(R.id.rv);
            waitFor(() -> rows.getAdapter().getItemCount() == 2);

            locks.findViewById(R.id.btn_add).performClick();
            ShadowActivity.IntentForResult started = shadowOf(locks).getNextStartedActivityForResult();
            TimerSetActivity set = Robolectric.buildActivity(TimerSetActivity.class, started.intent).setup().get();
            set.findViewById(R.id.week_2).performClick();              // a second day beside the new lock's first
            set.findViewById(R.id.btn_small_save).performClick();
            shadowOf(locks).receiveResult(started.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, rows.getAdapter().getItemCount());

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "lock_time_list", (req, rsp) -> replies.add(rsp));
            waitFor(() -> replies.size() == 1);
            JSONArray kept = (JSONArray) JSONValue.parse((String) ((JSONObject) replies.get(0).get("PL")).get("lock_time_list"));
            assertEquals(3, kept.size());
            assertEquals("1100000", ((JSONObject) kept.get(2)).get("days"));
            assertEquals("1", ((JSONObject) kept.get(2)).get("onoff"));

            TimerLockActivity again = Robolectric.buildActivity(TimerLockActivity.class).setup().get();
            RecyclerView read = again.findViewById(R.id.rv);
            waitFor(() -> read.getAdapter().getItemCount() == 3);
        }
    }
}
