package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bralalor.client.views.VoiceFragment;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.db.MessageDao;

import java.util.ArrayList;

/**
 * The private chat between the user and one watch ("watch_id"; their chat is "<user>@<watch>"): the chat page with a
 * watch (VoiceFragment) shows its messages, which it finds in the app's chat map under the chat's gid, and sends
 * voice to it. They are read again when the service has new ones (processed.notify) or a picture came down
 * (adpater.data.change), and the page is told to redraw.
 */
public class PrivateMessageActivity extends NormalActivity {

    private ArrayList<ChatRecord> messages;
    private String gid;

    private final BroadcastReceiver changed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String eid = getIntent().getStringExtra("watch_id");
        gid = getMyApp().getWatchPrivateGid(eid);
        messages = getMyApp().getChatRecordMap().computeIfAbsent(gid, k -> new ArrayList<>());
        refreshMessages();
        setContentView(R.layout.activity_chat_page);
        findViewById(R.id.chat_page_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.chat_page_title)).setText(R.string.private_voice_title);
        if (savedInstanceState == null) {
            VoiceFragment page = new VoiceFragment();
            Bundle args = new Bundle();
            args.putString("EID", eid);
            page.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.chat_page_content, page).commit();
        }
        IntentFilter filter = new IntentFilter("com.bralalor.client.action.processed.notify");
        filter.addAction("com.bralalor.client.action.adpater.data.change");
        registerReceiver(changed, filter);
    }

    private void refreshMessages() {
        messages.clear();
        MessageDao.getInstance(this).readChatMsgs(gid, messages, new ArrayList<ChatRecord>());
        sendBroadcast(new Intent("action.adpater.data.change"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyApp().setHasNewPrivateMsg(gid, false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(changed);
        super.onDestroy();
    }
}
