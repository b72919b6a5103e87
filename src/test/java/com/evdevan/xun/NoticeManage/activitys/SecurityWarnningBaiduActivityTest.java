package com.evdevan.xun.NoticeManage.activitys;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Zone warnings: watch W1 leaves its zone "Park"; the warning is listed among the watch's notices and opens on the Baidu map. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SecurityWarnningBaiduActivityTest {

    @Test
    public void aZoneWarningIsListedAndOpensOnBaidu() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            s.app.setValue("change_map", 2);
            NoticeTypeActivity notices = leavesThePark(s, watch, false);
            RecyclerView list = notices.findViewById(R.id.other_msg_list_recycler);
            list.getChildAt(0).findViewById(R.id.content).performClick();
            Intent map = shadowOf(notices).getNextStartedActivity();
            assertEquals(SecurityWarnningBaiduActivity.class.getName(), map.getComponent().getClassName());
            SecurityWarnningBaiduActivity screen = Robolectric.buildActivity(SecurityWarnningBaiduActivity.class, map).setup().get();
            assertEquals("Garden Road 5", ((TextView) screen.findViewById(R.id.tv_bottom_address)).getText().toString());
        }
    }

    /**
     * W1 tells it left "Park" (by the zone's EFID, or as a zone warning, sub_action 163); the home's notices of the watch
     * are opened (its admin lets them be read) and list it.
     */
    static NoticeTypeActivity leavesThePark(SignedInCloud s, Watch watch, boolean asZoneWarning) throws Exception {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        leaves(s, watch, asZoneWarning, "Garden Road 5");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
        RecyclerView rows = home.findViewById(R.id.all_message_list);
        String title = home.getString(R.string.notice_message2);
        View[] row = new View[1];
        waitFor(() -> {
            layOut(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView t = rows.getChildAt(i).findViewById(R.id.tv_message_title);
                if (t != null && title.equals(t.getText().toString())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
        NoticeTypeActivity notices = Robolectric.buildActivity(NoticeTypeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        alertOf(notices).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = notices.findViewById(R.id.other_msg_list_recycler);
        waitFor(() -> {
            layOut(list);
            return list.getChildCount() == 1;
        });
        assertEquals("Garden Road 5", ((TextView) list.getChildAt(0).findViewById(R.id.sos_location_txt)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.sos_item_txt)).getText().toString().contains("Park"));
        return notices;
    }

    /** W1 tells it left "Park" standing at where (by the zone's EFID, or as a zone warning, sub_action 163). */
    static void leaves(SignedInCloud s, Watch watch, boolean asZoneWarning, String where) {
        JsonObject fence = new JsonObject();
        fence.addProperty("Type", 2);
        fence.addProperty("Name", "Park");
        fence.addProperty("Lat", 39.909);
        fence.addProperty("Lng", 116.398);
        fence.addProperty("Radius", 100);
        JsonObject location = new JsonObject();
        location.addProperty("location", "116.397,39.908");
        location.addProperty("desc", where);
        location.addProperty("timestamp", TimeUtil.getTimeStampLocal());
        JsonObject warning = new JsonObject();
        if (asZoneWarning) warning.addProperty("sub_action", 163);
        else warning.addProperty("EFID", "EFID3");
        warning.add("EFence", fence);
        warning.add("Location", location);
        watch.send(warning, s.app.getCurUser().getEid());
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
