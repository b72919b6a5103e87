/*
 * Turns audio focus changes into calls on the owning DefaultAlerter. Losing focus, whether for
 * good or for a while, pauses the alert. Getting full focus back resumes it. No focus or a
 * transient gain stops it.
 */
package com.mediatek.leprofiles.fmppxp;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final DefaultAlerter owner;

    AudioFocusListener(DefaultAlerter owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Any other focus code, such as a loss that only asks for ducking, is ignored and leaves
        // the alert as it is.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                owner.pauseAlert();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                owner.resumeAlert();
                break;
            case AudioManager.AUDIOFOCUS_NONE:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                owner.stopAlert();
                break;
            default:
                break;
        }

    }
}
