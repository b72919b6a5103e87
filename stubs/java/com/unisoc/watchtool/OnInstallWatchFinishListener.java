/** Stand-in for the Unisoc watch tool SDK's OnInstallWatchFinishListener (not served by any registry): the end of a dial install on the watch. */
package com.unisoc.watchtool;

public interface OnInstallWatchFinishListener {
    void onInstallFinish();

    void onFailed(String err);
}
