package com.evdevan.xun.activitys;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.CloudBridgeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Binding a watch: binding a watch, the user's own number goes onto the watch's contacts in the cloud; then home opens. */
@RunWith(RobolectricTestRunner.class)
public class SetPhonenumActivityTest {

    @Test
    public void ownNumberBecomesAWatchContact() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setBindAutoLogin(true);                  // as BindNewActivity leaves it during the bind
            Intent intent = new Intent().putExtra("EID", "W1").putExtra("index", 0).putExtra("nickname", "Dad");
            SetPhonenumActivity screen = Robolectric.buildActivity(SetPhonenumActivity.class, intent).setup().get();
            assertEquals(screen.getString(R.string.bind_family_number, "Dad"),
                    ((TextView) screen.findViewById(R.id.tv_title_edit_phonenum)).getText().toString());
            ((EditText) screen.findViewById(R.id.edit_phonenum)).setText("13800000003");
            screen.findViewById(R.id.btn_next_step).performClick();
            // the cloud keeps the contact (70131); on its answer the watch's contacts are kept here and the screen closes
            waitFor(screen::isFinishing);
            ArrayList<PhoneNumber> contacts = CloudBridgeUtil.parseContactListFromJsonStr(
                    s.app.getStringValue("W1device_contact", null));
            assertEquals(1, contacts.size());
            assertEquals("13800000003", contacts.get(0).number);
            assertEquals("Dad", contacts.get(0).nickname);
            assertEquals("13800000003", s.app.getCurUser().getCellNum());
            // and the cloud hands the watch's contacts back with it (70141)
            final JSONObject[] reply = new JSONObject[1];
            CommandRequest query = new CommandRequest();
            query.setCallback((ResponseListener) (request, response) -> reply[0] = response);
            JSONObject pl = new JSONObject();
            pl.put("EID", "W1");
            query.setRequestMsg(s.app.createRequest(70141, pl));
            s.service.sendCommand(query);
            waitFor(() -> reply[0] != null);
            JSONObject kept = (JSONObject) ((JSONArray) ((JSONObject) reply[0].get("PL")).get("sync_array")).get(0);
            assertEquals("13800000003", kept.get("number"));
            assertEquals("Dad", kept.get("nickname"));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
