/*
 * Supplies static helpers for a growth-tracking feature, with no fields and no instance state. Age
 * is the reference year minus the first four characters of a birth timestamp, and together with an
 * int selector it picks rows from hard-coded reference tables: three BMI bounds, nine height
 * values or nine weight values. calcBmi feeds classifyBmi or getBmiLevel, whose level
 * getBmiTitleRes maps to a string resource. The chart methods set axis bounds on a LineChart.
 * shouldRecordGrowth and isRecordStillValid read app string values stored under keys built from a
 * watch eid. requestGrowthRecords posts an encrypted request and passes the decrypted reply to a
 * Handler.
 */
package com.welderex.wear;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.github.mikephil.newcharting.charts.LineChart;
import com.google.gson.Gson;
import com.bralalor.client.R;
import com.evdevan.xun.GrowthRecord.CustomLineChart;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.GrowthRecord;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Every member is static, so the class is used without an instance; the only state the methods
 * share is the app string values read through BralalorApp.
 */
public abstract class GrowthUtils {
    /**
     * Returns a new three-element list [low, middle, high] whose values match the bounds
     * classifyBmi tests for the same age and selector, so a change to one table must be made in
     * the other too. The first four characters of string are parsed as a year, so a string shorter
     * than four characters or without digits there throws before the switch runs.
     */
    public static List getBmiCurve(String string, int n, int n2) {
        // Age in years: the given year minus the year of the birth timestamp
        int n3 = n2 - Integer.valueOf(string.substring(0, 4));
        ArrayList<Double> list;
        // Ages -10 to 6 share one row, 7 to 17 each have their own row, and any other age (18 and
        // up, or -11 and below) takes the default row. Example: birth "2016…" with n2 = 2024 gives
        // age 8; n = 0 then returns [13.4, 18.1, 19.9].
        switch (n3) {
            default: {
                // n == 0 selects the first list and any other value, not just 1, selects the
                // second; the same rule holds in every case here.
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(17.2, 24.0, 28.0)) : new ArrayList<Double>(Arrays.asList(18.1, 24.0, 28.0));
                break;
            }
            // Negative ages, from a birth year after the reference year, land in the youngest row
            // down to -10, so a reference year a little too early still yields a table.
            case -10: 
            case -9: 
            case -8: 
            case -7: 
            case -6: 
            case -5: 
            case -4: 
            case -3: 
            case -2: 
            case -1: 
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(13.1, 16.7, 18.1)) : new ArrayList<Double>(Arrays.asList(13.4, 16.9, 18.2));
                break;
            }
            case 7: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(13.2, 17.2, 18.9)) : new ArrayList<Double>(Arrays.asList(13.6, 17.4, 19.2));
                break;
            }
            case 8: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(13.4, 18.1, 19.9)) : new ArrayList<Double>(Arrays.asList(13.8, 18.1, 20.3));
                break;
            }
            case 9: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(13.7, 19.0, 21.0)) : new ArrayList<Double>(Arrays.asList(14.0, 18.9, 21.4));
                break;
            }
            case 10: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(14.1, 20.0, 22.1)) : new ArrayList<Double>(Arrays.asList(14.3, 19.6, 22.5));
                break;
            }
            case 11: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(14.6, 21.1, 23.3)) : new ArrayList<Double>(Arrays.asList(14.7, 20.3, 23.6));
                break;
            }
            case 12: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(15.2, 21.9, 24.5)) : new ArrayList<Double>(Arrays.asList(15.1, 21.0, 24.7));
                break;
            }
            case 13: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(15.8, 22.6, 25.6)) : new ArrayList<Double>(Arrays.asList(15.7, 21.9, 25.7));
                break;
            }
            case 14: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(16.3, 23.0, 26.3)) : new ArrayList<Double>(Arrays.asList(16.3, 22.6, 26.4));
                break;
            }
            case 15: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(16.7, 23.4, 26.9)) : new ArrayList<Double>(Arrays.asList(16.8, 23.1, 26.9));
                break;
            }
            case 16: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(16.9, 23.7, 27.4)) : new ArrayList<Double>(Arrays.asList(17.3, 23.5, 27.4));
                break;
            }
            // As the last case it can end without a break; a case added below it would need one
            // here.
            case 17: {
                list = n == 0 ? new ArrayList<Double>(Arrays.asList(17.1, 23.8, 27.7)) : new ArrayList<Double>(Arrays.asList(17.7, 23.8, 27.8));
            }
        }
        // A new ArrayList is built on each call, so a caller can modify the result without
        // affecting later calls.
        return list;
    }

    public static float calcBmi(double height, double weight) {
        // height is divided by 100 before squaring: height = 150 and weight = 45 give 45 / 1.5² = 20.0. The
        // square is narrowed to float before the division. height = 0 yields Infinity, or NaN when weight
        // is also 0, rather than an exception.
        return (float)(weight / (float)Math.pow((double)height / 100.0, 2.0));
    }

    /**
     * Same as classifyBmi, except that the reference year is the first four characters of
     * TimeUtil.getTimeStampLocal(), so the result can change when the local year changes; call
     * classifyBmi with a fixed year where a repeatable result is needed.
     */
    public static int getBmiLevel(float f, String string, int n) {
        return GrowthUtils.classifyBmi(f, string, n, Integer.valueOf(TimeUtil.getTimeStampLocal().substring(0, 4)));
    }

    // 0 below the low bound, 1 below the middle bound, 2 below the high bound, 3 otherwise
    public static int classifyBmi(float f, String string, int n, int n2) {
        // Age is computed as in getBmiCurve and uses the same three bounds per row; each bound is
        // exclusive on the lower level, so a value equal to a bound moves to the next level up.
        // Example: birth "2015…", n2 = 2023, n = 0 gives age 8; f = 19.0 is not below 13.4 or 18.1
        // but is below 19.9, so the result is 2.
        int n3 = n2 - Integer.valueOf(string.substring(0, 4));
        // Holds the result for every branch that uses break, which happens only when f lies
        // between the low bound and the middle bound; every other outcome returns directly.
        int n4 = 1;
        // Same grouping as getBmiCurve: -10 to 6 share a row, 7 to 17 each have one, and any other
        // age uses the default bounds.
        switch (n3) {
            default: {
                if (n == 0) {
                    // f is widened to double for each comparison against the double literals, so a
                    // float stored close to a bound can fall on either side of its decimal value.
                    if (f < 17.2) {
                        return 0;
                    }
                    if (f < 24.0) {
                        break;
                    }
                    if (f < 28.0) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 18.1) {
                    return 0;
                }
                if (f < 24.0) {
                    break;
                }
                if (f < 28.0) {
                    return 2;
                }
                return 3;
            }
            case -10: 
            case -9: 
            case -8: 
            case -7: 
            case -6: 
            case -5: 
            case -4: 
            case -3: 
            case -2: 
            case -1: 
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: {
                if (n == 0) {
                    if (f < 13.1) {
                        return 0;
                    }
                    if (f < 16.7) {
                        break;
                    }
                    if (f < 18.1) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 13.4) {
                    return 0;
                }
                if (f < 16.9) {
                    break;
                }
                if (f < 18.2) {
                    return 2;
                }
                return 3;
            }
            case 7: {
                if (n == 0) {
                    if (f < 13.2) {
                        return 0;
                    }
                    if (f < 17.2) {
                        break;
                    }
                    if (f < 18.9) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 13.6) {
                    return 0;
                }
                if (f < 17.4) {
                    break;
                }
                if (f < 19.2) {
                    return 2;
                }
                return 3;
            }
            case 8: {
                if (n == 0) {
                    if (f < 13.4) {
                        return 0;
                    }
                    if (f < 18.1) {
                        break;
                    }
                    if (f < 19.9) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 13.8) {
                    return 0;
                }
                if (f < 18.1) {
                    break;
                }
                if (f < 20.3) {
                    return 2;
                }
                return 3;
            }
            case 9: {
                if (n == 0) {
                    if (f < 13.7) {
                        return 0;
                    }
                    if (f < 19.0) {
                        break;
                    }
                    if (f < 21.0) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 14.0) {
                    return 0;
                }
                if (f < 18.9) {
                    break;
                }
                if (f < 21.4) {
                    return 2;
                }
                return 3;
            }
            case 10: {
                if (n == 0) {
                    if (f < 14.1) {
                        return 0;
                    }
                    if (f < 20.0) {
                        break;
                    }
                    if (f < 22.1) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 14.3) {
                    return 0;
                }
                if (f < 19.6) {
                    break;
                }
                if (f < 22.5) {
                    return 2;
                }
                return 3;
            }
            case 11: {
                if (n == 0) {
                    if (f < 14.6) {
                        return 0;
                    }
                    if (f < 21.1) {
                        break;
                    }
                    if (f < 23.3) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 14.7) {
                    return 0;
                }
                if (f < 20.3) {
                    break;
                }
                if (f < 23.6) {
                    return 2;
                }
                return 3;
            }
            case 12: {
                if (n == 0) {
                    if (f < 15.2) {
                        return 0;
                    }
                    if (f < 21.9) {
                        break;
                    }
                    if (f < 24.5) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 15.1) {
                    return 0;
                }
                if (f < 21.0) {
                    break;
                }
                if (f < 24.7) {
                    return 2;
                }
                return 3;
            }
            case 13: {
                if (n == 0) {
                    if (f < 15.8) {
                        return 0;
                    }
                    if (f < 22.6) {
                        break;
                    }
                    if (f < 25.6) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 15.7) {
                    return 0;
                }
                if (f < 21.9) {
                    break;
                }
                if (f < 25.7) {
                    return 2;
                }
                return 3;
            }
            case 14: {
                if (n == 0) {
                    if (f < 16.3) {
                        return 0;
                    }
                    if (f < 23.0) {
                        break;
                    }
                    if (f < 26.3) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 16.3) {
                    return 0;
                }
                if (f < 22.6) {
                    break;
                }
                if (f < 26.4) {
                    return 2;
                }
                return 3;
            }
            case 15: {
                if (n == 0) {
                    if (f < 16.7) {
                        return 0;
                    }
                    if (f < 23.4) {
                        break;
                    }
                    if (f < 26.9) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 16.8) {
                    return 0;
                }
                if (f < 23.1) {
                    break;
                }
                if (f < 26.9) {
                    return 2;
                }
                return 3;
            }
            case 16: {
                if (n == 0) {
                    if (f < 16.9) {
                        return 0;
                    }
                    if (f < 23.7) {
                        break;
                    }
                    if (f < 27.4) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 17.3) {
                    return 0;
                }
                if (f < 23.5) {
                    break;
                }
                if (f < 27.4) {
                    return 2;
                }
                return 3;
            }
            case 17: {
                if (n == 0) {
                    if (f < 17.1) {
                        return 0;
                    }
                    if (f < 23.8) {
                        break;
                    }
                    if (f < 27.7) {
                        return 2;
                    }
                    return 3;
                }
                if (f < 17.7) {
                    return 0;
                }
                if (f < 23.8) {
                    break;
                }
                if (f < 27.8) {
                    return 2;
                }
                return 3;
            }
        }
        // Reached only through a break, so the result here is always 1.
        return n4;
    }

    /**
     * Returns a new list of nine values in ascending order for the age and selector. The grouping
     * differs from the BMI tables: ages -10 to 1 share a row, 2 to 17 each have one, and any other
     * age takes the default row. Example: birth "2020…", n2 = 2023 gives age 3; n = 0 returns the
     * list starting 81.7 and ending 112.0.
     */
    public static List getHeightCurve(String string, int n, int n2) {
        int n3 = n2 - Integer.valueOf(string.substring(0, 4));
        switch (n3) {
            default: {
                // n == 0 selects the first list and any other value the second.
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(137.07, 142.81, 148.54, 154.28, 160.01, 165.74, 171.48, 177.21, 182.95));
                }
                return new ArrayList<Double>(Arrays.asList(146.2, 152.51, 158.81, 165.12, 171.42, 177.73, 184.03, 190.34, 196.64));
            }
            case -10: 
            case -9: 
            case -8: 
            case -7: 
            case -6: 
            case -5: 
            case -4: 
            case -3: 
            case -2: 
            case -1: 
            case 0: 
            case 1: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(64.55, 67.2, 69.7, 72.3, 75.0, 77.7, 80.5, 83.4, 86.15));
                }
                return new ArrayList<Double>(Arrays.asList(65.95, 68.6, 71.2, 73.8, 76.5, 79.3, 82.1, 85.0, 87.8));
            }
            case 2: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(73.95, 77.3, 80.5, 83.8, 87.2, 90.7, 94.3, 98.0, 101.55));
                }
                return new ArrayList<Double>(Arrays.asList(74.85, 78.3, 81.6, 85.1, 88.5, 92.1, 95.8, 99.5, 103.15));
            }
            case 3: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(81.7, 85.4, 88.9, 92.5, 96.3, 100.1, 104.1, 108.1, 112.0));
                }
                return new ArrayList<Double>(Arrays.asList(82.55, 86.3, 90.0, 93.7, 97.5, 101.4, 105.3, 109.4, 113.3));
            }
            case 4: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(87.85, 91.7, 95.4, 99.2, 103.1, 107.0, 111.1, 115.3, 119.3));
                }
                return new ArrayList<Double>(Arrays.asList(88.6, 92.5, 96.3, 100.2, 104.1, 108.2, 112.3, 116.5, 120.6));
            }
            case 5: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(93.6, 97.8, 101.8, 106.0, 110.2, 114.5, 118.9, 123.4, 127.75));
                }
                return new ArrayList<Double>(Arrays.asList(94.45, 98.7, 102.8, 107.0, 111.3, 115.7, 120.1, 124.7, 129.1));
            }
            case 6: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(98.7, 103.2, 107.6, 112.0, 116.6, 121.2, 126.0, 130.8, 135.5));
                }
                return new ArrayList<Double>(Arrays.asList(99.55, 104.1, 108.6, 113.1, 117.7, 122.4, 127.2, 132.1, 136.85));
            }
            case 7: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(100.45, 106.37, 112.29, 118.21, 124.13, 130.05, 135.97, 141.89, 147.81));
                }
                return new ArrayList<Double>(Arrays.asList(101.54, 107.52, 113.51, 119.49, 125.48, 131.47, 137.46, 143.45, 149.44));
            }
            case 8: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(104.32, 110.58, 116.83, 123.09, 129.34, 135.59, 141.84, 148.09, 154.34));
                }
                return new ArrayList<Double>(Arrays.asList(105.98, 112.16, 118.35, 124.53, 130.72, 136.9, 143.08, 149.26, 155.44));
            }
            case 9: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(107.71, 114.51, 121.31, 128.11, 134.91, 141.71, 148.51, 155.31, 162.11));
                }
                return new ArrayList<Double>(Arrays.asList(109.67, 116.2, 122.74, 129.27, 135.81, 142.35, 148.88, 155.42, 161.95));
            }
            case 10: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(111.58, 118.98, 126.38, 133.78, 141.18, 148.57, 155.97, 163.36, 170.76));
                }
                return new ArrayList<Double>(Arrays.asList(112.82, 119.8, 126.79, 133.77, 140.76, 147.75, 154.74, 161.73, 168.72));
            }
            case 11: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(116.82, 124.45, 132.09, 139.72, 147.36, 154.99, 162.63, 170.26, 177.9));
                }
                return new ArrayList<Double>(Arrays.asList(114.77, 122.58, 130.39, 138.2, 146.01, 153.82, 161.64, 169.45, 177.27));
            }
            case 12: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(123.81, 130.96, 138.11, 145.26, 152.41, 159.56, 166.71, 173.86, 181.01));
                }
                return new ArrayList<Double>(Arrays.asList(116.78, 125.63, 134.48, 143.33, 152.18, 161.03, 169.89, 178.74, 187.6));
            }
            case 13: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(131.43, 137.59, 143.75, 149.91, 156.07, 162.23, 168.39, 174.55, 180.71));
                }
                return new ArrayList<Double>(Arrays.asList(125.83, 134.42, 143.01, 151.6, 160.19, 168.78, 177.38, 185.97, 194.57));
            }
            case 14: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(134.58, 140.38, 146.18, 151.98, 157.78, 163.58, 169.38, 175.18, 180.98));
                }
                return new ArrayList<Double>(Arrays.asList(134.81, 142.52, 150.22, 157.93, 165.63, 173.34, 181.05, 188.76, 196.47));
            }
            case 15: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(135.57, 141.29, 147.02, 152.74, 158.47, 164.19, 169.91, 175.63, 181.35));
                }
                return new ArrayList<Double>(Arrays.asList(141.48, 148.37, 155.25, 162.14, 169.02, 175.91, 182.79, 189.68, 196.56));
            }
            case 16: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(136.25, 141.92, 147.59, 153.26, 158.93, 164.6, 170.27, 175.94, 181.61));
                }
                return new ArrayList<Double>(Arrays.asList(144.86, 151.29, 157.72, 164.15, 170.58, 177.01, 183.44, 189.87, 196.3));
            }
            case 17: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(136.46, 142.14, 147.82, 153.5, 159.18, 164.86, 170.54, 176.22, 181.9));
                }
                return new ArrayList<Double>(Arrays.asList(146.13, 152.44, 158.76, 165.07, 171.39, 177.7, 184.01, 190.32, 196.63));
            }
        }
    }

    /**
     * Returns a new nine-value ascending list, using the same age grouping as getHeightCurve: -10
     * to 1 shared, 2 to 17 individual, any other age the default row.
     */
    public static List getWeightCurve(String string, int n, int n2) {
        int n3 = n2 - Integer.valueOf(string.substring(0, 4));
        switch (n3) {
            default: {
                // Only this default branch tests n != 0, so n == 0 gets the list after the if, the
                // one beginning 30.22; in every other case n == 0 gets the list inside the if.
                if (n != 0) {
                    return new ArrayList<Double>(Arrays.asList(33.09, 40.65, 46.27, 53.08, 61.4, 71.73, 84.72, 101.36, 113.02));
                }
                return new ArrayList<Double>(Arrays.asList(30.22, 35.85, 40.15, 45.26, 51.41, 58.88, 68.1, 79.9, 88.25));
            }
            case -10: 
            case -9: 
            case -8: 
            case -7: 
            case -6: 
            case -5: 
            case -4: 
            case -3: 
            case -2: 
            case -1: 
            case 0: 
            case 1: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(5.98, 6.87, 7.61, 8.45, 9.4, 10.48, 11.73, 13.15, 14.32));
                }
                return new ArrayList<Double>(Arrays.asList(6.22, 7.21, 8.06, 9.0, 10.05, 11.23, 12.54, 14.0, 15.25));
            }
            case 2: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(7.56, 8.7, 9.64, 10.7, 11.92, 13.31, 14.92, 16.77, 18.27));
                }
                return new ArrayList<Double>(Arrays.asList(7.84, 9.06, 10.09, 11.24, 12.54, 14.01, 15.67, 17.54, 19.11));
            }
            case 3: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(8.85, 10.23, 11.36, 12.65, 14.13, 15.83, 17.81, 20.1, 21.94));
                }
                return new ArrayList<Double>(Arrays.asList(9.18, 10.61, 11.79, 13.13, 14.65, 16.39, 18.37, 20.64, 22.5));
            }
            case 4: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(10.0, 11.62, 12.93, 14.44, 16.17, 18.19, 20.54, 23.3, 25.49));
                }
                return new ArrayList<Double>(Arrays.asList(10.37, 12.01, 13.35, 14.88, 16.64, 18.67, 21.01, 23.73, 25.92));
            }
            case 5: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(11.02, 12.93, 14.44, 16.2, 18.26, 20.66, 23.5, 26.87, 29.49));
                }
                return new ArrayList<Double>(Arrays.asList(11.54, 13.5, 15.06, 16.87, 18.98, 21.46, 24.38, 27.85, 30.55));
            }
            case 6: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(11.86, 14.11, 15.87, 17.94, 20.37, 23.27, 26.74, 30.94, 34.13));
                }
                return new ArrayList<Double>(Arrays.asList(12.39, 14.74, 16.56, 18.71, 21.26, 24.32, 28.03, 32.57, 35.96));
            }
            case 7: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(12.61, 15.27, 17.31, 19.74, 22.64, 26.16, 30.45, 35.75, 39.66));
                }
                return new ArrayList<Double>(Arrays.asList(13.08, 16.01, 18.2, 20.83, 24.06, 28.05, 33.08, 39.5, 44.01));
            }
            case 8: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(13.33, 16.51, 18.88, 21.75, 25.25, 29.56, 34.94, 41.74, 46.59));
                }
                return new ArrayList<Double>(Arrays.asList(13.65, 17.33, 19.97, 23.23, 27.33, 32.57, 39.41, 48.57, 54.61));
            }
            case 9: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(13.98, 17.79, 20.56, 23.96, 28.19, 33.51, 40.32, 49.19, 55.26));
                }
                return new ArrayList<Double>(Arrays.asList(14.11, 18.53, 21.62, 25.5, 30.46, 36.92, 45.52, 57.3, 64.83));
            }
            case 10: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(14.68, 19.29, 22.54, 26.6, 31.76, 38.41, 47.15, 58.92, 66.62));
                }
                return new ArrayList<Double>(Arrays.asList(14.64, 19.81, 23.4, 27.93, 33.74, 41.31, 51.38, 65.08, 73.9));
            }
            case 11: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(16.03, 21.46, 25.23, 29.99, 36.1, 44.09, 54.78, 69.27, 78.61));
                }
                return new ArrayList<Double>(Arrays.asList(15.39, 21.41, 25.64, 30.95, 37.69, 46.33, 57.58, 72.39, 82.34));
            }
            case 12: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(18.58, 24.58, 28.77, 34.04, 40.77, 49.54, 61.22, 75.32, 85.55));
                }
                return new ArrayList<Double>(Arrays.asList(16.33, 23.37, 28.41, 34.67, 42.49, 52.31, 64.68, 80.35, 91.45));
            }
            case 13: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(21.97, 28.11, 32.5, 37.94, 44.79, 53.55, 64.99, 78.17, 88.27));
                }
                return new ArrayList<Double>(Arrays.asList(18.19, 26.21, 32.04, 39.22, 48.08, 59.04, 72.6, 89.42, 101.68));
            }
            case 14: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(25.37, 31.38, 35.8, 41.18, 47.83, 56.16, 66.77, 79.27, 88.74));
                }
                return new ArrayList<Double>(Arrays.asList(21.99, 30.4, 36.54, 44.08, 53.37, 64.84, 79.07, 96.8, 109.65));
            }
            case 15: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(27.95, 33.78, 38.16, 43.42, 49.82, 57.72, 67.61, 79.6, 88.5));
                }
                return new ArrayList<Double>(Arrays.asList(26.37, 34.59, 40.63, 48.0, 57.08, 68.35, 82.45, 100.29, 112.98));
            }
            case 16: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(29.35, 35.06, 39.39, 44.56, 50.81, 58.45, 67.93, 79.77, 88.33));
                }
                return new ArrayList<Double>(Arrays.asList(29.75, 37.67, 43.51, 50.62, 59.35, 70.2, 83.85, 101.25, 113.5));
            }
            case 17: {
                if (n == 0) {
                    return new ArrayList<Double>(Arrays.asList(29.91, 35.57, 39.88, 45.01, 51.2, 58.73, 68.04, 79.95, 88.37));
                }
                return new ArrayList<Double>(Arrays.asList(31.88, 39.58, 45.28, 52.2, 60.68, 71.2, 84.45, 101.39, 113.28));
            }
        }
    }

    /**
     * Identical to setupChartAxes except for the cast, which throws ClassCastException unless
     * lineChart is a CustomLineChart.
     */
    public static void setupBmiChart(LineChart lineChart, float min, float max) {
        AxisBase yAxis = lineChart.getAxisLeft();
        AxisBase xAxis = lineChart.getXAxis();
        // reset runs before the bounds are set, so bounds set after it are not undone by it, and
        // the left axis starts from its reset state whatever an earlier setupAxisRange or
        // setupAxisPadding call left on it.
        yAxis.reset();
        yAxis.setAxisMinimum(min);
        yAxis.setAxisMaximum(max);
        // The x axis is fixed from 1 to 13 whatever the data holds.
        xAxis.setAxisMinimum(1.0f);
        xAxis.setAxisMaximum(13.0f);
        ((CustomLineChart)lineChart).clearBgColors();
        // The right axis is hidden, so only the left axis configured here is drawn.
        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * Changes only the left axis bounds, with no reset and no x-axis change, so it can follow
     * setupChartAxes to widen its y bounds; whichever call runs last decides the bounds.
     */
    public static void setupAxisPadding(LineChart lineChart, float min, float max) {
        AxisBase yAxis = lineChart.getAxisLeft();
        // Equal bounds would leave the axis with no span, so both sides get 12 of padding: min = max
        // = 30 gives 18 to 42. Otherwise only the top is padded. The test is exact float equality,
        // so nearly equal values take the else branch.
        if (max == min) {
            yAxis.setAxisMinimum(min - 12.0f);
            yAxis.setAxisMaximum(max + 12.0f);
        } else {
            yAxis.setAxisMinimum(min);
            yAxis.setAxisMaximum(max + 12.0f);
        }
    }

    public static void setupAxisRange(LineChart lineChart, float min, float max) {
        // The casts truncate toward zero: min = 12.7 and max = 20.3 give an axis of 12 to 20 with 9
        // labels, one per whole unit. A negative min moves up toward zero, so -0.5 becomes 0, which
        // is above min. If max truncates below min, the label count is zero or negative.
        int n = (int)min;
        int n2 = (int)max;
        AxisBase yAxis = lineChart.getAxisLeft();
        yAxis.setLabelCount(n2 - n + 1);
        // With granularity 1 and one label per whole unit from the label count above, labels fall
        // only on integers.
        yAxis.setGranularity(1.0f);
        yAxis.setAxisMinimum(n);
        yAxis.setAxisMaximum(n2);
    }

    /**
     * Same steps as setupBmiChart without clearing background colours, so it accepts any
     * LineChart.
     */
    public static void setupChartAxes(LineChart lineChart, float min, float max) {
        AxisBase yAxis = lineChart.getAxisLeft();
        AxisBase xAxis = lineChart.getXAxis();
        yAxis.reset();
        yAxis.setAxisMinimum(min);
        yAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(1.0f);
        xAxis.setAxisMaximum(13.0f);
        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * The parameter order (string, n, f) differs from getBmiLevel's (f, string, n). Levels 0, 2
     * and 3 have their own titles, while level 1 and any other value share growth_state_1.
     */
    public static int getBmiTitleRes(String string, int n, float f) {
        int n2 = GrowthUtils.getBmiLevel(f, string, n);
        if (n2 == 0) {
            return R.string.bmi_title_1;
        }
        if (n2 == 1) {
            return R.string.growth_state_1;
        }
        if (n2 == 2) {
            return R.string.bmi_title_3;
        }
        if (n2 == 3) {
            return R.string.bmi_title_4;
        }
        // classifyBmi returns only 0 to 3, so this fallback is reached only if that range grows.
        return R.string.growth_state_1;
    }

    /**
     * Returns false for any user who is not the watch admin. For the admin it returns true when
     * nothing has been stored yet, otherwise the negation of isRecordStillValid.
     */
    public static boolean shouldRecordGrowth(BralalorApp app, WatchData watchData) {
        boolean flag = true;
        // The key is the watch eid followed by "growth_last_record"; the empty default is what
        // makes the isEmpty test below treat a missing value as no record.
        String s = app.getStringValue(watchData.getEid() + "growth_last_record", "");
        // The admin test comes before the stored value is looked at, so a non-admin user never
        // reaches the JSON parsing below.
        if (app.getCurUser().isMeAdminByWatch(watchData)) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
            else
            {
                // The stored value must be JSON for GrowthRecord; Gson throws on malformed text.
                // The record's id is passed on as a timestamp and compared as one.
                GrowthRecord growthRecord = (GrowthRecord)new Gson().fromJson(s, GrowthRecord.class);
                // The current local timestamp is the reference time, so a record is asked for
                // again once the check says the last one no longer holds for the current
                // half-month period.
                return !isRecordStillValid(app, watchData.getEid(), growthRecord.getId(), TimeUtil.getTimeStampLocal());
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Compares only the first four characters of each string; both must be at least four
     * characters long or substring throws.
     */
    public static boolean isSameYear(String s, String s1) {
        return s.substring(0, 4).equals(s1.substring(0, 4));
    }

    // Periods start on the 1st and the 15th of each month
    public static boolean isRecordStillValid(BralalorApp app, String eid, String s1, String currentTimestamp) {
        // Reads the last record time under eid + "growth_last_record_time"; the default has the
        // same 17-character layout as the period starts built below, so it parses the same way.
        String lastRecordTimeStr = app.getStringValue(eid + "growth_last_record_time", "20000101000000000");
        Date lastDate = TimeUtil.getDataFromTimeStamp(lastRecordTimeStr);

        // Characters 6 to 8 are read as the day of the month; the first six, reused below, carry
        // year and month. Example: "20240320…" gives day 20, so the period starts at
        // "20240315000000000".
        int day = Integer.valueOf(currentTimestamp.substring(6, 8)).intValue();
        long compareToDiffForTwoTime = 0L;
        boolean flag = false;
        // A day of 15 or later belongs to the period starting on the 15th; days 1 to 14 belong to
        // the period starting on the 1st.
        if (day >= 15) {
            // The 17-character period start is the current year and month plus the day and zero
            // time fields, and its difference from the current time becomes the threshold compared
            // below.
            compareToDiffForTwoTime = TimeUtil.compareToDiffForTwoTime(currentTimestamp.substring(0, 6) + "15000000000", currentTimestamp);
            Date dataFromTimeStamp2 = TimeUtil.getDataFromTimeStamp(currentTimestamp.substring(0, 6) + "15000000000");
            // flag records whether the stored last-record time is at or before the start of the
            // current period.
            if (lastDate.getTime() <= dataFromTimeStamp2.getTime()) {
                flag = true;
            }
        } else {
            compareToDiffForTwoTime = TimeUtil.compareToDiffForTwoTime(currentTimestamp.substring(0, 6) + "01000000000", currentTimestamp);
            Date dataFromTimeStamp2 = TimeUtil.getDataFromTimeStamp(currentTimestamp.substring(0, 6) + "01000000000");
            if (lastDate.getTime() <= dataFromTimeStamp2.getTime()) {
                flag = true;
            }
        }
        // Returns false only when both hold: the difference for s1 exceeds the period start's
        // difference from now, and the stored time is not after the period start. Any other
        // combination returns true.
        if (TimeUtil.compareToDiffForTwoTime(s1, currentTimestamp) > compareToDiffForTwoTime && flag) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * encryptKey is used twice: as an argument to BaseVPInfo and as the key that decrypts the response.
     * Both callbacks send what = 1001, so the handler can tell a failure only by the -1001 code in
     * the body. With a null handler the result is only logged.
     */
    public static void requestGrowthRecords(Context context, final Handler handler, final String encryptKey, String token, String eid, String dateTime) {
        // jString first holds the request JSON and is then reused for the URL; BaseVPInfo must be
        // built between the two assignments, so moving that line below the reassignment would send
        // the URL as the payload.
        String jString = null;
        JSONObject jObject = new JSONObject();
        jObject.put("eid", eid);
        jObject.put("dateTime", dateTime);
        jString = jObject.toJSONString();
        // The JSON text with "eid" and "dateTime" is passed along with the key and token; the
        // request is built from these values inside BaseVPInfo and ApiHelper.
        BaseVPInfo baseVPInfo = new BaseVPInfo(context, jString, encryptKey, token);
        // The endpoint is the configured server URL with "/growGet" appended.
        jString = ServerConfig.getInstance().getServerUrl() + "/growGet";
        // The post is asynchronous, so this method returns at once and the callbacks run later on
        // an OkHttp thread; sendMessage hands the result to the handler's own thread.
        ApiHelper.postEncryptedJson(baseVPInfo, jString, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure body is a JSON object holding only code -1001, built in the same
                // shape a reply might have so the handler can parse both the same way.
                JSONObject errorObject = new JSONObject();
                errorObject.put("code", -1001);
                String errorString = errorObject.toJSONString();
                LogUtil.e("growth get:" + errorString);

                if (handler != null) {
                    final Message message = handler.obtainMessage();
                    message.what = 1001;
                    message.obj = errorString;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // string() reads the whole body at once and can be called only once per response;
                // the reply is decrypted here whatever its HTTP status.
                final String body = response.body().string();
                // The reply is decrypted with the same key that was passed to BaseVPInfo, so the
                // request and its reply must use the same key.
                String decryContent = ApiHelper.decryptAesBase64(body, encryptKey);
                LogUtil.e("growth get:" + decryContent);
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1001;
                    message.obj = decryContent;
                    handler.sendMessage(message);
                }
            }
        });
    }

}
