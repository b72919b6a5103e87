package com.evdevan.xun.chartStatSummary.activitys;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.github.mikephil.charting.charts.BarChart;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.chartStatSummary.views.PowerLineChart;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welderex.wear.ChartEntry2;
import com.welderex.wear.ChartHighlight;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Power saving and battery: the Watch tab's power statistics (the second power item) list the week's apps by the battery they used, and
 * each day's apps on that day's bar; a day without any shows the no-data line. A day's bar is the battery it used on
 * battery, each drop counted once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class WatchPowerStatActivityTest {

    @Test
    public void eachDayListsItsOwnApps() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject days = new JsonObject();
            for (int ago = 1; ago <= 3; ago++) {           // 3 days ago uses 30 mAh, 2 days ago 60, yesterday 90
                JsonObject day = new JsonObject();
                day.addProperty("battery_capacity", 600);
                day.addProperty("screen_time", 1200);
                JsonArray apps = new JsonArray();
                apps.add(app("com.kid.app" + ago, 30 * (4 - ago)));
                day.add("app_list", apps);
                days.add(TimeUtil.getDateByInterval(ago), day);
            }
            s.cloud.watchData("W1").add("BatteryDays", days);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_power_title);
            WatchPowerStatActivity stats = tab.started(WatchPowerStatActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            RecyclerView list = stats.findViewById(R.id.layout_watch_power);
            TextView day = stats.findViewById(R.id.iv_select_chart_type);
            TextView week = stats.findViewById(R.id.iv_select_chart_type2);
            waitFor(() -> {
                day.performClick();
                week.performClick();
                return list.getAdapter().getItemCount() == 4;      // the head and the three apps
            });
            BarChart bars = stats.findViewById(R.id.seven_chart_view);
            String[] shares = {"5.0", "10.0", "15.0"};             // of 600 mAh: 3 days ago, 2 days ago, yesterday
            for (int bar = 3; bar <= 5; bar++) {
                bars.getOnChartValueSelectedListener().onValueSelected(new ChartEntry2(0, bar), 0, new ChartHighlight(bar, 0));
                assertEquals(2, list.getAdapter().getItemCount());
                list.measure(0, 0);
                list.layout(0, 0, 1000, 3000);
                assertEquals(shares[bar - 3], share(list, 1));
                assertNotEquals(stats.getString(R.string.watch_power_onscreen_nouse), ((TextView) stats.findViewById(R.id.tv_screen_time)).getText().toString());
            }
            bars.getOnChartValueSelectedListener().onValueSelected(new ChartEntry2(0, 6), 0, new ChartHighlight(6, 0));
            TextView none = stats.findViewById(R.id.tv_app_nodata_info);
            assertEquals(View.VISIBLE, none.getVisibility());
            assertEquals(stats.getString(R.string.watch_power_app_nodata), none.getText().toString());
        }
    }

    @Test
    public void aLevelThatRisesWithoutChargingCountsTheDropOnce() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String yesterday = TimeUtil.getDateByInterval(1);
            JsonArray levels = new JsonArray();                    // on battery all day: 100, 90, then 95
            levels.add(level(yesterday + "080000000_100"));
            levels.add(level(yesterday + "100000000_90"));
            levels.add(level(yesterday + "120000000_95"));
            JsonObject day = new JsonObject();
            day.addProperty("battery_capacity", 600);
            day.add("battery_list", levels);
            JsonObject days = new JsonObject();
            days.add(yesterday, day);
            s.cloud.watchData("W1").add("BatteryDays", days);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_power_title);
            WatchPowerStatActivity stats = tab.started(WatchPowerStatActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            BarChart bars = stats.findViewById(R.id.seven_chart_view);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return bars.getData() != null && bars.getData().getEntryForHighlight(new ChartHighlight(5, 0)).getVal() > 0;
            });
            assertEquals(10f, bars.getData().getEntryForHighlight(new ChartHighlight(5, 0)).getVal(), 0f);   // yesterday's bar
        }
    }

    @Test
    public void aTappedHourOfTheLevelChartIsDrawnHighlighted() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String yesterday = TimeUtil.getDateByInterval(1);
            JsonArray levels = new JsonArray();                    // a level each hour yesterday: the chart's 24 hours all hold one
            for (int hour = 0; hour < 24; hour++) {
                levels.add(level(String.format("%s%02d0000000_%d", yesterday, hour, 100 - hour)));
            }
            JsonObject day = new JsonObject();
            day.addProperty("battery_capacity", 600);
            day.add("battery_list", levels);
            JsonObject days = new JsonObject();
            days.add(yesterday, day);
            s.cloud.watchData("W1").add("BatteryDays", days);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_power_title);
            WatchPowerStatActivity stats = tab.started(WatchPowerStatActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            PowerLineChart chart = stats.findViewById(R.id.power_chart_view);
            boolean[] taken = {false};
            waitFor(() -> taken[0] || (taken[0] = tap(chart, 100)));    // taken once the levels have come
            shadowOf(chart).clearWasInvalidated();
            assertTrue(tap(chart, 150));                           // a later hour: highlighted, so drawn again
            assertTrue(shadowOf(chart).wasInvalidated());
        }
    }

    private static boolean tap(View chart, float x) {
        return chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
    }

    private static JsonObject level(String timeAndLevel) {
        JsonObject l = new JsonObject();
        l.addProperty("battery_level", timeAndLevel);
        l.addProperty("status", 0);
        return l;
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
