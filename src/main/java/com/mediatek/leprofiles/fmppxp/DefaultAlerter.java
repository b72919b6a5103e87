/*
 * Plays a looping alarm sound from an app asset together with a repeating vibration when an alert
 * level of 1 or 2 arrives, and silences both for level 0, on focus changes or on release. Each
 * alert also arms a three-second one-shot task on a shared Timer, and a newer task replaces any
 * pending one. The asset descriptor is opened once in the constructor and reused for every new
 * MediaPlayer. Release cancels the Timer and closes the descriptor, so alert must not run
 * afterwards: scheduling on a cancelled Timer throws IllegalStateException.
 */
package com.mediatek.leprofiles.fmppxp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

class DefaultAlerter implements FmpServerAlerter {

    private static final String TAG = "DefaultAlerter";
    private static final boolean enabled = true;
    private static final boolean debugEnabled = true;

    private static final int stopTimeoutMs = 3000;
    private static final int startDelayMs = 3000;
    private static final int alertVolume = 10;
    private static final String ALERT_SOUND_PATH = "music/Alarm_Beep_03.ogg";
    private static final long VIBRATE_PATTERN[] = {500,  500};

    private final Context context;

    /**
     * One Timer thread serves every timeout, and it is cancelled only in release.
     */
    private final Timer timer = new Timer();
    private TimerTask timeoutTask;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener
                        = new AudioFocusListener(this);
    private AssetFileDescriptor soundFd;
    private MediaPlayer player;
    private Vibrator vibrator;

    /**
     * Creates the alert timeout task
     */
    private void scheduleTimeout() {

        // Cancelling the previous task makes repeated alerts push the timeout back instead of
        // stacking tasks; alerts at 0 ms and 2000 ms leave a single task due at 5000 ms.
        if (timeoutTask != null)
            timeoutTask.cancel();
        timeoutTask = new AlertTimeoutTask(this);
        timer.schedule(timeoutTask, stopTimeoutMs);
    }

    private boolean stopAll() {

        stopAlert();
        return true;
    }

    /**
     * Pause alert
     */
    final void pauseAlert() {
        // The player is kept so resume can restart it, but the vibrator reference is dropped
        // because resume fetches a fresh one.
        if (player != null)
            player.pause();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Resume alert
     */
    final void resumeAlert() {

        if (player != null)
            player.start();

        // Vibration restarts even when no player exists. The pattern waits 500 ms, then vibrates
        // 500 ms, repeating from index 0.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_PATTERN, 0);// repeat
    }

    /**
     * Stop alert
     */
    final void stopAlert() {
        // stop and release player
        if (player != null) {
            // Focus is given up together with the player because startAlert requests focus only
            // after creating one.
            player.stop();
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).
                    abandonAudioFocus(audioFocusListener);
            player.release();
            player = null;
        }
        // stop vibrator
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     *  Start alert
     */
    private void startAlert() {
        // if player is running, stop it
        stopAlert();

        // A new player is built for each alert because stopAlert has just released any earlier
        // one.
        player = new MediaPlayer();
        try {
            player.setDataSource(soundFd.getFileDescriptor(),
                                    soundFd.getStartOffset(), soundFd.getLength());
            player.setLooping(true);
            AudioManager am =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Sets the system alarm stream to volume index 10, with no UI flags, before playback.
            am.setStreamVolume(AudioManager.STREAM_ALARM, alertVolume, 0);
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setOnErrorListener(new AlertErrorListener(this));
            player.prepare();
            am.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            player.start();
        } catch (IllegalStateException |IOException e) {
            // When setup or prepare fails, the exception is only printed and vibration still
            // starts, so the alert becomes vibration only.
            e.printStackTrace();
        }

        // start vibrator
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_PATTERN, 0);// repeat
    }

    DefaultAlerter(Context context) {
        this.context = context;

        AssetManager manager = context.getAssets();
        try {
            soundFd = manager.openFd(ALERT_SOUND_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean alert(int level) {
        boolean success = false;

        // Levels 1 and 2 behave the same; any level other than 0, 1 or 2 changes nothing and
        // returns false.
        switch (level) {
            case 1: // mild
            case 2: // high
                startAlert();
                scheduleTimeout();
                success = true;
                break;
            case 0: // none
                success = stopAll();
                break;
        }
        return success;
    }

    public final boolean release() {
        // Cancelling the Timer drops any pending timeout task before output stops.
        timer.cancel();
        stopAll();

        try {
            soundFd.close();
        } catch (IOException e) {
            // closing failure is ignored
        }

        return true;
    }
}
