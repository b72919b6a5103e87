package com.welderex.wear;

/**
 * What a TimerHelper reports: each tick (the elapsed or remaining ticks / time), the end, a resume and a stop.
 */
public interface TimerListener {
    void time(long value);

    void timeFinish();

    default void resume() {
    }

    default void stop() {
    }
}
