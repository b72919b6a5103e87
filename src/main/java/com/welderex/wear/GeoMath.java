/*
 * Estimates the meters between two longitude/latitude points in degrees with a flat-plane
 * approximation around the first point; longitude comes first in each pair.
 */
package com.welderex.wear;

public abstract class GeoMath {

    /**
     * 计算并返回两点间的距离，单位为米
     */
    public static double distanceMeters(double longitude1, double latitude1,
            double longitude2, double latitude2) {
        //近似地球半径，单位米
        double r = (90.0 - latitude1) * 21412.0 / 90.0 + 6.356725E06;
        //经度差（弧度）
        double dlng = longitude2 * 0.01745329238474369 - longitude1 * 0.01745329238474369;
        //起点纬度（弧度）
        double avglat = 3.1415927410125732 * latitude1 / 180.0;
        //纬度差（弧度）
        double dlat = latitude2 * 0.01745329238474369 - latitude1 * 0.01745329238474369;

        // The east-west offset shrinks by the cosine of the first latitude. The radius goes from
        // 6,356,725 m at latitude1 = 90 to 6,378,137 m at latitude1 = 0.
        double dx = dlng * (Math.cos(avglat) * r);
        double dy = dlat * r;

        double result = Math.pow(dx * dx + dy * dy, 0.5);

        return result;
    }

}
