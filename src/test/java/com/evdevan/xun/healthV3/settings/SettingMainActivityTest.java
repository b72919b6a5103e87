package com.evdevan.xun.healthV3.settings;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.healthV3.activitys.HealthSportMainActivity;
import com.evdevan.xun.healthV3.heartrate.HeartRateMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health metrics: the health monitor's settings, reached from the health summary's monitor page, read a fatigue flag the watch
 * never set as off: its row asks to turn discovery on first, while the heart rate row opens its settings. The heart
 * rate card opens its detail, whose day shows the value, range and chart of the records the watch holds; the day
 * before offers the next day again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int at) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(at));
        adapter.bindViewHolder(holder, at);
        return holder.itemView;
    }

    /** The health summary's monitor page as the Locate tab's health card starts it, once its view id is laid out. */
    private static View monitorPage(HealthSportMainActivity health, int id) throws Exception {
        View root = health.getWindow().getDecorView();
        View[] found = new View[1];
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2400);
            shadowOf(Looper.getMainLooper()).idle();
            return (found[0] = health.findViewById(id)) != null;
        });
        return found[0];
    }

    @Test
    public void unsetFatigueFlagReadsAsOff() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            new WatchTab(s);                     // the home, bound to the service
            // as the Locate tab's health card starts it (MapFctLocationPresenter: a plain intent)
            HealthSportMainActivity health = Robolectric.buildActivity(HealthSportMainActivity.class).setup().get();
            monitorPage(health, R.id.btn_setting).performClick();
            SettingMainActivity settings = WatchTab.next(health, SettingMainActivity.class);
            View discover = settings.findViewById(R.id.group_discover);
            waitFor(() -> discover.getVisibility() == View.INVISIBLE);

            RecyclerView list = settings.findViewById(R.id.rv_list);
            assertEquals(5, list.getAdapter().getItemCount());
            assertEquals(settings.getString(R.string.health_setting_heartrate_title), ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText());
            row(list, 2).performClick();                            // fatigue: off, so it asks to turn discovery on first
            assertNull(shadowOf(settings).getNextStartedActivity());
            row(list, 0).performClick();
            WatchTab.next(settings, HeartRateSettingActivity.class);
        }
    }

    @Test
    public void heartRateDayShowsTheWatchsRecords() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            long nine = LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonArray beats = new JsonArray();
            int[] bpm = {72, 95, 64};
            for (int i = 0; i < bpm.length; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("dataTime", String.valueOf(nine + i * 60_000L));
                r.addProperty("heartRate", String.valueOf(bpm[i]));
                beats.add(r);
            }
            JsonObject records = new JsonObject();
            records.add("heartRate", beats);
            s.cloud.watchData("W1").add("HealthRecords", records);
            new WatchTab(s);
            HealthSportMainActivity health = Robolectric.buildActivity(HealthSportMainActivity.class).setup().get();
            monitorPage(health, R.id.ly_heartRate).performClick();
            HeartRateMainActivity detail = WatchTab.next(health, HeartRateMainActivity.class);
            TextView last = detail.findViewById(R.id.tv_last);
            TextView low = detail.findViewById(R.id.tv_range_left);
            TextView high = detail.findViewById(R.id.tv_range_right);
            TextView chosen = detail.findViewById(R.id.tv_select_time);
            TextView measured = detail.findViewById(R.id.health_last_value_time);
            // the value, the range and the chart's last point come back as separate posts
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "64".equals(last.getText().toString()) && "64".equals(low.getText().toString())
                        && "95".equals(high.getText().toString()) && "09:02".equals(chosen.getText().toString())
                        && detail.getString(R.string.health_last_value_time, "09:02").equals(measured.getText().toString());
            });
            // the chart's last point: the 09:02 reading
            assertEquals("64", ((TextView) detail.findViewById(R.id.tv_select_value)).getText().toString());
            assertEquals("09:02", ((TextView) detail.findViewById(R.id.tv_select_time)).getText().toString());

            View next = detail.findViewById(R.id.iv_next);
            assertEquals(View.INVISIBLE, next.getVisibility());             // today: no later day
            detail.findViewById(R.id.iv_pre).performClick();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return next.getVisibility() == View.VISIBLE;                // the day before: today comes next
            });
        }
    }
}
