package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.views.MsgVoiceFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Family group chat of one watch ("watch_id"). The watch becomes the focus watch and the message page of the chat
 * screen (MsgVoiceFragment, which works on the focus watch) shows its messages. Pushes open it with the message in
 * "json_msg" too; the page loads the messages itself. Shown, the family's messages are read: the Messages tab's row
 * loses its count.
 */
public class GroupMessageActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String eid = getIntent().getStringExtra("watch_id");
        WatchData watch = eid == null ? null : getMyApp().getCurUser().queryWatchDataByEid(eid);
        if (watch != null) {
            getMyApp().getCurUser().setFocusWatch(getMyApp(), watch);
        }
        setContentView(R.layout.activity_chat_page);
        findViewById(R.id.chat_page_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.chat_page_title)).setText(getString(R.string.chat_page_family_title, getMyApp().getCurUser().getFocusWatch().getNickname()));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.chat_page_content, new MsgVoiceFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyApp().setHasNewGroupMsg(getMyApp().getCurUser().getFocusWatch().getFamilyId(), false);
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.update.new.message.notice"));
    }
}
