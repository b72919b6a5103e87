package com.welderex.wear;

/**
 * Stand-in for the chart library's line series contract (MPAndroidChart's ILineDataSet) under its obfuscated name.
 */
public interface mu0 {
    /** setDrawFilled */
    void A0(boolean enabled);
}
