/*
 * Lists notice messages: it loads all messages through AllMessageLoader, keeps only those of type
 * 2 and shows them in a RecyclerView. The messages list is shared with the adapter, so a reload
 * clears and refills it in place and then notifies the adapter. Events on the "connect" bus either
 * start a full reload or only redraw the current data. The first load starts before initView, so
 * its callback checks that the adapter exists; if it does not yet, the list is still filled and
 * the adapter picks it up when it is created.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.MessageCallback2;
import com.welderex.wear.AllMessageLoader;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.adapter.MessageNoticeAdapter;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends NormalActivity {
    private BralalorApp bralalorApp;
    /**
     * The same list object is handed to the adapter, so it must be changed in place and never
     * replaced.
     */
    private ArrayList<MessageItemData> messages = new ArrayList<>();
    private MessageNoticeAdapter messageAdapter;
    private RecyclerView recyclerView;
    private ImageButton backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list2);
        bralalorApp = (BralalorApp) getApplication();
        loadMessages();
        initView();
        setListeners();
        // The observer is registered with this activity as its lifecycle owner.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            handleConnectEvent(connectEvent);
        });

        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.schedule_edit_no_select));
    }
    /**
     * Events that change message contents trigger a reload from the loader. Device info, head
     * image and list refresh events only redraw the adapter, using the data it already holds.
     */
    private void handleConnectEvent(ConnectEvent event) {
        String eventName = event.getEventName();
        if(eventName.equals("com.bralalor.client.acion.notice.msg")||
                eventName.equals("com.bralalor.client.action.clear.notice.message")||
                eventName.equals("com.bralalor.client.action.group.send.message.notify")||
                eventName.equals("com.bralalor.client.action.receive.group.message.notify")||
                eventName.equals("com.bralalor.client.action.private.send.message.notify")||
                eventName.equals("com.bralalor.client.action.receive.private.message.notify")
                ||eventName.equals("com.bralalor.client.action.clear.message")) {
            loadMessages();
        }else if(eventName.equals("com.bralalor.client.action.refresh.allgroups")){
            loadMessages();
        }else if(eventName.equals("com.bralalor.client.action.receive.get.device.info")||
                eventName.equals("com.bralalor.client.action.receive.set.device.info.change")||
                eventName.equals("com.bralalor.client.action.downlaod.headimg.ok")){
            refreshAdapter();
        }
        else if(eventName.equals("com.bralalor.client.action.refresh.message.list")||
                eventName.equals("com.bralalor.client.action.update.new.message.notice")){
            refreshAdapter();
        }
    }
    
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void loadMessages() {
        // The false flag is passed through to the loader unchanged. Only the full-list callback is
        // used; single received messages are ignored here.
        AllMessageLoader.loadAllMessages(bralalorApp, false, new MessageCallback2() {
            @Override
            public void onMessageReceived(MessageItemData message) {

            }

            @Override
            public void onMessageListLoaded(ArrayList messageItemDatas) {
                // The callback can arrive after the activity has finished, so it is skipped once
                // the activity is destroyed.
                if (!isDestroyed()) {
                    // The list and the adapter are changed only on the UI thread, because the
                    // RecyclerView reads the same list.
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            messages.clear();
                            messages.addAll(filterByType(messageItemDatas));
                            if (messageAdapter != null && recyclerView != null) {
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only repaints the existing rows without reloading. It does nothing until initView has
     * created the adapter, and nothing after the activity is destroyed.
     */
    private void refreshAdapter() {
        if (messageAdapter != null && recyclerView != null) {
            if (!isDestroyed()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void initView() {
        backButton = findViewById(R.id.iv_title_back);
        recyclerView = findViewById(R.id.notice_message_list);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager1);
        messageAdapter = new MessageNoticeAdapter(this, messages);
        recyclerView.setAdapter(messageAdapter);
    }

    /**
     * Returns a new list holding only messages whose type is 2, in their original order; an empty
     * input gives an empty list.
     */
    private List<MessageItemData> filterByType(ArrayList<MessageItemData> allMessages) {
        List<MessageItemData> messages = new ArrayList<MessageItemData>();
        for (MessageItemData msg : allMessages) {
            if (msg.getType() == 2) {
                messages.add(msg);
            }
        }
        return messages;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
