package com.evdevan.xun.battery.main;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Power saving and battery: the Watch tab's battery item (watch_battery on) shows the watch's apps by the battery they used (40311) and
 * its level; the power-saving mode's tip gives the battery level it switches itself on at in percent; choosing the
 * performance mode there sets it on the watch in the cloud, and the battery screen then shows the performance mode's
 * battery time as the watch tells it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class BatteryMainActivityTest {

    @Test
    public void appsByBatteryAndModeChosen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject day = new JsonObject();
            day.addProperty("battery_capacity", 600);
            JsonArray apps = new JsonArray();
            apps.add(app("com.kid.chat", "Chat", 30));
            apps.add(app("com.kid.music", "Music", 90));
            day.add("app_list", apps);
            JsonObject days = new JsonObject();
            days.add(new SimpleDateFormat("yyyyMMdd").format(new Date()), day);
            s.cloud.watchData("W1").add("BatteryDays", days);
            // its level, mode and sleep time as the watch last reported them
            JsonObject reported = new JsonObject();
            reported.addProperty("battery_level", "20261216073000000_80");
            reported.addProperty("operation_mode_value", "3");
            reported.addProperty("SleepList", "{\"starthour\":\"21\",\"startmin\":\"00\",\"endhour\":\"07\",\"endmin\":\"00\",\"onoff\":\"1\",\"type\":\"0\"}");
            s.cloud.watchData("W1").add("Reported", reported);
            // a downloaded configuration (newer than the app's) that switches the battery item on
            String config = new String(Files.readAllBytes(Paths.get("src/main/assets/appCfg.cfg")), StandardCharsets.UTF_8)
                    .replaceFirst("\"Version\": \"1\"", "\"Version\": \"2\"")
                    .replace("\"watch_battery\": {\"onoff\": \"0\"}", "\"watch_battery\": {\"onoff\": \"1\"}");
            Files.write(new File(s.app.getFilesDir(), "appCfg.cfg").toPath(), config.getBytes(StandardCharsets.UTF_8));

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_battery_title);
            BatteryMainActivity battery = tab.started(BatteryMainActivity.class);
            RecyclerView list = battery.findViewById(R.id.rv_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            assertEquals("Music", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
            TextView level = battery.findViewById(R.id.tv_battery);
            waitFor(() -> (battery.getString(R.string.update_time_at) + "12-16 07:30").equals(level.getText().toString()));

            battery.findViewById(R.id.card_op_mode).performClick();
            OperationSelectActivity modes = WatchTab.next(battery, OperationSelectActivity.class);
            String tip = ((TextView) modes.findViewById(R.id.tv_op_save_tips)).getText().toString();
            assertTrue(tip, tip.matches(".* below [0-9]+% battery\\."));
            modes.findViewById(R.id.card_performence).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            List<JSONObject> replies = new ArrayList<>();
            waitFor(() -> {
                if (replies.isEmpty()) s.service.getMapValue("W1", "operation_mode_value", (req, rsp) -> replies.add(rsp));
                else if (!"5".equals(((JSONObject) replies.get(0).get("PL")).get("operation_mode_value"))) replies.clear();
                return !replies.isEmpty() && "5".equals(((JSONObject) replies.get(0).get("PL")).get("operation_mode_value"));
            });
        }
    }

    @Test
    public void savingWithoutAChoiceKeepsTheMode() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject reported = new JsonObject();
            reported.addProperty("battery_level", "20261216073000000_80");
            reported.addProperty("operation_mode_value", "3");
            reported.addProperty("SleepList", "{\"starthour\":\"21\",\"startmin\":\"00\",\"endhour\":\"07\",\"endmin\":\"00\",\"onoff\":\"1\",\"type\":\"0\"}");
            s.cloud.watchData("W1").add("Reported", reported);
            s.downloadConfig("watch_battery", "onoff", "1");

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_battery_title);
            BatteryMainActivity battery = tab.started(BatteryMainActivity.class);
            battery.findViewById(R.id.card_op_mode).performClick();
            OperationSelectActivity modes = WatchTab.next(battery, OperationSelectActivity.class);
            modes.findViewById(R.id.btn_save).performClick();
            waitFor(() -> modes.getString(R.string.save_successs).equals(ShadowToast.getTextOfLatestToast()));
            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "operation_mode_value", (req, rsp) -> replies.add(rsp));
            waitFor(() -> !replies.isEmpty());
            assertEquals("3", ((JSONObject) replies.get(0).get("PL")).get("operation_mode_value"));
        }
    }

    @Test
    public void theSaveTimeFollowsTheModeChosen() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> {
            if (!pl.has("sub_action") || pl.get("sub_action").getAsInt() != 517) return null;
            JsonArray times = new JsonArray();
            times.add("3,1440");
            times.add("4,4320");
            times.add("5,600");
            JsonObject answer = new JsonObject();
            answer.add("mode_times", times);
            return answer;
        })) {
            JsonObject reported = new JsonObject();
            reported.addProperty("battery_level", "20261216073000000_80");
            reported.addProperty("operation_mode_value", "3");
            reported.addProperty("SleepList", "{\"starthour\":\"21\",\"startmin\":\"00\",\"endhour\":\"07\",\"endmin\":\"00\",\"onoff\":\"1\",\"type\":\"0\"}");
            s.cloud.watchData("W1").add("Reported", reported);
            s.downloadConfig("watch_battery", "onoff", "1");

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_battery_title);
            ActivityController<BatteryMainActivity> battery =
                    Robolectric.buildActivity(BatteryMainActivity.class, shadowOf(tab.home).getNextStartedActivity()).setup();
            TextView saveTime = battery.get().findViewById(R.id.tv_op_save_time);
            waitFor(() -> battery.get().getString(R.string.battery_op_save_time_format, "1" + battery.get().getString(R.string.day_info))
                    .equals(saveTime.getText().toString()));
            battery.get().findViewById(R.id.card_op_mode).performClick();
            battery.pause().stop();
            OperationSelectActivity modes = WatchTab.next(battery.get(), OperationSelectActivity.class);
            modes.findViewById(R.id.card_performence).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            waitFor(() -> modes.getString(R.string.save_successs).equals(ShadowToast.getTextOfLatestToast()));
            battery.restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(battery.get().getString(R.string.battery_op_save_time_format, "10" + battery.get().getString(R.string.unit_hour)),
                    saveTime.getText().toString());
        }
    }

    private static JsonObject app(String id, String name, int battery) {
        JsonObject a = new JsonObject();
        a.addProperty("app_id", id);
        a.addProperty("app_name", name);
        a.addProperty("app_type", 1);
        a.addProperty("use_second", 600);
        a.addProperty("use_battery", battery);
        return a;
    }
}
