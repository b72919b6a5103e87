package com.evdevan.xun.chartStatSummary.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's answer to the temperature history request, as Gson reads it: RC (1 = success) and PL, which holds
 * the list of readings.
 */
public class WatchTempRespBean {
    private int RC;
    private Payload PL;

    public int getRC() {
        return RC;
    }

    public Payload getPL() {
        return PL;
    }

    /** The answer's payload: the readings, oldest first. */
    public static class Payload {
        private List<WatchTempBean> List = new ArrayList<>();     // the reply's key, as the cloud names it

        public List<WatchTempBean> getList() {
            return List;
        }
    }

    /** One temperature reading: its time (yyyyMMddHHmmss...), the temperature text and its band (TempFormatter). */
    public static class WatchTempBean implements Comparable<WatchTempBean> {
        private String timestamp;
        private String user_temp;
        private int temptype;

        public String getTimestamp() {
            return timestamp;
        }

        public String getUser_temp() {
            return user_temp;
        }

        public int getTemptype() {
            return temptype;
        }

        /** Oldest first, by timestamp. */
        @Override
        public int compareTo(WatchTempBean other) {
            return String.valueOf(timestamp).compareTo(String.valueOf(other.timestamp));
        }
    }
}
