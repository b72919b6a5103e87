package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.VoiceFloatingService;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.WatchFunctionUtils;
import com.welderex.wear.ChatDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video call: a video call to W1 opens the call screen calling the watch by name, ringing (music/call_out.wav); hanging up
 * closes it and records the call.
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
}
