/*
 * Shows a system notice row. bind stores the message, shows or hides the time header by the same
 * 300-second rule as the right-side chat rows, and puts the notice text from mAudioPath into the
 * content view. No avatar, send state, read label or click handling is involved.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatItemBinder;
import com.bralalor.client.R;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

public class ChatSystemMsgHolder extends RecyclerView.ViewHolder implements ChatItemBinder {
    private TextView contentText, sendTimeText;
    private Activity activity;
    private int chatType;
    private RelativeLayout  sendTimeLayout;
    private ChatMsgEntity msg;
    /**
     * All views are looked up once here, so the layout must contain send_time, chat_send_time and
     * tv_sys_content.
     */
    public ChatSystemMsgHolder(@NonNull View itemView, Activity chatactivity, int type) {
        super(itemView);
        activity = chatactivity;
        chatType = type;
        sendTimeLayout = itemView.findViewById(R.id.send_time);
        sendTimeText = (TextView) itemView.findViewById(R.id.chat_send_time);
        contentText = itemView.findViewById(R.id.tv_sys_content);
    }

    @Override
    public void bind(ChatMsgEntity msg, String time) {
        this.msg = msg;
        updateSendTime(time);
        LogUtil.e("groupchat holder content : " + msg.getmAudioPath());
        contentText.setText(msg.getmAudioPath());
    }
    private void updateSendTime(String time){
        // time must not be null, and the marker value always shows the header. Otherwise the
        // header shows only when more than 300 seconds separate the two times (420 s apart shows,
        // 120 s hides), or for position 1 when chatType is 2.
        if (!time.equals("**********")) {
            long cmpval = TimeUtil.getMillisByTime(msg.getmDate()) - TimeUtil.getMillisByTime(time);
            if (Math.abs(cmpval)/1000 > 300 || (chatType==2&& getLayoutPosition()==1)) {
                sendTimeLayout.setVisibility(View.VISIBLE);
                sendTimeText.setVisibility(View.VISIBLE);
                sendTimeText.setText(TimeUtil.getTime2(msg.getmDate()));
            } else {
                sendTimeLayout.setVisibility(View.GONE);
                sendTimeText.setVisibility(View.GONE);
            }
        } else {
            sendTimeLayout.setVisibility(View.VISIBLE);
            sendTimeText.setVisibility(View.VISIBLE);
            sendTimeText.setText(TimeUtil.getTime2(msg.getmDate()));
        }
    }
}
