/** Stand-in for the Ximalaya open SDK's XmPlayerConfig (not served by any registry): player settings. */
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public final class XmPlayerConfig {
    private static XmPlayerConfig instance;
    private boolean handleAudioFocus;
    private boolean handlePhoneComeAudioFocus;
    private boolean handleHeadsetPlugAudioFocus;

    private XmPlayerConfig() {
    }

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void setSDKHandleAudioFocus(boolean handle) {
        handleAudioFocus = handle;
    }

    public void setSDKHandlePhoneComeAudioFocus(boolean handle) {
        handlePhoneComeAudioFocus = handle;
    }

    public void setSDKHandleHeadsetPlugAudioFocus(boolean handle) {
        handleHeadsetPlugAudioFocus = handle;
    }
}
