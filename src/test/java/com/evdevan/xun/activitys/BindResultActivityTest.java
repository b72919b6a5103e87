package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.WatchChange.WatchChangeChooseDeviceActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.guideProcess.BindSuccessActivity;
import com.evdevan.xun.utils.StrUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.ml.scan.HmsScan;

import cloud.standin.CloudStandIn;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.activitys.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a watch: from the Watch tab's "+", a scanned watch bound to nobody is bound (20171): it joins the account's list
 * and the first set (relation, then the user's own number) follows; a code the cloud knows no watch of ends at
 * BindFailActivity; a typed code binds as a scanned one; a watch with an admin joins once the admin agrees, and the
 * admin's refusal is said; the admin is asked in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class BindResultActivityTest {

    @Test
    public void scannedWatchJoinsTheListAndTheFirstSetFollows() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject spare = new JsonObject();
            spare.addProperty("EID", "W9");
            spare.addProperty("Name", "Leo");
            spare.addProperty("MachSn", "SN0000000099");
            s.cloud.addWatch(spare);
            WatchTab tab = new WatchTab(s);
            tab.home.findViewById(R.id.iv_title_menu2).performClick();
            // the user administers W1, so "+" first asks: a new watch or one in place of W1
            Activity choose = WatchTab.next(tab.home, WatchChangeChooseDeviceActivity.class);
            choose.findViewById(R.id.watch_new_layout).performClick();
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            CaptureActivity scan = WatchTab.next(choose, CaptureActivity.class);
            scan.onResult(new HmsScan[]{new HmsScan("http://app.qr-service.example/qr?sn=SN0000000099")});
            Activity terms = WatchTab.next(scan, AgreementAndPrivacyActivity.class);
            tap(terms, R.string.agree);
            Activity help = WatchTab.next(terms, BindHelpActivity.class);
            help.findViewById(R.id.btn_start_bind).performClick();
            Activity result = WatchTab.next(help, BindResultActivity.class);

            // the cloud binds W9 to this account; once the groups came back the relation is asked for W9
            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            assertNotNull(s.app.getCurUser().queryWatchDataByEid("W9"));
            assertEquals(true, s.app.isMeAdmin(s.app.getCurUser().queryWatchDataByEid("W9")));
            FirstSetActivity firstSet = WatchTab.next(result, FirstSetActivity.class);
            assertEquals(true, s.app.getFirstSetFlag());
            ListView relations = firstSet.findViewById(R.id.relation_list);
            relations.performItemClick(relations.getChildAt(1), 1, 1);
            firstSet.findViewById(R.id.btn_next_step).performClick();
            Intent number = shadowOf(firstSet).getNextStartedActivity();
            assertEquals(SetPhonenumActivity.class.getName(), number.getComponent().getClassName());
            assertEquals("W9", number.getStringExtra("EID"));
            assertEquals(firstSet.getString(R.string.relation_1), number.getStringExtra("nickname"));
        }
    }

    @Test
    public void aTypedCodeBindsTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the data file's watch bound to nobody, by the code on its box (its Imsi without "460")
            BindInputImsiActivity input = typeCode(s, "001234560002");
            BindResultActivity result = WatchTab.next(input, BindResultActivity.class);
            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            assertEquals(FirstSetActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
            assertEquals("New watch", s.app.getCurUser().queryWatchDataByEid("W0000000000000000000000000000002").getNickname());
        }
    }

    @Test
    public void aBoundWatchsTypedCodeIsSaidToBeBound() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // W1, in the list already, by the code on its box: no bind request (result_code 1) follows
            BindResultActivity result = WatchTab.next(typeCode(s, "001234560101"), BindResultActivity.class);
            assertEquals(0, result.getIntent().getIntExtra("result_code", 1));
        }
    }

    @Test
    public void aRefusedBindSaysSo() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Phone admin = new Phone(s.cloud, "13800000007")) {
            JsonObject watch = new JsonObject();
            watch.addProperty("EID", "W8");
            watch.addProperty("Name", "Mia");
            watch.addProperty("Imsi", "460009876540008");
            admin.account.bindWatch(watch);
            BindResultActivity result = WatchTab.next(typeCode(s, "009876540008"), BindResultActivity.class);
            JsonObject ask = admin.next(30012);
            JsonObject no = ask.getAsJsonObject("PL").deepCopy();
            no.addProperty("RC", -1);
            admin.send(30011, ask.get("SEID").getAsString(), no);
            TextView message = result.findViewById(R.id.tv_title);
            waitFor(() -> result.getString(R.string.bind_result_refused).equals(message.getText().toString()));
            assertNull(s.app.getCurUser().queryWatchDataByEid("W8"));
        }
    }

    /** From the Watch tab's "+": a new watch, the scan screen's menu (type the code), the code typed and sent. */
    private static BindInputImsiActivity typeCode(SignedInCloud s, String code) throws Exception {
        WatchTab tab = new WatchTab(s);
        tab.home.findViewById(R.id.iv_title_menu2).performClick();
        Activity choose = WatchTab.next(tab.home, WatchChangeChooseDeviceActivity.class);
        choose.findViewById(R.id.watch_new_layout).performClick();
        shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scan = WatchTab.next(choose, CaptureActivity.class);
        Thread.sleep(Math.max(0, scan.clickAddTime + 2000 - System.currentTimeMillis()));
        scan.findViewById(R.id.iv_title_menu).performClick();
        BindInputImsiActivity input = WatchTab.next(scan, BindInputImsiActivity.class);
        ((EditText) input.findViewById(R.id.edit_imsi)).setText(code);
        input.findViewById(R.id.btn_next_step).performClick();
        return input;
    }

    @Test
    public void unknownCodeEndsAtBindFail() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent bind = new Intent(s.app, BindResultActivity.class).putExtra("result_code", 1).putExtra("imsi", "460001234567890");
            BindResultActivity result = Robolectric.buildActivity(BindResultActivity.class, bind).setup().get();
            waitFor(result::isFinishing);
            assertEquals(BindFailActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFailedBindOfAWatchWithoutApnSaysToCheckTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent bind = new Intent(s.app, BindResultActivity.class).putExtra("result_code", 1).putExtra("imsi", "460001234567890");
            BindResultActivity result = Robolectric.buildActivity(BindResultActivity.class, bind).setup().get();
            waitFor(result::isFinishing);
            BindFailActivity fail = Robolectric.buildActivity(BindFailActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
            assertEquals(fail.getString(R.string.device_bind_fail_method_desc_105),
                    ((TextView) fail.findViewById(R.id.tv_bind_fail_desc)).getText().toString());
        }
    }

    @Test
    public void theBindHelpStepsBackFromASwipedPage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            BindHelpActivity help = Robolectric.buildActivity(BindHelpActivity.class, new Intent(s.app, BindHelpActivity.class).putExtra("qrcode", "SN0000000002")).setup().get();
            ViewPager pager = help.findViewById(R.id.viewpager);
            pager.setCurrentItem(2);            // the user swipes on to the third step
            help.findViewById(R.id.btn_last_step).performClick();
            assertEquals(1, pager.getCurrentItem());
        }
    }

    @Test
    public void aWatchWithAnAdminJoinsOnceTheAdminAgrees() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Phone admin = new Phone(s.cloud, "13800000007")) {
            JsonObject watch = new JsonObject();
            watch.addProperty("EID", "W8");
            watch.addProperty("Name", "Mia");
            watch.addProperty("MachSn", "SN0000000008");
            admin.account.bindWatch(watch);
            Intent bind = new Intent(s.app, BindResultActivity.class).putExtra("result_code", 1).putExtra("SerialNo", "SN0000000008");
            BindResultActivity result = Robolectric.buildActivity(BindResultActivity.class, bind).setup().get();
            // the request goes to W8's admin, who says yes (as NetService.answerRequest answers: the request's PL, RC 1)
            JsonObject ask = admin.next(30012);
            assertEquals(200, ask.getAsJsonObject("PL").get("sub_action").getAsInt());
            JsonObject yes = ask.getAsJsonObject("PL").deepCopy();
            yes.addProperty("RC", 1);
            admin.send(30011, ask.get("SEID").getAsString(), yes);
            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            assertEquals(false, s.app.isMeAdmin(s.app.getCurUser().queryWatchDataByEid("W8")));
            assertEquals(BindSuccessActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theAdminIsAskedAndHerYesLetsTheOtherJoin() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Phone other = new Phone(s.cloud, "13800000007")) {
            JsonObject code = new JsonObject();
            code.addProperty("SerialNo", s.app.getCurUser().getFocusWatch().getQrStr());
            other.send(20171, null, code);
            assertEquals(2, other.next(20172).get("RC").getAsInt());
            // this app administers W1: the request is put to the user, who agrees
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            JsonObject answer = other.next(30012);
            assertEquals(1, answer.getAsJsonObject("PL").get("RC").getAsInt());
            assertEquals(1, other.account.groups.size());
        }
    }

    /** A second phone signed in on the cloud stand-in as the account of a phone number (played by the test). */
    static final class Phone extends WebSocketClient implements AutoCloseable {
        final CloudStandIn.Account account;
        private final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        private int sn = 1;

        Phone(CloudStandIn cloud, String phone) throws Exception {
            super(new URI(cloud.wsUrl()));
            account = cloud.addAccount(phone, "pass1234");
            connectBlocking(60, TimeUnit.SECONDS);
            JsonObject login = new JsonObject();
            login.addProperty("Name", account.openId);
            login.addProperty("Password", StrUtil.md5(account.openId + account.accessKey));
            send(10011, null, login);
            assertEquals(1, next(10012).get("RC").getAsInt());
        }

        void send(int cid, String to, JsonObject pl) {
            JsonObject frame = new JsonObject();
            frame.addProperty("CID", cid);
            frame.addProperty("SN", sn++);
            if (to != null) {
                JsonArray teid = new JsonArray();
                teid.add(to);
                frame.add("TEID", teid);
            }
            frame.add("PL", pl);
            send(frame.toString());
        }

        /** The next frame of that CID that reached this phone (the app's looper runs meanwhile). */
        JsonObject next(int cid) throws InterruptedException {
            for (int i = 0; i < 1500; i++) {
                JsonObject f = frames.poll(20, TimeUnit.MILLISECONDS);
                if (f != null && f.get("CID").getAsInt() == cid) return f;
                shadowOf(Looper.getMainLooper()).idle();
            }
            throw new AssertionError("no " + cid);
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String text) { frames.add(JsonParser.parseString(text).getAsJsonObject()); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }
}
