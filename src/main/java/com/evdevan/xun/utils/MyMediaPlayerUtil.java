package com.evdevan.xun.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evdevan.xun.BralalorApp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The one player of voice messages and ring tones: plays through the earpiece (as in a call) or
 * the speaker, and holds the audio focus while it plays.
 */
public class MyMediaPlayerUtil {
    private static MyMediaPlayerUtil instance;
    private MediaPlayer player;
    private AudioManager audioManager;

    public static synchronized MyMediaPlayerUtil getInstance() {
        if (instance == null) {
            instance = new MyMediaPlayerUtil();
        }
        return instance;
    }

    private MediaPlayer prepare(BralalorApp app, boolean useCall, int stream) {
        stopMediaPlayer(app);
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(useCall ? AudioAttributes.USAGE_VOICE_COMMUNICATION
                        : stream == AudioManager.STREAM_RING ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE
                        : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnCompletionListener(mp -> abandonAudioFocus());
        return player;
    }

    /** Plays the sound file at path (useCall: through the earpiece); the player, or null when it cannot play. */
    public MediaPlayer StarMediaPlayer(String path, BralalorApp app, boolean useCall) {
        MediaPlayer mp = prepare(app, useCall, AudioManager.STREAM_MUSIC);
        try {
            mp.setDataSource(path);
            mp.prepare();
            requestAudioFocus(app);
            mp.start();
            return mp;
        } catch (Exception e) {
            LogUtil.e("StarMediaPlayer " + path, e);
            stopMediaPlayer(app);
            return null;
        }
    }

    /** Plays a voice file kept ciphered with key (else with the app's local key). */
    public MediaPlayer StarMediaPlayerFile(String path, String key, BralalorApp app, boolean useCall) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            byte[] plain;
            try {
                plain = AESUtil.decryptAESCBC(data, key, key);
            } catch (IllegalArgumentException e) {
                plain = AESUtil.getInstance().decrypt(data);
            }
            File tmp = new File(app.getCacheDir(), "voice_play.amr");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(plain);
            }
            return StarMediaPlayer(tmp.getPath(), app, useCall);
        } catch (Exception e) {
            LogUtil.e("StarMediaPlayerFile " + path, e);
            return null;
        }
    }

    /** Plays a sound of the app's assets on the given stream (e.g. the ring of an incoming call), repeating. */
    public void starAssetMediaPlayer(AssetFileDescriptor fd, BralalorApp app, int stream) {
        MediaPlayer mp = prepare(app, false, stream);
        try {
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.setLooping(true);
            mp.prepare();
            requestAudioFocus(app);
            mp.start();
        } catch (Exception e) {
            LogUtil.e("starAssetMediaPlayer", e);
            stopMediaPlayer(app);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopMediaPlayer(BralalorApp app) {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
            player = null;
        }
        abandonAudioFocus();
    }

    public void requestAudioFocus(BralalorApp app) {
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public boolean isWiredHeadsetConnected(AudioManager am) {
        return hasOutput(am, AudioDeviceInfo.TYPE_WIRED_HEADSET) || hasOutput(am, AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
    }

    public boolean isBluetoothHeadsetConnected(AudioManager am) {
        return hasOutput(am, AudioDeviceInfo.TYPE_BLUETOOTH_SCO) || hasOutput(am, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    private static boolean hasOutput(AudioManager am, int type) {
        for (AudioDeviceInfo d : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (d.getType() == type) return true;
        }
        return false;
    }
}
