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
import com.evdevan.xun.activitys.SosStartActivity;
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
import static com.evdevan.xun.fragment.MapFctFragmentTest.place;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Safety warnings on the map: after an SOS of watch W1, the Messages tab's notices of the watch list it, and it opens on its map. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SecurityWarnningActivityTest {

    @Test
    public void anSosNoticeIsListedAndOpensItsMap() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            String sosTime = TimeUtil.getTimeStampLocal();
            JsonObject sos = new JsonObject();
            sos.addProperty("sub_action", 161);
            sos.addProperty("EID", "W1");
            sos.addProperty("Typekey", "sos");
            sos.addProperty("Timestamp", sosTime);
            sos.add("Location", place(sosTime, "116.397,39.908", "Garden Road 5"));
            watch.send(sos, s.app.getCurUser().getEid());
            waitFor(() -> shadowOf(s.app).peekNextStartedActivity() != null);
            assertEquals(SosStartActivity.class.getName(), shadowOf(s.app).getNextStartedActivity().getComponent().getClassName());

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
            // the watch's admin lets its messages be read here
            alertOf(notices).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RecyclerView list = notices.findViewById(R.id.other_msg_list_recycler);
            waitFor(() -> {
                layOut(list);
                return list.getChildCount() == 1;
            });
            assertEquals("Garden Road 5", ((TextView) list.getChildAt(0).findViewById(R.id.sos_location_txt)).getText().toString());
            list.getChildAt(0).findViewById(R.id.content_layout).performClick();
            Intent map = shadowOf(notices).getNextStartedActivity();
            assertEquals(SecurityWarnningActivity.class.getName(), map.getComponent().getClassName());
            Robolectric.buildActivity(SecurityWarnningActivity.class, map).setup();
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
