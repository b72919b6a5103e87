package com.welderex.wear;

/**
 * Stand-in for the chart library's axis base (AxisBase) under its obfuscated name; the charts' axes are ff.
 */
public abstract class ff extends AxisBase {
}
