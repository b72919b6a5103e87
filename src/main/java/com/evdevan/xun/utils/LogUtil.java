package com.bralalor.client.utils;

/**
 * A message passes the gate when the configured level's value is at most the message's level
 * value, so NON (5) blocks every level.
 */
public final class LogUtil {
    /**
     * VERBOSE (0) lets every level through.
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

    public static void skip(String text) {
    }
    /**
     * Values must rise with severity, because the gate compares them numerically.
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
}
