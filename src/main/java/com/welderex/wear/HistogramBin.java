package com.welderex.wear;

/**
 * One bar of the day's mood histogram: a mood type, the summed score of its samples and the label (time) of the
 * last sample added.
 */
public class HistogramBin {
    private String label;
    private int score;
    private int type;

    public HistogramBin(String label, int score) {
        this.label = label;
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getScore() {
        return score;
    }

    public void addScore(int score) {
        this.score += score;
    }

    public int getType() {
        return type;
    }

    public int getMoodType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
