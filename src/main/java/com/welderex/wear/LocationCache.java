package com.welderex.wear;

import android.content.Context;

import com.evdevan.xun.beans.LocationData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last location received for each watch (by eid) while the app runs, so screens opened later
 * can show it before a new one arrives.
 */
public final class LocationCache {

    private static volatile LocationCache instance;
    private final Map<String, LocationData> locations = new ConcurrentHashMap<>();

    private LocationCache() {
    }

    public static LocationCache getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationCache.class) {
                if (instance == null) {
                    instance = new LocationCache();
                }
            }
        }
        return instance;
    }

    public void saveLocation(String eid, LocationData location) {
        if (eid != null && location != null) {
            locations.put(eid, location);
        }
    }

    /** The last location of eid, or null. */
    public LocationData getLocation(String eid) {
        return eid == null ? null : locations.get(eid);
    }
}
