package com.welderex.wear;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LocationUtils;

/**
 * A point for the map controllers. latitude/longitude are in the coordinate system of the map the
 * user chose (setting "change_map": 1 AMap/GCJ02, else Baidu/BD09), which is what AmapMapController
 * and BaiduMapAdapter draw; bdLatitude/bdLongitude always hold the point in BD09.
 */
public class GeoPoint {
    public double latitude;
    public double longitude;
    public double bdLatitude;
    public double bdLongitude;

    public GeoPoint(double latitude, double longitude, double bdLatitude, double bdLongitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.bdLatitude = bdLatitude;
        this.bdLongitude = bdLongitude;
    }

    /** Takes a point given in type and converts it to the chosen map's system and to BD09. */
    public GeoPoint(Context context, double lat, double lng, MapConstant.CoordinateType type) {
        LatLng bd;
        switch (type) {
            case COORDINATE_WGS84:
                bd = LocationUtils.convertWgs84LatlngToBdLatlng(lat, lng);
                break;
            case COORDINATE_GCJ02:
                bd = LocationUtils.convertALatlngToBdLatlng(lat, lng);
                break;
            default:
                bd = new LatLng(lat, lng);
                break;
        }
        bdLatitude = bd.latitude;
        bdLongitude = bd.longitude;
        if (!usesAmap(context)) {
            latitude = bdLatitude;
            longitude = bdLongitude;
        } else if (type == MapConstant.CoordinateType.COORDINATE_GCJ02) {
            latitude = lat;
            longitude = lng;
        } else {
            com.amap.api.maps.model.LatLng gcj = type == MapConstant.CoordinateType.COORDINATE_WGS84
                    ? LocationUtils.convertWgs84LatlngToALatlng(context, lat, lng)
                    : LocationUtils.convertBdLatlngToALatlng(context, lat, lng);
            latitude = gcj.latitude;
            longitude = gcj.longitude;
        }
    }

    private static boolean usesAmap(Context context) {
        Context app = context.getApplicationContext();
        return !(app instanceof BralalorApp) || ((BralalorApp) app).getIntValue("change_map", 1) == 1;
    }
}
