package com.welderex.wear;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time written in a given format.
 */
public class DateFormatHelper {

    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
