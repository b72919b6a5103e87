package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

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
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new MsgVoiceFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyApp().setHasNewGroupMsg(getMyApp().getCurUser().getFocusWatch().getFamilyId(), false);
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.update.new.message.notice"));
    }
}
