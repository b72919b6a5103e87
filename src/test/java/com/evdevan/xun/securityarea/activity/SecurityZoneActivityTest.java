package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.SecurityZoneSettingBaidu;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: from the fence settings the parent opens the zones and sets home on the map; home is kept on the watch in the
 * cloud, while school, still unset, is listed but not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityZoneActivityTest {

    @Test
    public void homeSetIsKeptAndTheUnsetSchoolIsNot() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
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
            Bundle home = edit.intent.getBundleExtra("inzone");
            assertEquals("EFID1", home.getString("zone_efid"));

            // what the map screen hands back once home is placed
            home.putString("zone_center_bd", "lat/lng:(39.91,116.40)");
            home.putString("zone_center", "lat/lng:(39.90,116.39)");
            home.putString("zone_radius", "300");
            shadowOf(zones).receiveResult(edit.intent, 1, new Intent().putExtra("outzone", home));

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "security_zone_list", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            JSONArray kept = (JSONArray) ((JSONObject) JSONValue.parse((String) ((JSONObject) replies.get(0).get("PL"))
                    .get("security_zone_list"))).get("list");
            assertEquals(1, kept.size());
            assertEquals("EFID1", ((JSONObject) kept.get(0)).get("Efid"));
            assertEquals(2, list.getAdapter().getCount());
        }
    }
}
