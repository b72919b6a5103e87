package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's bar data (BarData) under the name the code gives it here.
 */
public class OxyBarData extends BarData {
    public OxyBarData(Object... dataSets) {
        super(dataSets);
    }

    public OxyBarData(List dataSets) {
        super(dataSets);
    }
}
