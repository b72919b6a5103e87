package com.evdevan.xun.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.SignedInCloud;
import com.welderex.wear.ChatMsgStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Message centre: the notice screen of watch W1 shows the notices the app holds for W1's family. */
@RunWith(RobolectricTestRunner.class)
public class NoticeMessageActivityTest {

    @Test
    public void showsTheNoticesOfTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String familyId = s.app.getCurUser().getFocusWatch().getFamilyId();
            NoticeMsgData notice = new NoticeMsgData();
            notice.setFamilyId(familyId);
            notice.setWatchId("W1");
            notice.setMsgType(NoticeMsgData.TYPE_4);
            notice.setMsgTime("20261215093000000");
            notice.setMessageContent("Battery at 15%");
            ChatMsgStore.obtain(s.app).insertChatMsg(familyId, s.app.getCurUser().getEid(), notice);

            NoticeMessageActivity screen = Robolectric.buildActivity(NoticeMessageActivity.class,
                    new Intent().putExtra("watch_id", "W1")).setup().get();
            assertEquals("Notifications of Kid", ((TextView) screen.findViewById(R.id.tv_watch_name)).getText().toString());
            RecyclerView list = screen.findViewById(R.id.other_msg_list_recycler);
            SignedInCloud.waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(View.GONE, screen.findViewById(R.id.no_msg_ly).getVisibility());
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, 0);
            assertEquals("Battery at 15%", ((TextView) row.itemView.findViewById(android.R.id.text2)).getText().toString());
        }
    }
}
