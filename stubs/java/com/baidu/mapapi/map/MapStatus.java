/** Stand-in for the Baidu map SDK's MapStatus (not served by any registry): where the map looks and how close. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MapStatusUpdate.MIN_ZOOM, Math.min(MapStatusUpdate.MAX_ZOOM, zoom));
    }
}
