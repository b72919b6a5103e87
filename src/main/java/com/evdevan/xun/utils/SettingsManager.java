package com.evdevan.xun.utils;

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
}
