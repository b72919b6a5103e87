package com.evdevan.xun.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * Converts points between the coordinate systems of GPS (WGS84), AMap (GCJ02) and Baidu (BD09),
 * through each map SDK's own converter.
 */
public class LocationUtils {

    /** AMap (GCJ02) to Baidu (BD09). */
    public static LatLng convertALatlngToBdLatlng(double lat, double lng) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(lat, lng)).convert();
    }

    /** GPS (WGS84) to Baidu (BD09). */
    public static LatLng convertWgs84LatlngToBdLatlng(double lat, double lng) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(lat, lng)).convert();
    }

    /** Baidu (BD09) to AMap (GCJ02). */
    public static com.amap.api.maps.model.LatLng convertBdLatlngToALatlng(Context context, double lat, double lng) {
        return toAmap(context, com.amap.api.maps.CoordinateConverter.CoordType.BAIDU, lat, lng);
    }

    /** GPS (WGS84) to AMap (GCJ02). */
    public static com.amap.api.maps.model.LatLng convertWgs84LatlngToALatlng(Context context, double lat, double lng) {
        return toAmap(context, com.amap.api.maps.CoordinateConverter.CoordType.GPS, lat, lng);
    }

    private static com.amap.api.maps.model.LatLng toAmap(Context context,
            com.amap.api.maps.CoordinateConverter.CoordType from, double lat, double lng) {
        com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(context);
        converter.from(from);
        converter.coord(new com.amap.api.maps.model.LatLng(lat, lng));
        return converter.convert();
    }
}
