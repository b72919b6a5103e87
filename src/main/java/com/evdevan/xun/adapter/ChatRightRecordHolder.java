/*
 * Shows a voice message on the right. bindMessage widens the bubble in step with the recording's
 * duration and prints the duration. When the audio file exists, it sets the play icon, spinner and
 * retry views from the send state; each state update ends by resetting the frame animation to its
 * first frame and handing it to the message. A missing file gives a plain bubble with no tap
 * handling.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DensityUtil;

import java.io.File;

public class ChatRightRecordHolder extends ChatRightHolder {
    private ImageButton contentButton;
    private ImageView animView;
    private TextView durationText;
    /**
     * States 1 and 2 stop any running animation and enable tap-to-play, while 0 and 3 hide the
     * icon and show the spinner. Unknown states skip the switch but still reset the animation and
     * attach it to msg.
     */
    private void updateRecordState(int state){
        switch(state){
            case 0: animView.setVisibility(View.INVISIBLE);
                retryView.setVisibility(View.GONE);
                waitingView.setVisibility(View.VISIBLE);
                break;
            // animView's background must be an AnimationDrawable, or this cast throws.
            case 1: AnimationDrawable drawable = (AnimationDrawable) animView.getBackground();
                drawable.stop();
                drawable.selectDrawable(0);
                contentButton.setOnClickListener(this);
                 animView.setVisibility(View.VISIBLE);
                 retryView.setVisibility(View.GONE);
                 waitingView.setVisibility(View.GONE);
                 break;
            case 2: drawable = (AnimationDrawable) animView.getBackground();
                drawable.stop();
                drawable.selectDrawable(0);
                contentButton.setOnClickListener(this);
                retryView.setBackgroundResource(R.drawable.refresh_0);
                animView.setVisibility(View.VISIBLE);
                 retryView.setVisibility(View.VISIBLE);
                 waitingView.setVisibility(View.GONE);
                 // This listener is installed only in state 2, and the event carries the layout
                 // position read at tap time.
                 retryView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         ConnectEvent event = new ConnectEvent("com.bralalor.client.action.resend.chat");
                         event.putExtra("position",getLayoutPosition());
                         LiveEventBus.get("connect").postOrderly(event);
                     }
                 });
                 break;
            case 3: animView.setVisibility(View.INVISIBLE);
                retryView.setVisibility(View.GONE);
                waitingView.setVisibility(View.VISIBLE);
                break;
        }
        // keep the animation on the message so playback can drive it
        AnimationDrawable drawable = (AnimationDrawable) animView.getBackground();
        drawable.selectDrawable(0);
        msg.setmPlayAnimation(drawable);
    }
    public ChatRightRecordHolder(@NonNull View parent, Activity activity, int type, WatchData data,
                                 ItemClickListener2 l, boolean isSelf) {
        super(parent, activity, type, data, l,isSelf);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        animView = (ImageView) parent.findViewById(R.id.right_anim);
        contentButton = (ImageButton) parent.findViewById(R.id.right_chat_content);
        durationText = (TextView) parent.findViewById(R.id.right_duration);
    }
    @Override
    protected void bindMessage() {
        ViewGroup.LayoutParams params = contentButton.getLayoutParams();
        // Width grows 5 dp per unit of duration from a 60 dp base, then is converted to pixels: a
        // duration of 8 gives 100 dp.
        params.width = DensityUtil.dip2px(activity.getApplicationContext(), 60 + (msg.getmDuration() * 5));
        contentButton.setLayoutParams(params);
        contentButton.invalidate();

        // A double-quote mark is appended, so a duration of 8 displays as 8".
        durationText.setText(msg.getmDuration() + "\"");
        // A null path counts as missing, so no File is built from null.
        boolean fileExists = msg.getmAudioPath() != null && new File(msg.getmAudioPath()).exists();
        if (fileExists) {
            updateRecordState(msg.getmSended());
        } else {
            // Without the file, the tap listener is cleared explicitly, because a recycled holder
            // may still carry one from an earlier message.
            contentButton.setBackgroundResource(R.drawable.dialog_box2_1);
            contentButton.setOnClickListener(null);
            animView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            waitingView.setVisibility(View.GONE);
        }
        if(chatType != 2) {
            contentButton.setOnLongClickListener(this);
        }
        updateReadStatus(msg.getmRead(),msg.getmSended());
    }

}
