package com.evdevan.xun.OfflineMap.Activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MapSettingActivity;
import com.evdevan.xun.activitys.OffLineMapMainActivity;
import com.evdevan.xun.services.OfflineMapService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline maps: with AMap (the default map) the city list shows the cities of the AMap SDK's own list; the offline map
 * manager left and come back to while its list loads keeps the one load under way and its one spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapOfflineMapTest {

    @Test
    public void theCityListShowsAMapsCities() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
            settings.findViewById(R.id.layout_offline_map).performClick();
            Intent offline = shadowOf(settings).getNextStartedActivity();
            assertEquals(1, offline.getIntExtra("offline_map_type", 0));

            OfflineMapActivity screen = Robolectric.buildActivity(OfflineMapActivity.class, offline).setup().get();
            screen.findViewById(R.id.tv_title2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ExpandableListView cities = screen.findViewById(R.id.list);
            ExpandableListAdapter groups = cities.getExpandableListAdapter();
            assertEquals(screen.getString(R.string.map_city_zhixia), groups.getGroup(0));
            View shanghai = groups.getChildView(0, 1, false, null, cities);
            assertEquals("上海市", ((TextView) shanghai.findViewById(R.id.city_name)).getText().toString());
        }
    }

    @Test
    public void leavingAndComingBackWhileTheListLoadsKeepsOneSpinner() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent service = new Intent(s.app, OfflineMapService.class);
            shadowOf(s.app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                    Robolectric.buildService(OfflineMapService.class, service).create().get().onBind(service));
            ActivityController<OffLineMapMainActivity> screen = Robolectric.buildActivity(OffLineMapMainActivity.class).setup();
            screen.pause().stop().restart().start().resume();       // away and back before the list came
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).count());
        }
    }
}
