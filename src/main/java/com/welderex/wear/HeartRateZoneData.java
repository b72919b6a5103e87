package com.welderex.wear;

/**
 * Time a sport record spent in one heart-rate zone (0..5, warm-up to limit), parsed from the
 * server's "zone,seconds,percent" entry: the zone, the seconds in it and its share in percent.
 */
public class HeartRateZoneData {

    private final int zone;
    private final int duration;
    private final int percent;

    public HeartRateZoneData(int zone, int duration, int percent) {
        this.zone = zone;
        this.duration = duration;
        this.percent = percent;
    }

    public int getZone() {
        return zone;
    }

    /** Seconds spent in the zone. */
    public int getDuration() {
        return duration;
    }

    public int getPercent() {
        return percent;
    }
}
