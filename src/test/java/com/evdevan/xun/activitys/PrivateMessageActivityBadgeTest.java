package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.WatchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Family chat: a text of the watch to the private chat shows a badge of 1 on the private chat's row of the
 * Messages tab, until the private chat is opened. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class PrivateMessageActivityBadgeTest {

    @Test
    public void theWatchsTextShowsABadgeOnThePrivateRow() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchData watch = s.app.getCurUser().getFocusWatch();
            String privateGid = s.app.getWatchPrivateGid(watch.getEid());
            SignedInCloud.waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + watch.getFamilyId(), "**********")));
            GroupMessageActivityTest.watchSends(s, privateGid, "text", "just to you");
            SignedInCloud.waitFor(() -> !s.app.getChatList(privateGid).isEmpty());

            MainActivity home = GroupMessageActivityTest.openMessagesTab(s);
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
            assertEquals(View.VISIBLE, row[0].findViewById(R.id.tv_new_msg_count).getVisibility());
            assertEquals("1", ((TextView) row[0].findViewById(R.id.tv_new_msg_count)).getText().toString());

            row[0].performClick();
            Robolectric.buildActivity(PrivateMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            assertFalse(s.app.getHasNewPrivateMsg(privateGid));
        }
    }
}
