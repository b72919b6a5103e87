/*
 * Times one card-opening run, kept entirely in static fields that every caller shares. begin
 * resets the counters and stamps the start, and each onMessageSent/onMessageReceived pair adds one
 * round trip. end stamps the finish, and getReport turns the totals into a logged summary. A
 * separate params map of string pairs is created or emptied by resetParams.
 */
package com.welderex.wear;

import com.evdevan.xun.utils.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 开卡耗时统计
 */
public abstract class OpenCardTimer {

    public static String cardTag = "";
    public static int state;
    public static long beginTime;
    public static long endTime;
    public static long totalTime;
    public static long e2eTotalTime;

    public static long sendTime;
    public static long recTime;
    public static int msgAmount;

    /**
     * Stays null until resetParams first runs, so putParam needs that call first.
     */
    public static HashMap params;
    /**
     * Holds one Long per received message: the gap between that receive and the latest send,
     * summed by getReport.
     */
    public static List msgTimes = new LinkedList();

    public static void putParam( String key, String value){
        params.put(key,value);
    }

    public static void begin(String tag) {
        cardTag = tag;
        state = 1;
        e2eTotalTime = 0L;
        totalTime = 0L;
        beginTime = Calendar.getInstance().getTimeInMillis();
        sendTime = 0L;
        recTime = 0L;
        msgAmount = 0;
        msgTimes.clear();
        LogUtil.e("test open Card begin time : " + beginTime);
    }

    public static void end() {
        endTime = Calendar.getInstance().getTimeInMillis();
        totalTime = endTime - beginTime;
    }

    public static HashMap getParams() {
        return params;
    }

    public static void resetParams() {
        if (params != null) {
            params.clear();
        } else {
            params = new HashMap();
        }
        // Each reset stores the current time under nfc_start_time, so the map is never empty
        // afterwards.
        putParam("nfc_start_time", String.valueOf(Calendar.getInstance().getTimeInMillis()));
    }

    public static String getReport() {
        // Needs totalTime and msgAmount above zero, since both are divisors here, and integer
        // division truncates. For example, e2eTotalTime 300, totalTime 1200 and messages of 80,
        // 100 and 120 give percent 25 and average 100.
        long percent = e2eTotalTime * 100L / totalTime;
        long sum = 0L;
        for (int index = 0; index < msgTimes.size(); index++) {
            sum += (Long) msgTimes.get(index);
        }
        long average = sum / msgAmount;
        StringBuilder builder = new StringBuilder();
        builder.append("Open Card Report : ");
        builder.append("beginTime = ");
        builder.append(beginTime);
        builder.append(" | endTime = ");
        builder.append(endTime);
        builder.append(" | TotalTime = ");
        builder.append(totalTime);
        builder.append(" | e2eMsg totalTime = ");
        builder.append(e2eTotalTime);
        builder.append(" | e2eMsg persent : ");
        builder.append(percent);
        builder.append(" | msgAmount = ");
        builder.append(msgAmount);
        builder.append(" | average msg time = ");
        builder.append(average);
        LogUtil.e(builder.toString());
        return builder.toString();
    }

    public static void onMessageReceived() {
        long now = Calendar.getInstance().getTimeInMillis();
        recTime = now;
        // Measured from the most recent onMessageSent, so sends and receives must alternate for
        // each gap to belong to a single message.
        e2eTotalTime = e2eTotalTime + (now - sendTime);
        msgAmount++;
        msgTimes.add(Long.valueOf(now - sendTime));
        LogUtil.e("test rec time : " + recTime);
        LogUtil.e("test once sendRec time : " + e2eTotalTime);
    }

    public static void onMessageSent() {
        sendTime = Calendar.getInstance().getTimeInMillis();
        LogUtil.e("test send time : " + sendTime);
    }

    /** begin / end / getReport under the names the card screens use. */
    public static void beginOpenCard(String tag) {
        begin(tag);
    }

    public static void endOpenCard() {
        end();
    }

    public static String buildReport() {
        return getReport();
    }
}
