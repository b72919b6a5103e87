package com.evdevan.xun.NoticeManage.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Spam filter: an SMS the watch intercepted reaches its family; the watch's notices lead to the spam list and the SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class SpamMessageActivityTest {

    /** Watch W1 on its own connection tells its family of an SMS it kept out (70091 Type sms, Status 3). */
    private static void watchReportsSpam(SignedInCloud s, String gid, String sms) throws Exception {
        CompletableFuture<String> in = new CompletableFuture<>(), kept = new CompletableFuture<>();
        WebSocketClient watch = new WebSocketClient(new URI(s.cloud.wsUrl())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String frame) {
                if (frame.contains("\"CID\":10012")) in.complete(frame);
                if (frame.contains("\"CID\":70092")) kept.complete(frame);
            }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { in.completeExceptionally(e); }
        };
        watch.connectBlocking();
        watch.send("{\"CID\":10011,\"SN\":1,\"PL\":{\"Name\":\"W1\",\"Password\":\"860000000000101\"}}");
        in.get(60, TimeUnit.SECONDS);
        String content = Base64.encodeToString(sms.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        watch.send("{\"CID\":70091,\"SN\":2,\"PL\":{\"TGID\":\"" + gid + "\",\"Key\":\"GP/" + gid + "/MSG/#TIME#\","
                + "\"Value\":{\"Type\":\"sms\",\"EID\":\"W1\",\"Status\":3,\"Content\":\"" + content + "\"}}}");
        kept.get(60, TimeUnit.SECONDS);
        watch.closeBlocking();
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void anInterceptedSmsIsListedAndOpens() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String gid = s.app.getCurUser().getFocusWatch().getFamilyId();
            SignedInCloud.waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + gid, "**********")));
            watchReportsSpam(s, gid, "10690000 12:30\nYou won a prize");
            SignedInCloud.waitFor(() -> s.app.getHasNewSpamSms(gid));

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<com.evdevan.xun.views.HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView rows = home.findViewById(R.id.all_message_list);
            String title = home.getString(R.string.notice_message2);
            View[] row = new View[1];
            SignedInCloud.waitFor(() -> {
                layOut(rows);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView t = rows.getChildAt(i).findViewById(R.id.tv_message_title);
                    if (t != null && title.equals(t.getText().toString())) row[0] = rows.getChildAt(i);
                }
                return row[0] != null;
            });
            row[0].performClick();
            Intent notices = shadowOf(home).getNextStartedActivity();
            NoticeTypeActivity type = Robolectric.buildActivity(NoticeTypeActivity.class, notices).setup().get();
            type.findViewById(R.id.iv_spam_sms).performClick();

            SpamMessageActivity spam = Robolectric.buildActivity(SpamMessageActivity.class,
                    shadowOf(type).getNextStartedActivity()).setup().get();
            RecyclerView list = spam.findViewById(R.id.spam_msg_list_recyclerview);
            layOut(list);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(View.GONE, spam.findViewById(R.id.layout_no_spam_msg).getVisibility());
            assertEquals(false, s.app.getHasNewSpamSms(gid));
            list.getChildAt(0).findViewById(R.id.layout_spam_sms).performClick();

            SpamSmsActivity sms = Robolectric.buildActivity(SpamSmsActivity.class, shadowOf(spam).getNextStartedActivity()).setup().get();
            assertEquals("10690000", sms.<TextView>findViewById(R.id.tv_spam_sms_title).getText().toString());
            assertEquals("You won a prize", sms.<TextView>findViewById(R.id.tv_spam_sms_content).getText().toString());
        }
    }
}
