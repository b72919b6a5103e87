package com.evdevan.xun.activitys;

import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * Mobile data statistics: the watch manager's data statistics show the month's use the watch reported (flow/getmeter) and today's apps
 * (flow/applyDateFlowMeter); its app ranking shows the month's apps (flow/getApplyFlowMeter).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class FlowStatiticsActivity2Test {

    @Test
    public void monthAndAppsOfTheWatchsDataUse() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray apps = new JsonArray();
            apps.add(app("com.kid.music", 3000000));
            apps.add(app("com.kid.chat", 1000000));
            JsonObject today = new JsonObject();
            today.addProperty("kb", 4096);
            today.add("apps", apps);
            JsonObject flow = new JsonObject();
            flow.add(new SimpleDateFormat("yyyyMMdd").format(new Date()), today);
            s.cloud.watchData("W1").add("Flow", flow);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            manager.findViewById(R.id.layout_flow_statistics).performClick();
            FlowStatiticsActivity2 stats = WatchTab.next(manager, FlowStatiticsActivity2.class);
            TextView sum = stats.findViewById(R.id.tv_flow_sum);
            waitFor(() -> sum.getText().toString().startsWith("4"));
            ListView todayApps = stats.findViewById(R.id.app_usage_view);
            waitFor(() -> todayApps.getAdapter().getCount() == 2);

            stats.findViewById(R.id.watch_status1).performClick();
            AppUsageFlowActivity ranking = WatchTab.next(stats, AppUsageFlowActivity.class);
            ListView monthApps = ranking.findViewById(R.id.app_usage_view);
            waitFor(() -> monthApps.getAdapter().getCount() == 2);
            assertTrue(String.valueOf(sum.getText()), sum.getText().toString().contains("M"));
        }
    }

    private static JsonObject app(String pkg, long bytes) {
        JsonObject a = new JsonObject();
        a.addProperty("k", pkg);
        a.addProperty("v", bytes);
        return a;
    }
}
