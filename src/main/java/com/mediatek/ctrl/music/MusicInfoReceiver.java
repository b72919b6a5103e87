/*
 * Keeps the latest play state and track name from music-player broadcasts in static fields. It
 * forwards each update to the controller as a text status message, and the controller reads these
 * fields when it answers a status request.
 */
package com.mediatek.ctrl.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicInfoReceiver extends BroadcastReceiver {

    private static final String TAG = "AppManager/Music/Receiver";
    private static boolean playing = false;
    private static String trackName = "";

    public MusicInfoReceiver() {
        super();
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static String getTrackName() {
        return trackName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String playState = "0";

        if (intent.hasExtra("playing")) {
            playing = intent.getBooleanExtra("playing", false);
        }

        if (playing) {
            playState = "1";
        }

        // An extra missing from an intent leaves the previous value in place, and a null track
        // becomes an empty string.
        if (intent.hasExtra("track")) {
            trackName = intent.getStringExtra("track");

            if (trackName == null) {
                trackName = "";
            }
        }

    	// The length field counts encoded bytes, not characters. For example, "Song" while playing
    	// yields "D 0 00 31 4 Song 30 1 1 FF".
    	String str = "D 0 00 31 " + trackName.getBytes().length + " " + trackName + " 30 1 " + playState + " FF";
        if (str != null) {
        	RemoteMusicController.getInstance(context).sendMusicInfo(str.getBytes());
        }
    }
}
