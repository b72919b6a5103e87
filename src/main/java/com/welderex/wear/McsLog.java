package com.welderex.wear;

/**
 * A message goes through only when both its level flag and the master switch are on.
 */
public abstract class McsLog {
    private static boolean debugEnabled = true;
    private static String tag = "MCS";
    private static String separator = "-->";
    private static boolean errorEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean infoEnabled = false;
    private static boolean traceEnabled = false;
    private static boolean enabled = true;

    public static void debug(String msg) {
        if (debugEnabled && enabled) {
            new StringBuilder().append(tag).append(separator).append(msg);
        }
    }

    public static void error(String msg) {
        if (errorEnabled && enabled) {
            new StringBuilder().append(tag).append(separator).append(msg);
        }
    }

    /**
     * Sets every level flag to the same value. This replaces the defaults, in which info and trace
     * start off.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
        if (enabled) {
            infoEnabled = true;
            debugEnabled = true;
            traceEnabled = true;
            warnEnabled = true;
            errorEnabled = true;
            return;
        }
        infoEnabled = false;
        debugEnabled = false;
        traceEnabled = false;
        warnEnabled = false;
        errorEnabled = false;
    }
}
