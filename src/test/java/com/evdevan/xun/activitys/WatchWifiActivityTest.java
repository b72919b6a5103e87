package com.evdevan.xun.activitys;

import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import cloud.standin.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Watch Wi-Fi: from the watch manager's Wi-Fi, the networks the watch (played here) sees are listed but the one it is on;
 * with the watch off line the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class WatchWifiActivityTest {

    @Test
    public void networksTheWatchSeesAreListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1", WatchWifiActivityTest::answer)) {
            WatchWifiActivity wifi = open(s);
            wifi.findViewById(R.id.iv_refresh_wifi_list).performClick();
            ListView seen = wifi.findViewById(R.id.lv_device_current_wifi_list);
            waitFor(() -> seen.getAdapter().getCount() == 2);
            assertEquals("Library", ((Map) seen.getAdapter().getItem(0)).get("wifiname"));
            assertEquals("Cafe", ((Map) seen.getAdapter().getItem(1)).get("wifiname"));
        }
    }

    @Test
    public void offLineWatchIsToldOf() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchWifiActivity wifi = open(s);
            waitFor(() -> wifi.getString(R.string.set_error7).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private static WatchWifiActivity open(SignedInCloud s) throws InterruptedException {
        WatchTab tab = new WatchTab(s);
        tab.tap(R.string.setting_watch_manager);
        WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
        manager.findViewById(R.id.layout_device_wifi).performClick();
        return WatchTab.next(manager, WatchWifiActivity.class);
    }

    /** The watch: on "Home" (507), seeing Home, Library and Cafe (506). */
    private static JsonObject answer(JsonObject pl) {
        JsonObject reply = new JsonObject();
        int action = pl.get("sub_action").getAsInt();
        reply.addProperty("sub_action", action);
        if (action == 507) {
            reply.addProperty("status", 5);
            reply.addProperty("ssid", "Home");
        } else if (action == 506) {
            JsonArray list = new JsonArray();
            list.add(network("Home", true, -45, 4));
            list.add(network("Library", false, -65, 0));
            list.add(network("Cafe", true, -82, 1));
            reply.add("ssid_list", list);
        } else {
            return null;
        }
        return reply;
    }

    private static JsonObject network(String ssid, boolean auth, int rssi, int type) {
        JsonObject n = new JsonObject();
        n.addProperty("ssid", ssid);
        n.addProperty("bssid", "00:11:22:33:44:" + ssid.length());
        n.addProperty("need_auth", auth);
        n.addProperty("rssi", rssi);
        n.addProperty("auth_type", type);
        return n;
    }
}
