package com.evdevan.xun.activitys;

import android.widget.Button;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonObject;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;

/**
 * Watch updates: the Watch tab's update check asks the watch's facts (10261) and the update server: a newer software it holds
 * for the watch's model is offered ("upgrade"); with none, and no newer app, the screen says there is no update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SystemUpdateActivityTest {

    @Test
    public void newerSoftwareIsOffered() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject firmware = new JsonObject();
            firmware.addProperty("DeviceType", "SW710");
            firmware.addProperty("ver", "1.2.T31b");
            firmware.addProperty("description", "Maps draw faster.");
            firmware.addProperty("content", Base64.getEncoder().encodeToString("firmware".getBytes()));
            s.cloud.addFirmware(firmware);
            SystemUpdateActivity update = open(s);
            Button watchButton = update.findViewById(R.id.btn_watch_update);
            waitFor(() -> update.getString(R.string.upgrade).contentEquals(watchButton.getText()));
        }
    }

    @Test
    public void noUpdateIsSaid() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            SystemUpdateActivity update = open(s);
            waitFor(() -> update.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private static SystemUpdateActivity open(SignedInCloud s) throws InterruptedException {
        WatchTab tab = new WatchTab(s);
        tab.tap(R.string.setting_check_update);
        return tab.started(SystemUpdateActivity.class);
    }
}
