/**
 * Stand-in for the Ximalaya open SDK's XmPlayerManager (not served by any registry). The SDK runs its player in a
 * service; here the play list is played in this process with Android's MediaPlayer, from each track's own play
 * URL, and the status listeners are told as it goes.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl.PlayMode;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {
    private static XmPlayerManager instance;
    private final List<IXmPlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private List<Track> playList = new ArrayList<>();
    private int index = -1;
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST;
    private MediaPlayer player;
    private boolean prepared;
    private final Map<Long, Integer> historyPos = new HashMap<>();

    private XmPlayerManager() {
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public void init() {
    }

    /** The player runs in this process, so it is connected at once. */
    public void setOnConnectedListerner(IConnectListener listener) {
        if (listener != null) {
            listener.onConnected();
        }
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    public void playList(List<Track> tracks, int startIndex) {
        playList = tracks == null ? new ArrayList<Track>() : new ArrayList<>(tracks);
        playAt(startIndex);
    }

    public void playList(TrackList list, int startIndex) {
        playList(list == null ? null : list.getTracks(), startIndex);
    }

    public void playList(LastPlayTrackList list, int startIndex) {
        playList(list == null ? null : list.getTracks(), startIndex);
    }

    /** Sets the list and the current track without starting it. */
    public void setPlayList(LastPlayTrackList list, int startIndex) {
        release();
        playList = list == null || list.getTracks() == null ? new ArrayList<Track>() : new ArrayList<>(list.getTracks());
        index = startIndex >= 0 && startIndex < playList.size() ? startIndex : -1;
    }

    public boolean hasNextSound() {
        return index + 1 < playList.size();
    }

    public boolean hasPreSound() {
        return index > 0 && index < playList.size();
    }

    /** The last position (ms) the track was played to; 0 for a track not played yet. */
    public int getHistoryPos(long trackId) {
        PlayableModel cur = getCurrSound();
        if (cur != null && cur.getDataId() == trackId && player != null && prepared) {
            return player.getCurrentPosition();
        }
        Integer pos = historyPos.get(trackId);
        return pos == null ? 0 : pos;
    }

    public void play() {
        if (player != null && prepared) {
            if (!player.isPlaying()) {
                player.start();
                for (IXmPlayerStatusListener l : listeners) {
                    l.onPlayStart();
                }
                handler.post(progress);
            }
        } else if (index >= 0) {
            playAt(index);
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progress);
            for (IXmPlayerStatusListener l : listeners) {
                l.onPlayPause();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void playNext() {
        if (!playList.isEmpty()) {
            playAt(playMode == PlayMode.PLAY_MODEL_RANDOM ? random.nextInt(playList.size())
                    : (index + 1) % playList.size());
        }
    }

    public void playPre() {
        if (!playList.isEmpty()) {
            playAt(playMode == PlayMode.PLAY_MODEL_RANDOM ? random.nextInt(playList.size())
                    : (index - 1 + playList.size()) % playList.size());
        }
    }

    public PlayableModel getCurrSound() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode mode) {
        if (mode != null) {
            playMode = mode;
        }
    }

    public void seekToByPercent(float percent) {
        if (player != null && prepared) {
            player.seekTo((int) (player.getDuration() * Math.max(0f, Math.min(1f, percent))));
        }
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (IXmPlayerStatusListener l : listeners) {
                    l.onPlayProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void playAt(int i) {
        if (i < 0 || i >= playList.size()) {
            return;
        }
        PlayableModel last = getCurrSound();
        if (last != null && player != null && prepared) {
            historyPos.put(last.getDataId(), player.getCurrentPosition());
        }
        index = i;
        release();
        Track track = playList.get(i);
        for (IXmPlayerStatusListener l : listeners) {
            l.onSoundSwitch(last, track);
        }
        String url = !TextUtils.isEmpty(track.getPlayUrl32()) ? track.getPlayUrl32()
                : !TextUtils.isEmpty(track.getPlayUrl24M4a()) ? track.getPlayUrl24M4a() : track.getPlayUrlAmr();
        if (TextUtils.isEmpty(url)) {
            fail(new XmPlayerException(MediaPlayer.MEDIA_ERROR_UNKNOWN, "track has no play URL"));
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                for (IXmPlayerStatusListener l : listeners) {
                    l.onBufferingStop();
                    l.onSoundPrepared();
                }
                play();
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                for (IXmPlayerStatusListener l : listeners) {
                    l.onBufferProgress(percent);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                for (IXmPlayerStatusListener l : listeners) {
                    l.onSoundPlayComplete();
                }
                if (playMode == PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                    playAt(index);
                } else if (playMode != PlayMode.PLAY_MODEL_LIST || index + 1 < playList.size()) {
                    playNext();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                fail(new XmPlayerException(what, "playing failed: " + extra));
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            for (IXmPlayerStatusListener l : listeners) {
                l.onBufferingStart();
            }
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            fail(new XmPlayerException(MediaPlayer.MEDIA_ERROR_IO, e.getMessage()));
        }
    }

    private void fail(XmPlayerException e) {
        release();
        for (IXmPlayerStatusListener l : listeners) {
            l.onError(e);
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
            for (IXmPlayerStatusListener l : listeners) {
                l.onPlayStop();
            }
        }
    }

    public interface IConnectListener {
        void onConnected();
    }
}
