package com.evdevan.xun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;

import cloud.standin.CloudStandIn;

import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.StrUtil;
import com.google.gson.JsonObject;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

/** For screen tests: the cloud stand-in, and the app signed in on it (as login leaves it) with watch W1 in focus. */
public final class SignedInCloud implements AutoCloseable {
    public final CloudStandIn cloud;
    public final BralalorApp app;
    public final NetService service;

    public SignedInCloud() throws Exception {
        this(CloudStandIn.start(0, Paths.get("stubs/cloud/accounts.json")).applySettings());
    }

    private SignedInCloud(CloudStandIn cloud) throws Exception {
        this(cloud, withW1(cloud.addAccount("13800000003", "pass1234")));
    }

    /** The app signed in on cloud as account (as login leaves it), the first watch of its groups in focus. */
    public SignedInCloud(CloudStandIn cloud, CloudStandIn.Account account) throws Exception {
        this.cloud = cloud;
        app = (BralalorApp) RuntimeEnvironment.getApplication();
        // the service counts the calls of the log on its first start: an empty call log here
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 0; }
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
        app.setLoginId(account.openId);
        app.setAccessKey(account.accessKey);
        app.setLastppssww(StrUtil.getXioaoMiPsw(account.openId, account.accessKey));
        app.setValue("login_eid", account.eid);
        app.setToken("old");
        app.setValue("login_ok_result", 1);
        app.resetCurUser();
        app.initNetStervice();
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(NetService.class, started).create().startCommand(0, 1).get();
        // on open the service logs in by itself, and once in it asks for the groups
        waitFor(service::isAuthorized);
        waitFor(() -> app.getCurUser().getFocusWatch() != null);
    }

    /** The test account with watch W1 bound. */
    private static CloudStandIn.Account withW1(CloudStandIn.Account account) {
        JsonObject watch = new JsonObject();
        watch.addProperty("EID", "W1");
        watch.addProperty("Name", "Kid");
        watch.addProperty("SimNo", "13900000001");
        watch.addProperty("DeviceType", "SW710");
        watch.addProperty("VerCur", "1.2.T30a");
        watch.addProperty("Imei", "860000000000101");
        watch.addProperty("MachSn", "SN0000000101");
        watch.addProperty("Imsi", "460001234560101");                    // its SIM: the country its fixes are told in
        watch.addProperty("MapType", "0");                               // its fixes' coordinates (GCJ-02)
        watch.addProperty("QrStr", "http://app.qr-service.example/qr?sn=SN0000000101");
        watch.addProperty("Head", "6f1c2a9d0b7e4c3a8e5f1d2c3b4a5961");   // the key of its picture
        watch.addProperty("DateOfBirth", "20180601");                    // set when it was bound
        watch.addProperty("Sex", 1);
        account.bindWatch(watch);
        return account;
    }

    /** A downloaded watch config (Version 2): the bundled one with the SW710 entry's item.key set to value. */
    public void downloadConfig(String item, String key, Object value) throws IOException {
        JSONObject cfg = (JSONObject) JSONValue.parse(new InputStreamReader(app.getAssets().open("appCfg.cfg")));
        cfg.put("Version", "2");
        ((JSONObject) ((JSONObject) cfg.get("SW710")).get(item)).put(key, value);
        try (FileOutputStream out = app.openFileOutput("appCfg.cfg", 0)) {
            out.write(cfg.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // what the last step posted runs first, even when the condition already holds: a tap's debounce reset
        // (ButterKnife's, a static flag) that a test's end would drop stays lost for the next test of the class
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The alert the screen itself shows, once shown (the home behind it may show its own consent alerts). */
    public static AlertDialog alertOf(Activity screen) throws InterruptedException {
        AlertDialog[] shown = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                Context c = d.getContext();
                while (c != screen && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
                if (c == screen && d instanceof AlertDialog && d.isShowing()) shown[0] = (AlertDialog) d;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Override
    public void close() {
        cloud.close();
    }
}
