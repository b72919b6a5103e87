package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's chart data (ChartData) under its obfuscated name.
 */
public class qo extends ChartData {
    public qo(Object... dataSets) {
        super(dataSets);
    }

    public qo(List dataSets) {
        super(dataSets);
    }
}
