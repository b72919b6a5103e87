/** Stand-in for the Baidu map SDK's Projection (not served by any registry): screen pixels to map points for the map's current status. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        double scale = Math.pow(2, s.zoom);
        double cx = MapStatusUpdate.x(s.target.longitude);
        double cy = MapStatusUpdate.y(s.target.latitude);
        double x = cx + (point.x - map.width() / 2.0) / scale;
        double y = cy + (point.y - map.height() / 2.0) / scale;
        return MapStatusUpdate.point(x, y);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus s = map.getMapStatus();
        double scale = Math.pow(2, s.zoom);
        double dx = (MapStatusUpdate.x(latLng.longitude) - MapStatusUpdate.x(s.target.longitude)) * scale;
        double dy = (MapStatusUpdate.y(latLng.latitude) - MapStatusUpdate.y(s.target.latitude)) * scale;
        return new Point((int) Math.round(map.width() / 2.0 + dx), (int) Math.round(map.height() / 2.0 + dy));
    }
}
