package com.evdevan.xun.NoticeManage.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.AppPopUpAlertActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.SleepModeActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;
import com.welderex.wear.SystemMessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Message centre: a system message of the server is kept and shown under Messages' system row; a new-function pop-up shows. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SystemMessageActivityTest {

    private static View findRow(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_message_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aSystemMessageShowsAndOpensItsScreen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject message = new JsonObject();
            message.addProperty("messageId", "m1");
            message.addProperty("type", "2");
            message.addProperty("title", "Sleep mode is here");
            message.addProperty("content", "Set the watch's sleep time");
            message.addProperty("hrefUrl", SleepModeActivity.class.getName());
            s.cloud.serverNotice(s.cloud.account("13800000003"), message);
            SignedInCloud.waitFor(() -> SystemMessageDao.getInstance(s.app).getLastMessage(s.app.getCurUser().getEid()) != null);

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<com.evdevan.xun.views.HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView rows = home.findViewById(R.id.all_message_list);
            String title = home.getString(R.string.system_message_title);
            SignedInCloud.waitFor(() -> findRow(rows, title) != null);
            findRow(rows, title).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SystemMessageActivity.class.getName(), started.getComponent().getClassName());

            SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class, started).setup().get();
            RecyclerView list = screen.findViewById(R.id.system_message_recyclerview);
            SignedInCloud.waitFor(() -> list.getAdapter().getItemCount() == 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            View row = list.getChildAt(0);
            assertEquals("Sleep mode is here", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            row.findViewById(R.id.content_cardview).performClick();
            assertEquals(SleepModeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The server's new-function pop-up of the watch: fetched by the home, its picture kept, shown on the map tab. */
    @Test
    public void aNewFunctionPopUpShows() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject popUp = new JsonObject();
            popUp.addProperty("EID", "W1");
            popUp.addProperty("advertisement_id", "nf1");
            popUp.addProperty("pictureUrl", s.cloud.httpUrl() + "/docs/newfunc/intro.png");
            JsonObject target = new JsonObject();
            target.addProperty("type", "1");
            target.addProperty("show_view", SleepModeActivity.class.getName());
            popUp.add("targview", target);
            popUp.addProperty("starttime", "20000101000000000");
            popUp.addProperty("endtime", "20991231000000000");
            s.cloud.addPopUp(popUp);

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            File picture = new File(com.evdevan.xun.BralalorApp.getIconCacheDir(), "nf1.jpg");
            SignedInCloud.waitFor(() -> picture.length() > 0);
            // the map tab shown again: its pop-up check
            home.<com.evdevan.xun.views.HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            home.<com.evdevan.xun.views.HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 0, 0);
            Intent started;
            do {
                started = shadowOf(home).getNextStartedActivity();
            } while (started != null && !AppPopUpAlertActivity.class.getName().equals(started.getComponent().getClassName()));
            assertEquals(picture.getPath(), started.getStringExtra("show_pic"));
            AppPopUpAlertActivity alert = Robolectric.buildActivity(AppPopUpAlertActivity.class, started).setup().get();
            alert.pop_up_click(null);
            assertEquals(SleepModeActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A new-function pop-up whose target names no type (a picture only): a tap on it keeps it open. */
    @Test
    public void aPopUpWithoutATypeStaysOnATap() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent started = new Intent().putExtra("show_view", "").putExtra("show_pic", com.evdevan.xun.BralalorApp.getIconCacheDir() + "/nf2.jpg");
            AppPopUpAlertActivity alert = Robolectric.buildActivity(AppPopUpAlertActivity.class, started).setup().get();
            alert.pop_up_click(alert.findViewById(R.id.newFun_show_iv));
            assertFalse(alert.isFinishing());
            assertNull(shadowOf(alert).getNextStartedActivity());
        }
    }
}
