/*
 * Static logging helpers gated by one shared level threshold: a call passes only when the
 * configured level's value is at or below the call's own level. v, d, i and e(text) write to
 * android.util.Log under the tag "LogUtil", while log, b, warn, logError and e(text, ex) forward
 * to sibling methods. oo_sdcardLog appends time-stamped lines to a file in the app's storage.
 * getLineNumber, getCallerLine and getStackInfo read a fixed stack frame to report where they were
 * called from.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogUtil {
    /**
     * Defaults to VERBOSE (0), so every level check passes. Setting NON (5) would block all of
     * them, since the highest message level is ERROR (4).
     */
    private static LOGLEVEL level= LOGLEVEL.VERBOSE;
    public static void verbose(String text) {

        if(level.getValue()<=LOGLEVEL.VERBOSE.getValue()) {
        }
    }

    public static void debug(String text) {

        if(level.getValue()<=LOGLEVEL.DEBUG.getValue()) {
        }
    }
    public static void debug(String text, Throwable ex) {

        if(level.getValue()<=LOGLEVEL.DEBUG.getValue()) {
        }
    }

    public static void info(String text) {

        if(level.getValue()<=LOGLEVEL.INFO.getValue()) {
        }
    }

    public static void warning(String text) {

        if(level.getValue()<=LOGLEVEL.WARNING.getValue()) {
        }
    }

    public static void warning(String text, Throwable ex) {

        if(level.getValue()<=LOGLEVEL.WARNING.getValue()) {
        }
    }

    public static void error(String text) {

        if(level.getValue()<=LOGLEVEL.ERROR.getValue()) {
        }
    }

    public static void error(String text, Throwable ex) {

        if(level.getValue()<=LOGLEVEL.ERROR.getValue()) {
        }
    }

    private static final String TAG = "LogUtil";

    public static void v(String text) {
        if(level.getValue()<=LOGLEVEL.VERBOSE.getValue()) {
            Log.v(TAG, text);
        }
    }

    public static void d(String text) {
        if(level.getValue()<=LOGLEVEL.DEBUG.getValue()) {
            Log.d(TAG, text);
        }
    }

    /**
     * log and b are plain aliases of d and use the same DEBUG threshold.
     */
    public static void log(String text) {
        d(text);
    }

    public static void b(String text) {
        d(text);
    }

    public static void i(String text) {
        if(level.getValue()<=LOGLEVEL.INFO.getValue()) {
            Log.i(TAG, text);
        }
    }

    public static void e(String text) {
        if(level.getValue()<=LOGLEVEL.ERROR.getValue()) {
            Log.e(TAG, text);
        }
    }

    public static void warn(String text, Throwable ex) {
        warning(text, ex);
    }

    public static void logError(String text, Throwable ex) {
        error(text, ex);
    }

    /**
     * Appends one time-stamped line to the log file in the app's "log" folder (external files
     * when there is one, else internal files).
     */
    public static synchronized void oo_sdcardLog(Context context, String text) {
        // A null context returns silently without writing anything.
        if (context == null) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, which triggers
        // the fallback to the internal files directory.
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        // Gives up silently if the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Uses the US locale so the timestamp digits and separators do not change with the device
        // locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opens the file in append mode and closes it through try-with-resources. A write failure
        // is logged as a warning and never reaches the caller.
        try (FileWriter writer = new FileWriter(new File(dir, "sdcard_log.txt"), true)) {
            writer.write(time + " " + text + "\n");
        } catch (Exception e) {
            Log.w(TAG, "oo_sdcardLog", e);
        }
    }

    public static int getLineNumber() {
        // Takes frame 2 of the current thread's stack. Calling this through another helper shifts
        // which frame that is.
        return Thread.currentThread().getStackTrace()[2].getLineNumber();
    }

    public static String getStackInfo() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
    }

    public static void skip(String text) {
    }
    /**
     * Values run from 0 to 5 in order of severity, and the threshold checks compare only these
     * numbers.
     */
    public enum LOGLEVEL {
        VERBOSE(0),
        DEBUG(1),
        INFO(2),
        WARNING(3),
        ERROR(4),
        NON(5);


        int value=0;
        LOGLEVEL(int value) {
            this.value=value;
        }
        public int getValue(){
            return value;
        }
    }
    /**
     * 获取方法执行时行数
     *
     * @return 执行时行数
     */
    public static int getCallerLine() {
        return Thread.currentThread().getStackTrace()[2].getLineNumber();
    }

    public static void e(String text, Throwable ex) {
        error(text, ex);
    }
}
