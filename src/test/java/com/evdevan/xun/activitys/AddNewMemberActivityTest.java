package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.activitys.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Family members: the admin of the watch has the ways to add open; "add member" opens the contact picker for the watch, and a
 * member added there is listed in the family while the add screen closes; a watch found by its number gets a friend
 * request, and its admin's yes shows.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class AddNewMemberActivityTest {

    @Test
    public void adminAddsACallMemberToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            AddNewMemberActivity screen = Robolectric.buildActivity(AddNewMemberActivity.class,
                    new Intent().putExtra("watch_id", "W1")).setup().get();
            assertEquals(View.GONE, screen.findViewById(R.id.cover_sms).getVisibility());
            screen.findViewById(R.id.layout_add_call_member).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(AddCallMemberActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("contactsType", 0));
            assertEquals("W1", next.getStringExtra("watch_id"));
        }
    }

    @Test
    public void anAddedMemberIsListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_home_new);
            FamilyMemberActivity family = tab.started(FamilyMemberActivity.class);
            family.findViewById(R.id.add_one_btn).performClick();
            AddNewMemberActivity add = WatchTab.next(family, AddNewMemberActivity.class);
            add.findViewById(R.id.layout_add_call_member).performClick();
            AddCallMemberActivity member = WatchTab.next(add, AddCallMemberActivity.class);

            member.findViewById(R.id.layout_group_nickname).performClick();
            ShadowActivity.IntentForResult relation = shadowOf(member).getNextStartedActivityForResult();
            Activity picker = Robolectric.buildActivity(WhitePhoneListRelationshipSet.class, relation.intent).setup().get();
            ListView relations = picker.findViewById(R.id.relation_list);
            relations.performItemClick(relations.getAdapter().getView(2, null, relations), 2, 2);
            shadowOf(member).receiveResult(relation.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            member.findViewById(R.id.layout_phone_number).performClick();
            EditText number = edit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
            number.setText("13700000009");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            member.findViewById(R.id.iv_title_menu).performClick();

            waitFor(member::isFinishing);
            ListView members = family.findViewById(R.id.family_member_list);
            String name = member.getString(R.string.relation_2);
            waitFor(() -> row(members, name) >= 0);
            assertTrue(add.isFinishing());
        }
    }

    @Test
    public void aFriendRequestGoesOutAndItsAnswerShows() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             BindResultActivityTest.Phone other = new BindResultActivityTest.Phone(s.cloud, "13800000007")) {
            JsonObject friend = new JsonObject();
            friend.addProperty("EID", "W7");
            friend.addProperty("Name", "Max");
            friend.addProperty("SimNo", "13900000077");
            friend.addProperty("Imei", "860000000000777");
            other.account.bindWatch(friend);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_home_new);
            FamilyMemberActivity family = tab.started(FamilyMemberActivity.class);
            family.findViewById(R.id.add_one_btn).performClick();
            AddNewMemberActivity add = WatchTab.next(family, AddNewMemberActivity.class);
            add.findViewById(R.id.layout_add_watch_friend).performClick();
            AddNewFriendActivity request = WatchTab.next(add, AddNewFriendActivity.class);
            ShadowActivity.IntentForResult pick = shadowOf(request).getNextStartedActivityForResult();
            SearchWatchListActivity search = Robolectric.buildActivity(SearchWatchListActivity.class, pick.intent).setup().get();
            search.<EditText>findViewById(R.id.edit_number).setText("13900000077");
            search.findViewById(R.id.btn_add_friend).performClick();
            RecyclerView found = search.findViewById(R.id.recyclerview_watch_list);
            waitFor(() -> {
                found.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                found.layout(0, 0, 480, 1600);
                return found.getChildCount() == 1;
            });
            found.getChildAt(0).findViewById(R.id.btn_add_friend).performClick();
            shadowOf(request).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            assertTrue(add.isFinishing());

            // W7's admin is asked (30012, sub_action 181) and says yes under the request's SN
            JsonObject ask = other.next(30012);
            assertEquals(181, ask.getAsJsonObject("PL").get("sub_action").getAsInt());
            JsonObject yes = new JsonObject();
            yes.addProperty("CID", 30011);
            yes.add("SN", ask.get("SN"));
            JsonArray to = new JsonArray();
            to.add(ask.get("SEID"));
            yes.add("TEID", to);
            JsonObject pl = new JsonObject();
            pl.addProperty("sub_action", 200);
            pl.addProperty("RC", 1);
            yes.add("PL", pl);
            other.send(yes.toString());
            String friends = request.getString(R.string.migrate_friend_admin_agree, s.app.getCurUser().getFocusWatch().getNickname(), "Max");
            waitFor(() -> friends.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(request.isFinishing());
        }
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText inner = edit(((ViewGroup) view).getChildAt(i));
            if (inner != null) return inner;
        }
        return null;
    }

    /** The position of the row that shows text, -1 when none does. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text) != null) return i;
        }
        return -1;
    }
}
