package com.welderex.wear;

import android.content.Context;

import com.bralalor.client.R;

/**
 * Text of a low-battery notice (notice type 4): the watch's nickname and the battery level in
 * percent the notice carries.
 */
public final class MessageTextFormatter {

    private MessageTextFormatter() {
    }

    public static String format(Context context, String nickname, String level) {
        return context.getString(R.string.notice_low_battery, nickname, level);
    }
}
