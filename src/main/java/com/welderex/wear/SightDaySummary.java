package com.welderex.wear;

/**
 * One day's (or a merged period's) eye-fatigue summary: the same four levels, in minutes, as BrainAnalysis.
 */
public class SightDaySummary extends BrainAnalysis {
    public SightDaySummary(String date) {
        super(date);
    }
}
