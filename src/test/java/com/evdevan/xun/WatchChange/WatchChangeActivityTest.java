package com.evdevan.xun.WatchChange;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.AddNewFriendActivity;
import com.evdevan.xun.activitys.AddNewMemberActivity;
import com.evdevan.xun.activitys.AgreementAndPrivacyActivity;
import com.evdevan.xun.activitys.BindHelpActivity;
import com.evdevan.xun.activitys.BindResultActivity;
import com.evdevan.xun.activitys.CaptureActivity;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.activitys.SearchWatchListActivity;
import com.evdevan.xun.guideProcess.BindSuccessActivity;
import com.google.gson.JsonObject;
import com.huawei.hms.ml.scan.HmsScan;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.activitys.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switching and replacing watches: the admin changes W1 for a new watch (the Watch tab's "change watch" item): the scanned watch takes W1's
 * place in the family, with its settings; the family's watch-friend search by SIM number (20311) refuses a malformed
 * number with its own message and lists the watches of a number.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class WatchChangeActivityTest {

    @Test
    public void newWatchTakesThePlaceOfTheOld() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject spare = new JsonObject();
            spare.addProperty("EID", "W9");
            spare.addProperty("Name", "Leo");
            spare.addProperty("MachSn", "SN0000000099");
            s.cloud.addWatch(spare);
            s.service.setWatchSetting("W1", s.app.getCurUser().getFocusWatch().getFamilyId(), "white_list_on", "1", null);

            WatchTab tab = new WatchTab(s);

            tab.tap(R.string.watch_change_title);

            Activity start = tab.started(WatchChangeActivity.class);
            start.findViewById(R.id.watch_change_bottom_btn).performClick();
            Activity list = WatchTab.next(start, WatchChangeDeviceListActivity.class);
            RecyclerView watches = list.findViewById(R.id.watch_new_layout);
            watches.measure(0, 0);
            watches.layout(0, 0, 1000, 1000);
            assertEquals(1, watches.getAdapter().getItemCount());
            RecyclerView.ViewHolder row = watches.findViewHolderForAdapterPosition(0);
            assertEquals("Kid", ((TextView) row.itemView.findViewById(R.id.tv_watch_name)).getText().toString());
            row.itemView.findViewById(R.id.watch_item_layout).performClick();
            Activity choose = WatchTab.next(list, WatchChangeChooseActivity.class);
            choose.findViewById(R.id.watch_change_bottom_btn).performClick();
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            CaptureActivity scan = WatchTab.next(choose, CaptureActivity.class);
            scan.onResult(new HmsScan[]{new HmsScan("http://app.qr-service.example/qr?sn=SN0000000099")});
            Activity terms = WatchTab.next(scan, AgreementAndPrivacyActivity.class);
            tap(terms, R.string.agree);
            Activity help = WatchTab.next(terms, BindHelpActivity.class);
            help.findViewById(R.id.btn_start_bind).performClick();
            Activity result = WatchTab.next(help, BindResultActivity.class);

            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            WatchTab.next(result, BindSuccessActivity.class);
            assertNull(s.app.getCurUser().queryWatchDataByEid("W1"));
            assertEquals(s.app.getCurUser().getWatchList().get(0).getFamilyId(),
                    s.app.getCurUser().queryWatchDataByEid("W9").getFamilyId());
            // W1's settings went with its place
            final String[] kept = new String[1];
            s.service.getMapValue("W9", "white_list_on", (req, rsp) -> kept[0] = String.valueOf(((net.minidev.json.JSONObject) rsp.get("PL")).get("white_list_on")));
            waitFor(() -> kept[0] != null);
            assertEquals("1", kept[0]);
        }
    }

    @Test
    public void searchBySimNumberListsItsWatches() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject spare = new JsonObject();
            spare.addProperty("EID", "W9");
            spare.addProperty("Name", "Leo");
            spare.addProperty("SimNo", "13900000009");
            spare.addProperty("Imei", "860000000000009");
            s.cloud.addWatch(spare);
            // the family's "add a member", then "add a watch friend", opens the search by number
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_home_new);
            FamilyMemberActivity family = tab.started(FamilyMemberActivity.class);
            family.findViewById(R.id.add_one_btn).performClick();
            AddNewMemberActivity add = WatchTab.next(family, AddNewMemberActivity.class);
            add.findViewById(R.id.layout_add_watch_friend).performClick();
            AddNewFriendActivity friend = WatchTab.next(add, AddNewFriendActivity.class);
            SearchWatchListActivity search = WatchTab.next(friend, SearchWatchListActivity.class);
            RecyclerView found = search.findViewById(R.id.recyclerview_watch_list);
            waitFor(() -> search.findViewById(R.id.layout_no_watch).getVisibility() == View.VISIBLE);

            ((EditText) search.findViewById(R.id.edit_number)).setText("139");
            search.findViewById(R.id.btn_add_friend).performClick();
            assertEquals(search.getString(R.string.format_error), ShadowToast.getTextOfLatestToast());
            ((EditText) search.findViewById(R.id.edit_number)).setText("13900000009");
            search.findViewById(R.id.btn_add_friend).performClick();
            waitFor(() -> found.getAdapter().getItemCount() == 1 && "Leo".equals(name(found)));
            found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add_friend).performClick();
            assertEquals("860000000000009", shadowOf(search).getResultIntent().getStringExtra("imei"));
        }
    }

    private static String name(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_watch_nickname)).getText().toString();
    }
}
