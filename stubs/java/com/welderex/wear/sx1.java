package com.welderex.wear;

/**
 * Stand-in for the chart library's percent formatter (PercentFormatter) under its obfuscated name.
 */
public class sx1 extends PercentValueFormatter {
}
