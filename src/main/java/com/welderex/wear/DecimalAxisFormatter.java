package com.welderex.wear;

import java.text.DecimalFormat;

/**
 * Value formatter that formats numbers with digit grouping and a fixed number of decimal places.
 */
public class DecimalAxisFormatter implements AxisFormatter {

    private DecimalFormat formatter;

    /**
     * Instantiates the formatter with the specified number of decimal places.
     *
     * @param decimalPlaces The number of decimal places to use. <code>0</code> omits the
     *                      decimal point and gives an integer format.
     */
    public DecimalAxisFormatter(int decimalPlaces) {
        // Builds the fraction suffix. For example, 2 gives ".00", so 1234.5 formats as "1,234.50"
        // with English separators. Zero or a negative count adds nothing.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0) {
                stringBuffer.append(".");
            }
            stringBuffer.append("0");
        }
        formatter =
                new DecimalFormat("###,###,###,##0" + stringBuffer.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return formatter.format(value);
    }
}
