/*
 * Shows a video-call record on the right. The message's mAudioPath holds JSON text whose callType
 * picks the status string, and type 4 adds a formatted call duration. The send state drives the
 * spinner and retry views, and tap and long press are forwarded only when chatType is not 2. No
 * read label is set by this holder.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class ChatRightVideoCallHolder extends ChatRightHolder  {
    private TextView callText;

    public ChatRightVideoCallHolder(@NonNull View itemView, Activity chatactivity, int type, WatchData data, ItemClickListener2 l,boolean isSelf) {
        super(itemView, chatactivity, type, data, l,isSelf);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        callText = parent.findViewById(R.id.tv_right_chat_content);
    }

    private void showCallStatus() {
        // The parsed result must be a JSON object holding an integer callType, or the cast and
        // unboxing throw.
        JSONObject obj = (JSONObject) JSONValue.parse(msg.getmAudioPath());
        int callType = (int) obj.get("callType");
        // Call types outside 1 to 5 leave the text view unchanged.
        if (callType == 1) {
            callText.setText(R.string.video_call_not_accept);
        } else if (callType == 2) {
            callText.setText(R.string.video_call_reject);
        } else if (callType == 3) {
            callText.setText(R.string.video_call_cancel);
        } else if (callType == 5) {
            callText.setText(R.string.video_call_calling);
        } else if (callType == 4) {
            // Duration is read as seconds and passed to formatTimeMs as milliseconds, so 75
            // becomes 75000.
            int duration  = (int) obj.get("Duration");
            callText.setText(activity.getString(R.string.video_call_duration,TimeUtil.formatTimeMs(duration * 1000, false)));
        }
    }
    private void updateSendState(){
        // States 0 and 3 show the spinner, 1 hides both views, and 2 shows retry, which posts a
        // resend event with the current position when tapped.
        switch (msg.getmSended()){
            case 0: retryView.setVisibility(View.GONE);
                waitingView.setVisibility(View.VISIBLE);
                break;
            case 1: retryView.setVisibility(View.GONE);
                waitingView.setVisibility(View.GONE);
                break;
            case 2: retryView.setBackgroundResource(R.drawable.refresh_0);
                retryView.setVisibility(View.VISIBLE);
                waitingView.setVisibility(View.GONE);
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.resend.chat");
                        event.putExtra("position",getLayoutPosition());
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                });
                break;
            case 3: retryView.setVisibility(View.GONE);
                waitingView.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    protected void bindMessage() {
        showCallStatus();
        updateSendState();
        if(chatType != 2) {
            callText.setOnLongClickListener(this);
            callText.setOnClickListener(this);

        }
    }
}
