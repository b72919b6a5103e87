package com.welderex.wear;

import android.graphics.Color;

import java.util.List;

public class StackedBarDataSet2 extends ChartDataSet {

    /**
     * the highlight color
     */
    private int highlightColor;

    /**
     * the space between the bars as a fraction of the available width, default
     * 0.15f (15%)
     */
    private float barSpace = 0.15f;

    /**
     * the alpha value used to draw the highlight indicator bar
     */
    private int highlightAlpha = 120;

    /**
     * the total number of values across all entries and stacks
     */
    private int entryCount = 0;

    /**
     * the maximum number of bars that are stacked upon each other
     */
    private int maxStackSize = 1;

    /**
     * array of labels used to describe the different values of the stacked bars
     */
    private String[] stackLabels = new String[] {"Stack"};


    /**
     * Every element of yVals must be a ChartEntry, or the counting below throws
     * ClassCastException.
     */
    public StackedBarDataSet2(List yVals, String label) {
        super(yVals, label);
        setColor(Color.rgb(0, 0, 0));
        highlightColor = Color.rgb(215, 215, 215);
        calcMaxStackSize(yVals);
        calcEntryCount(yVals);
    }

    private void calcEntryCount(List yVals) {
        entryCount = 0;
        // An unstacked entry counts as 1 and a stacked entry counts its values. Entries [5, {2, 3,
        // 4}] give 1 + 3 = 4.
        for (int i = 0; i < yVals.size(); i++) {
            float[] vals = ((ChartEntry) yVals.get(i)).getStackValues();
            if (vals == null)
                entryCount++;
            else
                entryCount += vals.length;
        }
    }

    /**
     * calculates the maximum stacksize that occurs in the Entries array of this
     * DataSet
     */
    private void calcMaxStackSize(List yVals) {
        // The search starts from the current maxStackSize, which is 1 at first, so the result is
        // never below 1.
        for (int i = 0; i < yVals.size(); i++) {
            float[] vals = ((ChartEntry) yVals.get(i)).getStackValues();
            if (vals != null && vals.length > maxStackSize) {
                maxStackSize = vals.length;
            }
        }
    }

    public float getBarSpace() {
        return barSpace;
    }

    public int getHighlightAlpha() {
        return highlightAlpha;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isStacked() {
        // This is true only when some entry has two or more stack values.
        return maxStackSize > 1 ? true : false;
    }

    /**
     * set the space between the bars in percent of the available width, default
     * 0.15f (15%)
     *
     * @param percent
     */
    public void setBarSpacePercent(float percent) {
        // percent is on a 0 to 100 scale, so 15 is stored as 0.15.
        barSpace = percent / 100f;
    }
}
