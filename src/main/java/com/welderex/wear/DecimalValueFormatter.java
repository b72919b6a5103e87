package com.welderex.wear;

import com.github.mikephil.newcharting.data.Entry;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements ValueFormatter {

    /**
     * the number of decimal digits to use
     */
    protected int decimalPlaces;

    protected DecimalFormat decimalFormat;

    public DecimalValueFormatter(int decimalPlaces) {
        setDecimalPlaces(decimalPlaces);
    }

    /**
     * Ignores the entry, the index and the viewport, and formats the raw value only.
     */
    @Override
    public String getFormattedValue(float value, Entry entry, int i, RadarViewPortHandler viewPortHandler) {
        return decimalFormat.format(value);
    }

    /**
     * Sets up the formatter with a specific amount of decimal digits to use.
     */
    public void setDecimalPlaces(int digits) {

        decimalPlaces = digits;

        StringBuffer b = new StringBuffer();
        for (int i = 0; i < digits; i++) {
            // The decimal point goes in only once, before the first zero.
            if (i == 0)
                b.append(".");

            b.append("0");
        }

        decimalFormat = new DecimalFormat("###,###,###,##0" + b.toString());
    }
}
