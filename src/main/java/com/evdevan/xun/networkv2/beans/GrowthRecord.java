package com.evdevan.xun.networkv2.beans;

/** One measurement of the child's growth: its id, height (cm), weight (kg) and when it was taken. */
public class GrowthRecord implements java.io.Serializable, Comparable<GrowthRecord> {
    private String id;
    private double height;
    private double weight;
    private String timestamp;

    public String getId() {
        return id;
    }

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /** Older measurements first (by timestamp). */
    @Override
    public int compareTo(GrowthRecord other) {
        String a = timestamp == null ? "" : timestamp;
        String b = other.timestamp == null ? "" : other.timestamp;
        return a.compareTo(b);
    }
}
