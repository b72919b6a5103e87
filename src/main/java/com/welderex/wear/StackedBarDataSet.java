/*
 * Chart data wrapper whose bar spacing depends on how many data sets it holds.
 */
package com.welderex.wear;

import java.util.ArrayList;
import java.util.List;

public class StackedBarDataSet extends ChartDataBase {

    private float barWidthRatio = 0.8f;

    public float getBarSpace() {
        // Zero or one data set gives no spacing, while two or more return the 0.8 ratio.
        if (mDataSets.size() <= 1) {
            return 0;
        }
        return barWidthRatio;
    }

    public boolean hasMultipleValues() {
        return mDataSets.size() > 1;
    }

    public StackedBarDataSet(List<String> labels, List<StackedBarDataSet2> entries) {
        super(labels, entries);
    }

    public StackedBarDataSet(String[] labels, StackedBarDataSet2 entry) {
        super(labels, wrapSingle(entry));
    }

    /**
     * A static helper is needed because the list must exist before the super call, which has to
     * come first in the constructor.
     */
    private static List<StackedBarDataSet2> wrapSingle(StackedBarDataSet2 entry) {
        List<StackedBarDataSet2> list = new ArrayList<>();
        list.add(entry);
        return list;
    }
}
