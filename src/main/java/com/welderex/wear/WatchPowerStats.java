/*
 * Static helpers that parse watch battery JSON into WatchPowerDateList beans and derive display
 * values from them. parsePowerLevels and parseAppUsage append to a day's lists, findPowerDate
 * looks a day up, and computeBatteryDrain, totalScreenTime and toQuarterHourLevels read those
 * lists back.
 */
package com.welderex.wear;

import android.content.Context;

import com.bralalor.client.R;
import com.evdevan.xun.chartStatSummary.beans.WatchPowerDateList;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class WatchPowerStats {
    /**
     * Sums level lost across ordered samples: i marks where the open run began, level holds its
     * pending drop, and n the closed drops. Levels 80, 75, 70 at status 0 then 72 at status 1 give
     * pending drops of 5 and then 10, banked at the status-1 sample for a result of 10.
     */
    public static int computeBatteryDrain(WatchPowerDateList wpl) {
        int i = -1;
        int Status = -1;
        int mPreLevel = -1;
        int level = 0;
        int n = 0;
        for (int u = 0; u < wpl.getmWatchPowerByHour().size(); u++) {
            WatchPowerDateList.WatchPowerBean mWatchPower = (WatchPowerDateList.WatchPowerBean) wpl.getmWatchPowerByHour().get(u);
            int curStatus = mWatchPower.getStatus();
            int curLevel = mWatchPower.getmLevel();
            if (u != 0) {
                WatchPowerDateList.WatchPowerBean mHightPower = (WatchPowerDateList.WatchPowerBean) wpl.getmWatchPowerByHour().get(u - 1);
                if (mHightPower != null) {
                    mPreLevel = mHightPower.getmLevel();
                }
            }
            // First sample or status 1: bank a pending status-0 drop and restart the run here.
            if (Status == -1 || curStatus == 1) {
                if (Status == 0) {
                    n += level;
                    level = 0;
                }
            } else if (mPreLevel >= curLevel) {
                level = i - curLevel;
                continue;
            } else {
                n += i - mPreLevel;
                level = 0;
            }
            i = curLevel;
            Status = curStatus;
        }
        // A run still open at the end counts through level.
        return n + level;
    }

    public static int totalScreenTime(WatchPowerDateList wpl) {
        int num = 0;
        for (WatchPowerDateList.WatchOnScreenTime screenTime : wpl.getmWatchOnScreenByHour()) {
            num += screenTime.getScreen_time();
        }
        return num;
    }

    public static String formatUsagePercent(Context context, float usageBattery, int totalBattery) {
        // Adding 0.05 before truncating to one decimal rounds half up: 137 of 10000 gives 1.42, so
        // 1.4 rather than 1.3.
        float tmpAppRate = ((usageBattery * 100.0f) / ((float) totalBattery)) + 0.05f;
        // Results still under 0.1 after the offset show as "<0.1".
        if (((double) tmpAppRate) < 0.1d) {
            return "<0.1";
        }
        return String.valueOf(((float) ((int) (10.0f * tmpAppRate))) / 10.0f);
    }

    public static String formatScreenUse(Context context, int inUseSec) {
        // Under one second shows the no-use string.
        if (inUseSec < 1) {
            return context.getString(R.string.watch_power_onscreen_nouse);
        }
        return CommonUtil.calcCurUseShow(context, inUseSec);
    }

    private static int parseHourOfTime(String mTimeOfStamp) {
        // Hour is characters 8 and 9; shorter strings give -1.
        if (mTimeOfStamp.length() < 10) {
            return -1;
        }
        return Integer.parseInt(mTimeOfStamp.substring(8, 10));
    }

    private static int parseMinuteOfTime(String mTimeOfStamp) {
        if (mTimeOfStamp.length() < 12) {
            return -1;
        }
        return Integer.parseInt(mTimeOfStamp.substring(10, 12));
    }

    public static WatchPowerDateList findPowerDate(ArrayList<WatchPowerDateList> mWatchPowerListByDay, String mDate) {
        for (WatchPowerDateList mTmpWatchPowerDateList : mWatchPowerListByDay) {
            // First case-insensitive match wins; otherwise a new empty list is returned without
            // being added.
            if (mTmpWatchPowerDateList.getmDate().equalsIgnoreCase(mDate)) {
                return mTmpWatchPowerDateList;
            }
        }
        return new WatchPowerDateList();
    }

    public static void parseAppUsage(WatchPowerDateList watchPowerDateList, int mWatchPowerMeasure, JSONArray jsonArrayApps, String mDate) {
        if (jsonArrayApps != null) {
            for (int i = 0; i < jsonArrayApps.size(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArrayApps.get(i);
                WatchPowerDateList.AppUseageBean item = new WatchPowerDateList.AppUseageBean();
                try {
                    item.setApp_id((String) jsonObject.get("app_id"));
                    item.setmDate(mDate);
                    item.setmWatchPowerMeasure(mWatchPowerMeasure);
                    // Only the first seven characters of use_battery are parsed.
                    item.setUse_battery(Float.valueOf(jsonObject.get("use_battery").toString().length() > 7 ? jsonObject.get("use_battery").toString().substring(0, 7) : jsonObject.get("use_battery").toString()));
                    item.setUse_second(Integer.parseInt(jsonObject.get("use_second").toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added even after a parse failure, so an item may be partly filled.
                watchPowerDateList.getmAppUseByHour().add(item);
            }
        }
    }

    public static int toHalfHourSlot(String mTimeOfStamp) {
        // Integer division pairs hours, so 22 and 23 give 11; a too-short timestamp gives -1 / 2,
        // which truncates to 0.
        return parseHourOfTime(mTimeOfStamp) / 2;
    }

    // One slot per quarter hour of the day; -1 where no sample exists.
    public static int[] toQuarterHourLevels(ArrayList<WatchPowerDateList.WatchPowerBean> mPowerByHour) {
        int[] steps = new int[96];
        Arrays.fill(steps, -1);
        for (int i = 0; i < mPowerByHour.size(); i++) {
            WatchPowerDateList.WatchPowerBean watchPowerBean = (WatchPowerDateList.WatchPowerBean) mPowerByHour.get(i);
            int currHour = parseHourOfTime(watchPowerBean.getmTime());
            int currMinute = parseMinuteOfTime(watchPowerBean.getmTime());
            if (!(currHour == -1 || currMinute == -1)) {
                // 13:40 gives (780 + 40) / 15 = 54; later samples overwrite a slot, and hours of
                // 24 or more are dropped.
                int currSlot = ((currHour * 60) + currMinute) / 15;
                if (currSlot < 96) {
                    steps[currSlot] = watchPowerBean.getmLevel();
                }
            }
        }
        return steps;
    }

    public static void parsePowerLevels(String mDate, WatchPowerDateList watchPowerDateList, JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                WatchPowerDateList.WatchPowerBean path = new WatchPowerDateList.WatchPowerBean();
                try {
                    // Part 0 is the timestamp and part 1 the level; entries failing the day check
                    // are skipped.
                    String[] tmpPathSplit = ((String) jsonObject.get("battery_level")).split("_");
                    if (!TimeUtil.compareTwoTimeStampDays(mDate, tmpPathSplit[0])) {
                        continue;
                    }
                    path.setBattery_level((String) jsonObject.get("battery_level"));
                    path.setStatus((Integer) jsonObject.get("status"));
                    path.setmTime(tmpPathSplit[0]);
                    path.setmLevel(Integer.valueOf(tmpPathSplit[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also reached when parsing throws after the day check.
                watchPowerDateList.getmWatchPowerByHour().add(path);
            }
        }
    }
}
