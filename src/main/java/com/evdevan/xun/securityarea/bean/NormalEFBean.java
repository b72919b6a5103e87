package com.evdevan.xun.securityarea.bean;

/**
 * A circular safe zone (home, school ...) of the watch: its name, centre (Baidu coordinates)
 * and radius in metres.
 */
public class NormalEFBean {

    private String name;
    private double bdLat;
    private double bdLng;
    private int radius;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getBdLat() {
        return bdLat;
    }

    public void setBdLat(double bdLat) {
        this.bdLat = bdLat;
    }

    public double getBdLng() {
        return bdLng;
    }

    public void setBdLng(double bdLng) {
        this.bdLng = bdLng;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
