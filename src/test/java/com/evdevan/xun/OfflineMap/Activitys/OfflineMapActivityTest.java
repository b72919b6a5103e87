package com.evdevan.xun.OfflineMap.Activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MapSettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: from the map settings the offline maps open on the downloads; the city list tab shows the city groups to fetch from. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {

    @Test
    public void cityListShowsTheCities() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
            settings.findViewById(R.id.layout_offline_map).performClick();
            Intent offline = shadowOf(settings).getNextStartedActivity();
            assertEquals(OfflineMapActivity.class.getName(), offline.getComponent().getClassName());

            OfflineMapActivity screen = Robolectric.buildActivity(OfflineMapActivity.class, offline).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // no map maker's offline server answers here: nothing downloaded, the city groups hold no city
            assertEquals(1, ((ListView) screen.findViewById(R.id.lv_info)).getCount());
            screen.findViewById(R.id.tv_title2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
            ExpandableListView cities = screen.findViewById(R.id.list);
            assertEquals(screen.getString(R.string.map_city_zhixia), cities.getExpandableListAdapter().getGroup(0));
        }
    }
}
