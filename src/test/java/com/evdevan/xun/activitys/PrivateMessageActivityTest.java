package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonObject;

import cloud.standin.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Family chat: the private chat opened from its row on the Messages tab shows the watch's message and sends a held-down voice to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class PrivateMessageActivityTest {

    @Test
    public void aHeldDownVoiceReachesTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchData watch = s.app.getCurUser().getFocusWatch();
            String privateGid = s.app.getWatchPrivateGid(watch.getEid());
            SignedInCloud.waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + watch.getFamilyId(), "**********")));
            GroupMessageActivityTest.watchSends(s, privateGid, "text", "just to you");
            SignedInCloud.waitFor(() -> !s.app.getChatList(privateGid).isEmpty());

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView list = home.findViewById(R.id.all_message_list);
            View[] row = new View[1];
            SignedInCloud.waitFor(() -> {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View v = list.getChildAt(i);
                    if (watch.getNickname().equals(((TextView) v.findViewById(R.id.tv_message_title)).getText().toString())) row[0] = v;
                }
                return row[0] != null;
            });
            row[0].performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(PrivateMessageActivity.class.getName(), next.getComponent().getClassName());
            PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, next).setup().get();
            ListView messages = chat.findViewById(R.id.chat_list);
            assertEquals(1, messages.getAdapter().getCount());
            View message = messages.getAdapter().getView(0, null, messages);
            assertEquals("just to you", ((TextView) message.findViewById(R.id.left_duration)).getText().toString());

            try (Watch played = s.cloud.connectWatch(watch.getEid(), pl -> null)) {
                View talk = chat.findViewById(R.id.record_button);
                long down = SystemClock.uptimeMillis();
                talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
                talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
                SignedInCloud.waitFor(() -> !played.received.isEmpty());
                JsonObject pl = played.received.get(0).getAsJsonObject("PL");
                assertEquals(privateGid, pl.get("TGID").getAsString());
                assertEquals("voice", pl.getAsJsonObject("Value").get("Type").getAsString());
                int seconds = pl.getAsJsonObject("Value").get("Duration").getAsInt();
                SignedInCloud.waitFor(() -> {
                    View sent = messages.getAdapter().getView(1, null, messages);
                    return sent.findViewById(R.id.right_waiting).getVisibility() == View.GONE
                            && sent.findViewById(R.id.right_retry).getVisibility() == View.GONE;
                });
                assertEquals(seconds + "\"", ((TextView) messages.getAdapter().getView(1, null, messages)
                        .findViewById(R.id.right_duration)).getText().toString());
            }
        }
    }
}
