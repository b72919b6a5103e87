package com.welderex.wear;

/**
 * One sport type of the weekly/monthly report, as text ("--" when missing): total duration (seconds),
 * total distance, best speed, longest single distance, altitude rise / decline, count, longest
 * continuous run of skips (rope speed) and longest single duration.
 */
public class SportDetail {

    private final String duration;
    private String distance = "--";
    private String speed = "--";
    private String singleDistance = "--";
    private String rise = "--";
    private String decline = "--";
    private String count = "--";
    private String ropeSpeed = "--";
    private String singleDuration = "--";

    public SportDetail(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setSumDistance(String distance) {
        this.distance = distance;
    }

    public String getSpeed() {
        return speed;
    }

    public void setMaxSpeed(String speed) {
        this.speed = speed;
    }

    public String getSingleDistance() {
        return singleDistance;
    }

    public void setMaxDistance(String singleDistance) {
        this.singleDistance = singleDistance;
    }

    public String getRise() {
        return rise;
    }

    public void setAltitudeRise(String rise) {
        this.rise = rise;
    }

    public String getDecline() {
        return decline;
    }

    public void setAltitudeDecline(String decline) {
        this.decline = decline;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRopeSpeed() {
        return ropeSpeed;
    }

    public void setMaxContinuous(String ropeSpeed) {
        this.ropeSpeed = ropeSpeed;
    }

    public String getSingleDuration() {
        return singleDuration;
    }

    public void setMaxTime(String singleDuration) {
        this.singleDuration = singleDuration;
    }
}
