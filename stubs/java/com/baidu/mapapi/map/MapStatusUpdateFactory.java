/** Stand-in for the Baidu map SDK's MapStatusUpdateFactory (not served by any registry): the usual map status changes. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(target, zoom);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, zoom);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static MapStatusUpdate zoomBy(final float by) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, current.zoom + by);
            }
        };
    }

    /** Shows the bounds with no padding. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0, 0, 0);
    }

    /** Centres the bounds and takes the largest zoom that shows them inside the padded map. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                                  final int paddingRight, final int paddingBottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                double x1 = x(bounds.southwest.longitude);
                double x2 = x(bounds.northeast.longitude);
                double y1 = y(bounds.northeast.latitude);
                double y2 = y(bounds.southwest.latitude);
                LatLng center = point((x1 + x2) / 2, (y1 + y2) / 2);
                double w = Math.max(1, (width > 0 ? width : 256) - paddingLeft - paddingRight);
                double h = Math.max(1, (height > 0 ? height : 256) - paddingTop - paddingBottom);
                double zx = x2 > x1 ? Math.log(w / (x2 - x1)) / Math.log(2) : MAX_ZOOM;
                double zy = y2 > y1 ? Math.log(h / (y2 - y1)) / Math.log(2) : MAX_ZOOM;
                return new MapStatus(center, (float) Math.min(zx, zy));
            }
        };
    }
}
