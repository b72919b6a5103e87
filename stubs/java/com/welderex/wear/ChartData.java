package com.welderex.wear;

import com.github.mikephil.newcharting.data.DataSet;
import com.github.mikephil.newcharting.data.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the chart library's chart data (MPAndroidChart's ChartData, renamed into this package, with
 * obfuscated names next to the plain ones): the data sets a chart shows. The sets are the library's data sets
 * (the stand-in DataSet and its subclasses).
 */
public class ChartData {
    protected List dataSets;

    public ChartData() {
        dataSets = new ArrayList();
    }

    public ChartData(Object... dataSets) {
        this.dataSets = new ArrayList(Arrays.asList(dataSets));
    }

    public ChartData(List dataSets) {
        this.dataSets = dataSets == null ? new ArrayList() : dataSets;
    }

    public List getDataSets() {
        return dataSets;
    }

    /** getDataSets */
    public List g() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** getDataSetCount */
    public int f() {
        return dataSets.size();
    }

    public Object getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    /** getDataSetByIndex */
    public Object e(int index) {
        return getDataSetByIndex(index);
    }

    public void addDataSet(Object set) {
        dataSets.add(set);
    }

    public void notifyDataChanged() {
        for (Object set : dataSets) {
            if (set instanceof DataSet) {
                ((DataSet) set).calcMinMax();
            }
        }
    }

    /** notifyDataChanged */
    public void s() {
        notifyDataChanged();
    }

    public void setValueFormatter(PercentValueFormatter formatter) {
        // The stand-in charts draw no value labels; nothing keeps the formatter.
    }

    /** setValueFormatter */
    public void u(PercentValueFormatter formatter) {
        setValueFormatter(formatter);
    }

    public void setDrawValues(boolean enabled) {
        for (Object set : dataSets) {
            if (set instanceof DataSet) {
                ((DataSet) set).setDrawValues(enabled);
            }
        }
    }

    /** setDrawValues */
    public void t(boolean enabled) {
        setDrawValues(enabled);
    }

    public int getEntryCount() {
        int count = 0;
        for (Object set : dataSets) {
            if (set instanceof DataSet) {
                count += ((DataSet) set).getEntryCount();
            }
        }
        return count;
    }

    /** The entry a highlight points at: the data set's entry at the highlight's x, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        Object set = getDataSetByIndex(highlight.getDataSetIndex());
        if (!(set instanceof DataSet)) {
            return null;
        }
        for (Object o : ((DataSet) set).getValues()) {
            Entry e = (Entry) o;
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Object set : dataSets) {
            if (set instanceof DataSet && ((DataSet) set).getEntryCount() > 0) {
                min = Math.min(min, ((DataSet) set).getXMin());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Object set : dataSets) {
            if (set instanceof DataSet && ((DataSet) set).getEntryCount() > 0) {
                max = Math.max(max, ((DataSet) set).getXMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Object set : dataSets) {
            if (set instanceof DataSet && ((DataSet) set).getEntryCount() > 0) {
                min = Math.min(min, ((DataSet) set).getYMin());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Object set : dataSets) {
            if (set instanceof DataSet && ((DataSet) set).getEntryCount() > 0) {
                max = Math.max(max, ((DataSet) set).getYMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
