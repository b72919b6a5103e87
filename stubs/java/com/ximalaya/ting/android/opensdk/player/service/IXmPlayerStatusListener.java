/** Stand-in for the Ximalaya open SDK's IXmPlayerStatusListener (not served by any registry): player events. */
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {
    default void onPlayStart() {
    }

    void onPlayPause();

    void onPlayStop();

    void onSoundPlayComplete();

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel last, PlayableModel current);

    void onBufferingStart();

    void onBufferingStop();

    void onBufferProgress(int percent);

    /** Position and duration in milliseconds. */
    void onPlayProgress(int position, int duration);

    /** Returns whether the error was handled. */
    boolean onError(XmPlayerException e);
}
