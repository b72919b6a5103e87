package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.TimeUtil;

import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching and replacing watches: all bound watches are listed with what the cloud keeps of them; tapping one puts it in focus and opens home on it. */
@RunWith(RobolectricTestRunner.class)
public class AllDevicesActivityTest {

    @Test
    public void tappedWatchBecomesTheFocus() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // a second watch bound on the account, as the groups reply (20092) lists it
            JSONArray groups = (JSONArray) JSONValue.parse(s.app.getStringValue("user_groups_json", "[]"));
            JSONObject watch = new JSONObject();
            watch.put("EID", "W2");
            watch.put("Name", "Anna");
            JSONArray watches = new JSONArray();
            watches.add(watch);
            JSONObject group = new JSONObject();
            group.put("GID", "G2");
            group.put("Name", "Anna");
            group.put("Members", new JSONArray());
            group.put("Watches", watches);
            groups.add(group);
            s.app.parseJSONObjectGroups(groups);
            assertEquals("W1", s.app.getCurUser().getFocusWatch().getEid());
            // W1's battery level as the cloud keeps it (the watch reports it with its time)
            final JSONObject[] reply = new JSONObject[1];
            CommandRequest report = new CommandRequest();
            report.setCallback((ResponseListener) (request, response) -> reply[0] = response);
            JSONObject pl = new JSONObject();
            pl.put("EID", "W1");
            pl.put("battery_level", TimeUtil.currentTimeString() + "_85");
            report.setRequestMsg(s.app.createRequest(60031, pl));
            s.service.sendCommand(report);
            waitFor(() -> reply[0] != null);
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));

            AllDevicesActivity screen = Robolectric.buildActivity(AllDevicesActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.deviceslist);
            assertEquals(2, list.getAdapter().getCount());
            // sorted by name
            assertEquals("Anna", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
            assertEquals("Kid", ((Map<?, ?>) list.getAdapter().getItem(1)).get("name"));
            // once bound to the service the screen asks the cloud for each watch's battery (60051)
            waitFor(() -> "电量85%".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("battery")));

            list.performItemClick(null, 0, 0);
            assertEquals("W2", s.app.getCurUser().getFocusWatch().getEid());
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("W2", next.getStringExtra("eid"));
            assertTrue(screen.isFinishing());
        }
    }
}
