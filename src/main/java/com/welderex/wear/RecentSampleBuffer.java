/*
 * Holds a bounded deque sized by capacity, ten by default, together with a smoothing factor that
 * defaults to 0.2.
 */
package com.welderex.wear;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class RecentSampleBuffer {
    private static final int RECENT_BUFFER_SIZE = 10;
    private static final float CONFIDENCE_SMOOTHING = 0.2f;
    private final Deque buffer;
    private final int capacity;
    private final float smoothingFactor;

    public RecentSampleBuffer() {
        this(RECENT_BUFFER_SIZE, CONFIDENCE_SMOOTHING);
    }

    public RecentSampleBuffer(int capacity, float smoothingFactor) {
        this.capacity = capacity;
        this.smoothingFactor = smoothingFactor;
        // LinkedBlockingDeque throws IllegalArgumentException when capacity is zero or less.
        buffer = new LinkedBlockingDeque<>(capacity);
    }


}
