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

import com.evdevan.xun.BralalorApp;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {
    private CloudStandIn cloud;
    private BralalorApp app;
    private NetService service;

    @Before
    public void startThroughTheApp() throws Exception {
        cloud = CloudStandIn.start(0).applySettings();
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
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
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
}
