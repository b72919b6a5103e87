package com.welderex.wear;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Progress arithmetic of the circle progress view.
 */
public class ProgressMath {

    /** value / total, rounded half-up to decimals places, as a whole number. */
    public static int scale(double value, double total, int decimals) {
        if (total == 0) {
            return 0;
        }
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(total), Math.max(decimals, 0), RoundingMode.HALF_UP).intValue();
    }
}
