package com.evdevan.xun.healthV3.settings;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.healthV3.activitys.HealthSportMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 60: the health monitor's settings, reached from the health summary's monitor page, read a fatigue flag the watch
 * never set as off: its row asks to turn discovery on first, while the heart rate row opens its settings.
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

    @Test
    public void unsetFatigueFlagReadsAsOff() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            new WatchTab(s);                     // the home, bound to the service
            // as the Locate tab's health card starts it (MapFctLocationPresenter: a plain intent)
            HealthSportMainActivity health = Robolectric.buildActivity(HealthSportMainActivity.class).setup().get();
            View root = health.getWindow().getDecorView();
            View[] setting = new View[1];
            waitFor(() -> {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 2400);
                shadowOf(Looper.getMainLooper()).idle();
                return (setting[0] = health.findViewById(R.id.btn_setting)) != null;
            });
            setting[0].performClick();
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
}
