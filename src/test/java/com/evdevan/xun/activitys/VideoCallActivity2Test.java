package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.services.VoiceFloatingService;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.WatchFunctionUtils;
import com.evdevan.xun.views.HorizontalListView;
import com.evdevan.xun.views.VoiceFloatingView;
import com.google.gson.JsonObject;
import com.welderex.wear.ChatDao;

import cloud.standin.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video call: a video call to W1 opens the call screen calling the watch by name, ringing (music/call_out.wav); hanging up
 * closes it and records the call. Called from the Messages tab's watch card, W1 takes the call: the screen shows the
 * call's time and the watch's picture; the app at the back, its floating window brings that screen back; hanging up
 * closes it and tells the watch. A watch's call stamped 5 s ago, in the minute before the phone's, rings.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivity2Test {

    @Test
    public void callShowsWatchNameAndHangUpEndsIt() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            // the call screen's watch map: AMap's map fragment gives no map on the JVM, Baidu's stand-in does
            s.app.setIntValue("change_map", 0);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WatchData w1 = s.app.getCurUser().queryWatchDataByEid("W1");
            WatchFunctionUtils.clickVideoCall(s.app, host, w1, 2, null);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(VideoCallActivity2.class.getName(), started.getComponent().getClassName());
            assertEquals("W1", started.getStringExtra("EID"));
            assertEquals(0, started.getIntExtra("videocall_type", -1));

            // the floating window service the call screen binds (Robolectric hands out the binder given here)
            VoiceFloatingService floating = Robolectric.buildService(VoiceFloatingService.class).create().get();
            shadowOf(s.app).setComponentNameAndServiceForBindService(
                    new ComponentName(s.app, VoiceFloatingService.class), floating.onBind(null));
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            VideoCallActivity2 call = Robolectric.buildActivity(VideoCallActivity2.class, started).setup().get();
            assertTrue(MyMediaPlayerUtil.getInstance().isPlaying());
            TextView state = call.findViewById(R.id.tv_videocall_state);
            assertEquals(call.getString(R.string.videocall_request_ing, "Kid"), state.getText().toString());

            call.findViewById(R.id.layout_end_call).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.isFinishing());
            // the unanswered outgoing call is kept in the watch's chat as a video call record (type 3)
            ChatMsgEntity record = ChatDao.getInstance(s.app).readLastChatMsg(s.app.getWatchPrivateGid("W1"));
            assertEquals(11, record.getmType());
            assertTrue(record.getmAudioPath().contains("\"callType\":3"));
        }
    }

    @Test
    public void theWatchTakesTheCallAndHangingUpEndsIt() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch w1 = s.cloud.connectWatch("W1", pl -> {
            JsonObject taken = new JsonObject();
            taken.addProperty("result", 0);
            return taken;
        })) {
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ShadowSettings.setCanDrawOverlays(true);
            s.app.setIntValue("change_map", 0);
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            shadowOf(s.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(s.app, VoiceFloatingService.class),
                    new ComponentName(s.app, VoiceFloatingService.class), Robolectric.buildService(VoiceFloatingService.class).create().get().onBind(null));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView cards = home.findViewById(R.id.all_watch_recyclerview);
            SignedInCloud.waitFor(() -> {
                cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                cards.layout(0, 0, 480, 800);
                return cards.findViewHolderForAdapterPosition(0) != null;
            });
            View card = cards.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(home.getString(R.string.videocall), ((TextView) card.findViewById(R.id.tv_video_call)).getText().toString());
            card.findViewById(R.id.iv_video_call).performClick();
            VideoCallActivity2 call = WatchTab.next(home, VideoCallActivity2.class);

            ViewGroup watchPicture = call.findViewById(R.id.remote_video_view);
            SignedInCloud.waitFor(() -> watchPicture.getChildCount() == 1);
            assertEquals(View.VISIBLE, call.findViewById(R.id.layout_call_ing).getVisibility());
            assertEquals("00:00", ((TextView) call.findViewById(R.id.tv_videocall_time)).getText().toString());

            // the app goes to the back: the floating window shows; its tap reaches this call screen, the one of its task
            Instrumentation system = InstrumentationRegistry.getInstrumentation();
            system.callActivityOnPause(call);
            View floating = ((ShadowWindowManagerImpl) shadowOf(call.getWindowManager())).getViews().stream()
                    .filter(v -> v instanceof VoiceFloatingView).findFirst().get();
            floating.performClick();
            Intent back = shadowOf(call).getNextStartedActivity();
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, call.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
            system.callActivityOnNewIntent(call, back);
            system.callActivityOnResume(call);
            assertEquals(View.VISIBLE, call.findViewById(R.id.layout_call_ing).getVisibility());

            call.findViewById(R.id.layout_end_call).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.isFinishing());
            SignedInCloud.waitFor(() -> w1.received.stream().anyMatch(f -> "117".equals(String.valueOf(f.getAsJsonObject("PL").get("sub_action")))));
        }
    }

    @Test
    public void aCallStampedInThePreviousMinuteRings() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try (SignedInCloud s = new SignedInCloud(); Watch w1 = s.cloud.connectWatch("W1", pl -> new JsonObject())) {
            // the local clock set 1 s past a minute's turn: W1's invite, 5 s old, is stamped in the minute before
            long now = new Date().getTime();
            TimeZone.setDefault(new SimpleTimeZone(1000 - (int) (now % 60000), "turn"));
            JsonObject invite = new JsonObject();
            invite.addProperty("sub_action", 116);
            invite.addProperty("channelName", "W1turn");
            invite.addProperty("SN", 7);
            invite.addProperty("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now - 5000)));
            w1.send(invite, s.app.getCurUser().getEid());
            SignedInCloud.waitFor(() -> shadowOf(s.app).peekNextStartedActivity() != null);
            assertEquals(VideoCallActivity.class.getName(), shadowOf(s.app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
