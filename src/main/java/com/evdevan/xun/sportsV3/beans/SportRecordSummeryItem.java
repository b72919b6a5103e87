package com.evdevan.xun.sportsV3.beans;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One sport record of the watch as listed by the cloud (id, type, time yyyyMMddHHmmssSSS, val,
 * duration in seconds, calorie, istest, testGrade, testMode); also the row of the local record cache.
 */
@Entity(tableName = "sport_record")
public class SportRecordSummeryItem {
    @PrimaryKey
    public int id;
    public int type;
    @NonNull
    public String time = "";
    public String content;
    public String duration;
    public String calories;
    public boolean test;
    public String evaluate;
    public String testContent;

    public SportRecordSummeryItem() {
    }

    @Ignore
    public SportRecordSummeryItem(int id, int type, String time, String content, String duration, String calories,
                                  boolean test, String evaluate, String testContent) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.content = content;
        this.duration = duration;
        this.calories = calories;
        this.test = test;
        this.evaluate = evaluate;
        this.testContent = testContent;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    /** The record's time, yyyyMMddHHmmssSSS (sorting and month grouping read it). */
    public String getTimeStamp() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getDuration() {
        return duration;
    }

    public String getCalories() {
        return calories;
    }

    public boolean isTest() {
        return test;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getTestContent() {
        return testContent;
    }
}
