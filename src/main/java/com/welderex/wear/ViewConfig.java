/*
 * Groups mutable static tuning values, with nested Delays and Velocity holders; any assignment
 * changes them for the whole process.
 */
package com.welderex.wear;

public abstract class ViewConfig {


    /**
     * Starts false, the default for a static boolean.
     */
    public static boolean enabled;

    public static float threshold = 0.3f;
    public static float maxValue = 256f;
    public static int maxCount = 20;


    public static abstract class Delays {
        public static int timeoutMs = 120;

        public static int retryCount = 8;
    }

    public static abstract class Velocity {

        public static float maxVelocity = 10f;
        public static float minVelocity = 1f;
    }

 }
