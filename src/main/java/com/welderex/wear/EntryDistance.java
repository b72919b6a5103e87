package com.welderex.wear;

public interface EntryDistance {
    float measure(GeoPoint geoPoint, GeoPoint other);
}
