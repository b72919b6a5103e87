package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.RecordManager;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonObject;
import com.welderex.wear.ChatDao;

import cloud.standin.CloudStandIn;
import cloud.standin.Watch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Family chat: from the Messages tab the watch's family chat opens; a typed text goes to the cloud and shows as sent; a
 * held-down voice goes with the length it was held, a quick tap leaves no recording running; a picture of the watch shows and opens; the private chat with the
 * watch lists its own messages, not the family's; the family's row counts the messages that came till the chat opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GroupMessageActivityTest {

    /** Home -> Messages tab -> the watch's family chat row: the screen that row starts, with its extras. */
    static GroupMessageActivity openFamilyChat(SignedInCloud s) throws Exception {
        return openFamilyChat(s, openMessagesTab(s));
    }

    /** The home on its Messages tab. */
    static MainActivity openMessagesTab(SignedInCloud s) {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
        return home;
    }

    /** The watch's family chat row of the home's Messages tab, laid out as it shows now. */
    static View familyRow(SignedInCloud s, MainActivity home) throws Exception {
        String title = home.getString(R.string.group_message, s.app.getCurUser().getFocusWatch().getNickname());
        RecyclerView list = home.findViewById(R.id.all_message_list);
        View[] row = new View[1];
        SignedInCloud.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                if (title.equals(((TextView) v.findViewById(R.id.tv_message_title)).getText().toString())) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** A tap on the family chat row: the screen it starts, with its extras. */
    static GroupMessageActivity openFamilyChat(SignedInCloud s, MainActivity home) throws Exception {
        familyRow(s, home).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(s.app.getCurUser().getFocusWatch().getEid(), next.getStringExtra("watch_id"));
        return Robolectric.buildActivity(GroupMessageActivity.class, next).setup().get();
    }

    /** A second member of the watch's family, on its own connection: sends a text to the family (70091). */
    static void memberSends(SignedInCloud s, String gid, String text) throws Exception {
        CloudStandIn.Account member = s.cloud.addAccount("13800000004", "pass5678");
        CompletableFuture<String> in = new CompletableFuture<>(),
                kept = new CompletableFuture<>();
        WebSocketClient socket = new WebSocketClient(new URI(s.cloud.wsUrl())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String frame) {
                if (frame.contains("\"CID\":10012")) in.complete(frame);
                if (frame.contains("\"CID\":70092")) kept.complete(frame);
            }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { in.completeExceptionally(e); }
        };
        socket.connectBlocking();
        socket.send("{\"CID\":10011,\"SN\":1,\"PL\":{\"Name\":\"" + member.openId + "\",\"Password\":\""
                + StrUtil.getXioaoMiPsw(member.openId, member.accessKey) + "\"}}");
        in.get(60, TimeUnit.SECONDS);
        socket.send("{\"CID\":70091,\"SN\":2,\"PL\":{\"TGID\":\"" + gid + "\",\"Key\":\"GP/" + gid
                + "/MSG/#TIME#\",\"Value\":{\"Type\":\"text\",\"EID\":\"" + member.eid + "\",\"Content\":\"" + text + "\"}}}");
        kept.get(60, TimeUnit.SECONDS);
        socket.closeBlocking();
    }

    /** Watch W1 on its own connection sends a message {Type, Content} to a group (70091), as a watch does. */
    public static void watchSends(SignedInCloud s, String gid, String type, String content) throws Exception {
        watchSends(s, "W1", "860000000000101", gid, type, content);
    }

    /** The watch eid (signing in with its IMEI) on its own connection sends a message {Type, Content} to a group (70091). */
    public static void watchSends(SignedInCloud s, String eid, String imei, String gid, String type, String content) throws Exception {
        CompletableFuture<String> in = new CompletableFuture<>(),
                kept = new CompletableFuture<>();
        WebSocketClient socket = new WebSocketClient(new URI(s.cloud.wsUrl())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String frame) {
                if (frame.contains("\"CID\":10012")) in.complete(frame);
                if (frame.contains("\"CID\":70092")) kept.complete(frame);
            }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { in.completeExceptionally(e); }
        };
        socket.connectBlocking();
        socket.send("{\"CID\":10011,\"SN\":1,\"PL\":{\"Name\":\"" + eid + "\",\"Password\":\"" + imei + "\"}}");
        in.get(60, TimeUnit.SECONDS);
        socket.send("{\"CID\":70091,\"SN\":2,\"PL\":{\"TGID\":\"" + gid + "\",\"Key\":\"GP/" + gid
                + "/MSG/#TIME#\",\"Value\":{\"Type\":\"" + type + "\",\"EID\":\"" + eid + "\",\"Content\":\"" + content + "\"}}}");
        kept.get(60, TimeUnit.SECONDS);
        socket.closeBlocking();
    }

    @Test
    public void aPhotoOfTheWatchShowsAndOpens() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String gid = s.app.getCurUser().getFocusWatch().getFamilyId();
            GroupMessageActivity chat = openFamilyChat(s);
            SignedInCloud.waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + gid, "**********")));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            watchSends(s, gid, "photo", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));

            ListView messages = chat.findViewById(R.id.chat_list);
            int[] last = new int[1];
            // the row of the watch's picture (40 x 30), drawn over the bubble once the picture came down
            SignedInCloud.waitFor(() -> {
                last[0] = messages.getAdapter().getCount() - 1;
                if (last[0] < 0 || ((ChatRecord) messages.getAdapter().getItem(last[0])).getMsgType() != 7) return false;
                View row = messages.getAdapter().getView(last[0], null, messages);
                Drawable shown = row.findViewById(R.id.left_chat_content).getBackground();
                return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40;
            });
            View row = messages.getAdapter().getView(last[0], null, messages);
            assertEquals("", ((TextView) row.findViewById(R.id.left_duration)).getText().toString());
            row.findViewById(R.id.left_chat_content).performClick();
            Intent shown = shadowOf(chat).getNextStartedActivity();
            assertEquals(ImageDisplayActivity.class.getName(), shown.getComponent().getClassName());
            assertEquals(jpeg.size(), new File(shown.getData().getPath()).length());
        }
    }

    @Test
    public void aPrivateChatShowsItsOwnMessages() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchData watch = s.app.getCurUser().getFocusWatch();
            String gid = watch.getFamilyId();
            SignedInCloud.waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + gid, "**********")));
            memberSends(s, gid, "to all");
            watchSends(s, s.app.getWatchPrivateGid(watch.getEid()), "text", "just to you");
            String privateGid = s.app.getWatchPrivateGid(watch.getEid());
            SignedInCloud.waitFor(() -> !s.app.getChatList(privateGid).isEmpty());

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView list = home.findViewById(R.id.all_message_list);
            View[] row = new View[1];
            SignedInCloud.waitFor(() -> {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View v = list.getChildAt(i);
                    if (watch.getNickname().equals(((TextView) v.findViewById(R.id.tv_message_title)).getText().toString())) row[0] = v;
                }
                return row[0] != null;
            });
            row[0].performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(PrivateMessageActivity.class.getName(), next.getComponent().getClassName());
            PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, next).setup().get();
            ListView messages = chat.findViewById(R.id.chat_list);
            assertEquals(1, messages.getAdapter().getCount());
            View message = messages.getAdapter().getView(0, null, messages);
            assertEquals("just to you", ((TextView) message.findViewById(R.id.left_duration)).getText().toString());
        }
    }

    @Test
    public void typedTextIsSentAndShown() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            GroupMessageActivity chat = openFamilyChat(s);
            chat.findViewById(R.id.btn_chane_input_type).performClick();
            EditText input = chat.findViewById(R.id.edit_send_text);
            input.setText("home by six");
            chat.findViewById(R.id.btn_send_txt).performClick();
            assertEquals("", input.getText().toString());

            ListView messages = chat.findViewById(R.id.chat_list);
            int last = messages.getAdapter().getCount() - 1;
            SignedInCloud.waitFor(() -> {
                View row = messages.getAdapter().getView(last, null, messages);
                return row.findViewById(R.id.right_waiting).getVisibility() == View.GONE
                        && row.findViewById(R.id.right_retry).getVisibility() == View.GONE;
            });
            View row = messages.getAdapter().getView(last, null, messages);
            assertEquals("home by six", ((TextView) row.findViewById(R.id.right_duration)).getText().toString());

            // the family's row on the Messages tab shows it too: it is kept where the list reads
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("home by six", ChatDao.getInstance(s.app)
                    .readLastChatMsg(s.app.getCurUser().getFocusWatch().getFamilyId()).getmAudioPath());
        }
    }

    /** A 2 s hold on the record button: a voice of 2 s shows as sent and reaches the watch. */
    @Test
    public void aTwoSecondHoldSendsATwoSecondVoice() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String gid = s.app.getCurUser().getFocusWatch().getFamilyId();
            GroupMessageActivity chat = openFamilyChat(s);
            try (Watch played = s.cloud.connectWatch("W1", pl -> null)) {
                ListView messages = chat.findViewById(R.id.chat_list);
                int last = messages.getAdapter().getCount();
                View record = chat.findViewById(R.id.record_button);
                long down = SystemClock.uptimeMillis();
                // the press starts the recording at once (its task's thread could start only after the release here)
                ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
                record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
                ShadowPausedAsyncTask.overrideExecutor(null);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

                assertEquals(last + 1, messages.getAdapter().getCount());
                SignedInCloud.waitFor(() -> {
                    View row = messages.getAdapter().getView(last, null, messages);
                    return row.findViewById(R.id.right_waiting).getVisibility() == View.GONE
                            && row.findViewById(R.id.right_retry).getVisibility() == View.GONE;
                });
                assertEquals("2\"", ((TextView) messages.getAdapter().getView(last, null, messages)
                        .findViewById(R.id.right_duration)).getText().toString());
                SignedInCloud.waitFor(() -> !played.received.isEmpty());
                JsonObject pl = played.received.get(0).getAsJsonObject("PL");
                assertEquals(gid, pl.get("TGID").getAsString());
                assertEquals("voice", pl.getAsJsonObject("Value").get("Type").getAsString());
                assertEquals(2, pl.getAsJsonObject("Value").get("Duration").getAsInt());
            }
        }
    }

    /** A tap on the record button, released at once: no recording is left running and nothing is sent. */
    @Test
    public void aQuickTapLeavesNoRecordingRunning() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            GroupMessageActivity chat = openFamilyChat(s);
            ListView messages = chat.findViewById(R.id.chat_list);
            int count = messages.getAdapter().getCount();
            View record = chat.findViewById(R.id.record_button);
            long down = SystemClock.uptimeMillis();
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowPausedAsyncTask.overrideExecutor(null);
            record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

            assertNull(RecordManager.getInstance().stopRecord());
            assertEquals(count, messages.getAdapter().getCount());
        }
    }

    /** Three messages of the watch: the family's row on the Messages tab shows 3 until the chat is opened. */
    @Test
    public void theFamilyRowCountsTheWatchsMessagesTillTheChatOpens() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String gid = s.app.getCurUser().getFocusWatch().getFamilyId();
            SignedInCloud.waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + gid, "**********")));
            for (String text : new String[]{"at school", "lunch now", "pick me up"}) {
                watchSends(s, gid, "text", text);
            }
            SignedInCloud.waitFor(() -> s.app.getChatList(gid).size() == 3);

            MainActivity home = openMessagesTab(s);
            View row = familyRow(s, home);
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new_msg_count).getVisibility());
            assertEquals("3", ((TextView) row.findViewById(R.id.tv_new_msg_count)).getText().toString());

            openFamilyChat(s, home);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, familyRow(s, home).findViewById(R.id.tv_new_msg_count).getVisibility());
        }
    }

    /** A member's text: the cloud tells the app (30032), which fetches the family's new messages (40191) into the open chat. */
    @Test
    public void aMembersTextReachesTheOpenChat() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String gid = s.app.getCurUser().getFocusWatch().getFamilyId();
            GroupMessageActivity chat = openFamilyChat(s);
            // the family's next key comes with the server time the first fetch asked for
            SignedInCloud.waitFor(() -> !"**********".equals(s.app.getStringValue("next_key" + gid, "**********")));
            memberSends(s, gid, "on my way");
            ListView messages = chat.findViewById(R.id.chat_list);
            // (the stores are the app's, kept by other tests of this run too: the newest row is the member's)
            SignedInCloud.waitFor(() -> messages.getAdapter().getCount() > 0 && "on my way".equals(
                    ((ChatRecord) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1)).getContent()));
            View row = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
            assertEquals("on my way", ((TextView) row.findViewById(R.id.left_duration)).getText().toString());
        }
    }
}
