package com.evdevan.xun.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evdevan.xun.BralalorApp;

/**
 * The chat screens' audio settings: stops the voice message playing and takes / gives back the
 * audio focus around a recording (through the app's one player, MyMediaPlayerUtil).
 */
public class SettingsManager {

    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public void stopPlay(BralalorApp app) {
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
    }

    public void requestAudioFocus(BralalorApp app) {
        MyMediaPlayerUtil.getInstance().requestAudioFocus(app);
    }

    public void abandonAudioFocus(BralalorApp app) {
        MyMediaPlayerUtil.getInstance().abandonAudioFocus();
    }

    /**
     * Sends the voice messages to the earpiece (the phone is near the ear) or back to the speaker;
     * the next voice played uses the call stream accordingly. player is the one playing now (may be null).
     */
    public void switchAudioOutput(MediaPlayer player, BralalorApp app, boolean earpiece) {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        am.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(!earpiece);
        app.setmUseCall(earpiece);
    }
}
