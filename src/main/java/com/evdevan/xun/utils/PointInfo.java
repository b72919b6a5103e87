package com.evdevan.xun.utils;

import com.amap.api.maps.model.LatLng;

/** A point of a watch's trace on the AMap (its LatLng), with what the cloud tells of it. */
public class PointInfo {
    public LatLng mLatlng;
    /** local time of the point, yyyyMMddHHmmssSSS */
    public String mTimeStamp;
    public String mAddressDesc;
    /** "G" GPS, "W" Wi-Fi, "C" cell, "O" other/outdoor estimate ... as the cloud gives it */
    public String type;
    public int radius;
    /** 1, 2: the point entered / left a safe area (efenceName) */
    public int iEFIDType;
    public String efenceName;
    public String in_zone;
    /** 1: an SOS point */
    public int iSosType;
    public int loctype;
    /** seconds to the next point, -1 unknown */
    public int inteval = -1;
    public Double angle = 0.0;
    public Double direction;
    public Double speed;
    public int drop = -1000;
    /** false for a point that is only listed, not marked on the map */
    public Boolean visible = true;
    public String floor;
    public Double building_height;
    public Integer outdoor;
    public String poi;
    public String map_type;
    public int region;
    public double lat;
    public double lng;
    public SecurityZone secInf;
}
