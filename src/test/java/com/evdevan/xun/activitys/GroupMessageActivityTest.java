package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 32: from the Messages tab the watch's family chat opens; a typed text goes to the cloud and shows as sent. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GroupMessageActivityTest {

    /** Home -> Messages tab -> the watch's family chat row: the screen that row starts, with its extras. */
    static GroupMessageActivity openFamilyChat(SignedInCloud s) throws Exception {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.<com.evdevan.xun.views.HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
        WatchData watch = s.app.getCurUser().getFocusWatch();
        String title = home.getString(R.string.group_message, watch.getNickname());
        RecyclerView list = home.findViewById(R.id.all_message_list);
        View[] row = new View[1];
        SignedInCloud.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                if (title.equals(((TextView) v.findViewById(R.id.tv_message_title)).getText().toString())) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(watch.getEid(), next.getStringExtra("watch_id"));
        return Robolectric.buildActivity(GroupMessageActivity.class, next).setup().get();
    }

    @Test
    public void typedTextIsSentAndShown() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            GroupMessageActivity chat = openFamilyChat(s);
            chat.findViewById(R.id.btn_chane_input_type).performClick();
            EditText input = chat.findViewById(R.id.edit_send_text);
            input.setText("home by six");
            chat.findViewById(R.id.btn_send_txt).performClick();
            assertEquals("", input.getText().toString());

            ListView messages = chat.findViewById(R.id.chat_list);
            assertEquals(1, messages.getAdapter().getCount());
            SignedInCloud.waitFor(() -> {
                View row = messages.getAdapter().getView(0, null, messages);
                return row.findViewById(R.id.right_waiting).getVisibility() == View.GONE
                        && row.findViewById(R.id.right_retry).getVisibility() == View.GONE;
            });
            View row = messages.getAdapter().getView(0, null, messages);
            assertEquals("home by six", ((TextView) row.findViewById(R.id.right_duration)).getText().toString());

            // the family's row on the Messages tab shows it too: it is kept where the list reads
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("home by six", com.welderex.wear.ChatDao.getInstance(s.app)
                    .readLastChatMsg(s.app.getCurUser().getFocusWatch().getFamilyId()).getmAudioPath());
        }
    }
}
