/*
 * Shows a text or emoji message on the right. The body stored in mAudioPath is rendered according
 * to message type, the send state sets spinner or retry visibility, and the read label is updated
 * last. A failed send offers a retry that posts a resend event with the row's position.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.EmojiUtil;
import com.evdevan.xun.views.HttpTextView;

public class ChatRightTextHolder extends ChatRightHolder {
    private HttpTextView textView;

    public ChatRightTextHolder(@NonNull View parent, Activity activity, int type, WatchData data,
                               ItemClickListener2 l,boolean isSelf) {
        super(parent, activity, type, data, l,isSelf);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        textView = (HttpTextView) parent.findViewById(R.id.tv_right_chat_content);
    }
    private void showContent(){
        // Type 6 is drawn in a bubble with link handling through setUrlText, and type 9 is
        // converted by EmojiUtil onto a transparent background. Any other type leaves the text and
        // background as the previous bind on this recycled view left them.
        switch (msg.getmType()){
            case 6: textView.setBackground(AppCompatResources.getDrawable(activity,R.drawable.dialog_box2_0));
                textView.setUrlText(msg.getmAudioPath());
                break;
            case 9: textView.setBackground(AppCompatResources.getDrawable(activity,R.drawable.transparent));
                textView.setText(EmojiUtil.getEmojiSequence(activity,msg.getmAudioPath()));
                break;
        }
    }
    private void updateSendState(){
        // States 0 and 3 show the spinner, 1 hides spinner and retry, and 2 shows retry, whose tap
        // posts the resend event with the position at that moment.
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
        showContent();
        updateSendState();
        // No tap listener is set on the text; long press is added only when chatType is not 2.
        if(chatType != 2) {
            textView.setOnLongClickListener(this);
        }
        updateReadStatus(msg.getmRead(),msg.getmSended());
    }
}
