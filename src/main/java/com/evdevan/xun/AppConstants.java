package com.evdevan.xun;

/**
 * Names of the settings the app keeps per watch (prefixed with the watch's eid).
 */
public class AppConstants {
    /** The silence periods of a watch, a JSON array. */
    public static final String SILENCE_TIME_KEY = "silence_time";
    /** The sleep period of a watch, a list: start hour, start minute, end hour, end minute, onoff, timeid. */
    public static final String WATCH_TIME_KEY = "watch_time";
    /** Intent extra carrying a SleepTime to and from SleepModeActivity. */
    public static final String EXTRA_SLEEP_TIME = "sleep_time";
    /** Device types whose bind failure text tells how to set the APN (as PrefKeys.APN_DEVICE_TYPE_*). */
    public static final String APN_DEVICE_TYPE_1 = "302";
    public static final String APN_DEVICE_TYPE_2 = "303";
    public static final String APN_DEVICE_TYPE_3 = "SW303_A02";
}
