package com.evdevan.xun.focustime;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Focus time: on a watch whose class-time silence is focus time (silence type 2 in a downloaded config), the Watch tab's
 * silence item opens it; a period without a name gets the editor's own message; two named periods, one also on
 * Sunday, are saved as the watch's silence_list_new in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusTimeMainActivityTest {

    @Test
    public void twoPeriodsAreKeptInTheCloud() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JSONArray type = new JSONArray();
            JSONObject all = new JSONObject();
            all.put("begin", "0");                                  // every firmware of the watch
            all.put("value", "2");
            type.add(all);
            s.downloadConfig("smart_schooltime_silence", "silence_type", type);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_silence);
            FocusTimeMainActivity focus = tab.started(FocusTimeMainActivity.class);

            addPeriod(focus, "", false);
            assertEquals(focus.getString(R.string.focustime_name_empty), ShadowToast.getTextOfLatestToast());
            addPeriod(focus, "Homework", true);
            addPeriod(focus, "Reading", false);
            LinearLayout rows = focus.findViewById(R.id.layout_handmove_content);
            waitFor(() -> rows.getChildCount() == 2);
            focus.findViewById(R.id.btn_save).performClick();
            waitFor(() -> {                                             // the screen closes a second after the answer
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return focus.isFinishing();
            });
            assertEquals(focus.getString(R.string.focustime_setting_send_success), ShadowToast.getTextOfLatestToast());

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "silence_list_new", (req, rsp) -> replies.add(rsp));
            waitFor(() -> replies.size() == 1);
            JSONObject kept = (JSONObject) JSONValue.parse((String) ((JSONObject) replies.get(0).get("PL")).get("silence_list_new"));
            JSONArray times = (JSONArray) kept.get("times");
            assertEquals(2, times.size());
            assertEquals("Homework", ((JSONObject) times.get(0)).get("name"));
            assertEquals("1111110", ((JSONObject) times.get(0)).get("days"));
            assertEquals("Reading", ((JSONObject) times.get(1)).get("name"));
            assertEquals("0111110", ((JSONObject) times.get(1)).get("days"));
        }
    }

    /** Taps "add", names the period, adds Sunday on the repeat screen if asked, saves; the editor's answer goes back. */
    private static void addPeriod(FocusTimeMainActivity focus, String name, boolean sunday) throws Exception {
        focus.findViewById(R.id.layout_add_new_time).performClick();
        ShadowActivity.IntentForResult started = shadowOf(focus).getNextStartedActivityForResult();
        FocusTimeSettingActivity edit = Robolectric.buildActivity(FocusTimeSettingActivity.class, started.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_focus_name)).setText(name);
        if (sunday) {
            edit.findViewById(R.id.tv_focus_days).performClick();
            ShadowActivity.IntentForResult daysStarted = shadowOf(edit).getNextStartedActivityForResult();
            FocusTimeWeekSettingActivity week = Robolectric.buildActivity(FocusTimeWeekSettingActivity.class, daysStarted.intent).setup().get();
            RecyclerView days = week.findViewById(R.id.rv_list);
            RecyclerView.ViewHolder holder = days.getAdapter().createViewHolder(days, 0);
            days.getAdapter().bindViewHolder(holder, 6);                // Sunday, the last row
            holder.itemView.performClick();
            week.findViewById(R.id.btn_save).performClick();
            shadowOf(edit).receiveResult(daysStarted.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        }
        edit.findViewById(R.id.btn_focus_save).performClick();
        if (edit.isFinishing()) {
            shadowOf(focus).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
