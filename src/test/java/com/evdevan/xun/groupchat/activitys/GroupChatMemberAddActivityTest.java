package com.evdevan.xun.groupchat.activitys;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.Screens;

import cloud.standin.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Group chats: the add-member screen names a candidate who has no entry in the watch's contacts by the name the family knows. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GroupChatMemberAddActivityTest {

    @Test
    public void aCandidateShowsItsName() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // Grandpa's account is in the families of both watches, not in their contacts
            CloudStandIn.Account grandpa = s.cloud.addAccount("13800000005", "pass1234");
            Intent open = GroupChatCreateActivityTest.makeGroupChat(s, grandpa);
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            chat.findViewById(R.id.iv_menu).performClick();
            GroupChatSettingActivity setting = Robolectric.buildActivity(GroupChatSettingActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup().get();
            RecyclerView heads = setting.findViewById(R.id.rv_heads);
            GroupChatCreateActivityTest.layOut(heads);
            heads.getChildAt(heads.getChildCount() - 1).findViewById(R.id.iv_head).performClick();

            GroupChatMemberAddActivity add = Robolectric.buildActivity(GroupChatMemberAddActivity.class,
                    shadowOf(setting).getNextStartedActivity()).setup().get();
            assertNotNull(Screens.find(add.findViewById(R.id.rv_list), "Grandpa"));
        }
    }
}
