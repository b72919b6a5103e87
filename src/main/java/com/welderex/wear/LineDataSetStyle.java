/*
 * Extends DataSetStyle with line-series accessors: width, entries, circle drawing, per-position
 * fills, labels and several counts.
 */
package com.welderex.wear;

import com.github.mikephil.newcharting.utils.Fill;

import java.util.List;

public interface LineDataSetStyle extends DataSetStyle {

    float getLineWidth2();

    List getEntries2();

    boolean isDrawCircles();

    Fill getFill(int position);

    String[] getLabels();

    int getCircleCount();

    int getColorCount();

    int getIndexCount();

    int getValueCount();
}
