/*
 * Plays one video in a VideoView, chosen by the integer "type" extra: 8 loads a remote clip, 108
 * plays a local file, and any other value leaves the player empty. initViews must run before
 * either loader, because both use videoView and progressBar. Each loader ends in setVideoPath, and
 * the prepared listener then starts playback. The remote path looks in the chat cache first and
 * downloads through the application only when the derived file is missing, showing the progress
 * bar while it waits.
 */
package com.evdevan.xun.activitys;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.welderex.wear.SuccessCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

import java.io.File;

public class VideoDisplayActivity extends NormalAppCompatActivity {
    private int type;
    private VideoView videoView;
    private MediaController mediaController;
    private RelativeLayout videoLayout;
    private String mediaKey;
    private String eid;
    private String fileName;
    private String cacheFileName;
    private BralalorApp app;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);
        app = (BralalorApp) getApplication();
        // A missing extra gives 0, which reaches the default branch and plays nothing.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        switch (type) {
            case 8:
                loadRemoteVideo();
                break;
            case 108:
                loadLocalVideo();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video_play);
        videoView = (VideoView) findViewById(R.id.video_view);
        // Any path set on the view ends up here once the player is prepared, so neither loader
        // calls start() itself.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        // MediaController的实例化
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title text is hidden, so the back arrow is the only title-bar control.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void loadRemoteVideo() {
        mediaKey = getIntent().getStringExtra("key");
        eid = getIntent().getStringExtra("eid");
        // The cache name comes from the key's last segment. Example: key x/PREVIEW/clip_mp4.jpg
        // gives fileName clip_mp4.jpg and base clip_mp4. The last underscore splits the base into
        // clip and mp4, so cacheFileName becomes clip.mp4. A base ending in _xxx keeps the whole
        // fileName instead. A name with no dot, or a base with no underscore, makes substring
        // throw.
        fileName = mediaKey.substring(mediaKey.lastIndexOf(File.separator) + 1);
        String m_fileName = fileName.substring(0, fileName.lastIndexOf("."));
        if (m_fileName.endsWith("_xxx")) {
            cacheFileName = fileName;
        } else {
            int index = m_fileName.lastIndexOf("_");
            String temp = m_fileName.substring(0, index);
            cacheFileName = temp + "." + m_fileName.substring(index + 1);
        }
        // A file already in the chat cache plays at once, with no network call.
        File file = new File(BralalorApp.getChatCacheDir().getPath(), cacheFileName);
        if (file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
        } else {
            progressBar.setVisibility(View.VISIBLE);
            String sourceKey  = mediaKey.replace("PREVIEW","SOURCE");
            // "SOURCE" is one character shorter than "PREVIEW", so this cut keeps the trailing separator
            String path = sourceKey.substring(0, mediaKey.lastIndexOf(File.separator));
            // Continuing the example, sourceKey x/SOURCE/clip_mp4.jpg is cut to x/SOURCE/, and the
            // cache name is appended to give x/SOURCE/clip.mp4 as the download path.
            path += cacheFileName;
            app.downloadNoticeVideo(eid, path, new SuccessCallback() {
                @Override
                public void onSuccess(String key) {
                    progressBar.setVisibility(View.GONE);
                    videoView.setVideoPath(key);
                }

                @Override
                public void onFail() {
                    // On failure only the spinner goes away; the player stays empty and no message
                    // is shown.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadLocalVideo() {
        String videoPath = getIntent().getStringExtra("video_path");
        File file = new File(videoPath);
        // If the file is missing, a toast is shown and the screen closes, so no blank player is
        // left open.
        if (file.exists()) {
            videoView.setVideoPath(videoPath);
        } else {
            ToastUtil2.showToast( this, getString(R.string.video_delete), Toast.LENGTH_SHORT);
            finish();
        }
    }
}
