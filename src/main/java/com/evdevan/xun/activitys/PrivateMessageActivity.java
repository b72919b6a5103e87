package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.adapter.VoiceMsgAdapter;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.db.MessageDao;

import java.util.ArrayList;

/**
 * The messages between the user and one watch ("watch_id"; "user_gid" names their private chat, "<user>@<watch>"),
 * listed oldest first as the family chat lists its own (VoiceMsgAdapter), and listed again when the service has new
 * ones (processed.notify) or a picture came down (adpater.data.change). The tree's chat page (MsgVoiceFragment) sends
 * only to a family group, so this screen has no input.
 */
public class PrivateMessageActivity extends NormalActivity {

    private final ArrayList<ChatRecord> messages = new ArrayList<>();
    private String gid;
    private ListView chatList;
    private VoiceMsgAdapter adapter;

    private final BroadcastReceiver changed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gid = getIntent().getStringExtra("user_gid");
        chatList = new ListView(this);
        chatList.setId(R.id.chat_list);
        adapter = new VoiceMsgAdapter(this, getLayoutInflater(), messages, 1);
        chatList.setAdapter(adapter);
        setContentView(chatList);
        IntentFilter filter = new IntentFilter("com.bralalor.client.action.processed.notify");
        filter.addAction("com.bralalor.client.action.adpater.data.change");
        registerReceiver(changed, filter);
        refreshMessages();
    }

    private void refreshMessages() {
        messages.clear();
        MessageDao.getInstance(this).readChatMsgs(gid, messages, new ArrayList<ChatRecord>());
        adapter.notifyDataSetChanged();
        chatList.setSelection(messages.size() - 1);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(changed);
        super.onDestroy();
    }
}
