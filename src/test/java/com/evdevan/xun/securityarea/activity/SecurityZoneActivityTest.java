package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.SecurityZoneSettingBaidu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Safe zones: from the fence settings the parent opens the zones (home and school, both unset) and home's map, which opens
 * at the watch's place; the map maker's place search finds nothing here (its servers are not reachable), so the
 * screen waits for an address before it keeps the zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SecurityZoneActivityTest {

    @Test
    public void homesMapOpensAtTheWatchAndWaitsForAnAddress() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            homeShowingThePlace(s, "Garden Road 5");
            SecurityZoneMainActivity fences = Robolectric.buildActivity(SecurityZoneMainActivity.class).setup().get();
            fences.findViewById(R.id.tv_fence_normal).performClick();
            Intent zonesIntent = shadowOf(fences).getNextStartedActivity();
            assertEquals(SecurityZoneActivity.class.getName(), zonesIntent.getComponent().getClassName());

            SecurityZoneActivity zones = Robolectric.buildActivity(SecurityZoneActivity.class, zonesIntent).setup().get();
            ListView list = zones.findViewById(R.id.lv_security_zone);
            assertEquals(2, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            ShadowActivity.IntentForResult edit = shadowOf(zones).getNextStartedActivityForResult();
            assertEquals(SecurityZoneSettingBaidu.class.getName(), edit.intent.getComponent().getClassName());
            assertEquals("EFID1", edit.intent.getBundleExtra("inzone").getString("zone_efid"));

            SecurityZoneSettingBaidu map = Robolectric.buildActivity(SecurityZoneSettingBaidu.class, edit.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();                 // the place search answers: nothing found
            assertFalse(map.isFinishing());
            map.findViewById(R.id.security_zone_next).performClick();
            assertEquals(map.getString(R.string.wait_for_address), ShadowToast.getTextOfLatestToast());
            assertFalse(map.isFinishing());
        }
    }
}
