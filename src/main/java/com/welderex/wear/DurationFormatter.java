package com.welderex.wear;

import java.util.Locale;

/**
 * Shows a sport duration given in seconds as hours:minutes:seconds, each two digits
 * (for example 3725 gives "01:02:05").
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
