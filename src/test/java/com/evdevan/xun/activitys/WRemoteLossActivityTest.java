package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.views.PasswordView;

import com.google.gson.JsonObject;

import net.minidev.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lost watch and watch password: from the watch manager the admin puts the watch in remote-loss mode (the cloud keeps remote_loss 1); the
 * watch's new lock password, opened from its reset notice (the watch's message of Type reset_password, kept as notice
 * 32), must be typed twice alike before it goes to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class WRemoteLossActivityTest {

    @Test
    public void adminReportsTheWatchLost() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            manager.findViewById(R.id.layout_device_remote_loss).performClick();
            WRemoteLossActivity loss = WatchTab.next(manager, WRemoteLossActivity.class);
            // the screen first takes the cloud's state (none yet: off)
            waitFor(() -> "0".equals(s.app.getStringValue("W1" + com.welderex.wear.IntentKeys.REMOTE_LOSS_STATE, "")));
            loss.findViewById(R.id.ib_remote_loss_onoff).performClick();
            waitFor(() -> "1".equals(s.app.getStringValue("W1" + com.welderex.wear.IntentKeys.REMOTE_LOSS_STATE, "")));
            assertEquals("1", mapValue(s, "W1", "remote_loss"));
        }
    }

    @Test
    public void newPasswordMustBeTypedTwiceAlike() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // a watch with an EID as the cloud makes them (its first 16 characters are the password's key), bound here
            JsonObject watch = new JsonObject();
            watch.addProperty("MachSn", "SN0000000077");
            watch.addProperty("Name", "Lena");
            watch.addProperty("DeviceType", "SW710");
            watch.addProperty("Imei", "860000000000077");
            String eid = s.cloud.addWatch(watch).get("EID").getAsString();
            JSONObject code = new JSONObject();
            code.put("SerialNo", "SN0000000077");
            CommandRequest bind = new CommandRequest();
            bind.setRequestMsg(s.app.createRequest(20171, code));
            s.service.sendCommand(bind);
            s.service.onWatchBound();
            waitFor(() -> s.app.getCurUser().queryWatchDataByEid(eid) != null);
            // the watch asks its family for a new lock password (a message of Type reset_password): kept as notice 32
            String gid = s.app.getCurUser().queryWatchDataByEid(eid).getFamilyId();
            s.service.syncMessages();
            waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + gid, "**********")));
            String content = Base64.encodeToString("{\"text\":\"Someone asked the watch for a new password\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            GroupMessageActivityTest.watchSends(s, eid, "860000000000077", gid, "reset_password", content);
            waitFor(() -> !s.app.getNoticeList(gid).isEmpty());
            NoticeMsgData notice = s.app.getNoticeList(gid).get(0);
            assertEquals(32, notice.getType());
            // as the notice's button opens it (NormalNoticeItemHolder, type 32: EID = the notice's watch)
            WatchPassWordActivity pw = Robolectric.buildActivity(WatchPassWordActivity.class, new Intent().putExtra("EID", notice.n())).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the keyboard comes up first
            PasswordView digits = pw.findViewById(R.id.passwordView);
            digits.setText("1234");
            digits.setText("5678");
            pw.findViewById(R.id.btn_alipay_confirm).performClick();
            assertEquals(pw.getString(R.string.watch_reset_pwd_fail_tip), ShadowToast.getTextOfLatestToast());
            digits.setText("1234");
            pw.findViewById(R.id.btn_alipay_confirm).performClick();
            // sent encrypted with the watch's key
            assertNotNull(mapValue(s, eid, "reset_password"));
        }
    }

    private static String mapValue(SignedInCloud s, String eid, String key) throws InterruptedException {
        final String[] kept = new String[1];
        final boolean[] done = new boolean[1];
        s.service.getMapValue(eid, key, (req, rsp) -> {
            kept[0] = (String) ((JSONObject) rsp.get("PL")).get(key);
            done[0] = kept[0] != null;
        });
        waitFor(() -> done[0]);
        return kept[0];
    }
}
