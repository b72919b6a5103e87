package com.welderex.wear;

public interface EntryDistance {
    float measure(GeoPoint geoPoint, GeoPoint other);

    /** measure under the name the guard screens use. */
    default float calculateDistance(GeoPoint geoPoint, GeoPoint other) {
        return measure(geoPoint, other);
    }
}
