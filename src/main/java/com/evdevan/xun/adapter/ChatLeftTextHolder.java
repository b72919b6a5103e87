/*
 * Binds an incoming text message into an HttpTextView whose content comes from the message's
 * audio-path field. Type 6 is shown with setUrlText on the plain bubble, and type 9 as an emoji
 * sequence on a transparent background. Any other type leaves the view's text and background
 * unchanged.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.EmojiUtil;
import com.evdevan.xun.views.HttpTextView;

/**
 * 手表消息：纯文本消息
 */
public class ChatLeftTextHolder extends ChatLeftHolder {

    private HttpTextView contentText;

    public ChatLeftTextHolder(View itemView, Activity activity, int mode, ItemClickListener2 callback,boolean movedTime) {
        super(itemView, activity, mode, callback,movedTime);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        this.contentText = itemView.findViewById(R.id.tv_left_chat_content);
    }

    @Override
    protected void bindBody() {
        switch (message.getmType()) {
            case 6:
                contentText.setBackground(AppCompatResources.getDrawable(activity, R.drawable.dialog_box_0));
                contentText.setUrlText(message.getmAudioPath());
                break;
            case 9:
                contentText.setBackground(AppCompatResources.getDrawable(activity, R.drawable.transparent));
                // The emoji sequence is built by EmojiUtil from the same field, and the
                // transparent background removes the bubble.
                contentText.setText(EmojiUtil.getEmojiSequence(activity, message.getmAudioPath()));
                break;
            default:
                break;
        }

        //需要长按删除
        if (mode != 2) {
            // Only a long-click is attached, and only outside mode 2; this holder sets no click
            // handler on the text.
            contentText.setOnLongClickListener(this);
        }
    }
}
