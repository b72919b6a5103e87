/*
 * Bound service that streams a playlist of online songs through one MediaPlayer. Callers set a
 * list of maps holding online_media_playurl, online_media_name and online_media_coverurl, choose
 * an index, call prepareSong to load that URL asynchronously and call playSong once it is
 * prepared. When a song completes, the service moves to the next one and prepares it, and
 * nextAction makes the prepared callback start it. Readiness is shared through the app's
 * isPreparedComplete flag, and after a player error playbackState is -1, so position, duration,
 * seek, name and cover queries return defaults. Player events go to a single PlayerStatusListener.
 */
package com.evdevan.xun.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

public class OnlineMusicService extends Service implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private String tag = "OnLineMusicService";
    private MediaPlayer mediaPlayer;
    private ArrayList playList;
    /**
     * Index into playList; playNext and playPrevious keep it within the list, but setCurrentIndex
     * stores any value, so the queries also check it against the size.
     */
    private int currentIndex = 0;
    /**
     * Set in onDestroy so a prepare that finishes afterwards is ignored by onPrepared.
     */
    private boolean destroyed = false;
    /**
     * 0 after prepareSong and -1 after a player error; methods that read the player require it to
     * be non-negative.
     */
    private int playbackState = 0;
    private BralalorApp app;
    /**
     * 1 when a completion has queued the next song, telling onPrepared to start it; it is set back
     * to 0 when used.
     */
    private int nextAction = 0;
    /**
     * Only one listener is kept, and adding another replaces it; the player callbacks call it
     * directly, so a listener is expected before playback starts.
     */
    private PlayerStatusListener playerStatusListener;
    private final IBinder binder = new LocalBinder();

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Returns the player's duration in milliseconds when it is prepared and not in error,
     * otherwise the fixed 120; stopSong clears isPreparedComplete, so this guard also keeps the
     * call off the released player.
     */
    public int getDuration() {
        LogUtil.e(this.tag + "getMaxDuration");
        if (this.playbackState >= 0 && this.app.isPreparedComplete) {
            return this.mediaPlayer.getDuration();
        }
        return 120;
    }

    /**
     * False for a list of 0 or 1 songs, or when the index is last or past the end. Example: with
     * size 3, index 1 gives true and index 2 gives false.
     */
    public boolean hasNextSong() {
        if (this.playList.size() <= 1 || this.currentIndex == this.playList.size() - 1
                || this.currentIndex >= this.playList.size()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Example: with size 3, index 0 gives false and index 2 gives true; a list of 0 or 1 songs
     * always gives false.
     */
    public boolean hasPreviousSong() {
        if (this.playList.size() <= 1 || this.currentIndex == 0
                || this.currentIndex >= this.playList.size()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isPlaying() {
        LogUtil.e(this.tag + "isPlaying");
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    public void pauseSong() {
        LogUtil.e(this.tag + "Mediaplay pauseSong");
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * Only moves the index and stops at the last song; prepareSong must follow to load the new
     * song.
     */
    public void playNext() {
        if (this.currentIndex != this.playList.size() - 1) {
            this.currentIndex = this.currentIndex + 1;
        }
    }

    public void playPrevious() {
        if (this.currentIndex != 0) {
            this.currentIndex = this.currentIndex - 1;
        }
    }

    /**
     * Starts whatever was last prepared; exceptions, including a call after stopSong has nulled
     * the player, are printed and swallowed.
     */
    public void playSong() {
        try {
            LogUtil.e(this.tag + "Mediaplay playSong");
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the error state, resets the player and loads the current entry's URL asynchronously;
     * isPreparedComplete stays false until onPrepared fires, and exceptions are printed and
     * swallowed.
     */
    public void prepareSong() {
        try {
            LogUtil.e(this.tag + "Mediaplay prepareAsySong");
            this.playbackState = 0;
            Map map = (Map) this.playList.get(this.currentIndex);
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource((String) map.get("online_media_playurl"));
            LogUtil.e((String) map.get("online_media_playurl"));
            this.mediaPlayer.prepareAsync();
            this.app.isPreparedComplete = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless the player exists, is prepared and is not in error; timeOffset is in
     * milliseconds.
     */
    public void seekTo(int timeOffset) {
        LogUtil.e(this.tag + "seekTo");
        if (this.mediaPlayer != null && this.playbackState >= 0 && this.app.isPreparedComplete) {
            this.mediaPlayer.seekTo(timeOffset);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public class LocalBinder extends Binder {
        public OnlineMusicService getService() {
            return OnlineMusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(this.tag + "here is music player oncreate");
        this.lifecycleRegistry.markState(Lifecycle.State.CREATED);
        // One player serves every song, reused through reset in prepareSong; stopSong releases it,
        // and nothing here creates it again.
        this.mediaPlayer = new MediaPlayer();
        playList = new ArrayList();
        app = (BralalorApp) getApplication();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //一曲播放完成时，顺序准备下一曲
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.e(OnlineMusicService.this.tag + "here is mediaplayer completion");
                // Advances only when a later song exists and the player is not in error; the
                // listener is told of the completion either way.
                if (OnlineMusicService.this.currentIndex < OnlineMusicService.this.playList.size() - 1 &&
                        OnlineMusicService.this.playbackState >= 0) {
                    OnlineMusicService.this.playNext();
                    OnlineMusicService.this.prepareSong();
                    OnlineMusicService.this.nextAction = 1;
                }
                OnlineMusicService.this.playerStatusListener.onCompletion2();
            }
        });
        //网络播放错误处理
        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int w, int e) {
                LogUtil.e(OnlineMusicService.this.tag + "mediaplayer error:" + e);
                // Marks the error state and resets the player; returning false makes MediaPlayer
                // also call the completion listener, where a playbackState of -1 stops any
                // advance.
                OnlineMusicService.this.playbackState = -1;
                OnlineMusicService.this.mediaPlayer.reset();
                OnlineMusicService.this.playerStatusListener.onError2();
                return false;
            }
        });

        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Skipped after onDestroy; otherwise it marks the shared prepared flag, starts
                // playback only for an automatic next song and notifies the listener, so after a
                // manual prepareSong the caller must start playback itself.
                if (!OnlineMusicService.this.destroyed) {
                    LogUtil.e(OnlineMusicService.this.tag + "here is mediaplayer onPreparedListener" + OnlineMusicService.this.nextAction);
                    app.isPreparedComplete = true;
                    if (OnlineMusicService.this.nextAction == 1) {
                        OnlineMusicService.this.nextAction = 0;
                        OnlineMusicService.this.playSong();
                    }
                    OnlineMusicService.this.playerStatusListener.onPrepared2();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.e(this.tag + "here is music player onDestroy");
        this.destroyed = true;
        stopSong();
        super.onDestroy();
        this.lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(this.tag + "here is music player onStartCommand");
        // STARTED is marked only when the service is started with startService, not when it is
        // only bound.
        this.lifecycleRegistry.markState(Lifecycle.State.STARTED);
        return super.onStartCommand(intent, flags, startId);
    }

    public interface PlayerStatusListener {
        void onCompletion2();

        void onError2();

        void onPrepared2();
    }

    /**
     * Returns null for an empty list, in the error state or for an index past the end; getSongName
     * applies the same checks to online_media_name.
     */
    public String getCoverUrl() {
        String str = null;
        if (this.playList.size() != 0 && this.playbackState >= 0
                && this.currentIndex < this.playList.size()) {
            return (String) ((Map) this.playList.get(this.currentIndex)).get("online_media_coverurl");
        }
        return str;
    }

    public String getSongName() {
        String str = null;
        if (this.playList.size() != 0 && this.playbackState >= 0 && this.currentIndex < this.playList.size()) {
            return (String) ((Map) this.playList.get(this.currentIndex)).get("online_media_name");
        }
        return str;
    }

    public void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up here; currentIndex is not
     * reset.
     */
    public void setPlayList(ArrayList playList) {
        this.playList = playList;
    }

    public void stopSong() {
        LogUtil.e(this.tag + "Mediaplay stopSong");
        // The player is stopped only while it is playing, and released and set to null in any
        // state; with it goes the prepared song.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.app.isPreparedComplete = false;
        }
    }

    public void addOnPlayerStatusListener(PlayerStatusListener playerStatusListener) {
        this.playerStatusListener = playerStatusListener;
    }

    /**
     * flag only appears in the log; returns the position in milliseconds when the player is
     * prepared and not in error, otherwise 0.
     */
    public int getCurrentPosition(String flag) {
        LogUtil.e(this.tag + "getCurSonPosition" + flag + ":" + this.playbackState);
        if (this.mediaPlayer != null && this.playbackState >= 0 && this.app.isPreparedComplete) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }
}
