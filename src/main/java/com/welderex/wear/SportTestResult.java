package com.welderex.wear;

/**
 * One fitness test of the weekly/monthly sport report: total duration (the test's "sum"), best
 * speed ("maxScore"), number of tests and the evaluation against the previous period ("compare"),
 * as text ("--" when missing).
 */
public class SportTestResult {

    private final String duration;
    private final String speed;
    private final int count;
    private final String evaluation;

    public SportTestResult(String duration, String speed, int count, String evaluation) {
        this.duration = duration;
        this.speed = speed;
        this.count = count;
        this.evaluation = evaluation;
    }

    public String getDuration() {
        return duration;
    }

    public String getSpeed() {
        return speed;
    }

    public int getCount() {
        return count;
    }

    public String getEvaluation() {
        return evaluation;
    }
}
