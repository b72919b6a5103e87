package com.evdevan.xun.pushMessage.xiaomi;

import android.content.Intent;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.AppAboutActivity;
import com.evdevan.xun.activitys.PrivateMessageActivity;
import com.evdevan.xun.utils.ActivityLifecycleUtils;
import com.welderex.wear.PushTokenStore;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications: the MiPush registration id the SDK reports is sent to the cloud as the user's push token; a tapped
 * private-chat notification opens the chat with that watch, and so does a video-call one while the app runs.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPushMessageReceiveTest {

    @Test
    public void tokenIsCommittedAndTappedChatPushesOpenTheChat() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the token store is a process-wide singleton: drop one an earlier test's app made
            Field instance = PushTokenStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            XiaomiPushMessageReceive receiver = new XiaomiPushMessageReceive();
            s.app.setValue("retry_commit_push_token", 1);
            receiver.onCommandResult(s.app, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                    Collections.singletonList("reg-1"), ErrorCode.SUCCESS, null));
            SignedInCloud.waitFor(() -> s.app.getIntValue("retry_commit_push_token", 1) == 0);

            // the user is in the app (screens earlier tests left are no longer open) when the pushes are tapped
            ActivityLifecycleUtils.getActivityList().clear();
            Robolectric.buildActivity(AppAboutActivity.class).setup();
            shadowOf(s.app).clearNextStartedActivities();
            String gid = s.app.getWatchPrivateGid("W1");
            receiver.onNotificationMessageClicked(s.app, new MiPushMessage("Kid",
                    "{\"Type\":\"PrivateMessage\",\"Content\":{\"GID\":\"" + gid + "\",\"Text\":\"hi\"}}", null, null, true));
            Intent opened = shadowOf(s.app).getNextStartedActivity();
            assertEquals(PrivateMessageActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("W1", opened.getStringExtra("watch_id"));
            assertTrue(opened.getStringExtra("json_msg").contains(gid));
            PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, opened).setup().get();
            assertEquals("W1", s.app.getCurUser().getFocusWatch().getEid());
            assertNotNull(chat.findViewById(R.id.chat_list));

            receiver.onNotificationMessageClicked(s.app, new MiPushMessage("Kid",
                    "{\"Type\":\"VideoCall\",\"Content\":{\"PL\":\"{\\\"SEID\\\":\\\"W1\\\"}\"}}", null, null, true));
            Intent call = shadowOf(s.app).getNextStartedActivity();
            assertEquals(PrivateMessageActivity.class.getName(), call.getComponent().getClassName());
            assertEquals("W1", call.getStringExtra("watch_id"));
        }
    }

    @Test
    public void failedRegistrationCommitsNoToken() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setValue("retry_commit_push_token", 1);
            // the SDK's answer when it could not register (70000001: service unavailable): no registration id
            new XiaomiPushMessageReceive().onCommandResult(s.app, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                    Collections.emptyList(), 70000001L, "service unavailable"));
            assertEquals(1, s.app.getIntValue("retry_commit_push_token", 1));
        }
    }
}
