/** Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): a change of the map status, worked out against the map's size.
 * Positions use the Web Mercator projection with 256 pixels for the whole world at zoom 0.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public abstract class MapStatusUpdate {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    abstract MapStatus apply(MapStatus current, int width, int height);

    /** World pixel x of a longitude at zoom 0. */
    static double x(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    /** World pixel y of a latitude at zoom 0. */
    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
    }

    static LatLng point(double x, double y) {
        double lng = x / 256 * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
        return new LatLng(lat, lng);
    }
}
