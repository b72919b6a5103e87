/*
 * Returns the channel name by delegating to AppInfoUtil for the context.
 */
package com.welderex.wear;

import android.content.Context;

public abstract class ChannelUtils {
    public static String getChannelName(Context context) {
        return AppInfoUtil.getChannelName(context);
    }
}
