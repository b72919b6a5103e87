package com.evdevan.xun;

/**
 * Names of the settings the app keeps per watch (prefixed with the watch's eid).
 */
public class AppConstants {
    /** The silence periods of a watch, a JSON array. */
    public static final String SILENCE_TIME_KEY = "silence_time";
    /** The sleep period of a watch, a list: start hour, start minute, end hour, end minute, onoff, timeid. */
    public static final String WATCH_TIME_KEY = "watch_time";
}
