package com.welderex.wear;

import android.content.Context;

/**
 * One day's (or a merged period's) fatigue summary: the minutes spent at each of four levels, normal, light
 * ("tight"), middle and severe. The screens name the levels three ways (getNormal/getNormalLevel/getLevel0, ...);
 * each name gives the same level.
 */
public class BrainAnalysis {

    /** Minutes at one level. */
    public static class Level {
        private int minutes;

        public int getValue() {
            return minutes;
        }

        public void setValue(int minutes) {
            this.minutes = minutes;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getDuration() {
            return minutes;
        }

        public void setDuration(int minutes) {
            this.minutes = minutes;
        }

        public void add(int minutes) {
            this.minutes += minutes;
        }

        public void addDuration(int minutes) {
            this.minutes += minutes;
        }
    }

    private final String date;
    private final Level normal = new Level();
    private final Level light = new Level();
    private final Level middle = new Level();
    private final Level severe = new Level();
    private String summary = "";

    public BrainAnalysis(String date) {
        this.date = date;
    }

    /** yyyyMMdd */
    public String getDate() {
        return date;
    }

    public String getDay() {
        return date;
    }

    public Level getNormal() {
        return normal;
    }

    public Level getLight() {
        return light;
    }

    public Level getTight() {
        return light;
    }

    public Level getMiddle() {
        return middle;
    }

    public Level getSevere() {
        return severe;
    }

    public Level getNormalLevel() {
        return normal;
    }

    public Level getTightLevel() {
        return light;
    }

    public Level getMiddleLevel() {
        return middle;
    }

    public Level getSevereLevel() {
        return severe;
    }

    public Level getLevel0() {
        return normal;
    }

    public Level getLevel1() {
        return light;
    }

    public Level getLevel2() {
        return middle;
    }

    public Level getLevel3() {
        return severe;
    }

    /** Builds the summary text of the four levels (date, then each level's minutes) that getSummary gives. */
    public void prepare(Context context) {
        summary = toLogString();
    }

    public void init(Context context) {
        prepare(context);
    }

    /** The text prepare made; empty before. */
    public String getSummary() {
        return summary;
    }

    public String getData() {
        return summary;
    }

    public String toLogString() {
        return date + ": " + normal.minutes + "," + light.minutes + "," + middle.minutes + "," + severe.minutes;
    }
}
