package com.welderex.wear;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time, or a time some units away from it, written in a given format.
 */
public class DateFormatHelper {

    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /** Now plus count times unitMillis (count may be negative), in format. */
    public static String formatOffset(long count, SimpleDateFormat format, int unitMillis) {
        return format.format(new Date(System.currentTimeMillis() + count * unitMillis));
    }

    /** Today (now) in format; the form the screens name it by. */
    public static String formatToday(SimpleDateFormat format) {
        return formatNow(format);
    }
}
