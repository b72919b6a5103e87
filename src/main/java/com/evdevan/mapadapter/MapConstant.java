package com.evdevan.mapadapter;

/** Names shared by the map adapters: which SDK draws the map, its map type and coordinate systems. */
public class MapConstant {

    /** AMAP is the AMap (Gaode) SDK, BDMAP the Baidu SDK. */
    public enum MapProvider {
        AMAP,
        BDMAP
    }

    public enum MapType {
        MAP_TYPE_NORMAL,
        MAP_TYPE_SATELLITE
    }

    /** WGS84 is GPS, GCJ02 what AMap draws in, BD09 what Baidu draws in. */
    public enum CoordinateType {
        COORDINATE_WGS84,
        COORDINATE_GCJ02,
        COORDINATE_BD09
    }
}
