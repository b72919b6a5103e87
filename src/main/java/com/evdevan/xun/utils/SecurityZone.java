package com.evdevan.xun.utils;

/**
 * A safe area of a watch as the cloud keeps it (keys EFID, Name, Radius, Center_amap,
 * Center_bd, Coodrinate, Preview, Onoff, Info, Desc): a circle around its centre on each map.
 */
public class SecurityZone {
    public String keyEFID;
    public String sName;
    public String desc;
    public String timestamp;
    public int sRadius;
    public double sCenter_lat;
    public double sCenter_lng;
    public double sCenter_lat_baidu;
    public double sCenter_lng_baidu;
    /** the centre on the AMap, "lat/lng: (lat,lng)" as the map writes a LatLng */
    public String sCenter;
    /** the centre on the Baidu map, in the same form */
    public String sCenterBD;
    public String sCoordinate;
    public String preview;
    public String onOff;
    public String info;
}
