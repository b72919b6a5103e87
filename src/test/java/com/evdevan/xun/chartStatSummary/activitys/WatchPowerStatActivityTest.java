package com.evdevan.xun.chartStatSummary.activitys;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Power saving and battery: the Watch tab's power statistics (the second power item) list the week's apps by the battery they used. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class WatchPowerStatActivityTest {

    @Test
    public void theWeekListsAppsByBatteryUse() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject day = new JsonObject();
            day.addProperty("battery_capacity", 600);
            day.addProperty("screen_time", 1200);
            JsonArray apps = new JsonArray();
            apps.add(app("com.kid.chat", 30));
            apps.add(app("com.kid.music", 90));
            day.add("app_list", apps);
            JsonObject days = new JsonObject();
            days.add(TimeUtil.getDateByInterval(0), day);
            s.cloud.watchData("W1").add("BatteryDays", days);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_power_title, 1);
            WatchPowerStatActivity stats = tab.started(WatchPowerStatActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            RecyclerView list = stats.findViewById(R.id.layout_watch_power);
            TextView week = stats.findViewById(R.id.iv_select_chart_type2);
            waitFor(() -> {
                week.performClick();
                return list.getAdapter().getItemCount() == 3;      // the head and the two apps
            });
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            assertEquals("15.0", share(list, 1));          // of 600 mAh
            assertEquals("5.0", share(list, 2));
        }
    }

    private static String share(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_watch_app_digit)).getText().toString();
    }

    private static JsonObject app(String id, int battery) {
        JsonObject a = new JsonObject();
        a.addProperty("app_id", id);
        a.addProperty("app_type", 1);
        a.addProperty("use_second", 600);
        a.addProperty("use_battery", battery);
        return a;
    }
}
