package com.evdevan.xun.securityarea.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.SecurityZoneSettingBaidu;
import com.evdevan.xun.activitys.SecurityZoneSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Safe zones: from the fence settings the parent opens the zones (home and school, both unset) and adds two on the Baidu
 * map (chosen in the map settings): "Park" where the watch is (its map opens there and the map maker names the address),
 * refused first without a name, and "Library", found by the map's place search; both are kept by the cloud and listed
 * from it. On AMap, the map set unless the parent chooses, "Park" is added on AMap's zone map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SecurityZoneActivityTest {

    @Test
    public void zonesNamedParkAndLibraryAreSavedAndListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setValue("change_map", 2);
            homeShowingThePlace(s, "Garden Road 5");
            SecurityZoneMainActivity fences = Robolectric.buildActivity(SecurityZoneMainActivity.class).setup().get();
            fences.findViewById(R.id.tv_fence_normal).performClick();
            Intent zonesIntent = shadowOf(fences).getNextStartedActivity();
            SecurityZoneActivity zones = Robolectric.buildActivity(SecurityZoneActivity.class, zonesIntent).setup().get();

            // Park: the new zone's map opens at the watch's place; an empty name is refused
            zones.findViewById(R.id.btn_security_zone_add).performClick();
            ShadowActivity.IntentForResult add = shadowOf(zones).getNextStartedActivityForResult();
            SecurityZoneSettingBaidu park = Robolectric.buildActivity(SecurityZoneSettingBaidu.class, add.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            name(park, "");
            assertEquals(park.getString(R.string.security_zone_error1), ShadowToast.getTextOfLatestToast());
            name(park, "Park");
            assertTrue(park.isFinishing());
            shadowOf(zones).receiveResult(add.intent, shadowOf(park).getResultCode(), shadowOf(park).getResultIntent());

            // Library: the search bar finds the place by a word of its name
            zones.findViewById(R.id.btn_security_zone_add).performClick();
            add = shadowOf(zones).getNextStartedActivityForResult();
            SecurityZoneSettingBaidu library = Robolectric.buildActivity(SecurityZoneSettingBaidu.class, add.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            library.findViewById(R.id.et_search_bar_input).performClick();
            ShadowActivity.IntentForResult searchStart = shadowOf(library).getNextStartedActivityForResult();
            POISearchActivity search = Robolectric.buildActivity(POISearchActivity.class, searchStart.intent).setup().get();
            ((EditText) search.findViewById(R.id.et_search_bar_input)).setText("Library");
            shadowOf(Looper.getMainLooper()).idle();
            ListView found = search.findViewById(R.id.address_list_view);
            found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
            assertTrue(search.isFinishing());
            shadowOf(library).receiveResult(searchStart.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            name(library, "Library");
            assertTrue(library.isFinishing());
            shadowOf(zones).receiveResult(add.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());

            // listed again from what the cloud kept
            s.app.setValue("W1security_zone_jason_keyword", "");
            SecurityZoneActivity again = Robolectric.buildActivity(SecurityZoneActivity.class, zonesIntent).setup().get();
            ListView list = again.findViewById(R.id.lv_security_zone);
            waitFor(() -> list.getAdapter().getCount() == 4);
            assertEquals("Park", list.getAdapter().getItem(2));
            assertEquals("Library", list.getAdapter().getItem(3));
        }
    }

    @Test
    public void parkIsAddedOnAMap() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            homeShowingThePlace(s, "Garden Road 5");
            SecurityZoneMainActivity fences = Robolectric.buildActivity(SecurityZoneMainActivity.class).setup().get();
            fences.findViewById(R.id.tv_fence_normal).performClick();
            Intent zonesIntent = shadowOf(fences).getNextStartedActivity();
            SecurityZoneActivity zones = Robolectric.buildActivity(SecurityZoneActivity.class, zonesIntent).setup().get();

            zones.findViewById(R.id.btn_security_zone_add).performClick();
            ShadowActivity.IntentForResult add = shadowOf(zones).getNextStartedActivityForResult();
            assertEquals(SecurityZoneSettings.class.getName(), add.intent.getComponent().getClassName());
            SecurityZoneSettings park = Robolectric.buildActivity(SecurityZoneSettings.class, add.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            park.findViewById(R.id.security_zone_next).performClick();
            // AMap draws the map with OpenGL, which does not run here: its picture of the map comes as AMap hands it
            park.onMapScreenShot(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
            typeName("Park");
            assertTrue(park.isFinishing());
            shadowOf(zones).receiveResult(add.intent, shadowOf(park).getResultCode(), shadowOf(park).getResultIntent());

            s.app.setValue("W1security_zone_jason_keyword", "");
            SecurityZoneActivity again = Robolectric.buildActivity(SecurityZoneActivity.class, zonesIntent).setup().get();
            ListView list = again.findViewById(R.id.lv_security_zone);
            waitFor(() -> list.getAdapter().getCount() == 3);
            assertEquals("Park", list.getAdapter().getItem(2));
        }
    }

    /** Next on the zone's map (it waits for the map's picture), then the name typed into the name dialog and confirmed. */
    private static void name(SecurityZoneSettingBaidu map, String name) {
        map.findViewById(R.id.security_zone_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        typeName(name);
    }

    private static void typeName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
