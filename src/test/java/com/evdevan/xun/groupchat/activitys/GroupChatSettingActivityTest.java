package com.evdevan.xun.groupchat.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.Screens;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.views.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group chats: a group chat renamed from its settings shows its new name back in the chat (its title) and on the Messages
 * tab, whose row shows its members' heads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GroupChatSettingActivityTest {

    @Test
    public void aRenameShowsBackInTheChat() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent open = GroupChatCreateActivityTest.makeGroupChat(s, null);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
            chat.findViewById(R.id.iv_menu).performClick();
            Intent settingIntent = shadowOf(chat).getNextStartedActivity();
            GroupChatSettingActivity setting = Robolectric.buildActivity(GroupChatSettingActivity.class, settingIntent).setup().get();
            setting.findViewById(R.id.ly_chat_name).performClick();
            Dialog rename = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvConfirm) != null)
                    .reduce((a, b) -> b).get();
            // the name field stands beside its clear button
            ((EditText) ((ViewGroup) rename.findViewById(R.id.mImageView).getParent()).getChildAt(0)).setText("Picnic");
            rename.findViewById(R.id.tvConfirm).performClick();

            SignedInCloud.waitFor(() -> shadowOf(setting).getResultIntent() != null);   // the cloud took the name

            // back to the chat: its title, the app's chat and the Messages row show the new name
            setting.findViewById(R.id.iv_back).performClick();
            shadowOf(chat).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
            SignedInCloud.waitFor(() -> "Picnic".equals(chat.<TextView>findViewById(R.id.tv_title).getText().toString()));
            assertEquals("Picnic", s.app.getCurUser().getGrouopChatByGid(open.getStringExtra("gid")).getName());
            SignedInCloud.waitFor(() -> Screens.find(home.findViewById(R.id.all_message_list), "Picnic") != null);
            View row = Screens.find(home.findViewById(R.id.all_message_list), "Picnic");
            while (row.findViewById(R.id.iv_message_head) == null) row = (View) row.getParent();
            Bitmap head = ((BitmapDrawable) row.<ImageView>findViewById(R.id.iv_message_head).getDrawable()).getBitmap();
            ImageView unknown = new ImageView(home);                    // the head of a row whose chat is not found
            ImageUtil.setMaskImage(unknown, R.drawable.group_message_mask, new BitmapDrawable(home.getResources(),
                    BitmapFactory.decodeResource(home.getResources(), R.drawable.default_head)));
            assertFalse(head.sameAs(((BitmapDrawable) unknown.getDrawable()).getBitmap()));
        }
    }
}
