package com.welderex.wear;

import com.github.mikephil.newcharting.data.DataSet;

import java.util.List;

/**
 * Stand-in for the chart library's bar series (MPAndroidChart's BarDataSet, renamed into this package).
 */
public class BarDataSet extends DataSet {
    public BarDataSet(List entries, String label) {
        super(entries, label);
    }
}
