/*
 * Plays one local video in a VideoView with standard media controls and starts playback as soon as
 * the player is prepared. onCreate reads the "filename" and "dateTaken" extras, sets up the views
 * and then resolves the file; if the file is missing, only a toast appears and nothing plays.
 */
package com.evdevan.xun.netdisk.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;

import java.io.File;

public class XiaomiNetdiskVideoActivity extends NormalActivity implements View.OnClickListener {
    private VideoView videoView;
    private MediaController mediaController;
    private ImageButton backButton;
    private TextView titleView;
    private File videoFile;
    private String fileName;
    private long dateTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomi_netdisk_video);
        fileName = getIntent().getStringExtra("filename");
        dateTaken = getIntent().getLongExtra("dateTaken", 0);
        // initViews must run first because loadVideo sets the title and the video path on the
        // views it finds.
        initViews();
        loadVideo();
    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.video_view);
        // Playback starts on its own once the player is prepared, which follows the setVideoPath
        // call in loadVideo.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.VISIBLE);
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
    }


    private void loadVideo() {
        titleView.setText(R.string.netdisk_video);
        // Same naming rule as the image viewer: the file name in the icon folder under the save
        // directory, or the dateTaken number when no name was passed, for example icon/0 when
        // neither extra is present.
        if (TextUtils.isEmpty(fileName)) {
            videoFile = new File(BralalorApp.getSaveDir(), "/icon/" + dateTaken);
        } else {
            videoFile = new File(BralalorApp.getSaveDir(), "/icon/" + fileName);
        }
        if (videoFile.exists()) {
            videoView.setVideoPath(videoFile.getAbsolutePath());
        } else {
            ToastUtil2.showToast(this, getString(R.string.video_not_exist));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v == backButton) {
            finish();
        }
    }
}
