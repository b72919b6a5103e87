package com.welderex.wear;

/**
 * Converts a point of the Baidu map (BD-09) to the system AMap draws in (GCJ-02), with the
 * published inverse of Baidu's offset. The answer is {latitude, longitude}.
 */
public class Bd09ToGcj02Converter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static double[] convert(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
