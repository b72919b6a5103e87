/*
 * Shows either life messages or system messages in a list, chosen by the integer "MSG_TYPE" extra.
 * A value of 5 selects life messages, and any other value, including the default 0, selects system
 * messages. The type decides the title, the repository call and which new-message flag onResume
 * clears. Messages load in onCreate and again on every event seen on the "connect" channel. Each
 * load replaces the contents of the shared messages list on the main thread.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.SystemMessageListener;
import com.welderex.wear.SystemMessageRepo;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.adapter.SystemMessageAdapter;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;

public class SystemMessageActivity extends NormalActivity{

    /**
     * Raw list handed to SystemMessageAdapter at creation. It is cleared and refilled in place, so
     * the instance given to the adapter always holds the latest load.
     */
    private ArrayList messages = new ArrayList();
    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private SystemMessageAdapter adapter;
    private final String messageTypeKey = "MSG_TYPE";
    private int messageType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        // A missing extra defaults to 0, which takes the system-message branch everywhere.
        messageType = getIntent().getIntExtra(messageTypeKey,0);
        initViews();
        initRecyclerView();
        loadMessages();
        observeConnectEvents();
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.schedule_edit_no_select));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears only the flag that matches the shown type, then posts an update-notice event on
        // "connect". This activity's own observer also receives that event and reloads the list.
        if(messageType == 5){
            getMyApp().setHasNewLifeMessage(false);
        }else {
            getMyApp().setHasNewSystemMessage(false);
        }

        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.update.new.message.notice"));
    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.tv_title);
        if(messageType == 5){
            titleView.setText(R.string.life_message_title);
            BaiDuStatCollect.onBaiDuStatHandlerById(this,
                    151);
        }else {
            titleView.setText(R.string.system_message_title);
        }
        recyclerView = (RecyclerView)findViewById(R.id.system_message_recyclerview);

    }
    private void initRecyclerView(){
        adapter = new SystemMessageAdapter(SystemMessageActivity.this, messages, messageType);
        LinearLayoutManager mgr = new LinearLayoutManager(SystemMessageActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mgr);
    }
    /**
     * The event name is not checked, so any ConnectEvent triggers a full reload.
     */
    private void onConnectEvent(ConnectEvent evt){
        loadMessages();
    }

    private void observeConnectEvents(){
        // With the activity as lifecycle owner, delivery follows this screen's lifecycle and the
        // observer is removed when the activity is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, evt -> this.onConnectEvent(evt));
    }

    /**
     * The two branches differ only in which repository method they call. Each callback copies the
     * result into messages and scrolls to its last item. onLatestMessage is left empty, so only
     * full list results are used.
     */
    private void loadMessages(){
        if(messageType == 5){
            SystemMessageRepo.loadLifeMessages(getMyApp(), new SystemMessageListener() {
                @Override
                public void onMessageList(ArrayList msgs) {
                    // runOnUiThread runs the list change and adapter notification on the main
                    // thread, whichever thread the repository calls back on, because RecyclerView
                    // data must change there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新列表 滚至末尾
                            messages.clear();
                            messages.addAll(msgs);
                            adapter.notifyDataSetChanged();
                            // Skipping the scroll for an empty result avoids asking for position
                            // -1; with 3 messages it scrolls to index 2.
                            if(msgs.size() >= 1){
                                recyclerView.smoothScrollToPosition(msgs.size() - 1);
                            }
                        }
                    });
                }

                @Override
                public void onLatestMessage(SystemMessage item) {

                }
            });
        }else {
            SystemMessageRepo.loadSystemMessages(getMyApp(), new SystemMessageListener() {
                @Override
                public void onMessageList(ArrayList msgs) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新列表 滚至末尾
                            messages.clear();
                            messages.addAll(msgs);
                            adapter.notifyDataSetChanged();
                            if(msgs.size() >= 1){
                                recyclerView.smoothScrollToPosition(msgs.size() - 1);
                            }
                        }
                    });
                }

                @Override
                public void onLatestMessage(SystemMessage item) {

                }
            });
        }

    }
}
