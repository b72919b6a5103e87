package com.selnonia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonObject;
import com.selnonia.countainer.AiCountainLandActivity;
import com.selnonia.countainer.AicountainPortraitActivity;
import com.selnonia.countainer.SettlementLandActivity;
import com.selnonia.countainer.SettlementPortraitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import cloud.standin.Watch;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera games: the camera games of the Sport tab's course page. */
@RunWith(RobolectricTestRunner.class)
public class SportGameFragmentTest {

    /** The admin picks the landscape game on the course page and allows heart rate; the game screen opens the game's
     *  page and, with the phone held at the angle it asks, goes on to find the body; when the page ends the game the
     *  result shows its score and what the watch measured meanwhile. */
    @Test
    public void gameChosenOnTheSportTabShowsItsResult() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> {
            JsonObject measured = new JsonObject();     // the watch's heart rate and calories when told to stop (op 0)
            if (pl.has("op") && pl.get("op").getAsInt() == 0) {
                measured.addProperty("avgHeatRate", "104");
                measured.addProperty("calorie", "9");
            }
            return measured;
        })) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HorizontalListView tabs = home.findViewById(R.id.lv_tab);
            tabs.performItemClick(tabs.getChildAt(2), 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView course = shadowOf((WebView) home.findViewById(R.id.wv_course));
            String list = s.cloud.httpUrl() + "/docs/sportcourse/mitu/sport-course-front/finalPath/index.html";
            assertEquals(list + "#/sport/home?showNav=0", course.getLastLoadedUrl());

            // the page's "Horse jump" button: its game page, landscape
            String game = s.cloud.httpUrl() + "/docs/sportcourse/game/index.html?game=horse&orientation=1";
            while (shadowOf(home).getNextStartedActivity() != null) { }
            ((SportGameFragment) course.getJavascriptInterface("AIGameBridge")).loadGame("{\"url\":\"" + game + "\"}");
            String ask = home.getString(R.string.personal_auth_request);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing() && ask.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                        return true;
                    }
                }
                return false;
            });
            waitFor(() -> "1".equals(s.app.getStringValue("W1auth_heartRate", "0")));
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            SensorManager sensors = (SensorManager) s.app.getSystemService(Context.SENSOR_SERVICE);
            Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
            shadowOf(sensors).addSensor(orientation);
            AiCountainLandActivity play = WatchTab.next(home, AiCountainLandActivity.class);
            ShadowWebView page = shadowOf((WebView) play.findViewById(R.id.ai_web_view));
            assertEquals(game, page.getLastLoadedUrl());
            assertSame(play, page.getJavascriptInterface("AIGameBridge"));
            // the phone stands sideways, tilted 70 degrees: the angle check passes and the camera looks for the body
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {0, 5, 70}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(play.findViewById(R.id.recognised_angle));
            assertNotNull(play.findViewById(R.id.skip_recognised_success_layout));

            play.ZenriTecGameOverHandlerBegin();     // the page ends the game with 7 moves counted
            play.ZenriTecGameOverHandler(7);
            SettlementLandActivity result = WatchTab.next(play, SettlementLandActivity.class);
            waitFor(() -> "104".equals(((TextView) result.findViewById(R.id.tv_heartrate)).getText().toString()));
            assertEquals("7", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
            assertEquals("9", ((TextView) result.findViewById(R.id.tv_calorie)).getText().toString());
        }
    }

    /** A player who leaves the game screen once the phone stands at the asked angle and comes back finds the game
     *  going on: the angle check is not asked again. */
    @Test
    public void gameLeftAndReturnedToGoesOn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            SensorManager sensors = (SensorManager) s.app.getSystemService(Context.SENSOR_SERVICE);
            Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
            shadowOf(sensors).addSensor(orientation);
            Intent start = new Intent(s.app, AicountainPortraitActivity.class)
                    .putExtra("game_url", s.cloud.httpUrl() + "/docs/sportcourse/game/index.html?game=panda&orientation=0")
                    .putExtra("video_url", s.cloud.httpUrl() + "/docs/sportcourse/game/panda.mp4");
            ActivityController<AicountainPortraitActivity> game = Robolectric.buildActivity(AicountainPortraitActivity.class, start).setup();
            AicountainPortraitActivity play = game.get();
            // the phone stands upright, tilted 70 degrees: the angle check passes
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {0, 70, 5}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, play.findViewById(R.id.img_tips_bg).getVisibility());

            game.pause().stop().restart().start().resume();     // to another app and back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, play.findViewById(R.id.img_tips_bg).getVisibility());
        }
    }

    /** The game page's "play again", pressed twice, restarts the game clock once: five seconds later it says five. */
    @Test
    public void playAgainCountsTheGameTimeOnce() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent start = new Intent(s.app, AiCountainLandActivity.class)
                    .putExtra("game_url", s.cloud.httpUrl() + "/docs/sportcourse/game/index.html?game=horse&orientation=1");
            AiCountainLandActivity play = Robolectric.buildActivity(AiCountainLandActivity.class, start).setup().get();
            play.playAgain();
            play.playAgain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            net.minidev.json.JSONObject result = (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(play.getSettlementData(false));
            assertEquals("00:05", ((net.minidev.json.JSONObject) result.get("data")).get("duration"));
        }
    }

    /** The game page, asking again for the result once a game with heart rate allowed ends, gets the heart rate and
     *  calories the watch measured, on the portrait and the landscape game screen alike. */
    @Test
    public void resultAskedAgainHasWhatTheWatchMeasured() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> {
            JsonObject measured = new JsonObject();     // the watch's heart rate and calories when told to stop (op 0)
            if (pl.has("op") && pl.get("op").getAsInt() == 0) {
                measured.addProperty("avgHeatRate", "104");
                measured.addProperty("calorie", "9");
            }
            return measured;
        })) {
            s.app.setValue("W1auth_heartRate", "1");
            String game = s.cloud.httpUrl() + "/docs/sportcourse/game/index.html?game=panda&orientation=0";
            AicountainPortraitActivity portrait = Robolectric.buildActivity(AicountainPortraitActivity.class,
                    new Intent(s.app, AicountainPortraitActivity.class).putExtra("game_url", game)
                            .putExtra("video_url", s.cloud.httpUrl() + "/docs/sportcourse/game/panda.mp4")).setup().get();
            AiCountainLandActivity land = Robolectric.buildActivity(AiCountainLandActivity.class,
                    new Intent(s.app, AiCountainLandActivity.class).putExtra("game_url", game.replace("orientation=0", "orientation=1"))).setup().get();
            String[] results = new String[2];
            // the page's calls come on the WebView's own thread
            Thread page = new Thread(() -> {
                results[0] = portrait.getSettlementData(true);
                results[1] = land.getSettlementData(true);
            });
            page.start();
            waitFor(() -> !page.isAlive());
            for (String result : results) {
                net.minidev.json.JSONObject data = (net.minidev.json.JSONObject) ((net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(result)).get("data");
                assertEquals("104", data.get("heartRate"));
                assertEquals("9", data.get("calorie"));
            }
        }
    }

    /** "Play again" on the portrait game's result opens the same game again. */
    @Test
    public void againOnThePortraitResultOpensTheGame() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String game = s.cloud.httpUrl() + "/docs/sportcourse/game/index.html?game=panda&orientation=0";
            SettlementPortraitActivity result = Robolectric.buildActivity(SettlementPortraitActivity.class,
                    new Intent(s.app, SettlementPortraitActivity.class).putExtra("score", 7).putExtra("countdown", 30)
                            .putExtra("game_url", game)).setup().get();
            result.findViewById(R.id.btn_again).performClick();
            AicountainPortraitActivity play = WatchTab.next(result, AicountainPortraitActivity.class);
            assertEquals(game, shadowOf((WebView) play.findViewById(R.id.ai_web_view)).getLastLoadedUrl());
        }
    }

    /** A user who refuses the camera gets the game's message and is back where the game was chosen. */
    @Test
    public void refusedCameraEndsTheGame() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent start = new Intent(s.app, AicountainPortraitActivity.class)
                    .putExtra("game_url", s.cloud.httpUrl() + "/docs/sportcourse/game/index.html?game=panda&orientation=0")
                    .putExtra("video_url", s.cloud.httpUrl() + "/docs/sportcourse/game/panda.mp4");
            AicountainPortraitActivity play = Robolectric.buildActivity(AicountainPortraitActivity.class, start).setup().get();
            assertEquals(Manifest.permission.CAMERA, shadowOf(play).getLastRequestedPermission().requestedPermissions[0]);
            play.onRequestPermissionsResult(shadowOf(play).getLastRequestedPermission().requestCode,
                    shadowOf(play).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED,
                            PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals("您需要开启必要权限才能进行游戏", ShadowToast.getTextOfLatestToast());
            assertTrue(play.isFinishing());
        }
    }
}
