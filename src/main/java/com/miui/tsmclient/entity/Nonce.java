/*
 * Gson fills the samples from the named JSON keys, and standardDeviation turns the first
 * mDistancesNumber of them into a population standard deviation, truncated to an int, in
 * mDeviation.
 */
package com.miui.tsmclient.entity;

import com.google.gson.annotations.SerializedName;

public class Nonce {
    private static final int DISTANCES_NUMBER = 3;
    private static final int INVALID_DISTANCES_NUMBER = 0;

    @SerializedName("deviation")
    private int mDeviation;
    @SerializedName("distances")
    private int[] mDistances;
    @SerializedName("median")
    private int mMedian;
    @SerializedName("distancesNumber")
    private int mDistancesNumber;

    public Nonce() {
        mDistancesNumber = DISTANCES_NUMBER;
    }

    /**
     * A zero or negative count is ignored and the earlier value, 3 by default, stays.
     */
    public void setDistancesNumber(int distancesNumber) {
        if (distancesNumber > INVALID_DISTANCES_NUMBER) {
            mDistancesNumber = distancesNumber;
        }
    }

    public void standardDeviation() {
        if (mDistances == null) {
            return;
        }

        int sum = 0;
        // Only the first mDistancesNumber entries count, so the array must hold at least that
        // many.
        for (int i = 0; i < mDistancesNumber; i++) {
            sum += mDistances[i];
        }

        // The sum is widened to double before dividing, so a sum of 5 over 3
        // gives about 1.67.
        double average = (double) sum / mDistancesNumber;
        double variance = 0;
        for (int i = 0; i < mDistancesNumber; i++) {
            variance += (mDistances[i] - average) * (mDistances[i] - average);
        }

        // The deviation never drops below 1
        mDeviation = (int) Math.sqrt(variance / mDistancesNumber);
        // For distances 1, 2, 2 the root is about 0.47, truncates to 0, and is raised to 1.
        if (mDeviation < 1) {
            mDeviation = 1;
        }
    }
}
