package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchChange.WatchChangeChooseDeviceActivity;
import com.evdevan.xun.fragment.SettingFragment;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.guideProcess.BindSuccessActivity;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.views.HorizontalListView;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: from the Watch tab's "+", a scanned watch bound to nobody is bound (20171): it joins the account's list
 * and the first set (relation, then the user's own number) follows; a code the cloud knows no watch of ends at
 * BindFailActivity; a watch with an admin joins once the admin agrees, and the admin is asked in a dialog.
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
            SettingFragment tab = watchTab(s);
            tab.getView().findViewById(R.id.iv_title_menu2).performClick();
            // the user administers W1, so "+" first asks: a new watch or one in place of W1
            Activity choose = open(tab.getActivity(), WatchChangeChooseDeviceActivity.class);
            choose.findViewById(R.id.watch_new_layout).performClick();
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            CaptureActivity scan = (CaptureActivity) open(choose, CaptureActivity.class);
            scan.onResult(new HmsScan[]{new HmsScan("http://app.qr-service.example/qr?sn=SN0000000099")});
            Activity terms = open(scan, AgreementAndPrivacyActivity.class);
            button(terms, R.string.agree).performClick();
            Activity help = open(terms, BindHelpActivity.class);
            help.findViewById(R.id.btn_start_bind).performClick();
            Activity result = open(help, BindResultActivity.class);

            // the cloud binds W9 to this account; once the groups came back the relation is asked for W9
            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            assertNotNull(s.app.getCurUser().queryWatchDataByEid("W9"));
            assertEquals(true, s.app.isMeAdmin(s.app.getCurUser().queryWatchDataByEid("W9")));
            FirstSetActivity firstSet = (FirstSetActivity) open(result, FirstSetActivity.class);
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
    public void unknownCodeEndsAtBindFail() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent bind = new Intent(s.app, BindResultActivity.class).putExtra("result_code", 1).putExtra("imsi", "460001234567890");
            BindResultActivity result = Robolectric.buildActivity(BindResultActivity.class, bind).setup().get();
            waitFor(result::isFinishing);
            assertEquals(BindFailActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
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
            connectBlocking(10, TimeUnit.SECONDS);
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

    /** Home signed in on the running service, on its Watch tab; returns the Watch tab. */
    public static SettingFragment watchTab(SignedInCloud s) {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView tabs = home.findViewById(R.id.lv_tab);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) return (SettingFragment) f;
        }
        throw new AssertionError("no Watch tab");
    }

    /** Taps the Watch tab's item of that title (in any of its grids, also where the test's small screen shows none). */
    @SuppressWarnings("unchecked")
    public static Activity openItem(SettingFragment tab, int titleId, Class<? extends Activity> screen) {
        for (int grid : new int[]{R.id.jgridview1, R.id.jgridview2, R.id.jgridview3, R.id.jgridview4}) {
            RecyclerView list = tab.getView().findViewById(grid);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                View title = text((ViewGroup) holder.itemView, tab.getString(titleId));
                if (title == null) continue;
                while (!title.hasOnClickListeners()) title = (View) title.getParent();
                title.performClick();
                return open(tab.getActivity(), screen);
            }
        }
        throw new AssertionError("no Watch tab item " + tab.getString(titleId));
    }

    private static View text(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
            View inner = child instanceof ViewGroup ? text((ViewGroup) child, text) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The screen that from started last, built with the intent it was started with. */
    public static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The button of a screen that shows the text textId. */
    public static Button button(Activity screen, int textId) {
        return find((ViewGroup) screen.getWindow().getDecorView(), screen.getString(textId));
    }

    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) return (Button) child;
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) return find((ViewGroup) child, text);
        }
        return null;
    }
}
