/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (not served by any registry): the command names a command message
 * carries, and the push commands. There is no push service here: nothing is registered, so a command is not sent
 * and no command result comes back.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    /** Sets the alias pushes can be addressed to: without a registration there is nothing to set it on. */
    public static void setAlias(Context context, String alias, String category) {
    }
}
