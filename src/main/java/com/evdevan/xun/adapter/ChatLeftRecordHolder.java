/*
 * Binds an incoming voice message. bindBody sizes the bubble by duration, shows the duration and
 * an unplayed marker, and then checks whether the audio is available. When it is, the bubble gets
 * this holder as its click listener and a frame animation reset to frame 0, which is stored on the
 * message. Otherwise a download is requested, unless getmSended is 4, in which case the bubble
 * switches to a plain look with no click and no icons. The retry icon view is also handed to the
 * message, so code holding the message can change it later.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.DensityUtil;

import java.io.File;

/**
 * 手表消息：语音消息
 */
public class ChatLeftRecordHolder extends ChatLeftHolder {

    private ImageButton contentButton;
    private TextView durationText;
    private ImageView  animView;
    private ImageView retryIcon;

    public ChatLeftRecordHolder(View itemView, Activity activity, int mode, ItemClickListener2 callback,boolean movedTime) {
        super(itemView, activity, mode, callback,movedTime);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        this.contentButton = itemView.findViewById(R.id.left_chat_content);
        this.durationText = itemView.findViewById(R.id.left_duration);
        this.animView = (ImageView) itemView.findViewById(R.id.left_anim);
        this.retryIcon = itemView.findViewById(R.id.left_retry);
    }

    @Override
    protected void bindBody() {

        ViewGroup.LayoutParams params = contentButton.getLayoutParams();
        //默认最小宽度60dp，每一秒增加5dp
        params.width = DensityUtil.dip2px(activity.getApplicationContext(), 60 + 5 * message.getmDuration());
        contentButton.setLayoutParams(params);
        contentButton.invalidate();

        // Seconds followed by a double-quote mark, so 10 shows as 10".
        durationText.setText(message.getmDuration() + "\"");

        // Here the retry icon marks an unplayed message; it is hidden again below when loading has
        // failed.
        if (!message.getmPlayed()) {
            retryIcon.setVisibility(View.VISIBLE);
        } else {
            retryIcon.setVisibility(View.GONE);
        }

        setBubbleBackground();

        //语频文件是否存在
        boolean isAudioExist =
                message.getmAudioPath() != null ?
                        new File(message.getmAudioPath()).exists() :
                        (message.getmType() == 19
                                && message.getmContent() != null
                                && !message.getmContent().equals(""));

        // With a path, the file's existence decides; without a path, only type 19 with non-empty
        // content counts as available.
        if(isAudioExist){
            //已经下载了手表的语音文件
            animView.setVisibility(View.VISIBLE);
            contentButton.setOnClickListener(this);
            playVoiceAnimation(message.getmType());
        } else {
            if (message.getmSended() != 4) {
                //未下载这手表端的语音文件，需要下载
                if(app.getNetService()!=null){
                    // Without a net service nothing is requested now; a later bind of the same
                    // message tries again.
                    app.getNetService().downloadChatMsgFile(message);
                }

            } else {
                //加载失败
                contentButton.setBackgroundResource(R.drawable.dialog_box_1);
                // Clearing the click listener stops an unavailable clip from being tapped for
                // playback.
                contentButton.setOnClickListener(null);
                animView.setVisibility(View.GONE);
                retryIcon.setVisibility(View.GONE);
            }
        }

        // Set after every branch, so the message always refers to the retry view of the holder
        // that last bound it.
        message.setmLeftRetry(retryIcon);
        //需要长按删除
        if (mode != 2) {
            contentButton.setOnLongClickListener(this);
        }
    }

    private void playVoiceAnimation(int type) {
        // Types 1, 2 and 3 get the left-chat frame animation, stopped at frame 0; other types rely
        // on animView's existing background already being an AnimationDrawable for the cast below.
        if (type == 1 || type == 2 || type == 3) {
            animView.setBackgroundResource(R.drawable.animation_chat_left);
            AnimationDrawable anim =
                    (AnimationDrawable) animView.getBackground();
            anim.stop();
            anim.selectDrawable(0);
        }

        AnimationDrawable frameAnim = (AnimationDrawable) animView
                .getBackground();
        frameAnim.selectDrawable(0);
        // Storing the drawable on the message lets code that holds the message drive the playback
        // animation.
        message.setmPlayAnimation(frameAnim);

    }

    private void setBubbleBackground() {
        // Type 2 gets the SOS bubble; every other type gets the plain bubble.
        if (message.getmType() == 2) {
            contentButton.setBackgroundResource(R.drawable.dialog_box_sos_0);
        } else {
            contentButton
                    .setBackgroundResource(R.drawable.dialog_box_0);
        }
    }
}
