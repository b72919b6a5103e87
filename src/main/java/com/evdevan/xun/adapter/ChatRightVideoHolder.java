/*
 * Shows a video message on the right. A cover image is read from a JPEG stored beside the video
 * path, the send state sets spinner or retry, and the length label appears only for usable
 * durations. Tap is always forwarded, long press only when chatType is not 2, and the read label
 * is updated last.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.TimeUtil;

public class ChatRightVideoHolder extends ChatRightHolder {
    private ImageView coverView;
    private TextView videoTimeText;

    public ChatRightVideoHolder(@NonNull View itemView, Activity chatactivity, int type, WatchData data, ItemClickListener2 l,boolean isSelf) {
        super(itemView, chatactivity, type, data, l,isSelf);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        coverView = parent.findViewById(R.id.iv_right_image_content);
        videoTimeText = parent.findViewById(R.id.tv_video_time);
    }

    private void showCover(){
        // The cover file is the message path with .jpg appended; if it cannot be decoded, the
        // image_deleted drawable is shown instead.
        Bitmap bitmap=BitmapFactory.decodeFile(msg.getmAudioPath()+".jpg");
        if(null!=bitmap) {
            // This factor brings the width to 354: a 1062-wide cover gives about 0.333.
            float scale = 354.0F / bitmap.getWidth();
            coverView.setImageBitmap(ImageUtil.scale(bitmap,scale,activity));
        }else{
            bitmap=BitmapFactory.decodeResource(activity.getResources(),R.drawable.image_deleted);
            float scale = 354.0F / bitmap.getWidth();
            coverView.setImageBitmap(ImageUtil.scale(bitmap,scale,activity));
        }
    }

    private void updateSendState(){
        // States 0 and 3 show the spinner, 1 hides spinner and retry, and 2 shows retry; other
        // values change nothing.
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
                        // The position is read when retry is tapped, so it matches the row's place
                        // at that moment.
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
        showCover();
        updateSendState();
        coverView.setOnClickListener(this);
        if(chatType != 2) {
            coverView.setOnLongClickListener(this);
        }
        int dur = msg.getmDuration();
        // The length label is hidden for zero, negative values and exactly 100; any other
        // duration, such as 45, is formatted by TimeUtil.tranfVideoTime.
        if(dur <= 0 || dur == 100) {
            videoTimeText.setVisibility(View.GONE);
        } else {
            videoTimeText.setVisibility(View.VISIBLE);
            videoTimeText.setText(TimeUtil.tranfVideoTime(dur));
        }
        updateReadStatus(msg.getmRead(),msg.getmSended());
    }
}
