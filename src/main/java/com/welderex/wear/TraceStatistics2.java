/*
 * Sorts PointInfo records by type into six lists (G, W, H, C, O, N). For each type it counts radii
 * in the ranges 0–30, 31–50, 51–100, 101–500 and above 500, and averages each range. The
 * constructor does all the work: classifyPoints copies each PointInfo into a TracePoint and files
 * it, then initCategories builds one TypeStatistics per type, which computes its figures at once.
 * After that the object is only read through getters. Later changes to pointInfos are not
 * reflected.
 */
package com.welderex.wear;

import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TraceStatistics2 {
    private TypeStatistics gStats;
    /**
     * Counts every input point, including types outside the six, so it can exceed the sum of the
     * six per-type counts.
     */
    private int pointCount = 0;
    public ArrayList pointInfos;
    public String label;
    public String source;
    /**
     * Holds every converted point in input order, unlike the per-type lists, which skip unknown
     * types.
     */
    private ArrayList tracePoints = new ArrayList();
    private ArrayList gPoints = new ArrayList();
    private ArrayList wPoints = new ArrayList();
    private ArrayList hPoints = new ArrayList();
    private ArrayList cPoints = new ArrayList();
    private ArrayList oPoints = new ArrayList();
    private ArrayList nPoints = new ArrayList();
    private TypeStatistics wStats;
    private TypeStatistics hStats;
    private TypeStatistics cStats;
    private TypeStatistics oStats;
    private TypeStatistics nStats;

    public TraceStatistics2(String label, String source, ArrayList pointInfos) {
        this.label = label;
        this.source = source;
        this.pointInfos = pointInfos;
        this.pointCount = pointInfos.size();
        // classifyPoints must run first, because each TypeStatistics computes from its list at
        // construction; reversed, every one would see an empty list.
        classifyPoints();
        initCategories();
    }

    private void initCategories() {
        gStats = new TypeStatistics("G", gPoints.size(), gPoints);
        wStats = new TypeStatistics("W", wPoints.size(), wPoints);
        hStats = new TypeStatistics("H", hPoints.size(), hPoints);
        cStats = new TypeStatistics("C", cPoints.size(), cPoints);
        oStats = new TypeStatistics("O", oPoints.size(), oPoints);
        nStats = new TypeStatistics("N", nPoints.size(), nPoints);
    }

    private void classifyPoints() {
        for (int i = 0; i < pointInfos.size(); i++) {
            TracePoint point = new TracePoint();
            point.radius = ((PointInfo) pointInfos.get(i)).radius;
            point.type = ((PointInfo) pointInfos.get(i)).type;
            tracePoints.add(point);
            // Matching is exact and case-sensitive, so "g" or any other string lands only in
            // tracePoints; a null type throws NullPointerException here.
            if (((PointInfo) pointInfos.get(i)).type.equals("G")) {
                gPoints.add(point);
            } else if (((PointInfo) pointInfos.get(i)).type.equals("W")) {
                wPoints.add(point);
            } else if (((PointInfo) pointInfos.get(i)).type.equals("H")) {
                hPoints.add(point);
            } else if (((PointInfo) pointInfos.get(i)).type.equals("C")) {
                cPoints.add(point);
            } else if (((PointInfo) pointInfos.get(i)).type.equals("O")) {
                oPoints.add(point);
            } else if (((PointInfo) pointInfos.get(i)).type.equals("N")) {
                nPoints.add(point);
            }
        }
    }

    /**
     * Rounds by formatting with "0.00" and parsing back, e.g. 41.666668f gives "41.67" and then
     * the float nearest 41.67.
     */
    public float roundToTwoDecimals(float value) {

        // Locale.ROOT keeps the decimal separator a dot, so Float.parseFloat can read the text
        // under any device locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

        return Float.parseFloat(df.format(value));
    }

    public int getCCount() {
        return cPoints.size();
    }

    public TypeStatistics getCStats() {
        return cStats;
    }

    public int getGCount() {
        return gPoints.size();
    }

    public TypeStatistics getGStats() {
        return gStats;
    }

    public int getHCount() {
        return hPoints.size();
    }

    public TypeStatistics getHStats() {
        return hStats;
    }

    public int getNCount() {
        return nPoints.size();
    }

    public TypeStatistics getNStats() {
        return nStats;
    }

    public int getPointCount() {
        return this.pointCount;
    }

    public int getOCount() {
        return oPoints.size();
    }

    public TypeStatistics getOStats() {
        return oStats;
    }

    public int getWCount() {
        return wPoints.size();
    }

    public TypeStatistics getWStats() {
        return wStats;
    }

    /**
     * Copy of a PointInfo that keeps only type and radius.
     */
    class TracePoint {
        public String type;
        public int radius;
    }

    /**
     * Inner, not static, so the getters can call roundToTwoDecimals on the enclosing instance.
     */
    public class TypeStatistics {
        public ArrayList points;
        public String type;
        /**
         * Set by initCategories to points.size() and used as the percentage denominator.
         */
        public int total;

        private int count0To30 = 0;
        private float avg0To30 = 0.0f;
        private int count31To50 = 0;
        private float avg31To50 = 0.0f;
        private int count51To100 = 0;
        private float avg51To100 = 0.0f;
        private int count101To500 = 0;
        private float avg101To500 = 0.0f;
        private int countOver500 = 0;
        private float avgOver500 = 0.0f;

        public TypeStatistics(String type, int total, ArrayList points) {
            this.type = type;
            this.total = total;
            this.points = points;
            computeBucketStats();
        }

        /**
         * Sums and counts each radius bucket in one pass, then divides. A negative radius matches
         * no branch, so it counts toward total but no bucket, and the five percentages then add up
         * to less than 100.
         */
        private void computeBucketStats() {
            // An empty list leaves every count and average at zero, after logging an error.
            if (points == null || points.size() == 0) {
                LogUtil.e("TraceStatisticsData  list is null.");
                return;
            }

            int sum0To30 = 0;
            int sum31To50 = 0;
            int sum51To100 = 0;
            int sum101To500 = 0;
            int sumOver500 = 0;

            // Upper bounds are inclusive and radius is an int, so 30 falls in 0–30, 31 in 31–50,
            // 500 in 101–500 and 501 above 500.
            for (int i = 0; i < points.size(); i++) {
                // 0-30
                if (((TracePoint) points.get(i)).radius >= 0 && ((TracePoint) points.get(i)).radius <= 30) {
                    count0To30++;
                    sum0To30 += ((TracePoint) points.get(i)).radius;
                }

                // 31-50
                else if (((TracePoint) points.get(i)).radius > 30 && ((TracePoint) points.get(i)).radius <= 50) {
                    count31To50++;
                    sum31To50 += ((TracePoint) points.get(i)).radius;
                }

                // 51-100
                else if (((TracePoint) points.get(i)).radius > 50 && ((TracePoint) points.get(i)).radius <= 100) {
                    count51To100++;
                    sum51To100 += ((TracePoint) points.get(i)).radius;
                }

                // 101-500
                else if (((TracePoint) points.get(i)).radius > 100 && ((TracePoint) points.get(i)).radius <= 500) {
                    count101To500++;
                    sum101To500 += ((TracePoint) points.get(i)).radius;
                }

                // >500
                else if (((TracePoint) points.get(i)).radius > 500) {
                    countOver500++;
                    sumOver500 += ((TracePoint) points.get(i)).radius;
                }
            }

            // Each average is computed only for a non-empty bucket, to avoid dividing by zero. The
            // cast keeps the fraction: radii 10, 20 and 25 give 55 / 3 = 18.333334f.
            if (count0To30 != 0) {
                this.avg0To30 = (float) sum0To30 / count0To30;
            }
            if (count31To50 != 0) {
                this.avg31To50 = (float) sum31To50 / count31To50;
            }
            if (count51To100 != 0) {
                this.avg51To100 = (float) sum51To100 / count51To100;
            }
            if (count101To500 != 0) {
                this.avg101To500 = (float) sum101To500 / count101To500;
            }
            if (countOver500 != 0) {
                this.avgOver500 = (float) sumOver500 / countOver500;
            }
        }

        /**
         * Rounding happens only on read; the stored average keeps full float precision.
         */
        public float getAvg0To30() {
            return roundToTwoDecimals(this.avg0To30);
        }

        public int getCount0To30() {
            return this.count0To30;
        }

        /**
         * Percentage is count / total * 100, e.g. 3 of 8 points gives 37.5; it is not rounded. The
         * size check stops a division by a zero total, since total equals points.size().
         */
        public float getPercent0To30() {
            if (this.points.size() == 0) {
                return 0.0f;
            }
            return ((float) this.count0To30 / (float) this.total) * 100.0f;
        }

        public float getAvg31To50() {
            return roundToTwoDecimals(this.avg31To50);
        }

        public int getCount31To50() {
            return this.count31To50;
        }

        /**
         * Same formula as the 0–30 percentage, applied to the 31–50 bucket.
         */
        public float getPercent31To50() {
            if (this.points.size() == 0) {
                return 0.0f;
            }
            return ((float) this.count31To50 / (float) this.total) * 100.0f;
        }

        public float getAvg51To100() {
            return roundToTwoDecimals(this.avg51To100);
        }

        public int getCount51To100() {
            return this.count51To100;
        }

        /**
         * Same formula as the 0–30 percentage, applied to the 51–100 bucket.
         */
        public float getPercent51To100() {
            if (this.points.size() == 0) {
                return 0.0f;
            }
            return ((float) this.count51To100 / (float) this.total) * 100.0f;
        }

        public float getAvg101To500() {
            return roundToTwoDecimals(this.avg101To500);
        }

        public int getCount101To500() {
            return this.count101To500;
        }

        /**
         * Same formula as the 0–30 percentage, applied to the 101–500 bucket.
         */
        public float getPercent101To500() {
            if (this.points.size() == 0) {
                return 0.0f;
            }
            return ((float) this.count101To500 / (float) this.total) * 100.0f;
        }

        public float getAvgOver500() {
            return roundToTwoDecimals(this.avgOver500);
        }

        public int getCountOver500() {
            return this.countOver500;
        }

        /**
         * Same formula as the 0–30 percentage, applied to radii above 500.
         */
        public float getPercentOver500() {
            if (this.points.size() == 0) {
                return 0.0f;
            }
            return ((float) this.countOver500 / (float) this.total) * 100.0f;
        }
    }

}
