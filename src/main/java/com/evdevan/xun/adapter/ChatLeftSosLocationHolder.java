/*
 * Binds a notice row that shows a time header and one line of text, without the ChatLeftHolder
 * base. bind stores the message first. showSendTime then decides from preTime whether the time
 * header appears, and showLocationName puts the message's user-name value into the text view. Both
 * helpers read msgEntity, so they depend on bind having set it.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatItemBinder;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.utils.TimeUtil;

/**
 * 手表消息：
 * 1. SOS消息的地址
 * 2. 点了SOS语音、SOS视频等占位消息
 */
public class ChatLeftSosLocationHolder extends RecyclerView.ViewHolder implements ChatItemBinder {

    private Activity activity;
    private BralalorApp app;
    private RelativeLayout sendTimeLayout;
    private TextView sendTimeText;
    private TextView locationText;
    private int mode;
    /**
     * Set by bind; showSendTime and showLocationName read it.
     */
    private ChatMsgEntity msgEntity;

    public ChatLeftSosLocationHolder(View itemView, Activity activity, int mode) {
        super(itemView);
        this.activity = activity;
        this.app  =  (BralalorApp) activity.getApplication();
        this.mode = mode;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        this.sendTimeLayout = itemView.findViewById(R.id.send_time);
        this.sendTimeText = itemView.findViewById(R.id.chat_send_time);
        this.locationText = itemView.findViewById(R.id.notify_location);
    }

    private void showSendTime(String preTime) {
        // When preTime is the fixed asterisk string, the comparison is skipped and the time is
        // always shown.
        if (!preTime.equals("**********")) {
            // The time is shown when the two times are more than 300 seconds apart in either
            // order; 10:00 and 10:06 differ by 360 s, so the header appears. In mode 2, the row at
            // layout position 1 always shows it.
            if (Math.abs(TimeUtil.getMillisByTime(msgEntity.getmDate()) - TimeUtil.getMillisByTime(preTime)) / 1000 > 5 * 60 ||
                    (mode == 2 && getLayoutPosition() == 1)) {
                sendTimeLayout.setVisibility(View.VISIBLE);
                sendTimeText.setVisibility(View.VISIBLE);
                sendTimeText.setText(TimeUtil.getTime2(msgEntity.getmDate()));
            } else {
                sendTimeLayout.setVisibility(View.GONE);
                sendTimeText.setVisibility(View.GONE);
            }
        } else {
            sendTimeLayout.setVisibility(View.VISIBLE);
            sendTimeText.setVisibility(View.VISIBLE);
            sendTimeText.setText(TimeUtil.getTime2(msgEntity.getmDate()));
        }
    }

    private void showLocationName() {
        // The row's text is the message's getmUserName value.
        locationText.setText(msgEntity.getmUserName());
    }

    @Override
    public void bind(ChatMsgEntity msgEntity, String preTime) {
        this.msgEntity = msgEntity;
        showSendTime(preTime);
        showLocationName();
    }
}
