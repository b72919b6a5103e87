package com.evdevan.xun.WatchChange;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.AgreementAndPrivacyActivity;
import com.evdevan.xun.activitys.BindHelpActivity;
import com.evdevan.xun.activitys.BindResultActivity;
import com.evdevan.xun.activitys.CaptureActivity;
import com.evdevan.xun.activitys.SearchWatchListActivity;
import com.evdevan.xun.guideProcess.BindSuccessActivity;
import com.google.gson.JsonObject;
import com.huawei.hms.ml.scan.HmsScan;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.activitys.Screens.tap;
import static com.evdevan.xun.activitys.Screens.open;
import static com.evdevan.xun.activitys.Screens.openItem;
import static com.evdevan.xun.activitys.Screens.watchTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the admin changes W1 for a new watch (the Watch tab's "change watch" item): the scanned watch takes W1's
 * place in the family, with its settings; a search by SIM number (20311) lists the watches of that number.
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

            Activity start = openItem(watchTab(s), R.string.watch_change_title, WatchChangeActivity.class);
            start.findViewById(R.id.watch_change_bottom_btn).performClick();
            Activity list = open(start, WatchChangeDeviceListActivity.class);
            RecyclerView watches = list.findViewById(R.id.watch_new_layout);
            watches.measure(0, 0);
            watches.layout(0, 0, 1000, 1000);
            assertEquals(1, watches.getAdapter().getItemCount());
            RecyclerView.ViewHolder row = watches.findViewHolderForAdapterPosition(0);
            assertEquals("Kid", ((TextView) row.itemView.findViewById(R.id.tv_watch_name)).getText().toString());
            row.itemView.findViewById(R.id.watch_item_layout).performClick();
            Activity choose = open(list, WatchChangeChooseActivity.class);
            choose.findViewById(R.id.watch_change_bottom_btn).performClick();
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            CaptureActivity scan = (CaptureActivity) open(choose, CaptureActivity.class);
            scan.onResult(new HmsScan[]{new HmsScan("http://app.qr-service.example/qr?sn=SN0000000099")});
            Activity terms = open(scan, AgreementAndPrivacyActivity.class);
            tap(terms, R.string.agree);
            Activity help = open(terms, BindHelpActivity.class);
            help.findViewById(R.id.btn_start_bind).performClick();
            Activity result = open(help, BindResultActivity.class);

            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            open(result, BindSuccessActivity.class);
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
            SearchWatchListActivity search = Robolectric.buildActivity(SearchWatchListActivity.class,
                    new Intent().putExtra("SimNo", "13900000001")).setup().get();
            RecyclerView found = search.findViewById(R.id.recyclerview_watch_list);
            // W1's number: W1 and the data file's watch share it
            waitFor(() -> found.getAdapter().getItemCount() == 2);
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
