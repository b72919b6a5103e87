package com.welderex.wear;

/**
 * Progress counters for one execution; every field starts at zero.
 */
public class Statistics {
    private double bitrate;
    private long executionId;
    private long size;
    private double speed;
    private int time;
    private float videoFps;
    private int videoFrameNumber;
    private float videoQuality;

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
     * executionId is always taken, but other fields only when the incoming value is positive.
     * Merging time=0, size=2048 over time=500, size=1024 gives time=500, size=2048. A null
     * argument changes nothing.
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
        long j = this.executionId;
        int i = this.videoFrameNumber;
        float f = this.videoFps;
        float f2 = this.videoQuality;
        long j2 = this.size;
        int i2 = this.time;
        double d = this.bitrate;
        double d2 = this.speed;
        return "Statistics{executionId=" + j + ", videoFrameNumber=" + i + ", videoFps=" + f + ", videoQuality=" + f2 + ", size=" + j2 + ", time=" + i2 + ", bitrate=" + d + ", speed=" + d2 + "}";
    }

    public Statistics(long j, int i, float f, float f2, long j2, int i2, double d, double d2) {
        this.executionId = j;
        this.videoFrameNumber = i;
        this.videoFps = f;
        this.videoQuality = f2;
        this.size = j2;
        this.time = i2;
        this.bitrate = d;
        this.speed = d2;
    }
}
