package com.evdevan.xun.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Watch faces: the dial store shows on the Watch tab once the cloud says the watch's store is open; a dial the user picks
 * in it is handed to the store's page sealed for this watch, and paying for it opens the store's pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class DialMarketTest {

    /** What the store's Dart page gets back for a call on the channelShop channel. */
    private static Object call(FlutterActivity screen, String method, Object arguments) throws Exception {
        Field engine = FlutterActivity.class.getDeclaredField("flutterEngine");
        engine.setAccessible(true);
        Object messenger = ((FlutterEngine) engine.get(screen)).getDartExecutor().getBinaryMessenger();
        Field handlers = messenger.getClass().getDeclaredField("methodHandlers");
        handlers.setAccessible(true);
        CompletableFuture<Object> result = new CompletableFuture<>();
        ((Map<String, MethodChannel.MethodCallHandler>) handlers.get(messenger)).get("channelShop")
                .onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override public void success(Object r) { result.complete(r); }
                    @Override public void error(String code, String message, Object details) { result.completeExceptionally(new AssertionError(code)); }
                    @Override public void notImplemented() { result.complete(null); }
                });
        return result.isDone() ? result.get() : null;
    }

    @Test
    public void pickedDialIsSealedForTheWatchAndPaidOnThePayPage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            new WatchTab(s);                                   // the tab asks the cloud whether the store is open
            SignedInCloud.waitFor(() -> s.app.getBoolValue("dial_shop_show" + "860000000000101", false));
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.evdevan_dial_market);
            DialFlutterActivity store = tab.started(DialFlutterActivity.class);

            Map<?, ?> picked = (Map<?, ?>) call(store, "passGoodsId", "G7");
            String key = s.app.getNetService().getAesKey();
            JSONObject sealed = (JSONObject) JSONValue.parse(new String(AESUtil.decryptAESCBC(
                    Base64.decode((String) picked.get("enVal"), Base64.NO_WRAP), key, key), StandardCharsets.UTF_8));
            assertEquals("860000000000101", sealed.get("imei"));
            assertEquals("G7", sealed.get("goodsId"));
            assertEquals(s.app.getToken(), picked.get("sid"));

            String payPage = System.getProperty("bralalor.dialstore.url") + "/pay?goodsId=G7";
            call(store, "pay", payPage);
            Intent page = shadowOf(store).getNextStartedActivity();
            assertEquals(MultFunWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(payPage, page.getStringExtra("targetUrl"));
        }
    }
}
