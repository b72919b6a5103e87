package com.evdevan.xun.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;

import cloud.standin.CloudStandIn;
import cloud.standin.Watch;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {
    private CloudStandIn cloud;
    private BralalorApp app;
    private NetService service;

    @Before
    public void startThroughTheApp() throws Exception {
        cloud = CloudStandIn.start(0, Paths.get("stubs/cloud/accounts.json")).applySettings();
        app = (BralalorApp) RuntimeEnvironment.getApplication();
        // the service counts the calls of the log on its first start: an empty call log here
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 0; }
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
        app.initNetStervice();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(NetService.class, started).create().startCommand(0, 1).get();
    }

    @After
    public void stop() {
        cloud.close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensItsWebsocketToTheConfiguredAddress() throws Exception {
        waitFor(service::isConnected);
        assertSame(service, app.getNetService());
    }

    @Test
    public void aReplyGoesToTheRequestWithItsSn() throws Exception {
        waitFor(service::isConnected);
        service.setLoggedIn(true);
        List<JSONObject> first = new ArrayList<>();
        List<JSONObject> second = new ArrayList<>();
        int sn1 = service.getMapValue("E1", "k1", (req, resp) -> first.add(resp));
        service.getMapValue("E2", "k2", (req, resp) -> second.add(resp));
        waitFor(() -> first.size() == 1 && second.size() == 1);
        assertEquals(sn1, first.get(0).get("SN"));
        assertEquals(60022, first.get(0).get("CID"));
    }

    @Test
    public void withTheSocketDownARequestIsAnsweredLocally() throws Exception {
        waitFor(service::isConnected);
        cloud.close();
        waitFor(() -> !service.isConnected());
        service.setLoggedIn(true);
        List<JSONObject> replies = new ArrayList<>();
        service.getMapValue("E1", "k1", (req, resp) -> replies.add(resp));
        waitFor(() -> replies.size() == 1);
        assertEquals(-202, replies.get(0).get("RC"));
    }

    @Test
    public void aLoginRefusedWithTheSocketDownIsRetriedOnlyAFewTimes() throws Exception {
        waitFor(service::isConnected);
        cloud.close();
        waitFor(() -> !service.isConnected());
        service.sendLogin();
        // each refusal (-202, answered locally) is handled on the main looper
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue("the login is still being resent", main.isIdle());
    }

    @Test
    public void theLoopAlarmReopensALostSocketOnItsThirdTick() throws Exception {
        waitFor(service::isConnected);
        int port = cloud.port();
        cloud.close();
        waitFor(() -> !service.isConnected());
        cloud = CloudStandIn.start(port);
        service.handleLoopAlarm();
        service.handleLoopAlarm();
        assertFalse(service.isConnected());
        service.handleLoopAlarm();
        waitFor(service::isConnected);
    }

    @Test
    public void threeHeartbeatsWithoutPongMakeTheLoopAlarmOpenANewSocket() throws Exception {
        waitFor(service::isConnected);
        Object first = service.websocketEndpoint;
        service.sendHeartBeat();
        service.sendHeartBeat();
        service.sendHeartBeat();
        service.handleLoopAlarm();
        service.handleLoopAlarm();
        assertSame(first, service.websocketEndpoint);
        service.handleLoopAlarm();
        waitFor(() -> service.websocketEndpoint != first && service.isConnected());
    }

    /** Signs the app in (as login leaves it) with an account of the stand-in that has watch W1 bound. */
    private void signInWithAWatch() throws Exception {
        CloudStandIn.Account account = cloud.addAccount("13800000002", "pass1234");
        JsonObject watch = new JsonObject();
        watch.addProperty("EID", "W1");
        watch.addProperty("Name", "Kid");
        watch.addProperty("SimNo", "13900000001");
        account.bindWatch(watch);
        app.setLoginId(account.openId);
        app.setAccessKey(account.accessKey);
        app.setLastppssww(StrUtil.getXioaoMiPsw(account.openId, account.accessKey));
        app.setToken("old");
        app.setValue("login_eid", account.eid);
        app.setValue("login_ok_result", 1);
        waitFor(service::isConnected);
        service.sendLogin();
        waitFor(service::isAuthorized);
        service.refreshAllGroups();
        waitFor(() -> app.getCurUser().queryWatchDataByEid("W1") != null);
    }

    @Test
    public void aLoginWhosePasswordWasMadeWithAnotherAccessKeyIsRefused() throws Exception {
        CloudStandIn.Account account = cloud.addAccount("13800000004", "pass1234");
        waitFor(service::isConnected);
        List<JSONObject> replies = new ArrayList<>();
        app.setAccessKey("not" + account.accessKey);
        service.sendAccountLogin(account.openId, account.uuid, (req, resp) -> replies.add(resp));
        waitFor(() -> replies.size() == 1);
        app.setAccessKey(account.accessKey);
        service.sendAccountLogin(account.openId, account.uuid, (req, resp) -> replies.add(resp));
        waitFor(() -> replies.size() == 2);
        assertEquals(-101, replies.get(0).get("RC"));
        assertEquals(1, replies.get(1).get("RC"));
    }

    @Test
    public void aListenRequestReachesTheConnectedWatchAndItsAnswerComesBack() throws Exception {
        signInWithAWatch();
        List<JSONObject> replies = new ArrayList<>();
        service.sendCallBackRequest("W1", "13800000002", 2, (req, resp) -> replies.add(resp));
        waitFor(() -> replies.size() == 1);
        assertEquals(-160, replies.get(0).get("RC"));
        JsonObject refused = new JsonObject();
        refused.addProperty("RC", -1);
        try (Watch watch = cloud.connectWatch("W1", pl -> refused)) {
            service.sendCallBackRequest("W1", "13800000002", 2, (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 2);
            assertEquals("13800000002", watch.received.get(0).getAsJsonObject("PL").get("phone_num").getAsString());
        }
        assertEquals(1, replies.get(1).get("RC"));
        assertEquals(-1, ((JSONObject) replies.get(1).get("PL")).get("RC"));
    }

    @Test
    public void aNewSimNumberAndNameOfAWatchComeBackWithItsGroup() throws Exception {
        signInWithAWatch();
        service.setWatchCellNum(app.getCurUser().queryWatchDataByEid("W1"), "13900000002");
        service.sendSettingValue("W1", "NickName", "Tom");
        service.refreshAllGroups();
        waitFor(() -> "13900000002".equals(app.getCurUser().queryWatchDataByEid("W1").getCellNum())
                && "Tom".equals(app.getCurUser().queryWatchDataByEid("W1").getNickname()));
    }

    @Test
    public void aDownloadSentToAWatchIsInItsList() throws Exception {
        signInWithAWatch();
        WatchData watch = app.getCurUser().queryWatchDataByEid("W1");
        WatchDownloadBean bean = new WatchDownloadBean();
        bean.setSn(7);
        bean.setFile("story.mp3");
        List<JSONObject> replies = new ArrayList<>();
        service.sendWatchDownloadOp(0, bean, watch, (req, resp) -> replies.add(resp));
        service.requestDownloadList("W1", watch.getFamilyId(), (req, resp) -> replies.add(resp));
        waitFor(() -> replies.size() == 2);
        assertEquals(1, replies.get(0).get("RC"));
        JSONObject list = (JSONObject) ((JSONArray) ((JSONObject) replies.get(1).get("PL")).get("List")).get(0);
        assertEquals("story.mp3", CloudBridgeUtil.getWatchDownloadBean(list).getFile());
    }

    @Test
    public void aGroupChatPictureGetsTheTimeKeyItIsKeptUnder() throws Exception {
        signInWithAWatch();
        String gid = app.getCurUser().queryWatchDataByEid("W1").getFamilyId();
        ChatMsgEntity picture = new ChatMsgEntity();
        picture.setmContent("http://127.0.0.1/p.jpg");
        List<JSONObject> replies = new ArrayList<>();
        service.sendChatRequest(4242, app.getStringValue("login_eid", ""), gid, "image", picture, (req, resp) -> replies.add(resp));
        waitFor(() -> replies.size() == 1);
        String key = (String) ((JSONObject) replies.get(0).get("PL")).get("Key");
        assertTrue(key.startsWith("GP/" + gid + "/MSG/"));
        assertEquals(TimeUtil.getTimeStampGMT().substring(0, 8), TimeUtil.getOrderTime(key.substring(key.indexOf("/MSG/") + 5)).substring(0, 8));
    }
}
