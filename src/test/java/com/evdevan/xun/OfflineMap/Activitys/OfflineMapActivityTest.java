package com.evdevan.xun.OfflineMap.Activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MapSettingActivity;
import com.evdevan.xun.activitys.OffLineMapBaiduMainActivity;
import com.evdevan.xun.services.OfflineMapService;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline maps: with Baidu maps, the offline maps open from the map settings; the parent downloads Shanghai from the city list,
 * and it is then listed among the downloads (below the current city, Beijing when the watch has told no place).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {

    @Test
    public void aCityDownloadedFromTheListIsAmongTheDownloads() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setValue("change_map", 2);
            MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
            settings.findViewById(R.id.layout_offline_map).performClick();
            Intent offline = shadowOf(settings).getNextStartedActivity();
            assertEquals(OfflineMapActivity.class.getName(), offline.getComponent().getClassName());

            OfflineMapActivity screen = Robolectric.buildActivity(OfflineMapActivity.class, offline).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ListView downloads = screen.findViewById(R.id.lv_info);
            assertEquals(1, downloads.getCount());
            screen.findViewById(R.id.tv_title2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ExpandableListView cities = screen.findViewById(R.id.list);
            ExpandableListAdapter groups = cities.getExpandableListAdapter();
            assertEquals(screen.getString(R.string.map_city_zhixia), groups.getGroup(0));
            View shanghai = groups.getChildView(0, 1, false, null, cities);
            assertEquals("Shanghai", ((TextView) shanghai.findViewById(R.id.city_name)).getText().toString());
            shanghai.findViewById(R.id.city_state_btn).performClick();
            // on a metered or wireless network the size is confirmed first
            ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvConfirm) != null)
                    .reduce((a, b) -> b).ifPresent(d -> d.findViewById(R.id.tvConfirm).performClick());

            waitFor(() -> downloads.getCount() == 2);
            View row = downloads.getAdapter().getView(1, null, downloads);
            assertEquals("Shanghai", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.city_download_ring).getVisibility());
        }
    }

    @Test
    public void leavingAndComingBackWhileTheListLoadsShowsBothPagesOnce() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setValue("change_map", 2);
            Intent service = new Intent(s.app, OfflineMapService.class);
            shadowOf(s.app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                    Robolectric.buildService(OfflineMapService.class, service).create().get().onBind(service));
            ActivityController<OffLineMapBaiduMainActivity> screen = Robolectric.buildActivity(OffLineMapBaiduMainActivity.class).setup();
            screen.pause().stop().restart().start().resume();       // away and back before the list came
            ViewPager pages = screen.get().findViewById(R.id.viewpager);
            waitFor(() -> pages.getAdapter() != null);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pages.getAdapter().getCount());
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        }
    }
}
