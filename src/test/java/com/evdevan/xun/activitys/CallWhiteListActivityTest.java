package com.evdevan.xun.activitys;

import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.activitys.Screens.find;
import static com.evdevan.xun.activitys.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Watch phonebook, whitelist and auto-answer: the whitelist screen lists the two calls the watch turned away (as it keeps them in the cloud); the admin
 * switches the whitelist on, confirms, and the watch's setting in the cloud follows.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class CallWhiteListActivityTest {

    @Test
    public void adminSwitchesTheWhitelistOn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            turnedAway(s, "20260101080000000", "13600000001");
            turnedAway(s, "20260102080000000", "13600000002");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_white_list);
            CallWhiteListActivity screen = tab.started(CallWhiteListActivity.class);
            RecyclerView calls = screen.findViewById(R.id.interception_list);
            waitFor(() -> calls.getAdapter().getItemCount() == 2);
            ToggleButton whitelist = screen.findViewById(R.id.tb_switch);
            assertEquals(false, whitelist.isChecked());

            whitelist.setPressed(true);
            whitelist.performClick();
            tap(ShadowDialog.getLatestDialog(), screen.getString(R.string.confirm));
            waitFor(whitelist::isChecked);
            final String[] kept = new String[1];
            s.service.getMapValue("W1", "white_list_on", (req, rsp) -> kept[0] = (String) ((JSONObject) rsp.get("PL")).get("white_list_on"));
            waitFor(() -> kept[0] != null);
            assertEquals("1", kept[0]);
        }
    }

    /** A call the watch turned away, kept under its reversed time as the watch keeps them (40111). */
    private static void turnedAway(SignedInCloud s, String time, String number) throws Exception {
        JSONObject record = new JSONObject();
        record.put("number", number);
        record.put("time", TimeUtil.getOrderTime(time).substring(0, 14));   // as the key: reversed, to the second
        record.put("name", "");
        record.put("contacts_type", "0");
        JSONObject pl = new JSONObject();
        pl.put("EP/W1/CALLLIMIT/" + TimeUtil.getOrderTime(time), record);
        final JSONObject[] reply = new JSONObject[1];
        CommandRequest keep = new CommandRequest();
        keep.setCallback((ResponseListener) (request, response) -> reply[0] = response);
        keep.setRequestMsg(s.app.createRequest(40111, pl));
        s.service.sendCommand(keep);
        waitFor(() -> reply[0] != null);
    }
}
