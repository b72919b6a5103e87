package com.welderex.wear;

/**
 * Stand-in for the chart library's value range of one stacked bar part (MPAndroidChart's Range, renamed into this
 * package): from (exclusive) to (inclusive).
 */
public class StackRange {
    public float from;
    public float to;

    public StackRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public boolean contains(float value) {
        return value > from && value <= to;
    }
}
