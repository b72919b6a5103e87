package com.evdevan.xun.groupchat.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;

/** Group chats: back on the Messages tab, a made group chat is listed under its name with its members' heads. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GroupChatInMessagesTest {

    @Test
    public void aMadeGroupChatIsListedWithItsHeads() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            GroupChatCreateActivityTest.makeGroupChat(s, null);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<com.evdevan.xun.views.HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView list = home.findViewById(R.id.all_message_list);
            View[] row = new View[1];
            SignedInCloud.waitFor(() -> {
                GroupChatCreateActivityTest.layOut(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View v = list.getChildAt(i);
                    if ("Kid、Ann".equals(((TextView) v.findViewById(R.id.tv_message_title)).getText().toString())) row[0] = v;
                }
                return row[0] != null;
            });
            assertNotNull(((ImageView) row[0].findViewById(R.id.iv_message_head)).getDrawable());
        }
    }
}
