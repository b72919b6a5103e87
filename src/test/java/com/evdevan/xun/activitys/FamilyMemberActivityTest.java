package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.ListView;


import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.interfaces.ResponseListener;

import net.minidev.json.JSONArray;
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

/** Family members: the family lists the watch's two call members the cloud holds; the admin removes one, and the cloud drops it. */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class FamilyMemberActivityTest {

    @Test
    public void adminRemovesACallMember() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            contact(s, "1", "Grandma", "13700000001");
            contact(s, "2", "Uncle", "13700000002");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_home_new);
            FamilyMemberActivity family = tab.started(FamilyMemberActivity.class);
            ListView members = family.findViewById(R.id.family_member_list);
            waitFor(() -> row(members, "Uncle") >= 0 && row(members, "Grandma") >= 0);

            family.onValue(row(members, "Uncle"));
            tap(ShadowDialog.getLatestDialog(), family.getString(R.string.remove_call_member));
            tap(ShadowDialog.getLatestDialog(), family.getString(R.string.confirm));
            waitFor(() -> row(members, "Uncle") < 0);
            assertEquals(1, contacts(s).size());
            assertEquals("Grandma", ((JSONObject) contacts(s).get(0)).get("nickname"));
        }
    }

    /** A call member of W1 as the cloud keeps them (70131). */
    private static void contact(SignedInCloud s, String id, String name, String number) throws Exception {
        JSONObject pl = new JSONObject();
        pl.put("EID", "W1");
        pl.put("id", id);
        pl.put("optype", 0);
        pl.put("name", name);
        pl.put("number", number);
        pl.put("attri", 100 + Integer.parseInt(id));
        pl.put("contactsType", 1);
        final JSONObject[] reply = new JSONObject[1];
        CommandRequest add = new CommandRequest();
        add.setCallback((ResponseListener) (request, response) -> reply[0] = response);
        add.setRequestMsg(s.app.createRequest(70131, pl));
        s.service.sendCommand(add);
        waitFor(() -> reply[0] != null);
    }

    private static JSONArray contacts(SignedInCloud s) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        CommandRequest query = new CommandRequest();
        query.setCallback((ResponseListener) (request, response) -> reply[0] = response);
        JSONObject pl = new JSONObject();
        pl.put("EID", "W1");
        query.setRequestMsg(s.app.createRequest(70141, pl));
        s.service.sendCommand(query);
        waitFor(() -> reply[0] != null);
        return (JSONArray) ((JSONObject) reply[0].get("PL")).get("sync_array");
    }

    /** The position of the row that shows name, -1 when none does. */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (find(item, name) != null) return i;
        }
        return -1;
    }
}
