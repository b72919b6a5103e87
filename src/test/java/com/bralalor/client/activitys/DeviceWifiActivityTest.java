package com.bralalor.client.activitys;

import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

import cloud.standin.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/** The older watch Wi-Fi screen (nothing in the current program starts it): it lists the networks the watch (played here) finds. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiActivityTest {

    @Test
    public void rescanThatFindsNoNetworkEmptiesTheList() throws Exception {
        AtomicInteger scans = new AtomicInteger();
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1",
                     pl -> pl.get("sub_action").getAsInt() == 506 ? scan(scans.incrementAndGet() == 1) : null)) {
            DeviceWifiActivity screen = Robolectric.buildActivity(DeviceWifiActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.device_wifi_list);
            waitFor(() -> list.getCount() == 2);
            screen.findViewById(R.id.btn_scan_wifi).performClick();
            waitFor(() -> "没有检索到手表附近的wifi".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, list.getCount());
        }
    }

    /** The watch's scan answer (506): Home and Library the first time, nothing after. */
    private static JsonObject scan(boolean first) {
        JsonObject reply = new JsonObject();
        reply.addProperty("sub_action", 506);
        JsonArray list = new JsonArray();
        if (first) {
            list.add(network("Home", true, -45, 4));
            list.add(network("Library", false, -65, 0));
        }
        reply.add("ssid_list", list);
        return reply;
    }

    private static JsonObject network(String ssid, boolean auth, int rssi, int type) {
        JsonObject n = new JsonObject();
        n.addProperty("ssid", ssid);
        n.addProperty("need_auth", auth);
        n.addProperty("rssi", rssi);
        n.addProperty("auth_type", type);
        return n;
    }
}
