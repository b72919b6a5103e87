package com.evdevan.xun.networkv2.beans;

/**
 * One change of a watch's sport score: the points gained (or lost) and when.
 */
public class MotionScoreBean {
    private int points;
    private String dataTime;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}
