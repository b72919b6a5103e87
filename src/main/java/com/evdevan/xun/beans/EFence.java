package com.evdevan.xun.beans;

/** A safe area of a watch: a circle (centre lat/lng, radius in metres) with a name and description. */
public class EFence {
    public String efid;
    public String eid;
    public String name;
    public String desc;
    public double lat;
    public double lng;
    public double radius;
}
