/*
 * Turns a float axis value into the text shown for it.
 */
package com.welderex.wear;

public interface AxisFormatter {

    String getFormattedValue(float value);
}
