package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonObject;

import cloud.standin.Watch;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watch manager and function switches: from the watch manager, the admin consents to the watch's app data and turns a function of the watch on; its
 * list in the cloud follows. The function rows name each function in words, not by its key. The flashlight's brightness goes to the watch (played here), which takes it. Fault reporting, off while unset, turns on at the first tap.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class WatchManagerActivityTest {

    @Test
    public void adminTurnsAFunctionOn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JSONArray functions = (JSONArray) JSONValue.parse("[{\"name\":\"sos\",\"order\":\"1\",\"onoff\":\"1\",\"attr\":\"1\"},"
                    + "{\"name\":\"care\",\"order\":\"2\",\"onoff\":\"0\",\"attr\":\"1\"}]");
            s.service.setWatchSetting("W1", s.app.getCurUser().getFocusWatch().getFamilyId(), "functionlist", functions.toJSONString(), null);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            manager.findViewById(R.id.layout_function_control).performClick();
            FunctionControlActivity control = WatchTab.next(manager, FunctionControlActivity.class);
            // the watch's functions are shown once the admin consents to its app data
            alertOf(control).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !s.app.getStringValue("W1_function_list", "").isEmpty());
            RecyclerView list = control.findViewById(R.id.function_control_recyclerview);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("SOS call", name(list, 0));
            assertEquals("Care reminders", name(list, 1));
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.function_onoff).performClick();
            control.findViewById(R.id.iv_title_menu).performClick();
            waitFor(control::isFinishing);
            final String[] kept = new String[1];
            s.service.getMapValue("W1", "functionlist", (req, rsp) -> kept[0] = (String) ((JSONObject) rsp.get("PL")).get("functionlist"));
            waitFor(() -> kept[0] != null);
            JSONObject care = (JSONObject) ((JSONArray) JSONValue.parse(kept[0])).get(1);
            assertEquals("care", care.get("name"));
            assertEquals("1", care.get("onoff"));
        }
    }

    @Test
    public void flashlightBrightnessGoesToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> {
            JsonObject done = new JsonObject();
            done.addProperty("RC", 1);
            return done;
        })) {
            // nothing in the tree lists the flashlight: the cloud's pop-up (type 1) names the screen it opens
            Intent alert = new Intent().putExtra("type", "1").putExtra("show_view", LightActivity.class.getName())
                    .putExtra("show_pic", BralalorApp.getIconCacheDir() + "/popup.jpg");
            AppPopUpAlertActivity popUp = Robolectric.buildActivity(AppPopUpAlertActivity.class, alert).setup().get();
            popUp.pop_up_click(popUp.findViewById(R.id.newFun_show_iv));
            LightActivity light = WatchTab.next(popUp, LightActivity.class);
            SeekBar level = light.findViewById(R.id.seek_light_level);
            light.onProgressChanged(level, 8, true);            // the user drags it to 8
            waitFor(() -> s.app.getIntValue("light_brightness_level", 5) == 8);
            assertEquals(8, watch.received.get(0).getAsJsonObject("PL").get("Level").getAsInt());
            assertEquals(8, level.getProgress());
        }
    }

    @Test
    public void flashlightLevelShowsTheLevelTheWatchTook() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> {
            JsonObject done = new JsonObject();
            done.addProperty("RC", 1);
            return done;
        })) {
            Intent alert = new Intent().putExtra("type", "1").putExtra("show_view", LightActivity.class.getName())
                    .putExtra("show_pic", BralalorApp.getIconCacheDir() + "/popup.jpg");
            AppPopUpAlertActivity popUp = Robolectric.buildActivity(AppPopUpAlertActivity.class, alert).setup().get();
            popUp.pop_up_click(popUp.findViewById(R.id.newFun_show_iv));
            LightActivity light = WatchTab.next(popUp, LightActivity.class);
            light.onProgressChanged(light.findViewById(R.id.seek_light_level), 8, true);
            TextView label = light.findViewById(R.id.tv_light_level);
            waitFor(() -> "80%".equals(label.getText().toString()));
        }
    }

    @Test
    public void firstTapTurnsFaultReportingOn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            // the switch shows off while the watch has no value; a tap turns it on
            manager.findViewById(R.id.btn_report_fault_onoff).performClick();
            waitFor(() -> !s.app.getStringValue("W1report_fault_onoff", "").isEmpty());
            assertEquals("1", s.app.getStringValue("W1report_fault_onoff", ""));
        }
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.function_name)).getText().toString();
    }
}
