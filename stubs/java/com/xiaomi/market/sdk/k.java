package com.xiaomi.market.sdk;

import android.content.Context;

import com.welderex.wear.XiaomiUpdateInfo;
import com.welderex.wear.XiaomiUpdateListener;

/**
 * Stand-in for the update agent of the Xiaomi app-store update SDK (not available here; the code
 * names it k). There is no store to ask, so every check reports "no update" (status 1) with an
 * empty response to the listener.
 */
public final class k {

    /** Status the listener gets when the store has no newer version. */
    public static final int STATUS_NO_UPDATE = 1;

    private static boolean onlyWifi = true;
    private static XiaomiUpdateListener listener;

    private k() {
    }

    /** Whether checks run only on Wi-Fi. */
    public static void q(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    /** The listener of the next checks. */
    public static void r(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks for an update of the app of context; the answer goes to the listener. */
    public static void s(Context context, boolean autoPopup) {
        XiaomiUpdateListener l = listener;
        if (l != null) {
            l.onUpdateReturned(STATUS_NO_UPDATE, new XiaomiUpdateInfo());
        }
    }

    /** Starts downloading the update found by the last check; there never is one here. */
    public static void m() {
    }
}
