/*
 * Plays one album video for the focused watch, fetching it on demand. onCreate looks up or inserts
 * a DownloadRecord keyed by the intent's "name" extra and the watch eid. It plays a local copy if
 * one exists; otherwise it shows a stored preview image and, when a saved download id is still
 * pending or running, reattaches a completion callback. Tapping the sign view posts to /download,
 * and startDownload enqueues the returned url and saves the id on the record; download-complete
 * events from the "connect" bus reach the record's callback, which plays the file. A separate
 * /share post fills in the play url used by the menu button.
 */
package com.evdevan.xun.gallary;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welderex.wear.AlbumDownloadDbHelper;
import com.welderex.wear.DownloadManagerHelper;
import com.welderex.wear.DownloadRecord;
import com.welderex.wear.HttpCallback;
import com.welderex.wear.HttpPostTask;
import com.welderex.wear.PathConfig;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.io.File;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class VideoPlayActivity extends NormalAppCompatActivity implements View.OnClickListener {
    private VideoView videoView;
    private ImageButton userInfoButton;
    private ImageButton menuButton;
    private RelativeLayout previewLayout;
    private ImageView previewImage;
    private ImageView signView;
    private FrameLayout curtainLayout;
    private ProgressBar progressBar;
    private BralalorApp app;
    private MediaController mediaController;
    /**
     * videoName is the raw "name" extra from the intent; srcName is derived from it by
     * ToolUtils.getSrcName and serves both as the remote key suffix and as the local video file
     * name.
     */
    private String videoName = null;
    private String srcName = null;

    //0/1,0 is download end,1 is downloadding
    private int downloadStatus = 0;

    /**
     * Wraps the system download queue: enqueue returns the id kept on the record, and queryStatus
     * returns a map whose "status" entry is compared with DownloadManager status constants.
     */
    private DownloadManagerHelper downloadManager;
    /**
     * Record for the video on screen, shared by onCreate, both network callbacks and
     * onDownloadComplete; it also carries the callback that a completion event is forwarded to.
     */
    private DownloadRecord record;
    /**
     * Created in onCreate and closed in onDestroy; each change to the record is written back
     * through update.
     */
    private AlbumDownloadDbHelper database;

    /**
     * Called from the menu button; it registers this app with the WeChat API and creates a Tencent
     * SDK instance for the application context.
     */
    public void initShareSdk(String localPath) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        String path = this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        path = path + PathConfig.BASE_DIR + record.getFolder();

        String vedioName = record.getLocalPath();
    }

    /**
     * Posts the source key and session token to /share; for eid "E1" and srcName "a.mp4" the key
     * is "EP/E1/ALBUM/SOURCE/a.mp4". A non-negative code sets the returned playUrl on the record
     * and makes the menu button clickable.
     */
    private void requestShareUrl() {
        String key = "EP/" + app.getCurUser().getFocusWatch().getEid() + "/ALBUM/SOURCE/" + srcName;
        net.minidev.json.JSONObject object = new net.minidev.json.JSONObject();
        object.put("key", key);
        object.put("sid", app.getToken());

        HttpPostTask post = new HttpPostTask(new HttpCallback() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onSuccess(String response) {
                // Replies shorter than four characters are treated as no answer: the spinner is
                // hidden and nothing is parsed.
                if (response == null || response.equals("") || response.length() < 4) {
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                JSONObject json = (JSONObject) JSONValue.parse(response);
                int code = (int) json.get("code");
                // A negative code means the server refused; a toast is shown and the play url
                // stays unset, so the menu button is not made clickable here.
                if (code < 0) {
                    ToastUtil2.show(VideoPlayActivity.this, "failed to get share url,plz try it later.");
                    return;
                }
                String playUrl = (String) json.get("playUrl");
                record.setPlayUrl(playUrl);
                menuButton.setClickable(true);
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
        post.post(ServerConfig.getInstance().getBaseUrl() + "/share", object.toJSONString());
    }

    /**
     * Uses the same key scheme as requestShareUrl but posts to /download; a usable reply is handed
     * whole to startDownload, and an error hides the spinner that the click handler showed.
     */
    private void requestDownloadUrl() {
        String name = record.getFileName();
        // Records that never started a download have no file name, so the source name derived from
        // the intent name is used instead.
        if (name == null){
            name = srcName;
        }
        String key = "EP/" + app.getCurUser().getFocusWatch().getEid() + "/ALBUM/SOURCE/" + name;
        net.minidev.json.JSONObject object = new net.minidev.json.JSONObject();
        object.put("key", key);
        object.put("sid", app.getToken());

        HttpPostTask post = new HttpPostTask(new HttpCallback() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onSuccess(String response) {
                if (response == null || response.equals("") || response.length() < 4) {
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                //1. get the url.then download the video
                startDownload(response);
            }

            @Override
            public void onError(String errorMsg) {
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtil2.show(VideoPlayActivity.this, "loading failed,please try again later!");
            }
        });
        post.post(ServerConfig.getInstance().getBaseUrl() + "/download", object.toJSONString());
    }

    /**
     * Parses the /download reply: a negative code stops with a toast, otherwise the "url" is
     * stored on the record, a completion callback is attached and the url is enqueued. On the
     * failure path nothing is enqueued, so downloadStatus stays 0 and the sign can be tapped
     * again.
     */
    private void startDownload(String response) {
        JSONObject json = (JSONObject) JSONValue.parse(response);
        int code = (int) json.get("code");
        if (code < 0) {
            progressBar.setVisibility(View.INVISIBLE);
            ToastUtil2.show(this, "loading failed,please try again later!");
            return;
        }
        String url = (String) json.get("url");
        record.setUrl(url);
        //download video

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onStartDownload() {

            }

            // Reached through onDownloadComplete with the finished id as text. For this record's
            // id, the file named by record.getFileName() is played and its path saved; if the file
            // is absent, the manager's status is logged and toasted instead. Either way
            // downloadStatus goes back to 0, so the sign can retry.
            @Override
            public void onSuccess(String downloadId) {
                if (database == null) {
                    LogUtil.e("db is null.");
                    return;
                }
                long id = Long.valueOf(downloadId);
                if (id == record.getDownloadId()) {
                    File out = new File(getExternalFilesDir(null), PathConfig.VIDEO_DIR + record.getFolder() + "/" + record.getFileName());
                    if (out.exists()) {
                        videoView.setVideoPath(out.getAbsolutePath());
                        record.setPlayPath(out.getAbsolutePath());
                        database.update(record);
                        progressBar.setVisibility(View.INVISIBLE);
                        previewLayout.setVisibility(View.INVISIBLE);
                        menuButton.setClickable(true);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        HashMap<String, Object> result = downloadManager.queryStatus(Long.valueOf(downloadId));
                        LogUtil.e(String.valueOf(result.get("status")));
                        ToastUtil2.show(getApplicationContext(), String.valueOf(result.get("status")));
                    }
                    downloadStatus = 0;
                }
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        record.setCallback(httpCallback);
        // Fixing the name before enqueueing makes the file land under srcName when the record had
        // none, which is the name onCreate's existence check looks for on a later open.
        if (record.getFileName() == null) {
            record.setFileName(srcName);
        }
        // Both wifi and mobile are allowed. The returned id is stored and saved so a later open of
        // this screen can find the running download in onCreate.
        long id = downloadManager.enqueue(this, url, DownloadManagerHelper.ALLOWED_NETWORK_WIFI | DownloadManagerHelper.ALLOWED_NETWORK_MOBILE, record.getFolder(), record.getFileName(), PathConfig.DOWNLOAD_TITLE);
        record.setDownloadId(id);
        database.update(record);
        // Set only after enqueue, so the click handler refuses further requests until the
        // completion callback resets it.
        downloadStatus = 1;
    }

    /**
     * Forwards a download-complete event only when its id matches this record and a callback is
     * attached. A missing id extra yields -1, the same value onCreate treats as "nothing
     * enqueued".
     */
    private void onDownloadComplete(ConnectEvent event) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(event.getEventName())) {
            long downloadID = event.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (record.getDownloadId() == downloadID && record.getCallback() != null) {
                record.getCallback().onSuccess(String.valueOf(downloadID));
            }
        }
    }

    /**
     * Order matters here: the record must exist before any path is built from its folder, and
     * menuButton is looked up before requestShareUrl, whose reply makes it clickable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_play);
        app = (BralalorApp) this.getApplication();
        database = new AlbumDownloadDbHelper(this);
        downloadManager = new DownloadManagerHelper(this);
        previewLayout = (RelativeLayout) findViewById(R.id.videoPreview);
        previewImage = (ImageView) findViewById(R.id.preview);
        videoView = (VideoView) findViewById(R.id.videoV);
        curtainLayout = (FrameLayout) findViewById(R.id.curtain);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        signView = (ImageView) findViewById(R.id.sign);
        signView.setOnClickListener(this);

        // Playback starts by itself once a path given to setVideoPath is prepared, and the curtain
        // covering the view is removed at that point.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                curtainLayout.setVisibility(View.GONE);
                player.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                new StringBuilder().append("Vedio has error because Error Code =").append(arg1).append(" extra = ").append(arg2);
                return false; // 该函数执行完，到调用到 onComletion 回调
            }
        });

        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        //check is exist,if not download the video
        Intent intent = getIntent();
        videoName = intent.getStringExtra("name");
        // Looked up by name and eid; a missing record is created and inserted so that later update
        // calls have a row to change.
        record = database.query(videoName, app.getCurUser().getFocusWatch().getEid());
        srcName = ToolUtils.getSrcName(videoName);
        if (record == null) {
            record = new DownloadRecord();
            record.setEid(app.getCurUser().getFocusWatch().getEid());
            record.setName(videoName);
            String start = ToolUtils.getTimeFromName(videoName);
            // Long.valueOf throws NumberFormatException if the time taken from the name is not
            // numeric, so the name must carry one.
            record.setTime(Long.valueOf(start));
            record.setType(ToolUtils.imgOrVideo(videoName));
            database.insert(record);
        }
        // A finished download is found by srcName; if present it is played at once, and its path
        // is saved only when the record has none yet.
        File existVideo = new File(getExternalFilesDir(null), PathConfig.VIDEO_DIR + record.getFolder() + "/" + srcName);
        if (existVideo.exists()) {
            previewLayout.setVisibility(View.INVISIBLE);
            videoView.setVideoPath(existVideo.getAbsolutePath());
            if (record.getPlayPath() == null) {
                record.setPlayPath(existVideo.getAbsolutePath());
                database.update(record);
            }
        } else {
            File tmp = null;
            // Without a saved preview path, the thumbnail is looked for at PREVIEW_DIR + eid + "/"
            // + videoName; once found, that path is saved so later opens read it directly.
            if (record.getLocalPath() == null) {
                tmp = new File(getExternalFilesDir(null), PathConfig.PREVIEW_DIR
                        + app.getCurUser().getFocusWatch().getEid() + "/" + videoName);
            } else {
                tmp = new File(record.getLocalPath());
            }
            if (tmp.exists()) {
                previewLayout.setVisibility(View.VISIBLE);
                // The curtain is hidden so the preview image is visible; when a local video plays
                // instead, onPrepared removes it.
                curtainLayout.setVisibility(View.INVISIBLE);
                Bitmap bt = BitmapFactory.decodeFile(tmp.getAbsolutePath());
                previewImage.setImageBitmap(bt);
                if (record.getLocalPath() == null) {
                    record.setLocalPath(tmp.getAbsolutePath());
                    database.update(record);
                }
            }

            long downloadID = record.getDownloadId();
            // -1 means nothing was ever enqueued for this record; any other id is checked with the
            // manager, and only a pending or running download gets a callback and blocks new
            // requests.
            if (downloadID != -1) {
                HashMap<String, Object> map = downloadManager.queryStatus(downloadID);
                int status = (Integer) map.get("status");
                if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                    progressBar.setVisibility(View.VISIBLE);
                    downloadStatus = 1;
                    HttpCallback httpCallback = new HttpCallback() {
                        @Override
                        public void onStartDownload() {

                        }

                        @Override
                        public void onSuccess(String downloadId) {
                            // Unlike the startDownload callback, this one clears itself from the
                            // record and resets downloadStatus only when the file exists; if the
                            // file is absent, the spinner stays visible and the status stays 1.
                            long id = Long.valueOf(downloadId);
                            if (id == record.getDownloadId()) {
                                // As in startDownload, the expected file here is named by
                                // record.getFileName().
                                File out = new File(getExternalFilesDir(null), PathConfig.VIDEO_DIR + record.getFolder() + "/" + record.getFileName());
                                if (out.exists()) {
                                    videoView.setVideoPath(out.getAbsolutePath());
                                    record.setPlayPath(out.getAbsolutePath());
                                    record.setCallback(null);
                                    database.update(record);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    previewLayout.setVisibility(View.INVISIBLE);
                                    // menuButton is looked up further down in onCreate; this
                                    // callback runs only after a completion event, by which time
                                    // it is set.
                                    menuButton.setClickable(true);
                                    downloadStatus = 0;
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    };
                    record.setCallback(httpCallback);
                    progressBar.setVisibility(View.VISIBLE);


                }
            }
        }

        userInfoButton = (ImageButton) findViewById(R.id.iv_title_userinfo);
        userInfoButton.setOnClickListener(this);
        menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        menuButton.setOnClickListener(this);
        // A play url already on the record skips the /share request and enables the menu at once.
        if (record.getPlayUrl() == null) {
            requestShareUrl();
        } else {
            menuButton.setClickable(true);
        }

        // Every event on the "connect" bus goes to onDownloadComplete, which keeps only
        // download-complete events for this record; the observer is bound to this activity as
        // lifecycle owner.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, e -> {
            onDownloadComplete(e);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_userinfo:
                // Returns to MainActivity and finishes this screen instead of leaving it on the
                // back stack.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_title_menu:
                // Hands over the play url set by requestShareUrl or already stored on the record.
                initShareSdk(record.getPlayUrl());
                break;
            case R.id.sign:
                // A second download request is refused while downloadStatus is 1, which is set
                // when a download is enqueued here or a running one is found at start-up.
                if (downloadStatus == 0) {
                    requestDownloadUrl();
                    // The spinner shown here is hidden again by the /download error path, a
                    // negative code in startDownload, or the completion callback.
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil2.show(this, "视频正在后台下载中，请稍候。");
                }


                break;
            default:
                break;
        }
    }

}
