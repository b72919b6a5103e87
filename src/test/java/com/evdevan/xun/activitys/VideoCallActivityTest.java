package com.evdevan.xun.activitys;

import android.Manifest;
import android.content.ComponentName;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.VoiceFloatingService;
import com.evdevan.xun.views.VoiceFloatingView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cloud.standin.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video call from the watch: W1 (its bundled config, first call screen) calls, the call screen opens ringing with the
 * watch's name; taking it shows the watch's picture; the app at the back, its floating window brings that screen back;
 * hanging up closes it and tells the watch under the SN of the watch's invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    @Test
    public void theWatchCallsAndTheAppTakesIt() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch w1 = s.cloud.connectWatch("W1", pl -> new JsonObject())) {
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ShadowSettings.setCanDrawOverlays(true);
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
            // the hang-up carries the SN of the watch's invitation
            String invitationSn = JsonParser.parseString(ringing.getStringExtra("videocall_params")).getAsJsonObject().get("SN").getAsString();
            SignedInCloud.waitFor(() -> w1.received.stream().anyMatch(f -> "117".equals(String.valueOf(f.getAsJsonObject("PL").get("sub_action")))));
            assertTrue(w1.received.stream().map(f -> f.getAsJsonObject("PL")).anyMatch(pl -> "117".equals(String.valueOf(pl.get("sub_action")))
                    && invitationSn.equals(String.valueOf(pl.get("SN")))));
        }
    }
}
