package com.evdevan.xun.activitys;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.VoiceFloatingService;
import com.google.gson.JsonObject;

import cloud.standin.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video call from the watch: W1 (its bundled config, first call screen) calls, the call screen opens ringing with the
 * watch's name; taking it shows the watch's picture, hanging up closes it and tells the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    @Test
    public void theWatchCallsAndTheAppTakesIt() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch w1 = s.cloud.connectWatch("W1", pl -> new JsonObject())) {
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            s.app.setIntValue("change_map", 0);
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, VoiceFloatingService.class),
                    Robolectric.buildService(VoiceFloatingService.class).create().get().onBind(null));
            w1.call(s.app.getCurUser().getEid());
            SignedInCloud.waitFor(() -> shadowOf(s.app).peekNextStartedActivity() != null);
            Intent ringing = shadowOf(s.app).getNextStartedActivity();
            assertEquals(VideoCallActivity.class.getName(), ringing.getComponent().getClassName());
            VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, ringing).setup().get();
            assertEquals(call.getString(R.string.videocall_receive_request, "Kid"),
                    ((TextView) call.findViewById(R.id.tv_videocall_state)).getText().toString());

            call.findViewById(R.id.layout_answer).performClick();
            ViewGroup watchPicture = call.findViewById(R.id.remote_video_view);
            SignedInCloud.waitFor(() -> watchPicture.getChildCount() == 1);
            call.findViewById(R.id.layout_end_call).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.isFinishing());
            SignedInCloud.waitFor(() -> w1.received.stream().anyMatch(f -> "117".equals(String.valueOf(f.getAsJsonObject("PL").get("sub_action")))));
        }
    }
}
