/**
 * Stand-in for Tencent VAP's AnimView (not served by any registry): plays an animation video file a given number
 * of times. VAP's alpha blending is not done here; the video is played as it is in a VideoView.
 */
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

public class AnimView extends FrameLayout {
    private final VideoView video;
    private int loop = 1;
    private int played;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                played++;
                if (played < loop) {
                    video.start();
                }
            }
        });
    }

    /** How many times a play runs. */
    public void setLoop(int loop) {
        this.loop = Math.max(1, loop);
    }

    public void startPlay(File file) {
        played = 0;
        video.setVideoURI(Uri.fromFile(file));
        video.start();
    }
}
