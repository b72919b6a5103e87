package com.evdevan.xun.chartStatSummary.beans;

import java.util.ArrayList;

/**
 * The watch's battery statistics of one day (mDate, yyyyMMdd): the battery level samples, the screen-on time per
 * sample and in total, the apps' battery use, and the day's total battery use.
 */
public class WatchPowerDateList {
    private String mDate = "";
    private int mWatchPowerSum;
    private int mWatchOnScreenByDay;
    private final ArrayList<WatchPowerBean> mWatchPowerByHour = new ArrayList<>();
    private final ArrayList<WatchOnScreenTime> mWatchOnScreenByHour = new ArrayList<>();
    private final ArrayList<AppUseageBean> mAppUseByHour = new ArrayList<>();

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String date) {
        mDate = date;
    }

    public int getmWatchPowerSum() {
        return mWatchPowerSum;
    }

    public void setmWatchPowerSum(int sum) {
        mWatchPowerSum = sum;
    }

    public int getmWatchOnScreenByDay() {
        return mWatchOnScreenByDay;
    }

    public void setmWatchOnScreenByDay(int seconds) {
        mWatchOnScreenByDay = seconds;
    }

    public ArrayList<WatchPowerBean> getmWatchPowerByHour() {
        return mWatchPowerByHour;
    }

    public ArrayList<WatchOnScreenTime> getmWatchOnScreenByHour() {
        return mWatchOnScreenByHour;
    }

    public ArrayList<AppUseageBean> getmAppUseByHour() {
        return mAppUseByHour;
    }

    /** One battery sample: its time (mTime, sorts the samples), level, charging status and the level text sent. */
    public static class WatchPowerBean implements Comparable<WatchPowerBean> {
        private String battery_level;
        private int status;
        private String mTime = "";
        private int mLevel;

        public void setBattery_level(String level) {
            battery_level = level;
        }

        public String getBattery_level() {
            return battery_level;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status == null ? 0 : status;
        }

        public String getmTime() {
            return mTime;
        }

        public void setmTime(String time) {
            mTime = time;
        }

        public int getmLevel() {
            return mLevel;
        }

        public void setmLevel(Integer level) {
            mLevel = level == null ? 0 : level;
        }

        @Override
        public int compareTo(WatchPowerBean other) {
            return mTime.compareTo(other.mTime);
        }
    }

    /** The screen-on seconds reported with one sample, and the sample's time. */
    public static class WatchOnScreenTime {
        private final int screen_time;
        private final String mTime;

        public WatchOnScreenTime(int screenTime, String time) {
            screen_time = screenTime;
            mTime = time;
        }

        public int getScreen_time() {
            return screen_time;
        }

        public String getmTime() {
            return mTime;
        }
    }

    /** One app's battery use in one report: app id, time (mDate), battery used, seconds used, the report's total. */
    public static class AppUseageBean implements Comparable<AppUseageBean> {
        private String app_id;
        private String mDate;
        private int mWatchPowerMeasure;
        private Float use_battery = 0f;
        private int use_second;

        public AppUseageBean() {
        }

        /** A copy of another entry, to add further entries of the same app onto. */
        public AppUseageBean(AppUseageBean other) {
            app_id = other.app_id;
            mDate = other.mDate;
            mWatchPowerMeasure = other.mWatchPowerMeasure;
            use_battery = other.use_battery;
            use_second = other.use_second;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String appId) {
            app_id = appId;
        }

        public String getmDate() {
            return mDate;
        }

        public void setmDate(String date) {
            mDate = date;
        }

        public int getmWatchPowerMeasure() {
            return mWatchPowerMeasure;
        }

        public void setmWatchPowerMeasure(int measure) {
            mWatchPowerMeasure = measure;
        }

        public Float getUse_battery() {
            return use_battery;
        }

        public void setUse_battery(Float battery) {
            use_battery = battery;
        }

        public int getUse_second() {
            return use_second;
        }

        public void setUse_second(int seconds) {
            use_second = seconds;
        }

        /** The app that used the most battery comes first. */
        @Override
        public int compareTo(AppUseageBean other) {
            return Float.compare(other.use_battery, use_battery);
        }
    }
}
