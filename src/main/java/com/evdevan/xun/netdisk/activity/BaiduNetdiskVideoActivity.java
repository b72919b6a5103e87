/*
 * Plays one netdisk video identified by an fs_id, an access token and a relative save path passed
 * in the launching intent. If the file already exists under the app's save directory it plays at
 * once. Otherwise its metadata is fetched, the download link is streamed to a ".part" file, and
 * after a rename the player is pointed at the finished file. The progress bar shown by initViews
 * is hidden when playback is set up, when the path falls outside the save directory, when no
 * metadata comes back, or when the download fails. Playback starts by itself once the player is
 * prepared.
 */
package com.evdevan.xun.netdisk.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.welderex.wear.StreamUtils;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.netdisk.request.RetrofitRequest;
import com.evdevan.xun.netdisk.request.bean.FileMetas;
import com.evdevan.xun.netdisk.request.bean.FileMetasResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaiduNetdiskVideoActivity extends AppCompatActivity implements View.OnClickListener{
    private VideoView videoView;
    private MediaController mediaController;
    private ProgressBar progressBar;
    private ImageButton backButton;
    private TextView titleView;
    /**
     * fs_id from the intent's "fsid" extra, or 0 when the extra is absent.
     */
    private long fsid;
    private String accessToken;
    private ImageView downloadButton;
    /**
     * Set by fetchFileMetas before downloadVideo reads its download link.
     */
    private FileMetas fileMetas;
    /**
     * Target under the save directory, set by loadVideo from filePath. The finished download is
     * renamed onto it, and the download button reports its path.
     */
    private File localFile;
    private String filePath;

    /**
     * Streams the video to a file beside localFile and renames it to localFile once complete.
     * loadVideo has already checked that localFile lies inside the save directory.
     */
    private void downloadVideo(){
        RetrofitRequest.downloadFile(fileMetas.getDlink(), accessToken, new Callback() {
            @Override
            public void onResponse(Call call, final Response response) {
                ResponseBody body = (ResponseBody) response.body();
                // Because the download goes to a separate ".part" file, localFile appears only
                // once the file is complete, so loadVideo's exists() check on a later launch does
                // not play a half-written file.
                File tmpFile = new File(localFile.getPath() + ".part");
                BufferedSink sink = null;
                Source source = null;
                try {
                    sink = Okio.buffer(Okio.sink(tmpFile));
                    Buffer sinkBuffer = sink.buffer();
                    source = body.source();
                    long bytesRead;
                    while ((bytesRead = source.read(sinkBuffer, 200 * 1024)) != -1) {
                        sink.emit();
                    }
                    source.close();
                    sink.close();
                    // A failed rename is turned into an exception, so it takes the same path as a
                    // broken download and shows the network error toast.
                    if (!tmpFile.renameTo(localFile)) {
                        throw new IOException("Cannot rename " + tmpFile.getPath());
                    }
                    // Setting the path lets onPrepared start playback once the player is ready.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            videoView.setVideoPath(localFile.getAbsolutePath());
                        }
                    });
                } catch (final Exception e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            ToastUtil2.show(BaiduNetdiskVideoActivity.this, getString(R.string.network_err));
                        }
                    });
                } finally {
                    // Closed again here so that a stream left open by an exception is still
                    // released.
                    StreamUtils.closeQuietly(source);
                    StreamUtils.closeQuietly(sink);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    private void fetchFileMetas(){
        JSONArray array = new JSONArray();
        // The request carries a one-element JSON array holding the id, for example [123].
        array.put(fsid);
        RetrofitRequest.getFileMetas(accessToken, array.toString(), 1, 1, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                FileMetasResponse localResponse = (FileMetasResponse) response.body();
                // A null body and an empty list are handled alike: the progress bar is hidden and
                // nothing plays.
                ArrayList<FileMetas> tempList = localResponse == null ? null : localResponse.getList();
                if (tempList == null || tempList.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                fileMetas = tempList.get(0);
                downloadVideo();
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    private void loadVideo() {
        titleView.setText(R.string.netdisk_video);
        localFile = new File(BralalorApp.getSaveDir(), filePath);
        // Stops before making any folder when filePath resolves outside the save directory, for
        // example through "../".
        if (!isInSaveDir(new File(BralalorApp.getSaveDir(), ""), localFile)) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The parent is the text before the last '/' in filePath. It is created so the download
        // can write its ".part" file beside localFile.
        File file = new File(BralalorApp.getSaveDir(), filePath.substring(0, filePath.lastIndexOf("/")));
        if (!file.exists()) {
            file.mkdirs();
        }
        if (localFile.exists()) {
            //load video from local storage directly.
            videoView.setVideoPath(localFile.getAbsolutePath());
            progressBar.setVisibility(View.GONE);
        } else {
            //download video and load
            fetchFileMetas();
        }
    }

    /**
     * Same canonical-path test as in the image activity: true if the path equals the save
     * directory or begins with it plus a separator, and false on an IOException.
     */
    private static boolean isInSaveDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dirPath) || path.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void initViews() {
        videoView = (VideoView)findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.VISIBLE);
        downloadButton = (ImageView)findViewById(R.id.iv_download);
        downloadButton.setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        // Stays visible until loadVideo or the download callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == downloadButton) {
            // Only reports the target path; it does not check that the download has finished.
            ToastUtil2.show(this, getString(R.string.file_saved_at_address, getString(R.string.netdisk_video), localFile.getPath()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_baidu_netdisk_video);
        fsid = getIntent().getLongExtra("fsid", 0);
        accessToken = getIntent().getStringExtra("accessToken");
        filePath = getIntent().getStringExtra("file_path");
        // Views are looked up before loadVideo, because loadVideo writes the title and may hide
        // the progress bar.
        initViews();
        loadVideo();
    }
}
