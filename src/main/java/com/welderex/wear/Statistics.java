/*
 * Holds eight numeric figures tagged with an executionId, with getters, a formatted toString and a
 * merge that folds in a newer snapshot. Either constructor fills the fields, and merge then
 * updates them selectively.
 */
package com.welderex.wear;

public class Statistics {
    private double bitrate;
    private long executionId;
    private long size;
    private double speed;
    private int time;
    private float videoFps;
    private int videoFrameNumber;
    private float videoQuality;

    /**
     * Every figure starts at zero and stays there until merge receives a positive value for it.
     */
    public Statistics() {
        this.executionId = 0;
        this.videoFrameNumber = 0;
        this.videoFps = 0.0f;
        this.videoQuality = 0.0f;
        this.size = 0;
        this.time = 0;
        this.bitrate = 0.0d;
        this.speed = 0.0d;
    }

    public double getBitrate() {
        return this.bitrate;
    }

    public long getExecutionId() {
        return this.executionId;
    }

    public long getSize() {
        return this.size;
    }

    public double getSpeed() {
        return this.speed;
    }

    public int getTime() {
        return this.time;
    }

    public float getVideoFps() {
        return this.videoFps;
    }

    public int getVideoFrameNumber() {
        return this.videoFrameNumber;
    }

    public float getVideoQuality() {
        return this.videoQuality;
    }

    /**
     * Null input is ignored. executionId is always copied, but every other figure is copied only
     * when the incoming value is positive, so a zero or negative value never overwrites the
     * current one. For example, a current fps of 30 stays 30 when the incoming fps is 0 and
     * becomes 25 when it is 25.
     */
    public void merge(Statistics statistics) {
        if (statistics != null) {
            this.executionId = statistics.getExecutionId();
            if (statistics.getVideoFrameNumber() > 0) {
                this.videoFrameNumber = statistics.getVideoFrameNumber();
            }
            if (statistics.getVideoFps() > 0.0f) {
                this.videoFps = statistics.getVideoFps();
            }
            if (statistics.getVideoQuality() > 0.0f) {
                this.videoQuality = statistics.getVideoQuality();
            }
            if (statistics.getSize() > 0) {
                this.size = statistics.getSize();
            }
            if (statistics.getTime() > 0) {
                this.time = statistics.getTime();
            }
            if (statistics.getBitrate() > 0.0d) {
                this.bitrate = statistics.getBitrate();
            }
            if (statistics.getSpeed() > 0.0d) {
                this.speed = statistics.getSpeed();
            }
        }
    }

    @Override
    public String toString() {
        return "Statistics{executionId=" + this.executionId + ", videoFrameNumber=" + this.videoFrameNumber + ", videoFps=" + this.videoFps + ", videoQuality=" + this.videoQuality + ", size=" + this.size + ", time=" + this.time + ", bitrate=" + this.bitrate + ", speed=" + this.speed + "}";
    }

    /**
     * Sets every figure directly with no positivity check, unlike merge.
     */
    public Statistics(long executionId, int videoFrameNumber, float videoFps, float videoQuality, long size, int time, double bitrate, double speed) {
        this.executionId = executionId;
        this.videoFrameNumber = videoFrameNumber;
        this.videoFps = videoFps;
        this.videoQuality = videoQuality;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
        this.speed = speed;
    }
}
