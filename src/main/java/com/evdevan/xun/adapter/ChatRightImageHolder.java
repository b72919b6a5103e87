/*
 * Shows a picture message on the right. bindMessage draws the image from the local path stored in
 * the message, then sets the spinner or retry button from the send state. It then wires tap and
 * long-press forwarding and updates the read label; a failed send offers a retry that posts a
 * resend event with this row's position.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;

public class ChatRightImageHolder extends ChatRightHolder {
    /**
     * Has no initializer, because initViews fills it during the superclass constructor.
     */
    private ImageView imageView;

    public ChatRightImageHolder(@NonNull View parent, Activity activity, int type, WatchData data,
                                ItemClickListener2 l, boolean isSelf) {
        super(parent, activity, type, data, l,isSelf);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        imageView = parent.findViewById(R.id.iv_right_image_content);
    }

    private void showImage(){
        // The picture path is kept in mAudioPath; a missing or undecodable file gives null and
        // falls back to the image_deleted drawable.
        Bitmap bitmap=BitmapFactory.decodeFile(msg.getmAudioPath());
        if(null!=bitmap) {
            // This is the factor that brings the width to 354: a 708-wide bitmap gives 0.5, and a
            // 177-wide one gives 2.0.
            float scale = 354.0F / bitmap.getWidth();
            imageView.setImageBitmap(ImageUtil.scale2(msg.getmAudioPath(), bitmap, scale, activity));
        }else{
            bitmap=BitmapFactory.decodeResource(activity.getResources(),R.drawable.image_deleted);
            float scale = 354.0F / bitmap.getWidth();
            imageView.setImageBitmap(ImageUtil.scale(bitmap,scale,activity));
        }
    }

    private void updateSendState(){
        // States 0 and 3 show the spinner, 1 hides spinner and retry, and 2 shows retry; other
        // values leave both views as the last bind set them.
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
                        // The position is read at tap time, not bind time, so the resend targets
                        // the row's current place.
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
        showImage();
        updateSendState();
        imageView.setOnClickListener(this);
        // Long press is not offered when chatType is 2.
        if(chatType != 2) {
            imageView.setOnLongClickListener(this);
        }
        updateReadStatus(msg.getmRead(),msg.getmSended());
    }
}
