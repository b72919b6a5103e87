package com.evdevan.xun.groupchat.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.GroupMessageActivityTest;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.Screens;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welderex.wear.GroupChat;

import cloud.standin.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group chats: with two watches, Messages' add menu makes a group chat of both; the cloud keeps it and its chat opens,
 * which refuses to send nothing; a member's rename on another phone comes as the cloud's notice and shows in the chat;
 * from the chat's settings a member of both watches' families is added to it; a watch's message in the chat shows on
 * the chat's row of the Messages tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GroupChatCreateActivityTest {

    /**
     * With a second watch (W2) bound (and member, if given, in the families of both watches), Messages' add menu
     * makes a group chat of both watches: the intent of the chat the create screen opens.
     */
    static Intent makeGroupChat(SignedInCloud s, CloudStandIn.Account member) throws Exception {
        JsonObject second = new JsonObject();
        second.addProperty("EID", "W2");
        second.addProperty("Name", "Ann");
        second.addProperty("DeviceType", "SW710");
        second.addProperty("Imei", "860000000000102");
        s.cloud.account("13800000003").bindWatch(second);
        for (JsonElement family : member == null ? new JsonArray() : s.cloud.account("13800000003").groups) {
            JsonObject in = new JsonObject();
            in.addProperty("EID", member.eid);
            in.addProperty("NickName", "Grandpa");
            in.addProperty("Phone", member.phone);
            family.getAsJsonObject().getAsJsonArray("Members").add(in);
            member.groups.add(family);
        }
        s.app.sendBroadcast(new Intent("action.query.groups"));
        SignedInCloud.waitFor(() -> s.app.getCurUser().getWatchList().size() == 2);

        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
        home.findViewById(R.id.iv_add_member).performClick();
        PopupWindow menu = shadowOf(s.app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView().findViewById(R.id.item_list)).getChildAt(1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupChatCreateActivity.class.getName(), started.getComponent().getClassName());

        GroupChatCreateActivity create = Robolectric.buildActivity(GroupChatCreateActivity.class, started).setup().get();
        RecyclerView members = create.findViewById(R.id.rv_members);
        layOut(members);
        create.findViewById(R.id.btn_next).performClick();

        SignedInCloud.waitFor(() -> {
            Intent chat = shadowOf(create).peekNextStartedActivity();
            return chat != null && GroupChatActivity.class.getName().equals(chat.getComponent().getClassName());
        });
        return shadowOf(create).getNextStartedActivity();
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void twoWatchesMakeOneGroupChat() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent open = makeGroupChat(s, null);
            GroupChat made = s.app.getCurUser().getGrouopChatByGid(open.getStringExtra("gid"));
            assertEquals("Kid、Ann", made.getName());
            assertEquals(3, made.getMembers().size());

            // in the new chat, a text of blanks is not sent: the screen says so
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            chat.<EditText>findViewById(R.id.edit_send_text).setText("   ");
            chat.findViewById(R.id.btn_send_txt).performClick();
            assertEquals(chat.getString(R.string.send_content_nothing),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // a member renames it on another phone: the cloud's notice (30032, sub_action 241) renames it here, and
            // the chat shows the change as a system row
            JsonObject renamed = new JsonObject();
            renamed.addProperty("sub_action", 241);
            renamed.addProperty("GID", made.getGid());
            renamed.addProperty("name", "Park");
            s.cloud.serverNotice(s.cloud.account("13800000003"), renamed);
            SignedInCloud.waitFor(() -> "Park".equals(made.getName()));
            GroupChatActivity again = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(Screens.find(again.findViewById(R.id.chat_list), again.getString(R.string.group_chat_change_chat_name, "Park")));
        }
    }

    @Test
    public void aWatchsMessageShowsOnTheChatsRow() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String gid = makeGroupChat(s, null).getStringExtra("gid");
            GroupMessageActivityTest.watchSends(s, gid, "text", "at the gate");

            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView list = home.findViewById(R.id.all_message_list);
            View[] row = new View[1];
            SignedInCloud.waitFor(() -> {
                layOut(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View v = list.getChildAt(i);
                    if ("Kid、Ann".equals(((TextView) v.findViewById(R.id.tv_message_title)).getText().toString())
                            && ((TextView) v.findViewById(R.id.tv_message_content)).getText().toString().endsWith("at the gate")) row[0] = v;
                }
                return row[0] != null;
            });
            assertEquals("Kid:at the gate", ((TextView) row[0].findViewById(R.id.tv_message_content)).getText().toString());
            assertEquals(View.VISIBLE, row[0].findViewById(R.id.tv_new_msg_count).getVisibility());
        }
    }

    @Test
    public void aMemberOfBothFamiliesIsAddedToTheChat() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // Grandpa's account is in the families of both watches, not in their chat
            CloudStandIn.Account grandpa = s.cloud.addAccount("13800000005", "pass1234");
            Intent open = makeGroupChat(s, grandpa);
            GroupChat made = s.app.getCurUser().getGrouopChatByGid(open.getStringExtra("gid"));
            assertEquals(3, made.getMembers().size());

            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            chat.findViewById(R.id.iv_menu).performClick();
            Intent settingIntent = shadowOf(chat).getNextStartedActivity();
            GroupChatSettingActivity setting = Robolectric.buildActivity(GroupChatSettingActivity.class, settingIntent).setup().get();
            RecyclerView heads = setting.findViewById(R.id.rv_heads);
            layOut(heads);
            heads.getChildAt(heads.getChildCount() - 1).findViewById(R.id.iv_head).performClick();
            Intent addIntent = shadowOf(setting).getNextStartedActivity();
            assertEquals(GroupChatMemberAddActivity.class.getName(), addIntent.getComponent().getClassName());

            GroupChatMemberAddActivity add = Robolectric.buildActivity(GroupChatMemberAddActivity.class, addIntent).setup().get();
            RecyclerView candidates = add.findViewById(R.id.rv_list);
            layOut(candidates);
            View row = null;
            for (int i = 0; i < candidates.getChildCount(); i++) {
                if (candidates.getChildAt(i).findViewById(R.id.v_mask).getVisibility() != View.VISIBLE) row = candidates.getChildAt(i);
            }
            assertNotNull(row);
            row.performClick();
            add.findViewById(R.id.btn_save).performClick();
            SignedInCloud.waitFor(add::isFinishing);
            shadowOf(setting).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            GroupChat now = s.app.getCurUser().getGrouopChatByGid(made.getGid());
            assertEquals(4, now.getMembers().size());
            layOut(heads);
            assertEquals(5, heads.getChildCount());          // the four members and the add tile
        }
    }
}
