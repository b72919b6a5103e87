/*
 * Lazily created singleton that screens GPS points. A point far enough from the last handled one
 * goes through two track filters. If either filter yields a result, the point is written into a
 * shared history record and merged by a third filter into a FilterOutput. Accepted points persist
 * as state between calls.
 */
package com.welderex.wear;

import android.os.SystemClock;

import java.util.List;

public final class LocationFilter {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to every thread.
     */
    private static volatile LocationFilter sInstance = null;
    private GpsRecord history = new GpsRecord();
    private TrackFilterA trackA = new TrackFilterA();
    private TrackFilterB trackB = new TrackFilterB();
    private TrackFilterC trackC = new TrackFilterC();
    private GpsRecord lastPoint;
    private long lastElapsedTime;
    private static Object lock = new Object();

    public static final class FilterRequest {
        public GpsRecord point;
        public List points;
        public boolean flag;
        public long interval;
        public long timestamp;
        public long time;
        public boolean enabled;
        public byte type;
        public String name;
        public List list;
    }

    private LocationFilter() {
    }

    public static LocationFilter getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new LocationFilter();
                }
            }
        }

        return sInstance;
    }


    public final FilterOutput process(FilterRequest req) {
        FilterOutput filterOutput = null;
        // The result is null for a null request, for a point within 10 of the last handled one, or
        // when both filters return null.
        if (req == null) {
            return null;
        }
        // Wall-clock time feeds trackB and the history write; elapsedRealtime is only stored.
        long currentTime = System.currentTimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        GpsRecord previous = this.lastPoint;
        // Only points at least 10 away from the last processed one are handled
        if (previous == null || req.point.distanceTo(previous) >= 10.0D) {
            TrackFilterA.TrackFilterResult trackFilterResult =
                    this.trackA.filter(req.point, req.enabled, req.type, req.name, req.list);

            List trackPoints = trackB.filter(req.point, req.points, req.flag, req.interval, currentTime);
            if (trackFilterResult != null || trackPoints != null) {
                HistoryWriter.write(this.history, req.point, req.time, currentTime);
                filterOutput =
                        new FilterOutput(0, trackC.combine(this.history, trackFilterResult, req.timestamp, trackPoints));
            }

            // Runs for every point past the distance gate, even when no output was built, so the
            // next check measures from this point.
            this.lastPoint = req.point;
            this.lastElapsedTime = elapsedRealtime;
        }
        return filterOutput;
    }


}
