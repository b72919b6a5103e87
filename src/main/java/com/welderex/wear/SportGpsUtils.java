package com.welderex.wear;

import com.evdevan.xun.BralalorApp;

/**
 * Which sport records carry a GPS track (shown on a map, so their detail needs the sport GPS
 * authorisation first): running (5), riding (8) and walking (9).
 */
public class SportGpsUtils {

    public static boolean isGpsRecordType(BralalorApp app, int type) {
        return type == 5 || type == 8 || type == 9;
    }
}
