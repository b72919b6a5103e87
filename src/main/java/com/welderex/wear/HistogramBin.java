package com.welderex.wear;

/**
 * One half-hour slot of the day's mood histogram: the slot number (type), the scores of its samples and the time
 * label of the last sample added. Its mood is the rounded mean score; the day screen reads it as a HistogramItem
 * (index = slot, mood, time).
 */
public class HistogramBin extends HistogramItem {
    private String label;
    private int score;
    private int count = 1;
    private int type;

    public HistogramBin(String label, int score) {
        super(label, score);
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
        count++;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMoodType() {
        return Math.round((float) score / count);
    }

    @Override
    public String getTime() {
        return label;
    }

    @Override
    public int getMood() {
        return getMoodType();
    }

    @Override
    public int getIndex() {
        return type;
    }
}
