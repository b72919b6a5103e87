package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's line data (LineData) under its obfuscated name.
 */
public class g41 extends LineData {
    public g41(Object... dataSets) {
        super(dataSets);
    }

    public g41(List dataSets) {
        super(dataSets);
    }
}
