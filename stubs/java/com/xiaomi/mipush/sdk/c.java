/**
 * Stand-in for the Xiaomi push SDK's client entry (not served by any registry; the code calls it by its
 * obfuscated name c). There is no push service here: registering registers nothing, so no register result
 * ever arrives, and there are no notifications to clear.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class c {
    private c() {
    }

    /** Registers the app for push with its app id and key: nothing to register with here. */
    public static void J(Context context, String appId, String appKey) {
    }

    /** Called on resume once privacy is agreed: no push state to act on here. */
    public static void o(Context context) {
    }
}
