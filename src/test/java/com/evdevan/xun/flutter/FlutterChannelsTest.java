package com.evdevan.xun.flutter;

import android.app.Activity;

import cloud.standin.Watch;

import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonObject;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;

/** What the Dart pages of the Watch tab ask over their method channels, answered with the cloud behind. */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {

    /** The channel's handler the screen registered, called as its Dart page would; the result it hands back. */
    private static CompletableFuture<Object> call(Class<? extends Activity> screen, String channel, String method, Object arguments) throws Exception {
        FlutterActivity activity = (FlutterActivity) Robolectric.buildActivity(screen).setup().get();
        Field engine = FlutterActivity.class.getDeclaredField("flutterEngine");
        engine.setAccessible(true);
        Object messenger = ((FlutterEngine) engine.get(activity)).getDartExecutor().getBinaryMessenger();
        Field handlers = messenger.getClass().getDeclaredField("methodHandlers");
        handlers.setAccessible(true);
        CompletableFuture<Object> result = new CompletableFuture<>();
        ((Map<String, MethodChannel.MethodCallHandler>) handlers.get(messenger)).get(channel)
                .onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override public void success(Object r) { result.complete(r); }
                    @Override public void error(String code, String message, Object details) { result.completeExceptionally(new AssertionError(code)); }
                    @Override public void notImplemented() { result.completeExceptionally(new AssertionError("not implemented")); }
                });
        return result;
    }

    /** Dial store (Watch tab): the dial news switch is set on the watch's settings and kept once the cloud took it. */
    @Test
    public void dialStoreNoticeSwitchIsSet() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            CompletableFuture<Object> result = call(DialFlutterActivity.class, "channelShop", "setNotice", "1");
            SignedInCloud.waitFor(result::isDone);
            assertEquals(1, ((Map<?, ?>) result.get()).get("success"));
            assertEquals("1", s.app.getStringValue("dial_store_push_onoff" + "W1", ""));
        }
    }

    /** Time manager (Watch tab): a refresh asks the watch (e2e 850) and hands its answer to the page. */
    @Test
    public void timeManagerRefreshAsksTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1", pl -> {
                 JsonObject answer = new JsonObject();
                 answer.addProperty("RC", 1);
                 return answer;
             })) {
            s.app.getCurUser().getFocusWatch().setDeviceType("SW710");
            CompletableFuture<Object> result = call(TimeManagerFlutterActivity.class, "timeManager", "refreshTimemanager", null);
            SignedInCloud.waitFor(result::isDone);
            assertEquals(850, watch.received.get(0).getAsJsonObject("PL").get("sub_action").getAsInt());
            assertEquals(1, ((JSONObject) ((JSONObject) result.get()).get("PL")).get("RC"));
        }
    }
}
