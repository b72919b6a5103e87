/** Stand-in for the Ximalaya open SDK's XmPlayListControl (not served by any registry): how the play list goes on. */
package com.ximalaya.ting.android.opensdk.player.service;

public final class XmPlayListControl {
    private XmPlayListControl() {
    }

    public enum PlayMode {
        PLAY_MODEL_LIST,
        PLAY_MODEL_LIST_LOOP,
        PLAY_MODEL_RANDOM,
        PLAY_MODEL_SINGLE_LOOP
    }
}
