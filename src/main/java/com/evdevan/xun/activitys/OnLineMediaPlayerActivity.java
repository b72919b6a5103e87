/*
 * Plays a server-supplied audio playlist through a bound OnlineMusicService and mirrors the
 * service's state in the screen's controls. onCreate binds the service and, when the intent's type
 * is "0", fetches the playlist in the background. The request body holds watch, user and family
 * ids, AES-encrypted, Base64-encoded and followed by the app token. The response is stored in app
 * values, parsed into the track list and handed to the service for preparing, and the listener
 * registered on connection then starts playback. updateUi reads all display state back from the
 * service, and progressRunnable keeps the seek bar and elapsed time in step while playing.
 */
package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.services.OnlineMusicService;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Also handles clicks for the back, previous, play and next buttons. The service binds
 * asynchronously after onCreate, so the play, previous and next handlers check playerService for
 * null first.
 */
public class OnLineMediaPlayerActivity extends NormalActivity implements View.OnClickListener {

    private String tag = "OnLineMediaPlayerActivity";
    /**
     * Only a default; onCreate reassigns it from dev_server_flag before any request is built, and
     * fetchPlayList appends the track id to form the request URL.
     */
    private String baseUrl = ServerConfig.getInstance().getBaseUrl() + "/cmsfrontend/media/";


    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageButton backButton;
    private TextView timeText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView trackIcon;
    private TextView titleView;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; updateUi, the seek bar
     * release and the button handlers check it for null before use.
     */
    private OnlineMusicService playerService;
    /**
     * Filled by convertJsonToTrackList and passed whole to the service; onCompletion2 compares the
     * service's index against its size.
     */
    private ArrayList playList;
    private String trackId;
    private String contentType;
    /**
     * Set in onDestroy so progressRunnable stops rescheduling itself once the activity is gone.
     */
    private boolean destroyed = false;
    private ImageDownloadHelper imageHelper;

    /**
     * False while the user drags the seek bar, so the periodic refresh does not move the thumb
     * under the finger; set back to true after the seek on release.
     */
    private boolean shouldUpdateProgress = true;


    /**
     * Used only to post progressRunnable on the main thread; no messages are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    // Refreshes the progress every 500 ms while a track is playing.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.e("runnable running...");
            // The next run is scheduled before the views are updated, so one last refresh still
            // happens on the tick after playback stops.
            if (playerService.isPlaying() && !destroyed) {
                handler.postDelayed(this, 500);
            }

            if (shouldUpdateProgress) {
                // The raw position works as progress because updateDuration sets the bar's max to
                // the duration in the same unit.
                seekBar.setProgress(playerService.getCurrentPosition("online play"));
                timeText.setText(TimeUtil.formatTimeMs(playerService.getCurrentPosition("online play"), false));
            }
        }
    };

    private void playNextSong() {

        playerService.playNext();
    }

    private void playPreviousSong() {
        playerService.playPrevious();
    }

    /**
     * from and size are sent in the clear and only the ids are encrypted; fetchPlayList passes 0
     * and 200 to request 200 entries starting at the first.
     */
    private String buildRequestJson(int from ,int size) {
        JSONObject requestJson = new JSONObject();
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("eid", myApp.getCurUser().getFocusWatch().getEid());
        bodyJson.put("uid", myApp.getCurUser().getEid());
        bodyJson.put("gid", myApp.getCurUser().getFocusWatch().getFamilyId());


        // The same value serves as AES key and IV.
        byte[] encryptResult = AESUtil.encryptAESCBC(bodyJson.toString(), myApp.getNetService().getAesKey(), myApp.getNetService().getAesKey());
        String s = BASE64Encoder.encode(encryptResult);
        // The token is appended straight after the Base64 text, with no separator, to form the
        // value of s.
        requestJson.put("s", s + myApp.getToken());

        requestJson.put("from", from);
        requestJson.put("size", size);

        return requestJson.toJSONString();
    }

    private void fetchPlayList() {
        new MioAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // Runs off the main thread; any failure, including opening the bks asset,
                    // returns null, which onPostExecute reports with a toast.
                    return BralalorApp.PostJsonWithURLConnection(buildRequestJson(0,200), baseUrl + trackId, false, myApp.getAssets().open("dxclient_t.bks"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    LogUtil.e("onlineMedia:" + s);
                    if (s == null) {
                        ToastUtil2.showToast(OnLineMediaPlayerActivity.this, getString(R.string.online_music_error));
                        return;
                    }
                    // The raw response is saved before parsing, so it stays in app values even if
                    // conversion throws.
                    myApp.setValue("online_music_data", s);
                    // The converter fills playList and returns a 1-based position as text;
                    // subtracting one gives the service index, so "3" becomes 2, and "0" gives -1,
                    // which is clamped to 0 below.
                    int index = Integer.valueOf(XimalayaStoryUtil.convertJsonToTrackList(s, playList)) - 1;
                    if(index < 0) {
                        index = 0;
                    }
                    myApp.setValue("online_music_cursong", String.valueOf(index));
                    // If the service is not bound yet, the parsed list stays only in playList and
                    // nothing is prepared here.
                    if (playerService != null) {
                        playerService.setCurrentIndex(index);
                        LogUtil.e("thread is running");
                        playerService.setPlayList(playList);
                        // Playback itself starts in the listener's onPrepared2, not here.
                        playerService.prepareSong();
                    }
                    updateUi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(tag + "  " + "in onServiceConnected");
            playerService = ((OnlineMusicService.LocalBinder) service).getService();
            playerService.addOnPlayerStatusListener(new OnlineMusicService.PlayerStatusListener() {
                @Override
                public void onPrepared2() {
                    // Starting playback on the prepared callback lets the fetch and the skip
                    // buttons just call prepareSong.
                    playerService.playSong();
                    updateUi();
                }

                @Override
                public void onCompletion2() {
                    // The index is stored only when the finished track is not the last; with 5
                    // tracks, index 4 finishing leaves the stored value unchanged.
                    if (playerService.getCurrentIndex() < playList.size() - 1) {
                        myApp.setValue("online_music_cursong", String.valueOf(playerService.getCurrentIndex()));
                    }
                    // Rewinds the finished track and resets the bar so a later play starts from
                    // the beginning.
                    playerService.seekTo(0);
                    seekBar.setProgress(0);
                    updateUi();
                }

                @Override
                public void onError2() {
                    ToastUtil2.showToast(OnLineMediaPlayerActivity.this, getString(R.string.online_music_error));
                }
            });
            // Type "1" does no fetch, so the screen is filled from whatever state the service
            // already holds.
            if (contentType.equals("1")) {
                updateUi();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(tag + "  " + "in onServiceDisconnected");

            playerService = null;
        }
    };

    /**
     * Shows the bitmap downloadImage returns at once if there is one, otherwise the default
     * drawable; the listener replaces it later when a non-null image arrives.
     */
    private void loadCover( String imageUrl) {
        if (imageUrl == null) {
            return;
        }
        Bitmap bitmap = imageHelper.downloadImage(imageUrl, new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String url, Bitmap bmp) {
                if(trackIcon != null && bmp != null) {
                    trackIcon.setImageBitmap(bmp);
                }
            }
        });
        if(bitmap != null) {
            trackIcon.setImageBitmap(bitmap);
        }else {
            trackIcon.setImageResource(R.drawable.track_default);
        }
    }

    /**
     * Returns without touching any view until the service is bound, and is re-run after every
     * play, pause, skip and player callback.
     */
    private void updateUi() {
        if (playerService == null) {
            return;
        }
        if (playerService.hasPreviousSong()) {
            prevButton.setEnabled(true);
        } else {
            prevButton.setEnabled(false);
        }
        if (playerService.hasNextSong()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (playerService.isPlaying()) {
            playButton.setBackgroundResource(R.drawable.ic_player_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_player_play);
        }
        if (playerService.getSongName()!=null) {
            titleView.setText(playerService.getSongName());
        }else{
            titleView.setText(R.string.ximalaya_story);
        }

        // Duration, bar range and the progress loop are set only after the app-wide
        // isPreparedComplete flag is true.
        if (getMyApp().isPreparedComplete) {
            updateDuration();
        }

        loadCover( playerService.getCoverUrl());
    }

    private void updateDuration() {
        // Setting max to the duration lets seek bar progress map one-to-one onto playback
        // positions.
        durationText.setText(TimeUtil.formatTimeMs(playerService.getDuration(), false));
        seekBar.setMax(playerService.getDuration());
        if (playerService.isPlaying()) {
            handler.post(progressRunnable);
        }
    }

    private void initView() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.ximalaya_story);
        playButton = findViewById(R.id.iv_play);
        trackIcon = findViewById(R.id.iv_track_icon);
        nextButton = findViewById(R.id.iv_play_next);
        prevButton = findViewById(R.id.iv_play_pre);
        backButton = findViewById(R.id.iv_title_back);
        timeText = findViewById(R.id.tv_time);
        durationText = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.player_seekbar);
        // While dragging, only the time text follows the thumb; the service seeks once, on
        // release.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    timeText.setText(TimeUtil.formatTimeMs(progress, false));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                shouldUpdateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerService == null) {
                    return;
                }

                // Seeks to where the thumb was released, then lets the periodic refresh move the
                // bar again.
                playerService.seekTo(seekBar.getProgress());
                shouldUpdateProgress = true;
            }
        });

        titleView.setMaxLines(1);
        titleView.setMaxEms(15);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        backButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                // Taps are ignored until the service is bound and the app flags the track as
                // prepared.
                if (playerService != null && getMyApp().isPreparedComplete) {
                    if (playerService.isPlaying()) {
                        playerService.pauseSong();
                    } else {
                        playerService.playSong();
                    }
                    updateUi();
                }
                break;
            case R.id.iv_play_pre:
                if (playerService == null) {
                    return;
                }
                // Moves the index, prepares the new track and resets the bar; playback then starts
                // from the prepared callback.
                playPreviousSong();
                playerService.prepareSong();
                seekBar.setProgress(0);
                updateUi();
                // Stored after the move, so the saved index matches the track being prepared.
                myApp.setValue("online_music_cursong", String.valueOf(playerService.getCurrentIndex()));
                break;
            case R.id.iv_play_next:
                if (playerService == null) {
                    return;
                }
                playNextSong();
                playerService.prepareSong();
                seekBar.setProgress(0);
                updateUi();
                myApp.setValue("online_music_cursong", String.valueOf(playerService.getCurrentIndex()));
                break;
            case R.id.iv_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_media_player);
        // Created before the fetch starts so the background result has a list to fill.
        playList = new ArrayList();

        imageHelper = new ImageDownloadHelper(getApplicationContext());
        contentType = getIntent().getStringExtra("type");
        // A positive dev_server_flag points requests at a test server instead of the configured
        // base URL.
        if(myApp.getIntValue("dev_server_flag", 0) > 0) {
            baseUrl = "https://storytest.server.example/cmsfrontend/media/";
        }else {
            baseUrl = ServerConfig.getInstance().getBaseUrl() + "/cmsfrontend/media/";
        }
        Intent bindIntent = new Intent(this, OnlineMusicService.class);
        // Binding is asynchronous, so playerService may still be null when the fetched playlist
        // arrives.
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Only type "0" fetches a playlist, using the trackid extra as the last URL segment.
        if (contentType.equals("0")) {
            trackId = getIntent().getStringExtra("trackid");
            fetchPlayList();
        }

        // Views are assigned after binding and fetching start; the connection callbacks are
        // delivered later on the main thread and find them set.
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag stops progressRunnable from rescheduling, and unbinding releases the connection
        // made in onCreate.
        destroyed = true;
        unbindService(serviceConnection);
    }
}
