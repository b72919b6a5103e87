package com.welderex.wear;

/**
 * One bar of the sport report bar charts: its value and the text under it (the day), and the text
 * under the second bar row (the same day unless set).
 */
public class SportBarItem {

    private final String label;
    private final int value;
    private String secondLabel;

    public SportBarItem(String label, int value) {
        this.label = label;
        this.value = value;
        this.secondLabel = label;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }
}
