package com.evdevan.xun.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.FamilyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Family chat: the family chat list shows the family group of watch W1, and a tap opens that family's chat screen. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatListTest {

    @Test
    public void showsTheWatchFamilyAndOpensItsChat() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String familyId = s.app.getCurUser().getFocusWatch().getFamilyId();
            FamilyChatList screen = Robolectric.buildActivity(FamilyChatList.class).setup().get();
            ListView list = screen.findViewById(R.id.chat_list);
            assertEquals(1, list.getAdapter().getCount());
            FamilyData family = (FamilyData) list.getAdapter().getItem(0);
            assertEquals(familyId, family.getFamilyId());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(family.getFamilyName(), ((TextView) row.findViewById(R.id.tv_family_name)).getText().toString());

            list.performItemClick(row, 0, 0);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(NewChatMsgActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(familyId, next.getStringExtra("familyid"));
        }
    }
}
