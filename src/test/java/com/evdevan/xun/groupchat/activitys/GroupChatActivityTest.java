package com.evdevan.xun.groupchat.activitys;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.FirstSetActivity;
import com.evdevan.xun.activitys.GroupMessageActivityTest;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.Screens;
import com.evdevan.xun.views.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group chats: after a sign-in, the user's own latest message shows on the chat's Messages row after what the chat's
 * watch calls the user (picked on the watch's first set, before the sign-in); in the open chat, a member's text shows
 * with the member's name; the user's own text, brought back by the chat's pull, is not counted as received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GroupChatActivityTest {

    @Test
    public void ownMessageShowsWithTheRelationAfterASignIn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the first set of watch W1, as after its bind: the user is its second relation
            FirstSetActivity firstSet = Robolectric.buildActivity(FirstSetActivity.class,
                    new Intent().putExtra("EID", "W1")).setup().get();
            ListView relations = firstSet.findViewById(R.id.relation_list);
            relations.performItemClick(relations.getChildAt(1), 1, 1);
            Button next = firstSet.findViewById(R.id.btn_next_step);
            next.performClick();
            // the cloud's answer that it keeps the user's custom data (with the relation) turns the button's text black
            SignedInCloud.waitFor(() -> next.getCurrentTextColor() == firstSet.getColor(R.color.black));
            String relation = firstSet.getString(R.string.relation_1);

            // the app starts again and signs in (the group lists it is sent give what W1 calls the user); then a group
            // chat of W1 (and a second watch) takes a message
            s.service.onDestroy();
            while (shadowOf(s.app).getNextStartedService() != null) { }
            SignedInCloud again = new SignedInCloud(s.cloud, s.cloud.account("13800000003"));
            Intent open = GroupChatCreateActivityTest.makeGroupChat(again, null);
            SignedInCloud.waitFor(() -> relation.equals(again.app.getCurUser().getRelation("W1")));
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            chat.<EditText>findViewById(R.id.edit_send_text).setText("bring a ball");
            chat.findViewById(R.id.btn_send_txt).performClick();

            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            SignedInCloud.waitFor(() -> Screens.find(home.findViewById(R.id.all_message_list), relation + ":bring a ball") != null);
        }
    }

    /** The chat's second watch (Ann, a member of it) sends a text: the open chat's row shows her name and the text. */
    @Test
    public void aMembersTextShowsWithTheMembersName() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent open = GroupChatCreateActivityTest.makeGroupChat(s, null);
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            GroupMessageActivityTest.watchSends(s, "W2", "860000000000102", open.getStringExtra("gid"), "text", "at the gate");

            RecyclerView list = chat.findViewById(R.id.chat_list);
            View[] text = new View[1];
            SignedInCloud.waitFor(() -> (text[0] = Screens.find(list, "at the gate")) != null);
            View row = list.findContainingItemView(text[0]);
            assertEquals("Ann", ((TextView) row.findViewById(R.id.chat_nickname)).getText().toString());
        }
    }

    /** The user's own text and two of the watch: the chat's row counts the watch's two, and the chat holds the text once. */
    @Test
    public void theUsersOwnTextIsNotCountedAsReceived() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent open = GroupChatCreateActivityTest.makeGroupChat(s, null);
            String gid = open.getStringExtra("gid");
            ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup();
            chat.get().<EditText>findViewById(R.id.edit_send_text).setText("bring a ball");
            chat.get().findViewById(R.id.btn_send_txt).performClick();
            // sent: the screen keeps the sent state, then its row's spinner goes
            RecyclerView list = chat.get().findViewById(R.id.chat_list);
            SignedInCloud.waitFor(() -> list.findContainingItemView(Screens.find(list, "bring a ball"))
                    .findViewById(R.id.right_waiting).getVisibility() == View.GONE);
            chat.pause().stop().destroy();

            GroupMessageActivityTest.watchSends(s, gid, "text", "at the gate");
            GroupMessageActivityTest.watchSends(s, gid, "text", "the ball is here");
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            View[] content = new View[1];
            SignedInCloud.waitFor(() -> (content[0] = Screens.find(home.findViewById(R.id.all_message_list), "Kid:the ball is here")) != null);
            assertEquals("2", ((TextView) ((View) content[0].getParent()).findViewById(R.id.tv_new_msg_count)).getText().toString());

            GroupChatActivity again = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, ((RecyclerView) again.findViewById(R.id.chat_list)).getAdapter().getItemCount());
            assertNotNull(Screens.find(again.findViewById(R.id.chat_list), "bring a ball"));
        }
    }
}
