package com.evdevan.xun.watchcontrol.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen time: the screen time's whitelist offers to add the apps the watch holds (those it marks as its own), and saving
 * the chosen ones whitelists each once.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWhiteListActivityTest {

    @Test
    public void addAppOffersTheWatchsApps() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.watchData("W1").add("Apps", JsonParser.parseString("[{app_id:'com.game.sums', name:'Sums', def:1},"
                    + "{app_id:'com.watch.clock', name:'Clock', def:1}, {app_id:'com.watch.settings', name:'Settings', def:0}]"));
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_control);
            WatchControlMainActivity control = tab.started(WatchControlMainActivity.class);
            // the watch's apps arrive shortly after the screen opens; the whitelist is opened with them
            Intent[] opened = new Intent[1];
            waitFor(() -> {
                control.findViewById(R.id.cv_app_whitelist).performClick();
                Intent started = shadowOf(control).getNextStartedActivity();
                if (!((List<?>) started.getSerializableExtra("appArray")).isEmpty()) opened[0] = started;
                return opened[0] != null;
            });
            AppWhiteListActivity whitelist = Robolectric.buildActivity(AppWhiteListActivity.class, opened[0]).setup().get();
            RecyclerView shown = whitelist.findViewById(R.id.rv);
            waitFor(() -> {
                layOut(shown);
                return shown.getChildCount() == 1;                     // nothing whitelisted yet: the add item
            });
            shown.getChildAt(0).performClick();
            AppWhiteAddActivity add = WatchTab.next(whitelist, AppWhiteAddActivity.class);
            RecyclerView offered = add.findViewById(R.id.rv);
            assertEquals(2, offered.getAdapter().getItemCount());

            // both are chosen, and save is tapped again before the cloud has answered: each is whitelisted once
            layOut(offered);
            offered.getChildAt(0).findViewById(R.id.tv_app_status).performClick();
            offered.getChildAt(1).findViewById(R.id.tv_app_status).performClick();
            add.findViewById(R.id.btn_long_save).performClick();
            add.findViewById(R.id.btn_long_save).performClick();
            waitFor(add::isFinishing);
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "control_app_whitelist", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            JSONArray saved = (JSONArray) JSONValue.parse((String) ((JSONObject) replies.get(0).get("PL")).get("control_app_whitelist"));
            assertEquals(2, saved.size());
            assertTrue(saved.containsAll(List.of("com.game.sums", "com.watch.clock")));
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
